/*
 * After the map is up, opens the stock input view for dish 1002 directly through Mod_CommonSpe and
 * types a quantity. It then confirms the quantity on the second view, and waits for the server's
 * stock to hold it and for both views to close.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.AppDriver;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Master;

/**
 * Stock input on the XML views: FormView (viewUnderstockInput.xml) takes the quantity, FormView2
 * (viewUnderstockMessage.xml) confirms it; the stand-in keeps it (45).
 */
@RunWith(RobolectricTestRunner.class)
public class UnderstockInputViewTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void quantityTypedAndConfirmedIsTheStandInsStock() throws Exception {
		app = new AppDriver();
		app.startMap(); // the start update has brought the view files
		Mod_CommonSpe.startFormUnderstockInput(Mod_Master.getDish("1002")); // nothing in the tree calls it
		FormView input = app.await(FormView.class);
		AppDriver.draw(input);
		assertEquals("Gyoza", AppDriver.viewButton(input, "dish_name").getText());

		// ce clears the field, 7 is typed and up raises it by one, so the quantity reads 8.
		app.press(input, "ce", "7", "up");
		assertEquals("8", AppDriver.viewButton(input, "understockQuantity").getText());
		app.press(input, "ok");
		FormView2 confirm = app.await(FormView2.class);
		AppDriver.draw(confirm);
		assertEquals("Gyoza", AppDriver.viewButton(confirm, "dish_name").getText());
		// The confirm view carries over the dish name and the quantity from the input view.
		assertEquals("8", AppDriver.viewButton(confirm, "quantity2").getText());

		app.press(confirm, "ok");
		// Integer.valueOf(8).equals tolerates the null that stock() gives while the server has no
		// entry for 1002 yet.
		app.waitFor("45 at the stand-in", () -> Integer.valueOf(8).equals(app.server.stock().get("1002")));
		app.waitFor("both views closed", () -> input.isFinishing() && confirm.isFinishing());
	}
}
