/*
 * Drives a set dish from choice to server under Robolectric. Its items are picked sub group by sub
 * group in FormSubGroup, reviewed and doubled in FormDishSub through viewSubConfirm, and one of
 * the two sets is edited from the order list. The order is then sent with 41 and the slip lines
 * the server recorded are read back. The app field's server holds those slips, and its await and
 * idleFor calls let queued UI work finish before each assertion. Order.OrderList is static shared
 * state, so the test watches it empty to know when sending is done.
 */
package galronor.semoor;

import static galronor.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;

import galronor.AppDriver;
import galronor.model.Order;
import galronor.views.SwipeItemLayout;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/** A set dish: its sub groups one by one (FormSubGroup), the chosen items (FormDishSub, viewSubConfirm), a sub edit from the order list, and 41. */
@RunWith(RobolectricTestRunner.class)
public class OrderSetDishTest {

	/**
	 * Built inside the test; tearDown stops it after the test.
	 */
	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void setDishGoesOutWithItsItemsAndPrice() throws Exception {
		app = new AppDriver();
		// The server handles this request before the map starts, so table 1 already holds the slip
		// (5001 in the later asserts) when the map loads.
		app.server.handle("0000,0,40,0001,test\r\n1,2;0;0");
		FormTableActivity map = app.startMap();
		FormGroupSelect groups = app.openOrder(map, "1");
		// Group row 2 holds the set dish, which is 1201 on the slip at the end.
		shadowOf((ListView) groups.findViewById(R.id.group_listview)).performItemClick(2);
		FormDishSelect dishes = app.await(FormDishSelect.class);
		shadowOf((ListView) dishes.findViewById(R.id.dish_listview)).performItemClick(0);

		// sub group 1 needs one item: Salad, back from group 2, Salad taken off, Soup instead
		FormSubGroup sub = app.await(FormSubGroup.class);
		ListView list = sub.findViewById(R.id.subroup_listview);
		// Picking an item fills sub group 1, which needs one, and moves subindex from 0 to 1.
		shadowOf(list).performItemClick(0);
		assertEquals(1, sub.subindex);
		// Going back keeps Salad chosen, so after the idle OK is visible for the full group.
		sub.findViewById(R.id.btnback).performClick();
		assertEquals(0, sub.subindex);
		// Lets posted view updates run before the visibility is read.
		app.idleFor(200);
		assertEquals(View.VISIBLE, sub.findViewById(R.id.btnOk).getVisibility());
		shadowOf(list).performItemClick(1);
		assertEquals("a full group takes no more", 0, sub.subindex);
		// Removing Salad empties the group again, so OK hides until it is full.
		minus(list, 0);
		assertEquals(View.INVISIBLE, sub.findViewById(R.id.btnOk).getVisibility());
		shadowOf(list).performItemClick(1);
		assertEquals(1, sub.subindex);
		// Tea fills the last group, which ends the sub groups and opens FormDishSub.
		shadowOf(list).performItemClick(1); // Tea

		// the chosen items; one more of the same set through viewSubConfirm; OK adds it
		FormDishSub dishSub = app.await(FormDishSub.class);
		assertEquals("1", text(dishSub, R.id.dishsub_num));
		ListView chosen = dishSub.findViewById(R.id.dishsub_listview);
		// Idle so the chosen list lays out its rows before they are read; they come in group
		// order.
		app.idleFor(200);
		assertEquals("Soup", text(chosen.getChildAt(0), R.id.dishname));
		assertEquals("Tea", text(chosen.getChildAt(1), R.id.dishname));
		dishSub.findViewById(R.id.btn_add).performClick();
		viewSubConfirm confirm = app.await(viewSubConfirm.class);
		confirm.findViewById(R.id.btnOk).performClick();
		// The test drives both activities itself, so it hands confirm's result back to dishSub by
		// hand.
		app.deliverResult(dishSub, confirm);
		assertEquals("2", text(dishSub, R.id.dishsub_num));
		dishSub.findViewById(R.id.btnOk).performClick();
		groups = app.await(FormGroupSelect.class);
		// The two identical sets are still a single order line.
		assertEquals(1, Order.OrderList.size());

		// sub edit from the order list: the first of the two sets gets Coffee instead of Tea
		groups.findViewById(R.id.btn2).performClick();
		FormOrder order = app.await(FormOrder.class);
		ListView rows = order.findViewById(R.id.dishorder_listview);
		app.idleFor(200);
		rows.getChildAt(0).findViewById(R.id.order_layout).performClick();
		dishSub = app.await(FormDishSub.class);
		// Row 1 of the chosen list is Tea; tapping it reopens FormSubGroup at Tea's group.
		shadowOf((ListView) dishSub.findViewById(R.id.dishsub_listview)).performItemClick(1);
		sub = app.await(FormSubGroup.class);
		list = sub.findViewById(R.id.subroup_listview);
		// Tea must come out first, because a full group takes no more.
		minus(list, 1);
		shadowOf(list).performItemClick(0); // Coffee
		dishSub = app.await(FormDishSub.class);
		dishSub.findViewById(R.id.btnOk).performClick();
		dishSub.findViewById(R.id.btnback).performClick(); // the second set stays as it is
		order = app.await(FormOrder.class);
		// Only the first set changed, so the line splits into two while the total count stays 2.
		assertEquals(2, Order.OrderList.size());
		assertEquals("2", text(order, R.id.txt_dishnum));

		order.findViewById(R.id.btn2).performClick();
		app.waitFor("41 answered, the order cleared", () -> Order.OrderList.isEmpty());
		// Each set goes to the server as its own 1201 line with quantity 1.
		assertEquals(2, app.server.slip("5001").lines.size());
		for (Store.Line set : app.server.slip("5001").lines) {
			assertEquals("1201", set.dish);
			assertEquals(1, set.qty);
		}
		// Scans every line of the first 41 message; the lines of dish 1201 carry the set's price
		// in comma field 3, which must be 1200.
		for (String line : app.sent("41").get(0).split("\r\n")) {
			if (line.startsWith("1,1201,")) {
				assertEquals("the set's price as sent: " + line, "1200", line.split(",")[3]);
			}
		}
		// The edited set is the first slip line: its second item differs from the unchanged set's
		// and carries a price of 100.
		assertEquals("2002:1:0 2004:1:100", items(app.server.slip("5001").lines.get(0)));
		assertEquals("2002:1:0 2003:1:0", items(app.server.slip("5001").lines.get(1)));

		// two sets by number; the first deleted at its first sub group, the second starts with nothing chosen
		groups = app.openOrder(map, "1");
		groups.findViewById(R.id.btnsearch).performClick();
		FormItemSearch search = app.await(FormItemSearch.class);
		AppDriver.keypad(search.findViewById(R.id.txt_orderno), "1201");
		search.findViewById(R.id.btnsearch).performClick();
		// button_add raises the count to two before btn2 goes on to the sub groups.
		search.findViewById(R.id.button_add).performClick(); // two lunch sets
		search.findViewById(R.id.btn2).performClick();
		sub = app.await(FormSubGroup.class);
		list = sub.findViewById(R.id.subroup_listview);
		// One pick moves to group 2; the first back returns to group 1, and the second back, at
		// group 1, asks in FormMessageBox2 whether to delete the set.
		shadowOf(list).performItemClick(0);
		sub.findViewById(R.id.btnback).performClick();
		sub.findViewById(R.id.btnback).performClick();
		app.await(FormMessageBox2.class).findViewById(R.id.btnOK).performClick();
		app.idleFor(200);
		// After the delete, the second set starts over: group 1, OK hidden, and a blank subnum,
		// meaning nothing chosen.
		assertEquals(0, sub.subindex);
		assertEquals(View.INVISIBLE, sub.findViewById(R.id.btnOk).getVisibility());
		assertEquals("", text(list.getChildAt(0), R.id.subnum));
	}

	/** The row's minus, revealed by a swipe. */
	private void minus(ListView list, int position) {
		// A swipe reveals the minus button; isOpen is asserted so that a failed swipe shows up
		// here and not as a click that did nothing.
		app.swipeLeft(list, position);
		SwipeItemLayout row = (SwipeItemLayout) list.getChildAt(position);
		assertTrue(row.isOpen());
		row.findViewById(R.id.subdish).performClick();
	}

	/** The chosen items of a set line at the server: "id:qty:price" of items with a quantity. */
	private static String items(Store.Line set) {
		// Sub lines with quantity 0 are skipped and the rest are joined by single spaces, e.g.
		// 2002 (1, 0), 2003 (0) and 2004 (1, 100) give "2002:1:0 2004:1:100".
		StringBuilder b = new StringBuilder();
		for (Store.Line y : set.subs) {
			if (y.qty > 0) {
				b.append(b.length() > 0 ? " " : "").append(y.dish).append(':').append(y.qty).append(':').append(y.price);
			}
		}
		return b.toString();
	}
}
