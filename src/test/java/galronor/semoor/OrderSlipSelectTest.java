/*
 * Seats two slips on table 1, sets MergeTableFlg to 1 and goes through FormSlipSelect twice. The
 * first time an order goes to the second slip; the second time check-in opens a third slip for
 * three guests. app.seat returns each slip number, so the test can compare them with the button
 * texts and with the server's slips. The static Mod_Common.TicketID shows which slip the app ends
 * up on.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.Button;
import android.widget.ListView;

import galronor.AppDriver;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Xml_Ini;
import galronor.model.Order;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/** ini.xml MergeTableFlg 1: a table with several slips asks for the slip (FormSlipSelect), an existing one or a new one. */
@RunWith(RobolectricTestRunner.class)
public class OrderSlipSelectTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void orderGoesToTheChosenSlipOrANewOne() throws Exception {
		app = new AppDriver();
		// Two slips on table 1: the first holds 1001 and the second 1003.
		String first = app.seat("1", "2;0;0", "1001,1"), second = app.seat("1", "1;0;0", "1003,1");
		FormTableActivity map = app.startMap();
		// Set before any table is tapped, so order asks for the slip.
		Xml_Ini.iniMergeTableFlg = 1;

		// the second slip of table 1
		FormSlipSelect slips = chooseSlip(map);
		assertEquals(first, ((Button) slips.findViewById(R.id.btn_slipNo1)).getText().toString());
		assertEquals(second, ((Button) slips.findViewById(R.id.btn_slipNo2)).getText().toString());
		// The third button is check-in, not a slip.
		assertEquals(slips.getString(R.string.slipselect_checkIn), ((Button) slips.findViewById(R.id.btn_slipNo3)).getText().toString());
		slips.findViewById(R.id.btn_slipNo2).performClick();
		// Hands the choice back to the map, which then opens the menu.
		app.deliverResult(map, slips);
		FormGroupSelect groups = app.await(FormGroupSelect.class);
		shadowOf((ListView) groups.findViewById(R.id.group_listview)).performItemClick(0);
		FormDishSelect dishes = app.await(FormDishSelect.class);
		shadowOf((ListView) dishes.findViewById(R.id.dish_listview)).performItemClick(1);
		dishes.findViewById(R.id.btn2).performClick();
		app.await(FormOrder.class).findViewById(R.id.btn2).performClick();
		app.waitFor("41 answered, the order cleared", () -> Order.OrderList.isEmpty());
		// The first slip keeps its single line; 1002 is added after the second slip's 1003, at
		// index 1.
		assertEquals(1, app.server.slip(first).lines.size());
		assertEquals("1002", app.server.slip(second).lines.get(1).dish);

		// check-in: a new slip for three guests
		map = app.openMap(Mod_Init.g_FormMain);
		slips = chooseSlip(map);
		slips.findViewById(R.id.btn_slipNo3).performClick();
		app.deliverResult(map, slips);
		FormCustomersNum guests = app.await(FormCustomersNum.class);
		guests.findViewById(R.id.btn_003).performClick(); // the simple (one tap) guest input
		// The new slip is the table's third, at index 2.
		app.waitFor("the new slip", () -> app.server.table("1").slips.size() == 3);
		Store.Slip added = app.server.slip(app.server.table("1").slips.get(2));
		assertEquals("3;0;0", added.guests);
		// The guests screen finishes once B2 is answered, and only then is TicketID checked
		// against the new slip.
		app.waitFor("B2 answered", () -> guests.isFinishing());
		assertEquals(added.no, Mod_Common.TicketID);
	}

	private FormSlipSelect chooseSlip(FormTableActivity map) {
		// The table tap shows a popup; with the flag at 1, its order button leads to
		// FormSlipSelect.
		app.table(map, "1").performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_order).performClick();
		return app.await(FormSlipSelect.class);
	}
}
