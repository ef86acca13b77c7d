/*
 * Orders Market fish, a dish whose price is typed in. It checks the price confirmation,
 * Order.OrderList, the dish list's count after repeated pauses and resumes, the order total, and
 * finally the line on slip 5001.
 */
package galronor.semoor;

import static galronor.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import android.widget.ListView;

import galronor.AppDriver;
import galronor.model.Order;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/** A dish whose price is entered when it is ordered (FormPriceInput), sent with that price. */
@RunWith(RobolectricTestRunner.class)
public class OrderPriceInputTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void enteredPriceGoesOutWithTheDish() throws Exception {
		app = new AppDriver();
		app.server.handle("0000,0,40,0001,test\r\n1,2;0;0");
		FormGroupSelect groups = app.openOrder(app.startMap(), "1");
		shadowOf((ListView) groups.findViewById(R.id.group_listview)).performItemClick(0);
		FormDishSelect dishes = app.await(FormDishSelect.class);
		ListView list = dishes.findViewById(R.id.dish_listview);
		shadowOf(list).performItemClick(3); // Market fish

		FormPriceInput price = app.await(FormPriceInput.class);
		assertEquals("Market fish", text(price, R.id.txt_dishname));
		// Raises the quantity from 1 to 2 before the price is typed.
		price.findViewById(R.id.button_add).performClick();
		AppDriver.keypad(price.findViewById(R.id.txt_price), "Del", "980"); // the suggested "0" off, then 980
		price.findViewById(R.id.btn2).performClick();
		FormMessageBox2 ask = app.await(FormMessageBox2.class);
		assertEquals("Order at the price 980?", text(ask, R.id.message_content));
		ask.findViewById(R.id.btnOK).performClick();
		assertEquals(1, Order.OrderList.size());
		assertEquals(2, (int) Order.OrderList.get(0).getQuantity());
		// getPrice is a float; the delta of 0 requires the exact value.
		assertEquals(980f, Order.OrderList.get(0).getPrice(), 0f);
		// the dish list shows the two, however often the user leaves the app and comes back
		for (int i = 0; i < 2; i++) {
			// Pausing and resuming twice checks that returning to the screen leaves the shown
			// count at 2 and does not add to it.
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(dishes);
			ShadowInstrumentation.getInstrumentation().callActivityOnResume(dishes);
		}
		app.idleFor(200);
		assertEquals("2", text(list.getChildAt(3), R.id.dishnum));

		dishes.findViewById(R.id.btn2).performClick();
		FormOrder order = app.await(FormOrder.class);
		// 2 × 980 = 1960, shown with a thousands separator and the yen sign.
		assertEquals("1,960円", text(order, R.id.txt_totalmoney));
		order.findViewById(R.id.btn2).performClick();
		app.waitFor("41 answered, the order cleared", () -> Order.OrderList.isEmpty());
		Store.Line fish = app.server.slip("5001").lines.get(0);
		assertEquals("1004", fish.dish);
		assertEquals(2, fish.qty);
		// The server stores the typed price, not a master price.
		assertEquals(980, fish.price);
	}
}
