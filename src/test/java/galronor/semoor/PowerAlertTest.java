/*
 * Tests the low-battery alert with the semoor.xml entry's wait cut to 3 s. At 50 % on battery
 * FormMain's timer stays quiet, at 12 % it plays staffcall, and once plugged in it stops. The
 * ShadowSoundPool records what was played, and clearPlayed resets it before the last check.
 */
package galronor.semoor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import android.widget.TextView;

import galronor.AppDriver;
import jp.galronor.semoorescort.R;

/** semoor.xml powerDcLow: on battery at or below its level FormMain's timer plays its sound; the status line shows the percent. */
@RunWith(RobolectricTestRunner.class)
public class PowerAlertTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void lowBatteryPlaysTheAlert() throws Exception {
		app = new AppDriver();
		// the bundled entry (15 %, staffcall.wav) repeating every 3 s instead of 5 min
		app.dataFile("semoor.xml", "wait=\"\\d+\"", "wait=\"3000\"");
		app.startMain();
		ShadowSoundPool sound = app.sound(R.raw.staffcall);

		app.battery(50, false);
		// 4000 ms covers at least one 3000 ms period, so a silent idle means no alert.
		app.idleFor(4000);
		assertFalse(sound.wasResourcePlayed(R.raw.staffcall));
		app.battery(12, false);
		app.waitFor("the low-battery sound", () -> sound.wasResourcePlayed(R.raw.staffcall));
		// the status line is drawn when FormMain is created, as after a rotation
		FormMain main = Robolectric.buildActivity(FormMain.class).setup().get();
		String status = ((TextView) main.findViewById(R.id.title)).getText().toString();
		assertTrue(status, status.contains("Battery: 12%"));

		// plugged in: no more alerts
		app.battery(12, true);
		// Cleared before a full period, so only new plays would count.
		sound.clearPlayed();
		app.idleFor(4000);
		assertFalse(sound.wasResourcePlayed(R.raw.staffcall));
	}
}
