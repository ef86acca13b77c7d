/*
 * Checks that the staff login before an order minus refuses a password that belongs to someone
 * else. Table 3 gets a slip with one dish before the map starts, so its popup offers order minus.
 * The first staff row is picked and a four-digit wrong password is entered. The login must then
 * show relogin_err, stay open and send no E7.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import galronor.AppDriver;
import jp.galronor.semoorescort.R;

/** J7b: the staff login before order minus refuses another staff member's password. */
@RunWith(RobolectricTestRunner.class)
public class StaffLoginTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		app = new AppDriver();
		// The slip and order exist before the map starts, so table 3 is shown occupied with a dish
		// to remove.
		String slip = app.openTable("3", "2");
		app.order("3", slip, "1,1002,1,450,0,,0,");
		FormTableActivity map = app.startMap();

		app.popup(map, "3").getContentView().findViewById(R.id.btn_orderminus).performClick();
		FormStaffLogin login = app.await(FormStaffLogin.class);
		((ListView) login.findViewById(R.id.manager_listview)).performItemClick(null, 0, 0);
		Dialog pad = ShadowDialog.getLatestDialog();
		// Four presses of 2 form a four-digit password that belongs to a different staff member.
		for (int i = 0; i < 4; i++) {
			pad.findViewById(R.id.btn_2).performClick(); // Suzuki's password, not Sato's
		}
		pad.findViewById(R.id.okbtn).performClick();

		Dialog alert = ShadowDialog.getLatestDialog();
		// The latest dialog is now the error alert, not the pad.
		assertTrue(alert.isShowing());
		assertEquals(login.getString(R.string.relogin_err), ((TextView) alert.findViewById(R.id.messagetxt)).getText().toString());
		// On refusal the login screen stays open for another try.
		assertFalse(login.isFinishing());
		// A second of idling gives any late E7 request time to reach the server before asserting
		// there was none.
		app.idleFor(1000);
		assertFalse(app.server.received().stream().anyMatch(d -> d.contains(",E7,")));
	}
}
