/*
 * Follows a first start through the Start activity, which must write the four data files before
 * anything else. It then shows the SelectLanguage dialog after a delay. Picking a language and
 * confirming writes it to semoor.xml and starts FormMain, whose title must be filled and which
 * clears FIRSTRUN. A second Start skips the dialog and goes straight to FormMain. Confirming
 * FormMain's close dialog ends the process with exit code 0.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import galronor.common.Mod_Common;
import galronor.AppDriver;
import jp.galronor.semoorescort.R;

/** Start on a fresh install: data files, the language choice, FormMain; and the exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunChoosesLanguageOpensFormMainAndExitEndsTheProcess() throws Exception {
		// setup runs create, start and resume, and the data files already exist when it returns.
		ActivityController<Start> start = Robolectric.buildActivity(Start.class).setup();
		File root = new File(Environment.getExternalStorageDirectory(), "SemooreScort");
		for (String f : new String[] { "ini.xml", "local.xml", "master.xml", "semoor.xml" }) {
			// A non-zero length means each file exists and is not empty; the file name is the
			// failure message.
			assertTrue(f, new File(root, f).length() > 0);
		}
		// The language dialog appears only after a delay, so the looper is run forward 3 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SelectLanguage);
		assertTrue(dialog.isShowing());
		Spinner spinner = dialog.findViewById(R.id.spinner_country);
		// The third spinner entry is the one the later semoor.xml check expects to be saved as
		// "en".
		spinner.setSelection(2);
		dialog.findViewById(R.id.license_checkbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String semoor = new String(Files.readAllBytes(new File(root, "semoor.xml").toPath()), StandardCharsets.UTF_8);
		// (?s) lets .* cross line breaks, and [^>]* lets default appear anywhere inside the
		// language tag.
		assertTrue(semoor, semoor.matches("(?s).*<language[^>]*default=\"en\".*"));

		// Robolectric records the started intent without launching it, so FormMain is built from
		// that intent.
		Intent next = shadowOf(start.get()).getNextStartedActivity();
		assertEquals(FormMain.class.getName(), next.getComponent().getClassName());
		FormMain main = Robolectric.buildActivity(FormMain.class, next).setup().get();
		for (int id : new int[] { R.id.btnOrder, R.id.btnSetting, R.id.btnUpdate, R.id.btnclose }) {
			assertNotNull(main.findViewById(id));
		}
		String status = ((TextView) main.findViewById(R.id.title)).getText().toString();
		// A leftover "{$" would mean a placeholder in the title was not filled.
		assertTrue(status, !status.isEmpty() && !status.contains("{$"));
		// The default "1" differs from the expected "0", so a missing key fails.
		assertEquals("0", Mod_Common.readConfig(main, "FIRSTRUN", "1"));

		// A second start goes straight to FormMain.
		ActivityController<Start> again = Robolectric.buildActivity(Start.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(FormMain.class.getName(),
				shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());

		// Exit: the close button asks, confirming ends the process.
		((Button) main.findViewById(R.id.btnclose)).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		// The confirm ends the process, and exitStatus returns its code, which must be 0.
		assertEquals(0, AppDriver.exitStatus(() -> confirm.findViewById(R.id.btnright).performClick()));
	}
}
