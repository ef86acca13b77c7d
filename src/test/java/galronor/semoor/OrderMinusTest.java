/*
 * Sets up sent slips through the driver, then reaches FormOrderMinus through the popup, a staff
 * choice and a four-digit password. take opens FormMinusOrder on a line and removes one unit. For
 * Ramen with per-unit memos, that step continues into FormMemoGroup to choose which memos go with
 * the unit. The first part checks the slip left on the server after the 42. The second rebuilds
 * the master's memo groups in place and takes a unit off twice, checking which memo is still
 * listed.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import galronor.AppDriver;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.master.t_memogroup;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/**
 * J7b: the popup's order minus, behind a staff password, takes one of two ramen (choosing its
 * memos in FormMemoGroup) and the beer off a sent slip (E7, 42).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderMinusTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void staffReducesOneLineAndRemovesAnother() throws Exception {
		app = new AppDriver();
		String slip = app.openTable("1", "2");
		// two ramen, one with extra noodles and less salt, one with egg and no onion; one beer
		app.order("1", slip, "1,1001,2,800,0,101103102104,0,", "1,1101,1,500,0,,0,");
		FormTableActivity map = app.startMap();
		// Changes the shared master entry, so every screen that reads dish 1001 afterwards treats
		// its memos per unit.
		Mod_Master.getDish("1001").bMemoMultiInput = true; // per-unit memos, as master.xml memo_multi="1"

		app.popup(map, "1").getContentView().findViewById(R.id.btn_orderminus).performClick();
		FormStaffLogin login = app.await(FormStaffLogin.class);
		ListView staff = login.findViewById(R.id.manager_listview);
		assertEquals(2, staff.getAdapter().getCount()); // Sato and Suzuki: the manager has authority 1
		staff.performItemClick(null, 0, 0);
		Dialog pad = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 4; i++) {
			pad.findViewById(R.id.btn_1).performClick();
		}
		pad.findViewById(R.id.okbtn).performClick();

		FormOrderMinus minus = app.await(FormOrderMinus.class);
		assertEquals(slip, ((TextView) minus.findViewById(R.id.txt_orderno)).getText().toString());
		ListView lines = minus.findViewById(R.id.orderminus_listview);
		assertEquals(2, lines.getAdapter().getCount());

		// one ramen: FormMemoGroup lists the memos of both; egg and no onion stay with the other
		FormMinusOrder one = take(lines, 0);
		FormMemoGroup memos = app.await(FormMemoGroup.class);
		ListView memoList = memos.findViewById(R.id.memgroup_listview);
		// The minus on rows 1 and 3 keeps those two memos off the unit being taken, so they stay
		// on the slip.
		memoList.getChildAt(1).findViewById(R.id.subdish).performClick();
		memoList.getChildAt(3).findViewById(R.id.subdish).performClick();
		memos.findViewById(R.id.btnOk).performClick();
		assertTrue(memos.isFinishing() && one.isFinishing());
		// the beer, all of it
		take(lines, 1);

		minus.findViewById(R.id.btn2).performClick(); // confirm: the reduced lines, with their counts
		// The first press switches the list to the confirmation, which still has the two reduced
		// lines; the second press sends.
		assertEquals(2, lines.getAdapter().getCount());
		minus.findViewById(R.id.btn2).performClick(); // send
		// The screen finishes when the 42 reply arrives.
		app.waitFor("the 42 reply", minus::isFinishing);

		List<Store.Line> left = app.server.slip(slip).lines;
		assertEquals(1, left.size());
		assertEquals("1001", left.get(0).dish);
		assertEquals(1, left.get(0).qty);
		// One ramen is left, carrying the second unit's memos 102 and 104.
		assertEquals("102104", left.get(0).memo);
		assertTrue(map.isFinishing()); // finishAll: back to FormMain

		// table 2: three ramen, each with extra noodles and less salt, the ramen now with two memo
		// groups (101/102 and 103/104); one taken off twice, the second group keeps less salt
		String slip2 = app.openTable("2", "3");
		// Three units, each with 101 and 103; the field lists 101 three times and then 103 three
		// times.
		app.order("2", slip2, "1,1001,3,800,0,101101101103103103,0,");
		// The first part finished the map, so it is opened again from the main form.
		map = app.openMap(Mod_Init.g_FormMain);
		// Rebuilds the memo groups in the shared master: group 1 becomes 101/102, a new group 2
		// holds 103/104, and Ramen uses both with limit 0.
		Mod_Master.getMemoGroup("1").setMemo("101|102");
		Mod_Master.MemoGroup.add(new t_memogroup(DocumentHelper.parseText("<t_memogroup id=\"2\" memo=\"103|104\"/>").getRootElement()));
		Mod_Master.getDish("1001").setMemogroup("1!0|2!0");
		Mod_Master.getDish("1001").bMemoMultiInput = true;
		app.popup(map, "2").getContentView().findViewById(R.id.btn_orderminus).performClick();
		login = app.await(FormStaffLogin.class);
		((ListView) login.findViewById(R.id.manager_listview)).performItemClick(null, 0, 0);
		pad = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 4; i++) {
			pad.findViewById(R.id.btn_1).performClick();
		}
		pad.findViewById(R.id.okbtn).performClick();
		lines = app.await(FormOrderMinus.class).findViewById(R.id.orderminus_listview);
		// Taking a unit off twice in a row checks that the second pass sees the memos left by the
		// first.
		for (int n = 0; n < 2; n++) {
			take(lines, 0);
			memos = app.await(FormMemoGroup.class);
			// After the first OK the list shows the second group, which is expected to begin with
			// Less salt at a count of 1.
			memos.findViewById(R.id.btnOk).performClick();
			app.idleFor(200);
			memoList = memos.findViewById(R.id.memgroup_listview);
			assertEquals("Less salt", AppDriver.text(memoList.getChildAt(0), R.id.memoname));
			assertEquals("1", AppDriver.text(memoList.getChildAt(0), R.id.memonum));
			memos.findViewById(R.id.btnOk).performClick();
		}
	}

	/** Taps a line and takes one unit off it in FormMinusOrder. */
	private FormMinusOrder take(ListView lines, int row) {
		// With a null view, the click works through the list's item listener alone.
		lines.performItemClick(null, row, row);
		FormMinusOrder one = app.await(FormMinusOrder.class);
		one.findViewById(R.id.btnadditem).performClick();
		one.findViewById(R.id.btn2).performClick();
		return one;
	}
}
