/*
 * Queues server replies that refuse a 41 and checks how FormOrder reacts to each one. The first
 * handle opens table 1 and the second caps dish 1002, both before anything is ordered. The E9 is
 * queued just before the last send, so it affects only that one. In every case the order stays in
 * Order.OrderList and slip 5001 gets no lines.
 */
package galronor.semoor;

import static galronor.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import galronor.AppDriver;
import galronor.model.Order;
import jp.galronor.semoorescort.R;

/**
 * The order list's +/- and the replies that refuse a 41: a per-line error (shown red, the order stays),
 * NG_ONCEDISH_OVERFLOW and a table being settled (messages).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderErrorRepliesTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void refusedOrdersStayForEditing() throws Exception {
		app = new AppDriver();
		app.server.handle("0000,0,40,0001,test\r\n1,2;0;0");
		// A 45 naming dish 1002 with 1 as its count; the refused send below expects the text Only
		// 1 left.
		app.server.handle("0000,0,45,0001,test\r\n999,2\r\n1,1002,1"); // one Gyoza left
		FormGroupSelect groups = app.openOrder(app.startMap(), "1");
		shadowOf((ListView) groups.findViewById(R.id.group_listview)).performItemClick(0);
		FormDishSelect dishes = app.await(FormDishSelect.class);
		shadowOf((ListView) dishes.findViewById(R.id.dish_listview)).performItemClick(1);
		dishes.findViewById(R.id.btn2).performClick();
		FormOrder order = app.await(FormOrder.class);

		// + and - on the order list: 1, 2, 3, 2
		View row = row(order, 0);
		row.findViewById(R.id.order_layout).performClick();
		row.findViewById(R.id.order_layout).performClick();
		row.findViewById(R.id.subdish).performClick();
		assertEquals("2", text(row, R.id.dishnum));
		// Each tap on the row adds one and the minus takes one off: 1 → 2 → 3 → 2.
		assertEquals("2", text(order, R.id.txt_dishnum));

		// per-line error: only one left
		send(order);
		// Polls the first line's error text, which the refusing reply fills in.
		app.waitFor("the error line", () -> !Order.OrderList.get(0).getErr_str().isEmpty());
		app.idleFor(200);
		row = row(order, 0);
		assertTrue(text(row, R.id.dishname), text(row, R.id.dishname).endsWith("Only 1 left"));
		assertEquals(order.getResources().getColor(R.color.red), ((TextView) row.findViewById(R.id.dishname)).getCurrentTextColor());
		// A refused order leaves the screen open for editing.
		assertFalse(order.isFinishing());
		assertTrue(app.server.slip("5001").lines.isEmpty());
		// Back down to 1 before leaving the screen.
		row.findViewById(R.id.subdish).performClick();

		// 100 of one dish in one order
		order.findViewById(R.id.btn_back).performClick();
		groups = app.await(FormGroupSelect.class);
		groups.findViewById(R.id.btnsearch).performClick();
		FormItemSearch search = app.await(FormItemSearch.class);
		AppDriver.keypad(search.findViewById(R.id.txt_orderno), "1003");
		search.findViewById(R.id.btnsearch).performClick();
		// The two zeros are typed after the 1 already shown, giving 100.
		AppDriver.keypad(search.findViewById(R.id.et_searchednum), "00");
		assertEquals("100", text(search, R.id.et_searchednum));
		search.findViewById(R.id.btn2).performClick();
		app.await(FormGroupSelect.class).findViewById(R.id.btn2).performClick();
		order = app.await(FormOrder.class);
		send(order);
		// The send ends in a message box instead of leaving the screen, and both lines remain.
		assertEquals(order.getString(R.string.NG_ONCEDISH_OVERFLOW), text(app.await(FormMessageBox1.class), R.id.message_content));
		assertEquals(2, Order.OrderList.size());

		// the table is being settled
		row(order, 1).findViewById(R.id.subdish).performClick();
		// An E9 naming slip 5001.
		app.server.handle("0000,0,E9,0001,test\r\n999,2\r\n5001");
		send(order);
		assertEquals(order.getString(R.string.order_table_is_counting), text(app.await(FormMessageBox1.class), R.id.message_content));
		assertEquals(2, Order.OrderList.size());
		assertTrue(app.server.slip("5001").lines.isEmpty());
	}

	private void send(FormOrder order) {
		order.findViewById(R.id.btn2).performClick();
	}

	/**
	 * Waits for a redraw first. The position counts visible rows, not adapter items.
	 */
	private View row(FormOrder order, int position) {
		app.idleFor(200);
		return ((ListView) order.findViewById(R.id.dishorder_listview)).getChildAt(position);
	}
}
