/*
 * With showTableFirst at 0, the order is made before the table is fixed. Sending from FormOrder
 * opens the map to pick a table, and the order button on that table's popup opens
 * viewOrderTableConfirm, which shows the slip. Only the confirm's btn2 sends 41, shown by the slip
 * staying empty until then and holding 1002 afterwards.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.ListView;
import android.widget.TextView;

import galronor.AppDriver;
import galronor.common.Xml_Ini;
import galronor.model.Order;
import jp.galronor.semoorescort.R;

/** With ini.xml showTableFirst other than 1, sending asks for the table on the map and confirms it (viewOrderTableConfirm) before 41. */
@RunWith(RobolectricTestRunner.class)
public class OrderTableConfirmTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void orderGoesOutAfterTheTableIsConfirmed() throws Exception {
		app = new AppDriver();
		app.server.handle("0000,0,40,0001,test\r\n1,2;0;0");
		FormTableActivity map = app.startMap();
		// Set after startMap and before the order starts, so sending asks for the table.
		Xml_Ini.showTableFirst = 0;
		FormGroupSelect groups = app.openOrder(map, "1");
		shadowOf((ListView) groups.findViewById(R.id.group_listview)).performItemClick(0);
		FormDishSelect dishes = app.await(FormDishSelect.class);
		// Dish row 1 is 1002, the line found on the slip at the end.
		shadowOf((ListView) dishes.findViewById(R.id.dish_listview)).performItemClick(1);
		dishes.findViewById(R.id.btn2).performClick();
		// With the flag at 0, this opens the map instead of sending 41.
		app.await(FormOrder.class).findViewById(R.id.btn2).performClick();

		// the map opens for the table; its popup's order leads to the confirmation
		FormTableActivity choose = app.await(FormTableActivity.class);
		// Tables appear on the new map only after it loads, so this polls for table 1.
		app.waitFor("tables on the map", () -> app.table(choose, "1") != null);
		app.table(choose, "1").performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_order).performClick();
		viewOrderTableConfirm confirm = app.await(viewOrderTableConfirm.class);
		assertEquals("Slip: 5001", ((TextView) confirm.findViewById(R.id.txt_table)).getText().toString());
		// Nothing has reached the server yet.
		assertTrue(app.server.slip("5001").lines.isEmpty());

		confirm.findViewById(R.id.btn2).performClick();
		// Polls until 41 is answered, which empties the static OrderList.
		app.waitFor("41 answered, the order cleared", () -> Order.OrderList.isEmpty());
		assertEquals(1, app.server.slip("5001").lines.size());
		assertEquals("1002", app.server.slip("5001").lines.get(0).dish);
	}
}
