/*
 * Sets the sold-out count of dish 1101 twice. The first time goes through the groups tab, the dish
 * list, the input screen with its keypad dialog and the confirm screen; the second goes through
 * the search tab's plus button. After each confirm the test checks the server's stock map and
 * waits for the pushed A0 list to reach Mod_Init.understock.
 */
package galronor.semoor;

import static galronor.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import galronor.AppDriver;
import galronor.common.Mod_Init;
import galronor.common.Mod_Struct;
import galronor.master.t_dish;
import jp.galronor.semoorescort.R;

/**
 * Settings row 3: sold-out stock. 4E opens the screen; a group narrows the dish list, a dish's count
 * is set (45) and the A0 push updates the terminal's list; the search tab changes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class UnderStockTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void setsAStockCountThroughGroupsAndSearch() throws Exception {
		app = new AppDriver();
		FormMain main = app.startMain();
		// The menu is kept because the stock screen finishes after a save and is reopened from
		// this menu later.
		FormManageFunction menu = app.settings(main, 3);
		FormUnderStockActivity stock = app.await(FormUnderStockActivity.class);

		// groups tab: "Drinks" (group 2) leaves only its dishes in the list tab
		stock.findViewById(R.id.twobtn).performClick();
		// Short idles let the tab switch and the row tap settle before the list is read.
		app.idleFor(200);
		AppDriver.tapRow(stock.findViewById(R.id.understockgroup_listview), 1);
		app.idleFor(200);
		ListView dishes = stock.findViewById(R.id.understocklist_listview);
		List<String> shown = new ArrayList<>();
		// Every row must belong to group 2, and 1101 must be among them; the ids shown are kept so
		// that 1101's row can be found.
		for (int i = 0; i < dishes.getAdapter().getCount(); i++) {
			t_dish d = (t_dish) dishes.getAdapter().getItem(i);
			assertEquals("2", d.getGroupid());
			shown.add(d.getId());
		}
		assertTrue(shown.toString(), shown.contains("1101"));

		// a dish: its count through the keypad (999 = none set) to 0, then confirm
		AppDriver.tapRow(dishes, shown.indexOf("1101"));
		FormUnderStockInput input = app.await(FormUnderStockInput.class);
		EditText num = input.findViewById(R.id.et_understock_num);
		assertEquals("999", num.getText().toString());
		// A touch down on the count field opens the keypad, so the latest dialog is the keypad.
		num.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Dialog keypad = ShadowDialog.getLatestDialog();
		// Three clears remove the three digits of 999 before 0 is typed.
		for (int i = 0; i < 3; i++) {
			keypad.findViewById(R.id.ini_clear_btn).performClick();
		}
		keypad.findViewById(R.id.btn_0).performClick();
		keypad.findViewById(R.id.okbtn).performClick();
		input.findViewById(R.id.btn2).performClick();
		FormUnderStockConfirm confirm = app.await(FormUnderStockConfirm.class);
		// 999 means no count is set; on the server, a 45 with 999 removes the dish from the stock
		// map instead of storing it.
		assertEquals("999", text(confirm, R.id.src_num));
		assertEquals("0", text(confirm, R.id.des_num));
		confirm.findViewById(R.id.btn2).performClick();
		// The 45 reply closes both the confirm screen and the stock screen.
		app.waitFor("45 reply", () -> confirm.isFinishing() && stock.isFinishing());
		assertEquals(Integer.valueOf(0), app.server.stock().get("1101"));
		// The server pushes A0 after every 45, and the terminal's list catches up only after the
		// reply, so the test waits for it.
		app.waitFor("A0 push", () -> quantity("1101") == 0);

		// search tab: the count read back by 4E, raised by one
		AppDriver.tapRow(menu.findViewById(R.id.manager_listview), 3);
		FormUnderStockActivity stock2 = app.await(FormUnderStockActivity.class);
		stock2.findViewById(R.id.threebtn).performClick();
		app.idleFor(200);
		((EditText) stock2.findViewById(R.id.txt_orderno)).setText("1101");
		stock2.findViewById(R.id.btnsearch).performClick();
		assertEquals("Beer", text(stock2, R.id.txt_dishname));
		// 4E reads the count back from the server, so the 0 saved above is shown.
		assertEquals("0", text(stock2, R.id.et_understock_num));
		// Raises the count from 0 to 1.
		stock2.findViewById(R.id.button_add).performClick();
		// an id typed after the search is not sent: confirm goes on with the dish found
		((EditText) stock2.findViewById(R.id.txt_orderno)).setText("1102");
		stock2.findViewById(R.id.btnconfirm).performClick();
		FormUnderStockConfirm confirm2 = app.await(FormUnderStockConfirm.class);
		// The dish found by the search is the one confirmed, not the 1102 typed afterwards.
		assertEquals("1101", text(confirm2, R.id.txt_orderno));
		confirm2.findViewById(R.id.btn2).performClick();
		app.waitFor("45 reply", () -> stock2.isFinishing());
		// The saved 0 plus the one added gives 1.
		assertEquals(Integer.valueOf(1), app.server.stock().get("1101"));
		app.waitFor("A0 push", () -> quantity("1101") == 1);
	}

	/** The terminal's sold-out count of that dish (Mod_Init.understock, which the dish buttons draw), or -1. */
	private static int quantity(String dish) {
		// A linear scan; returning -1 when the dish is absent keeps the waitFor calls above
		// waiting until the push lists it.
		for (Mod_Struct.UNDERSTOCK u : Mod_Init.understock) {
			if (u.id.equals(dish)) {
				return u.quantity;
			}
		}
		return -1;
	}
}
