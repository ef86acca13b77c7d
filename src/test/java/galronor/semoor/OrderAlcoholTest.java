/*
 * Orders one alcoholic and one non-alcoholic drink with Xml_Ini.inialcoholNotice switched on, then
 * answers the notice with its cancel. It checks that only dish 1102 reaches slip 5001 once the 41
 * reply has cleared Order.OrderList.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.ListView;
import android.widget.TextView;

import galronor.AppDriver;
import galronor.common.Xml_Ini;
import galronor.model.Order;
import jp.galronor.semoorescort.R;

/** ini.xml alcoholNotice 1: an order with alcohol asks first (FormAlcoholType, its view XML from the update); "remove" takes the alcohol off. */
@RunWith(RobolectricTestRunner.class)
public class OrderAlcoholTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void alcoholNoticeCanTakeTheAlcoholOff() throws Exception {
		app = new AppDriver();
		// Has app.server process a 40 for table 1 with counts 2;0;0, so the table has slip 5001 to
		// order against.
		app.server.handle("0000,0,40,0001,test\r\n1,2;0;0");
		FormGroupSelect groups = app.openOrder(app.startMap(), "1");
		// Set after the start, because the start update reloads ini.xml.
		Xml_Ini.inialcoholNotice = 1;
		shadowOf((ListView) groups.findViewById(R.id.group_listview)).performItemClick(1); // Drinks
		FormDishSelect dishes = app.await(FormDishSelect.class);
		ListView list = dishes.findViewById(R.id.dish_listview);
		shadowOf(list).performItemClick(0); // Beer
		shadowOf(list).performItemClick(1); // Oolong tea
		dishes.findViewById(R.id.btn2).performClick();

		FormAlcoholType notice = app.await(FormAlcoholType.class);
		// The cancel is found by its key in the view XML that came with the update, not by a
		// resource id.
		app.press(notice, "dialog.cancel");
		FormOrder order = app.await(FormOrder.class);
		// Of the two drinks, one is left on the order after the alcohol is taken off.
		assertEquals("1", ((TextView) order.findViewById(R.id.txt_dishnum)).getText().toString());
		order.findViewById(R.id.btn2).performClick();
		app.waitFor("41 answered, the order cleared", () -> Order.OrderList.isEmpty());
		assertEquals(1, app.server.slip("5001").lines.size());
		assertEquals("1102", app.server.slip("5001").lines.get(0).dish);
	}
}
