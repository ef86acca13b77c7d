/*
 * Builds an order for table 1 along two paths, the group and dish lists and the search by dish
 * number, then sends it and checks the lines on slip 5001. The order lives in the static
 * Order.OrderList, which the dish rows, the search screen and FormOrder all read. That list
 * empties once the 41 reply arrives, so the test polls it before reading the slip.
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
import jp.galronor.semoorescort.R;
import storeserver.Store;

/** Order entry from the table map: groups, dishes (tap, row minus), the search by number, and sending with 41. */
@RunWith(RobolectricTestRunner.class)
public class OrderDishesTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void dishesFromTheMenuAndTheSearchGoToTheSlip() throws Exception {
		app = new AppDriver();
		app.server.handle("0000,0,40,0001,test\r\n1,2;0;0");
		FormTableActivity map = app.startMap();
		FormGroupSelect groups = app.openOrder(map, "1");

		// Food: Gyoza tapped twice, then its row's -1
		shadowOf((ListView) groups.findViewById(R.id.group_listview)).performItemClick(0);
		FormDishSelect dishes = app.await(FormDishSelect.class);
		ListView list = dishes.findViewById(R.id.dish_listview);
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(1);
		// Lets the list redraw, so the row views hold the new counts before they are read.
		app.idleFor(200);
		// getChildAt counts visible rows, so index 1 is the second dish only while the list is at
		// its top.
		View row = list.getChildAt(1);
		assertEquals("Gyoza", text(row, R.id.dishname));
		assertEquals("2", text(row, R.id.dishnum));
		row.findViewById(R.id.subdish).performClick();
		assertEquals("1", text(row, R.id.dishnum));

		// back to the groups, then dish 1003 by its number, two of it
		dishes.findViewById(R.id.btn_back).performClick();
		groups = app.await(FormGroupSelect.class);
		groups.findViewById(R.id.btnsearch).performClick();
		FormItemSearch search = app.await(FormItemSearch.class);
		// Types the digits on the screen's keypad instead of setting the text directly.
		AppDriver.keypad(search.findViewById(R.id.txt_orderno), "1003");
		search.findViewById(R.id.btnsearch).performClick();
		assertEquals("Fried rice", text(search, R.id.txt_dishname));
		search.findViewById(R.id.button_add).performClick();
		search.findViewById(R.id.btn2).performClick();
		groups = app.await(FormGroupSelect.class);

		// the order list, then send
		groups.findViewById(R.id.btn2).performClick();
		FormOrder order = app.await(FormOrder.class);
		// One Gyoza plus two Fried rice gives 3.
		assertEquals("3", text(order, R.id.txt_dishnum));
		// Remembers the number of messages so far, so the refresh check at the end looks only at
		// messages sent after the order.
		int before = app.server.received().size();
		order.findViewById(R.id.btn2).performClick();
		app.waitFor("41 answered, the order cleared", () -> Order.OrderList.isEmpty());
		assertEquals(2, app.server.slip("5001").lines.size());
		// Field 2 of a message header is its command code. The second line of the 41 begins with
		// the table and the slip.
		String sent = app.server.received().stream().filter(d -> d.split(",")[2].equals("41")).findFirst().get();
		assertTrue(sent, sent.split("\r\n")[1].startsWith("1,5001,")); // table, slip
		Store.Line gyoza = app.server.slip("5001").lines.get(0), rice = app.server.slip("5001").lines.get(1);
		assertEquals("1002", gyoza.dish);
		assertEquals(1, gyoza.qty);
		// Nothing was typed for this dish, so the price of 450 comes from the master.
		assertEquals(450, gyoza.price);
		assertEquals("1003", rice.dish);
		assertEquals(2, rice.qty);
		assertTrue(order.isFinishing());
		app.waitFor("the map's refresh (BE)", () -> app.server.received().subList(before, app.server.received().size())
				.stream().anyMatch(d -> d.split("\r\n")[0].split(",")[2].equals("BE")));
	}
}
