/*
 * Checks Order, FormSubGroup and FormMemoGroup directly, with no app driver. setUp reloads
 * master.xml into the static Mod_Master and empties the static Order before each test, so orders
 * don't carry over between tests. The screens are built by Robolectric from hand-made intents
 * instead of being reached by navigation. Master entries a test adds or changes stay until the
 * next setUp clears the master.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.dom4j.DocumentHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import galronor.common.Mod_Common;
import galronor.common.Mod_Master;
import galronor.common.Mod_Xml;
import galronor.master.t_dish;
import galronor.master.t_subgroup;
import galronor.model.Order;
import galronor.model.addoGroup;
import jp.galronor.semoorescort.R;

/** The rules order entry rests on: the 41 order lines, the sub group's required count, the memo limits. No app running. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

	@Before
	public void setUp() throws Exception {
		// Sets the first language slot before the master is loaded.
		Mod_Common.langSetArr[0] = "en";
		Mod_Master.Clear();
		Mod_Xml.LoadMASTER("src/main/res/raw/master.xml");
		Order.clear();
	}

	@Test
	public void orderStringHasALineEachDishWithQuantityAndItsSetItems() {
		Order.Add("1002", "", "", "", 2, null);
		// The memo string gives each memo id with its count after the ! mark.
		Order.Add("1001", "", "101!2|102!0|103!0|104!0", "", 1, null);
		// For a set dish, every sub item follows as its own line: 1 in the fifth field, its count
		// after the ! even when that is 0, and its price written as a float.
		Order.Add("1201", "2001!1|2002!0,2003!0|2004!1", "", "", 1, "1200", null);
		Order.Add("1004", "", "", "", 1, "980", null);
		Order.Add("1003", "", "", "", 1, null);
		Order.Subtract("1003"); // a row at 0 goes out with no line
		// Every line begins with \r\n, so the string starts with one. Ramen's 101!2 becomes 101
		// written twice, and memos with a count of 0 leave nothing.
		assertEquals("\r\n1,1002,2,450,0,,0,"
				+ "\r\n1,1001,1,800,0,101101,0,"
				+ "\r\n1,1201,1,1200,0,,0,\r\n1,2001,1,0.0,1,,0,\r\n1,2002,0,0.0,1,,0,\r\n1,2003,0,0.0,1,,0,\r\n1,2004,1,100.0,1,,0,"
				+ "\r\n1,1004,1,980,0,,0,", Order.getOrderString());
	}

	@Test
	public void subGroupTakesExactlyItsRequiredCount() throws Exception {
		// a set whose first sub group needs two items (type 2), then the lunch set's side (type 1)
		Mod_Master.SubGroup.add(new t_subgroup(DocumentHelper.parseText("<t_subgroup id=\"8\" type=\"2\" sub=\"2003,2004\"/>").getRootElement()));
		Mod_Master.Dish.add(new t_dish(DocumentHelper.parseText("<t_dish id=\"1299\" l1=\"Drink set\" group_id=\"9\" meal_id=\"1\" shop_id=\"1\" price=\"900\" memogroup=\"\" subgroup=\"8,1\" price_input_flg=\"0\" drink_flg=\"0\" alcohol_flg=\"0\"/>").getRootElement()));
		FormSubGroup sub = Robolectric.buildActivity(FormSubGroup.class,
				new Intent().putExtra("subgroup", new addoGroup("1299", "", "Drink set", "8,1", 1))).setup().get();
		ListView list = sub.findViewById(R.id.subroup_listview);
		View ok = sub.findViewById(R.id.btnOk);
		assertEquals(View.INVISIBLE, ok.getVisibility());
		shadowOf(list).performItemClick(0);
		assertEquals("one of two: no OK, no next group", View.INVISIBLE, ok.getVisibility());
		// subindex is the sub group being shown; it stays at 0 until the group is full.
		assertEquals(0, sub.subindex);
		shadowOf(list).performItemClick(0);
		assertEquals("two of two: on to the next group", 1, sub.subindex);
		// Both picks went to 2003, so the data holds its count of 2 and 2004's 0 in the form
		// id!count|id!count.
		assertEquals("2003!2|2004!0", sub.intent_subgroup.subgroupsdata[0]);

		// back: the group is full, OK shows and a further item is not taken
		sub.findViewById(R.id.btnback).performClick();
		assertEquals(0, sub.subindex);
		assertEquals(View.VISIBLE, ok.getVisibility());
		// A further pick on a full group is ignored, and OK moves on with the data unchanged.
		shadowOf(list).performItemClick(1);
		ok.performClick();
		assertEquals("2003!2|2004!0", sub.intent_subgroup.subgroupsdata[0]);
		assertEquals(1, sub.subindex);
	}

	@Test
	public void memosStopAtTheGroupLimitTimesTheUnitsForPerUnitMemos() {
		// Ramen's memo group allows 2 memos ("1!2"), editing an order line (no automatic step on)
		FormMemoGroup memos = memoGroup("1!2", 1, false);
		ListView list = memos.findViewById(R.id.memgroup_listview);
		View ok = memos.findViewById(R.id.btnOk);
		shadowOf(list).performItemClick(0);
		assertEquals(View.INVISIBLE, ok.getVisibility());
		shadowOf(list).performItemClick(1);
		assertEquals(View.VISIBLE, ok.getVisibility());
		shadowOf(list).performItemClick(2);
		// The limit from 1!2 is 2, so the third click leaves the count at 2.
		assertEquals("a third memo is not taken", 2, count(memos));

		// memos per unit: 3 units of up to 2 memos take 6
		memos = memoGroup("1!2", 3, true);
		list = memos.findViewById(R.id.memgroup_listview);
		ok = memos.findViewById(R.id.btnOk);
		// Five clicks over the four rows (0, 1, 2, 3, 0) give 5 of 3 × 2 = 6; the sixth click
		// shows OK.
		for (int i = 0; i < 5; i++) {
			shadowOf(list).performItemClick(i % 4);
		}
		assertEquals(View.INVISIBLE, ok.getVisibility());
		shadowOf(list).performItemClick(0);
		assertEquals(View.VISIBLE, ok.getVisibility());

		// no limit (0): OK at once, every memo taken
		memos = memoGroup("1!0", 1, false);
		list = memos.findViewById(R.id.memgroup_listview);
		assertEquals(View.VISIBLE, memos.findViewById(R.id.btnOk).getVisibility());
		// With no limit, four clicks on one row all count.
		for (int i = 0; i < 4; i++) {
			shadowOf(list).performItemClick(0);
		}
		assertEquals(4, count(memos));
	}

	/**
	 * Builds FormMemoGroup with the extras it reads. It first sets the per-unit flag on the shared
	 * Ramen entry, and that flag stays for the rest of the test.
	 */
	private static FormMemoGroup memoGroup(String group, int units, boolean perUnit) {
		t_dish ramen = Mod_Master.getDish("1001");
		ramen.bMemoMultiInput = perUnit;
		return Robolectric.buildActivity(FormMemoGroup.class, new Intent()
				.putExtra("subgroup", new addoGroup("1001", "", "Ramen", group, units)).putExtra("t_dish", ramen)
				.putExtra("id", "1001").putExtra("name", "Ramen").putExtra("indexno", 0)).setup().get();
	}

	/** The memos chosen so far, as the rows show them. */
	private static int count(FormMemoGroup memos) {
		int n = 0;
		ListView list = memos.findViewById(R.id.memgroup_listview);
		for (int i = 0; i < list.getCount(); i++) {
			// Sums each row's num, so repeats of one memo are counted.
			n += (int) ((FormMemoGroup.ListMemo) list.getItemAtPosition(i)).num;
		}
		return n;
	}
}
