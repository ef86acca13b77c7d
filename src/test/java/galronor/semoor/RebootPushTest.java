/*
 * Opens an order on table 1, then has the server push A1. The app clears TicketID, finishes the
 * menu and runs the update, which requests layouts and opens the map again. Layout requests are
 * counted before the push to show that a new one was made.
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

import galronor.AppDriver;
import galronor.common.Mod_Common;

/** The A1 push: the terminal cannot reboot, so it clears its order, closes the ordering screens and runs the update. */
@RunWith(RobolectricTestRunner.class)
public class RebootPushTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void rebootPushClearsTheOrderAndRunsTheUpdate() throws Exception {
		app = new AppDriver();
		// The reply's second line is the new slip, which opening the order makes TicketID.
		String slip = app.server.handle("0000,0,40,0001,other\r\n1,2;0;0").split("\r\n")[1];
		FormTableActivity map = app.startMap(); // the start-up update opens it
		app.waitFor("the tables", () -> app.table(map, "1") != null);
		FormGroupSelect menu = app.openOrder(map, "1");
		assertEquals(slip, Mod_Common.TicketID);
		// Clears the started intents, so the map found later is the one the update opens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		int layouts = app.server.layoutRequests().size();

		app.server.push("A1");
		app.waitFor("the menu closed", menu::isFinishing);
		assertEquals("", Mod_Common.TicketID);
		app.await(FormTableActivity.class); // the update's end opens the map
		// More layout requests than before the push show that the update ran.
		assertTrue(app.server.layoutRequests().size() > layouts);
	}
}
