/*
 * Drives the table map through two openings of a free table, then through the popup of an opened
 * one. Each opening goes through the count screen and, in keypad mode, the customer type. The test
 * then checks the slip on app.server and the recorded 40 and B2 messages. The static settings in
 * Xml_Ini and Mod_Init are set after openMap, because the start update reloads ini.xml and would
 * replace them.
 */
package galronor.semoor;

import static galronor.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import galronor.AppDriver;
import galronor.common.Mod_Init;
import galronor.common.Xml_Ini;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/** J6: a tap on a free table asks the guest count (and customer type), opens the table with 40 and B2. */
@RunWith(RobolectricTestRunner.class)
public class OpenTableTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void freeTableOpensWithGuestCountAndCustomerType() throws Exception {
		app = new AppDriver();
		FormMain main = app.startMain();
		FormTableActivity map = app.openMap(main); // after the start update, which reloads ini.xml
		// These three values pick the screens the first opening goes through. They are set again
		// before the second opening.
		Xml_Ini.iman = 2;
		Xml_Ini.sman = 1;
		Mod_Init.customerInputMode = "normal";

		// keypad mode: an empty count is refused, then 2 men and 1 woman with separate pay, then a customer type
		app.table(map, "1").performClick();
		FormCustomersNum num = app.await(FormCustomersNum.class);
		num.findViewById(R.id.btnnext).performClick();
		// Next with no count entered shows an error dialog instead of moving on; its right button
		// dismisses it so the counts can be typed.
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(refused.isShowing());
		assertEquals(num.getString(R.string.customer_err), ((TextView) refused.findViewById(R.id.messagetxt)).getText().toString());
		refused.findViewById(R.id.btnright).performClick();
		num.vtb_man.performClick();
		num.findViewById(R.id.btn_2).performClick();
		num.vtb_woman.performClick();
		num.findViewById(R.id.btn_1).performClick();
		// Separate pay is expected to be usable once counts are entered; pressing it leads on to
		// the customer type.
		assertTrue(num.findViewById(R.id.btn_sepratepay).isEnabled());
		num.findViewById(R.id.btn_sepratepay).performClick();
		FormCustomerType type = app.await(FormCustomerType.class);
		ListView types = type.findViewById(R.id.customerstype_listview);
		assertEquals("Reservation", ((TextView) types.getAdapter().getView(1, null, types).findViewById(R.id.customerstype)).getText().toString());
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		// Polled because the server's answer arrives asynchronously; the map's people cell then
		// shows the sum 2 + 1 = 3.
		app.waitFor("A1 in use", () -> "3".equals(text(app.table(map, "1"), R.id.txtpeopleunit)));
		Store.Slip slip = app.server.slip(app.server.table("1").slips.get(0));
		// Guests are stored as three semicolon-separated counts, with the third 0 here. List row 1
		// was clicked, and the slip records type 2.
		assertEquals("2;1;0", slip.guests);
		assertEquals("2", slip.customerType);
		// The second line of the first 40 message holds the opening's fields. The split limit of
		// -1 keeps trailing empty fields, so index 9 exists. Field 9 is 1 here and 0 in the simple
		// opening below.
		String[] open = app.sent("40").get(0).split("\r\n")[1].split(",", -1);
		assertEquals("1", open[0]);
		assertEquals("2;1;", open[1]);
		assertEquals("2", open[5]);
		assertEquals("0", open[7]);
		assertEquals("1", open[9]);
		// The third line of the B2 message carries the new slip number, tying it to the slip the
		// server created.
		assertEquals(slip.no, app.sent("B2").get(0).split("\r\n")[2]);
		assertTrue(num.isFinishing() && type.isFinishing());
		// while the map is shown (firstOrder 2) the opening returns to the map, not to the ordering screen
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			// Drains every started activity; none of them may be the ordering screen.
			assertNotEquals(FormGroupSelect.class.getName(), i.getComponent().getClassName());
		}

		// simple mode, a total, no customer type: one tap on "2" opens the table
		Xml_Ini.iman = 1;
		Xml_Ini.sman = 0;
		Mod_Init.customerInputMode = "simple";
		app.table(map, "5").performClick();
		FormCustomersNum simple = app.await(FormCustomersNum.class);
		// Simple mode shows its own layout, where one number button both sets the total and opens
		// the table.
		assertEquals(View.VISIBLE, simple.findViewById(R.id.simplemode_layout).getVisibility());
		simple.findViewById(R.id.btn_002).performClick();
		app.waitFor("A5 in use", () -> "2".equals(text(app.table(map, "5"), R.id.txtpeopleunit)));
		assertEquals("2;0;0", app.server.slip(app.server.table("5").slips.get(0)).guests);
		// The second 40 message belongs to this opening.
		assertEquals("0", app.sent("40").get(1).split("\r\n")[1].split(",", -1)[9]);

		// the opened table's popup leads to the ordering screen
		app.table(map, "1").performClick();
		// A tap on a table that is already open shows a popup instead of the count screen.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.btn_matchcancel).getVisibility());
		popup.getContentView().findViewById(R.id.btn_order).performClick();
		app.await(FormGroupSelect.class);
	}
}
