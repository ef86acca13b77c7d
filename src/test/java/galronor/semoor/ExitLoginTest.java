/*
 * Loads the view files through the start-up update and builds FormExitLogin on its own, with the
 * exit listener replaced by a flag. A two-digit wrong password shows the masked input and an
 * error, and the screen stays open. The correct password, entered after a pause so the repeated ok
 * is not ignored, opens FormMessageBox2. The exit runs only when that box's OK is pressed.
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
import galronor.common.Mod_Interface;
import jp.galronor.semoorescort.R;

/** Exit password on fvExitLogin.xml: a wrong one shows the error, 1111 asks to exit and confirming calls the exit. */
@RunWith(RobolectricTestRunner.class)
public class ExitLoginTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void exitPasswordOpensTheExitConfirm() throws Exception {
		app = new AppDriver();
		app.startMap(); // the start update has brought the view files
		// A one-element array lets the lambda set the flag, since a local boolean could not be
		// assigned inside it.
		final boolean[] exited = { false };
		Mod_Interface.FormExitLoginListener = () -> exited[0] = true; // what the screen's opener would run
		FormExitLogin exit = Robolectric.buildActivity(FormExitLogin.class).setup().get();
		AppDriver.draw(exit);

		// Two digits then ok: the pwd field shows one asterisk per digit, and the error text
		// appears.
		app.press(exit, "1", "2", "ok");
		assertEquals("**", AppDriver.viewButton(exit, "pwd").getText());
		assertEquals("Wrong password.", AppDriver.viewButton(exit, "error").getText());
		// A wrong password keeps the screen open.
		assertFalse(exit.isFinishing());

		// ce clears the earlier input before the four digits are typed.
		app.press(exit, "ce", "1", "1", "1", "1");
		app.idleFor(1100); // the same button again within a second is taken for a bounce
		app.press(exit, "ok");
		FormMessageBox2 confirm = app.await(FormMessageBox2.class);
		// Reaching the confirmation alone does not call the exit.
		assertFalse(exited[0]);
		confirm.findViewById(R.id.btnOK).performClick();
		assertTrue(exited[0]);
	}
}
