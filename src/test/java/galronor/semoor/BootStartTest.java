/*
 * Sends the boot broadcast instead of building Start, then checks that each step follows in order:
 * Start after 100 ms, FormMain after 2.5 s more, and a client id other than "0" once registration
 * is answered.
 */
package galronor.semoor;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import galronor.AppDriver;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;

/** BOOT_COMPLETED: the boot receiver starts Start, which goes on to FormMain and its registration (4B). */
@RunWith(RobolectricTestRunner.class)
public class BootStartTest {

	private AppDriver app;

	@After
	public void tearDown() {
		// Stops the server even when an assertion failed.
		app.stop();
	}

	@Test
	public void bootBroadcastStartsTheApp() throws Exception {
		app = new AppDriver();
		// Written before the broadcast, so the Start it launches reads it.
		Mod_Common.writeConfig(RuntimeEnvironment.getApplication(), "FIRSTRUN", "0");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		app.idleFor(100);
		assertTrue(app.next() instanceof Start);
		app.idleFor(2500);
		assertTrue(app.next() instanceof FormMain);
		app.waitFor("4B reply", () -> !"0".equals(Mod_Init.getClientID()));
	}
}
