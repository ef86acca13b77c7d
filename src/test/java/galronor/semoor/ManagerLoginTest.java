/*
 * Loads the view files through the start-up update, then builds FormManagerLogin on its own and
 * enters staff 9. A wrong password shows masked input and an error, the screen stays open, and
 * nowManager is not set to 9. The correct password, confirmed after a pause so the repeated ok is
 * not ignored, finishes the screen and records 9 as the current manager.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import galronor.AppDriver;
import galronor.common.Mod_Common;

/** Manager login on fvManagerLogin.xml from the stand-in's update: a wrong password is refused, the manager's is taken. */
@RunWith(RobolectricTestRunner.class)
public class ManagerLoginTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void wrongPasswordIsRefusedAndTheManagersIsTaken() throws Exception {
		app = new AppDriver();
		app.startMap(); // the start update has brought the view files
		FormManagerLogin login = Robolectric.buildActivity(FormManagerLogin.class).setup().get();
		AppDriver.draw(login);

		// 9 goes into uid, pwd moves the input to the password, and 1234 is then typed and
		// submitted.
		app.press(login, "9", "pwd", "1", "2", "3", "4", "ok");
		assertEquals("9", AppDriver.viewButton(login, "uid").getText());
		// One asterisk per typed digit.
		assertEquals("****", AppDriver.viewButton(login, "pwd").getText());
		assertEquals("Wrong staff number or password.", AppDriver.viewButton(login, "error").getText());
		assertFalse(login.isFinishing());
		// A refused login must not make staff 9 the current manager.
		assertFalse("9".equals(Mod_Common.nowManager));

		// ce clears the entry before 9999 is typed.
		app.press(login, "ce", "9", "9", "9", "9");
		app.idleFor(1100); // the same button again within a second is taken for a bounce
		app.press(login, "ok");
		assertTrue(login.isFinishing());
		// Success records the staff number as nowManager and closes the screen.
		assertEquals("9", Mod_Common.nowManager);
	}
}
