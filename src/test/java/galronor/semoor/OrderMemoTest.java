/*
 * Follows Ramen through its memo group, first from the dish list and then from the order list. It
 * then sends the order and checks the memo ids stored on the server line. The last part points the
 * dish at a memo group the master lacks and checks that the dish is still ordered.
 * Xml_Ini.memoConfirm and the dish's memo group are shared static state, changed while the test
 * runs.
 */
package galronor.semoor;

import static galronor.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;

import galronor.AppDriver;
import galronor.common.Mod_Master;
import galronor.common.Xml_Ini;
import galronor.model.Order;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/** A dish with a memo group: memos up to the limit, their confirmation, the memo detail and per-unit memos from the order list, and 41. */
@RunWith(RobolectricTestRunner.class)
public class OrderMemoTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void memosGoOutWithTheDish() throws Exception {
		app = new AppDriver();
		app.server.handle("0000,0,40,0001,test\r\n1,2;0;0");
		FormTableActivity map = app.startMap();
		FormGroupSelect groups = app.openOrder(map, "1");
		// With the value 1, the memo screen is expected to move on to FormMemoListConfirm once the
		// group's limit is reached.
		Xml_Ini.memoConfirm = 1;
		shadowOf((ListView) groups.findViewById(R.id.group_listview)).performItemClick(0);
		FormDishSelect dishes = app.await(FormDishSelect.class);
		shadowOf((ListView) dishes.findViewById(R.id.dish_listview)).performItemClick(0); // Ramen

		// memo group 1 takes 2 memos; the second moves on to the confirmation
		FormMemoGroup memos = app.await(FormMemoGroup.class);
		ListView list = memos.findViewById(R.id.memgroup_listview);
		shadowOf(list).performItemClick(0);
		// One of two memos chosen, so OK stays hidden.
		assertEquals(View.INVISIBLE, memos.findViewById(R.id.btnOk).getVisibility());
		shadowOf(list).performItemClick(1);
		FormMemoListConfirm confirm = app.await(FormMemoListConfirm.class);
		assertEquals("Extra noodles×1 Egg×1 ", text(confirm, R.id.txt_memodetail1));
		confirm.findViewById(R.id.btnadditem).performClick();
		// The add button raises the count from 1 to 2.
		assertEquals("2", text(confirm, R.id.et_dishnum));
		confirm.findViewById(R.id.btn2).performClick();
		groups = app.await(FormGroupSelect.class);
		assertEquals(1, Order.OrderList.size());
		assertEquals(2, (int) Order.OrderList.get(0).getQuantity());

		// the order list: the memo line opens the memo detail, then memos for both units
		groups.findViewById(R.id.btn2).performClick();
		FormOrder order = app.await(FormOrder.class);
		ListView rows = order.findViewById(R.id.dishorder_listview);
		app.idleFor(200);
		assertEquals("Extra noodles Egg", text(rows.getChildAt(0), R.id.memodetail));
		// The memo line opens the memo detail; its OK then asks in FormNumInput how many units get
		// memos.
		rows.getChildAt(0).findViewById(R.id.order_layout).performClick();
		FormMemoDetail detail = app.await(FormMemoDetail.class);
		ListView lines = detail.findViewById(R.id.m_listview);
		app.idleFor(200);
		assertEquals("Egg", text(lines.getChildAt(lines.getCount() - 1), R.id.memoname));
		detail.findViewById(R.id.btnOk).performClick();
		FormNumInput units = app.await(FormNumInput.class);
		assertEquals("2", text(units, R.id.dishnum));
		units.findViewById(R.id.btn2).performClick();
		memos = app.await(FormMemoGroup.class);
		list = memos.findViewById(R.id.memgroup_listview);
		// Per-unit memos over 2 units allow 2 × 2 = 4; the two already chosen leave OK hidden
		// until two more are picked.
		assertEquals("2 memos a unit: 2 of 4", View.INVISIBLE, memos.findViewById(R.id.btnOk).getVisibility());
		shadowOf(list).performItemClick(2);
		shadowOf(list).performItemClick(3);
		assertEquals(View.VISIBLE, memos.findViewById(R.id.btnOk).getVisibility());
		memos.findViewById(R.id.btnOk).performClick();
		order = app.await(FormOrder.class);
		assertEquals(1, Order.OrderList.size());
		// The new memos are added after the existing ones, on the same single order line.
		assertEquals("Extra noodles Egg Less salt No onion", Order.OrderList.get(0).MemoString);

		order.findViewById(R.id.btn2).performClick();
		app.waitFor("41 answered, the order cleared", () -> Order.OrderList.isEmpty());
		Store.Line ramen = app.server.slip("5001").lines.get(0);
		assertEquals("1001", ramen.dish);
		assertEquals(2, ramen.qty);
		assertEquals(800, ramen.price);
		// The four memo ids are joined with no separator, in the order they were chosen.
		assertEquals("101102103104", ramen.memo);

		// a memo group missing from the master: no memos listed, the dish goes to the order without
		groups = app.openOrder(map, "1");
		// Changes the shared master entry, so every later screen in this test sees Ramen with
		// group 9.
		Mod_Master.getDish("1001").setMemogroup("9!0"); // no memo group 9 in the master
		Xml_Ini.memoConfirm = 0;
		shadowOf((ListView) groups.findViewById(R.id.group_listview)).performItemClick(0);
		dishes = app.await(FormDishSelect.class);
		shadowOf((ListView) dishes.findViewById(R.id.dish_listview)).performItemClick(0);
		memos = app.await(FormMemoGroup.class);
		// The memo list is empty, yet OK still finishes and adds the dish.
		assertEquals(0, ((ListView) memos.findViewById(R.id.memgroup_listview)).getCount());
		memos.findViewById(R.id.btnOk).performClick();
		assertEquals(1, Order.OrderList.size());
	}
}
