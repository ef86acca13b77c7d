/*
 * Opens table 2 twice so that it holds two slips, puts one order on each, and goes through the
 * popup's order minus and a staff password to the slip choice. Choosing the second slip must send
 * an E7 for that slip and show only that slip's line in FormOrderMinus.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import galronor.AppDriver;
import jp.galronor.semoorescort.R;

/** J7b on a table with two slips: FormSlipSelect picks the slip, then Mod_CommonSpe.net_E7 opens FormOrderMinus. */
@RunWith(RobolectricTestRunner.class)
public class OrderMinusSlipsTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void theChosenSlipIsShown() throws Exception {
		app = new AppDriver();
		// openTable returns the new slip number; the second call adds another slip to the same
		// table.
		String first = app.openTable("2", "2");
		String second = app.openTable("2", "1");
		app.order("2", first, "1,1002,1,450,0,,0,");
		app.order("2", second, "1,1101,3,500,0,,0,");
		FormTableActivity map = app.startMap();

		View orderMinus = app.popup(map, "2").getContentView().findViewById(R.id.btn_orderminus);
		assertEquals(View.VISIBLE, orderMinus.getVisibility());
		orderMinus.performClick();
		FormStaffLogin login = app.await(FormStaffLogin.class);
		((ListView) login.findViewById(R.id.manager_listview)).performItemClick(null, 1, 1);
		// Staff row 1 was picked; the pad then takes four 2s as the password.
		Dialog pad = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 4; i++) {
			pad.findViewById(R.id.btn_2).performClick();
		}
		pad.findViewById(R.id.okbtn).performClick();

		FormSlipSelect slips = app.await(FormSlipSelect.class);
		assertEquals(first, ((Button) slips.findViewById(R.id.btn_slipNo1)).getText().toString());
		slips.findViewById(R.id.btn_slipNo2).performClick();
		// Passes the slip screen's result back to the map, which then asks the server for the
		// chosen slip.
		app.deliverResult(map, slips);

		FormOrderMinus minus = app.await(FormOrderMinus.class);
		// The E7 ends with the chosen slip on its own line, then a 0 line.
		assertTrue(app.server.received().stream().anyMatch(d -> d.contains(",E7,") && d.endsWith("\r\n" + second + "\r\n0")));
		assertEquals(second, ((TextView) minus.findViewById(R.id.txt_orderno)).getText().toString());
		assertEquals("2", ((TextView) minus.findViewById(R.id.txt_tableno)).getText().toString());
		ListView lines = minus.findViewById(R.id.orderminus_listview);
		assertEquals(1, lines.getAdapter().getCount());
		// Only dish 1101, from the second slip, is listed.
		assertEquals("1101", ((FormOrderMinus.ListDish) lines.getAdapter().getItem(0)).dish.getId());
	}
}
