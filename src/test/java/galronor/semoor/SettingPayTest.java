/*
 * Follows the pay row of FormSettingSet through a table's bill to a settled slip. Table 2 is
 * seated with two dishes, then FormAccount is checked for its total and per-person share. Its
 * detail and print screens each return to it, and the print must reach the server as an
 * order-detail job. Payment goes through FormAccountDiscount and then FormStaffAccount, and the
 * server's slip record must show every amount. A second seating checks how a multi-input memo dish
 * prices its bill row.
 */
package galronor.semoor;

import static galronor.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import galronor.AppDriver;
import galronor.common.Mod_Common;
import galronor.common.Mod_Master;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/** FormSettingSet's pay row: a table's bill, its detail and print, then payment with a discount settles the slip. */
@RunWith(RobolectricTestRunner.class)
public class SettingPayTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void payManageSettlesTheSlipWithADiscount() throws Exception {
		app = new AppDriver();
		app.startMap(); // the map opens by itself after the start-up update
		// The seating string sums its three counts as the guest number, so "2;1;0" gives 3 guests.
		String slip = app.seat("2", "2;1;0", "1001,2", "1002,1"); // 2 x 800 + 450 = 2050
		FormSettingSet set = Robolectric.buildActivity(FormSettingSet.class).setup().get();
		AppDriver.tapRow(set.findViewById(R.id.setting_listview), 4);
		FormTableSelect select = app.await(FormTableSelect.class);
		AppDriver.tapTable(select, "2");

		FormAccount account = app.await(FormAccount.class);
		assertEquals("2", text(account, R.id.txt_tableno));
		assertEquals(2, ((ListView) account.findViewById(R.id.order_listview)).getAdapter().getCount());
		// Guests are 2 + 1 + 0 = 3.
		assertEquals("3", text(account, R.id.txt_customers));
		// The total is shown with a thousands separator, so the check looks for "2,050" inside the
		// text.
		assertTrue(text(account, R.id.txt_totalamount), text(account, R.id.txt_totalamount).contains("2,050"));
		// The per-person share is 2050 / 3 = 683.33, shown as 683.
		assertTrue(text(account, R.id.txt_aacount), text(account, R.id.txt_aacount).contains("683"));

		account.findViewById(R.id.btnlist).performClick();
		FormAccountDetail detail = app.await(FormAccountDetail.class);
		// (?s) lets .* cross line breaks, so the two items may sit on separate lines; Ramen is 2 x
		// 800 = 1600.
		assertTrue(text(detail, R.id.textView_show), text(detail, R.id.textView_show).matches("(?s)Ramen x2 1600.*Gyoza x1 450"));
		// The detail screen's button returns to the same FormAccount, which the later steps keep
		// using.
		detail.findViewById(R.id.btn1).performClick();

		account.findViewById(R.id.btnprint).performClick();
		FormAccountPrint print = app.await(FormAccountPrint.class);
		print.findViewById(R.id.btn_orderdetail).performClick();
		// The print screen closes once the print request is done, so waiting on it means the job
		// is at the server.
		app.waitFor("E8 print", () -> print.isFinishing());
		Store.PrintJob job = app.server.printJobs().get(0);
		// Comparing both fields as lists shows the slip number and the type together if either
		// differs.
		assertEquals(Arrays.asList(slip, "Order detail"), Arrays.asList(job.slip, job.type));

		account.findViewById(R.id.btn_pay).performClick();
		FormAccountDiscount discount = app.await(FormAccountDiscount.class);
		// The 50 discount brings the amount due from 2050 down to 2000.
		AppDriver.keypad(discount.findViewById(R.id.txt_discountamount), "50");
		discount.findViewById(R.id.btn_reason2).performClick();
		FormStaffAccount pay = app.await(FormStaffAccount.class);
		AppDriver.keypad(pay.findViewById(R.id.txt_card), "500");
		AppDriver.keypad(pay.findViewById(R.id.txt_coupon), "600");
		// The three payments add up to 500 + 600 + 1000 = 2100.
		AppDriver.keypad(pay.findViewById(R.id.txt_deposit), "1000");
		pay.findViewById(R.id.btn2).performClick();
		// Settling closes both the pay screen and the bill.
		app.waitFor("E9 settles", () -> pay.isFinishing() && account.isFinishing());

		Store.Slip s = app.server.slip(slip);
		assertEquals("settled", s.status);
		// The change is 2100 - 2000 = 100. The full total 2050 and the 50 discount are recorded
		// next to the payments.
		assertEquals(Arrays.asList("2050", "1000", "500", "600", "0", "100", "0", "50", "2"), s.payment);
		// A settled table is left in the cleaning state, not free.
		assertEquals(Store.CLEANING, app.server.table("2").state);

		// a multi-input memo dish's bill row shows its memo price as it is, not times its quantity
		Mod_Master.getDish("1001").bMemoMultiInput = true; // per-unit memos, as master.xml memo_multi="1"
		app.seat("3", "2;0;0", "1001,2,0,0,101102"); // one Ramen with extra noodles, one with egg: 150 + 100
		AppDriver.tapRow(set.findViewById(R.id.setting_listview), 4);
		AppDriver.tapTable(app.await(FormTableSelect.class), "3");
		ListView list = app.await(FormAccount.class).findViewById(R.id.order_listview);
		// A null convertView makes the adapter build row 0's view directly, with no layout pass.
		View row = list.getAdapter().getView(0, null, list);
		// 150 + 100 = 250 is shown as it is, not doubled for quantity 2, and ToPrice formats it
		// the way the row does.
		assertEquals(Mod_Common.ToPrice(250), ((TextView) row.findViewById(R.id.memo_sum)).getText().toString());
	}
}
