/*
 * Checks that a staff-call push reaches the app in both forms, plain and wrapped in F0. A
 * FormStaffCallManage is left open with an empty list. Each push must play the staffcall sound and
 * make the open list send a new AB request. The number of sent AB requests is counted before each
 * push, so only new ones count.
 */
package galronor.semoor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import android.content.Intent;

import galronor.AppDriver;
import jp.galronor.semoorescort.R;

/** AA pushes (plain and wrapped in F0): the call sound plays and an open FormStaffCallManage reloads its list (AB). */
@RunWith(RobolectricTestRunner.class)
public class StaffCallPushTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void staffCallPushPlaysTheSoundAndReloadsTheOpenList() throws Exception {
		app = new AppDriver();
		app.startMain();
		// The returned shadow records which raw resources were played, so the call sound can be
		// checked.
		ShadowSoundPool sound = app.sound(R.raw.staffcall);
		// opened as FormSettingSet's call row opens it, no calls listed yet
		Robolectric.buildActivity(FormStaffCallManage.class, new Intent().putExtra("str", "")).setup();

		// table 3's call button (FormStaffCall's AA on another terminal): the stand-in holds the call and pushes AA 1
		int lists = app.sent("AB").size();
		// A call from another terminal, which the server holds and then pushes to this app.
		app.server.handle("0000,0,AA,9001,other\r\n999,2\r\n13\r\n3\r\n\r\n,2,1");
		app.waitFor("the call sound", () -> sound.wasResourcePlayed(R.raw.staffcall));
		app.waitFor("the list reloaded", () -> app.sent("AB").size() > lists);

		// the same push wrapped in F0
		sound.clearPlayed();
		int lists2 = app.sent("AB").size();
		// The same notice as before, this time wrapped inside an F0 push.
		app.server.push("F0", "AA", "1");
		app.waitFor("the call sound", () -> sound.wasResourcePlayed(R.raw.staffcall));
		app.waitFor("the list reloaded", () -> app.sent("AB").size() > lists2);
	}
}
