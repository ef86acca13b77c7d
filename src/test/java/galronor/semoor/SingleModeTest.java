/*
 * Checks that in single mode the app answers its own requests and sends nothing to the server.
 * FormMain starts normally and the flag is switched on only after start-up traffic has reached the
 * server. The order button must then open the map with no server reply, and the received count
 * must not grow, not even past the map's refresh.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.AppDriver;
import galronor.common.Mod_Init;
import jp.galronor.semoorescort.R;

/** In single mode the app's requests answer at once and nothing reaches the store server. */
@RunWith(RobolectricTestRunner.class)
public class SingleModeTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void singleModeSendsNothing() throws Exception {
		app = new AppDriver();
		FormMain main = app.startMain();
		// The third comma field of each request is its command; waiting for A0 lets start-up
		// traffic finish before the count is taken.
		app.waitFor("A0 at the server", () -> app.server.received().stream().anyMatch(r -> r.split(",")[2].equals("A0")));
		// The static flag is set directly, so everything sent after this point should go nowhere.
		Mod_Init.bSingleMode = true;
		int before = app.server.received().size();
		// the order button's BE answers at once: the map opens, with no server
		main.findViewById(R.id.btnOrder).performClick();
		app.await(FormTableActivity.class);
		// 11000 ms is past the 10 s refresh, so one refresh cycle would have sent a request if
		// single mode leaked.
		app.idleFor(11000); // past the map's 10 s refresh
		// On failure, the message lists exactly the requests that got through.
		assertEquals(app.server.received().subList(before, app.server.received().size()).toString(),
				before, app.server.received().size());
	}
}
