/*
 * Opens the ordering screen for table 1, then has the server push two 81 messages for that table.
 * The first carries a 15-minute wait and the second carries 0. Each push raises a FormMessageBox1
 * whose text is read, and Mod_CommonSpe.NowDrinkBool should turn on and then off. The second push
 * shows that the receive thread survives the first.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import galronor.AppDriver;
import galronor.common.Mod_CommonSpe;
import jp.galronor.semoorescort.R;

/** 81 pushes on the ordering screen: the drink-wait message for the current table, and the drink flag. */
@RunWith(RobolectricTestRunner.class)
public class DrinkWaitPushTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void drinkWaitPushShowsItsMessageOnTheOrderingScreen() throws Exception {
		app = new AppDriver();
		// Opens a slip on table 1 on the server before start-up, so table 1 is occupied when the
		// order screen is opened.
		app.server.handle("0000,0,40,0001,other\r\n1,2;0;0");
		FormTableActivity map = app.startMap(); // the start-up update opens it
		// Polls because the map's tables arrive only after the start-up update.
		app.waitFor("the tables", () -> app.table(map, "1") != null);
		app.openOrder(map, "1");

		// The wait in minutes, 15, is the value that comes back in the message text.
		app.server.push("81", "15", "1");
		assertEquals("Drinks for this table are ready in 15 minutes.", message());
		assertTrue(Mod_CommonSpe.NowDrinkBool);

		// the receive thread lives on: no wait now
		app.server.push("81", "0", "1");
		assertEquals("Drinks for this table are ready now.", message());
		// A zero wait clears the flag that the first push set.
		assertFalse(Mod_CommonSpe.NowDrinkBool);
	}

	private String message() {
		// Waits for the message box that a push raises and returns its message text.
		FormMessageBox1 box = app.await(FormMessageBox1.class);
		return ((TextView) box.findViewById(R.id.message_content)).getText().toString();
	}
}
