/*
 * Runs the guest-count change from end to end. A slip is seated on table 1 on the driver's server,
 * and the map's popup opens FormCustomersNum. A keypad press picks five guests, and the confirm
 * screen's second button sends the change. The method then waits for the map's table tag to show
 * the new count, and checks the slip and the table on the server.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import galronor.AppDriver;
import galronor.master.t_table;
import jp.galronor.semoorescort.R;

/** J7f: the popup's guest-count change (E4, FormCustomersNum, FormChangeTableConfirm type B, E3). */
@RunWith(RobolectricTestRunner.class)
public class ChangeGuestsTest {

	/**
	 * Created in each test method, because tearDown stops it after every test.
	 */
	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void changeSendsTheNewGuestCountOfTheSlip() throws Exception {
		app = new AppDriver();
		String slip = app.seat("1", "2", "1002,1");
		FormTableActivity map = app.startMap();

		app.popup(map, "1").getContentView().findViewById(R.id.btn_change_customer_num).performClick();
		FormCustomersNum num = app.await(FormCustomersNum.class);
		// The keypad screen starts from the slip's current count: the two guests seated above form
		// the first part, and the other two parts are 0.
		assertEquals("2;0;0", num.customersNumStr);
		num.findViewById(R.id.btn_005).performClick();
		FormChangeTableConfirm confirm = app.await(FormChangeTableConfirm.class);
		assertEquals(confirm.getString(R.string.change_customers_title), ((TextView) confirm.findViewById(R.id.title)).getText().toString());
		assertEquals("A1", ((TextView) confirm.findViewById(R.id.txt_tableno)).getText().toString());
		assertEquals("5", ((TextView) confirm.findViewById(R.id.des_customers)).getText().toString());
		confirm.findViewById(R.id.btn2).performClick();

		// The map applies the reply later, so the method polls the t_table tag on the table view
		// instead of asserting at once.
		app.waitFor("the map to show 5 guests at A1", () -> ((t_table) app.table(map, "1").getTag()).people_num == 5);
		assertEquals("5;0;0", app.server.slip(slip).guests);
		// The change keeps the same slip on table 1. The table holds exactly that one slip, not a
		// new one.
		assertEquals("[" + slip + "]", app.server.table("1").slips.toString());
	}
}
