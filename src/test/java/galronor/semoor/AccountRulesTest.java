/*
 * Builds each payment screen directly with the extras the screen before it would pass, types
 * amounts on its keypad and checks the toasts, the fields and the next started intent. Expected
 * amounts are worked out from those extras.
 */
package galronor.semoor;

import static galronor.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import galronor.AppDriver;
import galronor.common.Mod_Common;
import jp.galronor.semoorescort.R;

/** Payment rules: the discount's amount checks, the change at payment, the split among payers. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	/** The app's start sets the language and data files that every screen reads. */
	@Before
	public void start() {
		Mod_Common.writeConfig(RuntimeEnvironment.getApplication(), "FIRSTRUN", "0");
		Robolectric.buildActivity(Start.class).setup();
	}

	@Test
	public void discountNeedsAnAmountNoMoreThanTheTotal() {
		// sum 2050, with no amount typed yet.
		FormAccountDiscount d = build(FormAccountDiscount.class, new Intent().putExtra("sum", "2050").putExtra("table", "2")
				.putExtra("man", "3").putExtra("slip", "5001"));
		// Reason 3 with an empty amount gives err2; 2051 is more than the sum of 2050 and gives
		// err3.
		d.findViewById(R.id.btn_reason3).performClick();
		assertEquals(d.getString(R.string.discount_err2), ShadowToast.getTextOfLatestToast());
		AppDriver.keypad(d.findViewById(R.id.txt_discountamount), "2051");
		d.findViewById(R.id.btn_reason3).performClick();
		assertEquals(d.getString(R.string.discount_err3), ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.btn2).performClick(); // "no discount" with an amount typed
		assertEquals(d.getString(R.string.discount_err1), ShadowToast.getTextOfLatestToast());
		// None of the refused attempts started another screen.
		assertNull(next());

		// Del clears the amount; reason 3 then goes on, and the intent carries discount 205,
		// reason 3, and the sum and slip as passed in.
		AppDriver.keypad(d.findViewById(R.id.txt_discountamount), "Del");
		d.findViewById(R.id.btn_reason3).performClick();
		Intent pay = next();
		assertEquals(FormStaffAccount.class.getName(), pay.getComponent().getClassName());
		assertEquals("2050 205 3 5001", pay.getStringExtra("sum") + " " + pay.getStringExtra("discount") + " "
				+ pay.getStringExtra("reason") + " " + pay.getStringExtra("slip"));
	}

	@Test
	public void paymentShowsTheBalanceThenTheChange() {
		FormStaffAccount p = build(FormStaffAccount.class, new Intent().putExtra("sum", "2050").putExtra("discount", "50")
				.putExtra("reason", "1").putExtra("table", "2").putExtra("man", "3").putExtra("slip", "5001"));
		// Total to pay is sum minus discount: 2050 - 50 = 2000.
		assertEquals("2000", text(p, R.id.txt_totalamount));
		AppDriver.keypad(p.findViewById(R.id.txt_card), "800");
		AppDriver.keypad(p.findViewById(R.id.txt_coupon), "200");
		// Card 800 plus coupon 200 leaves 2000 - 1000 = 1000 still owed, and no change yet.
		assertEquals("1000", text(p, R.id.txt_balance));
		assertEquals("0", text(p, R.id.txt_change));
		AppDriver.keypad(p.findViewById(R.id.txt_deposit), "5000");
		assertEquals("0", text(p, R.id.txt_balance));
		// Cash of 5000 covers the 1000 owed, so the change is 5000 - 1000 = 4000.
		assertEquals("4000", text(p, R.id.txt_change));
	}

	@Test
	public void splitRoundsEachShareUpAndRefusesNoPayers() {
		FormAccountAA aa = build(FormAccountAA.class, new Intent().putExtra("sumf", 2050.0).putExtra("man", "3")
				.putExtra("table", "2"));
		// Zero payers must be refused with check_err instead of a division.
		AppDriver.keypad(aa.findViewById(R.id.txt_num), "0");
		aa.findViewById(R.id.btn2).performClick();
		assertEquals(aa.getString(R.string.check_err), text(aa, R.id.txt_aamoney));
		AppDriver.keypad(aa.findViewById(R.id.txt_num), "Del", "3");
		aa.findViewById(R.id.btn2).performClick();
		// 2050 / 3 = 683.33, rounded up to 684 each; the expected text goes through the app's own
		// ToPrice formatting.
		assertEquals(Mod_Common.ToPrice(684), text(aa, R.id.txt_aamoney));
	}

	private static <T extends Activity> T build(Class<T> c, Intent intent) {
		// setClass points the intent at the screen itself, as startActivity would.
		return Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private static Intent next() {
		// Consumes the recorded intent it returns.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
