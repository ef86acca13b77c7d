/*
 * Opens FormCommunication from FormMain and switches both toggles on. The OK button should finish
 * the screen, set the static flags in Mod_Init and write both values to local.xml on external
 * storage. The screen is then opened again to check that single mode comes back checked. The
 * toggle is switched off, and only singleMode changes in the file.
 */
package galronor.semoor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;
import android.widget.ToggleButton;

import galronor.AppDriver;
import galronor.common.Mod_Init;
import jp.galronor.semoorescort.R;

/** Five taps on FormMain's title open FormCommunication: single mode and log upload, saved in local.xml. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void singleModeAndLogUploadAreSavedInLocalXml() throws Exception {
		app = new AppDriver();
		FormMain main = app.startMain();
		FormCommunication com = open(main);
		ToggleButton single = com.findViewById(R.id.toggleButton1);
		ToggleButton upload = com.findViewById(R.id.toggleButton2);
		assertFalse(single.isChecked());
		assertFalse(upload.isChecked()); // local.xml uploadLog 1 = off
		single.performClick();
		upload.performClick();
		// OK applies both toggles at once: the static flags and the file are checked only after
		// it.
		com.findViewById(R.id.btnOk).performClick();
		assertTrue(com.isFinishing());
		assertTrue(Mod_Init.bSingleMode);
		assertTrue(Mod_Init.bUploadLog);
		String local = localXml();
		assertTrue(local, local.contains("<singleMode value=\"1\"/>"));
		// The upload toggle is now on and the file holds 0, the reverse of the off value noted
		// above.
		assertTrue(local, local.contains("<uploadLog value=\"0\"/>"));

		// and back to connected mode
		com = open(main);
		// The second opening reads back the single mode saved by the first.
		assertTrue(((ToggleButton) com.findViewById(R.id.toggleButton1)).isChecked());
		com.findViewById(R.id.toggleButton1).performClick();
		com.findViewById(R.id.btnOk).performClick();
		assertFalse(Mod_Init.bSingleMode);
		local = localXml();
		assertTrue(local, local.contains("<singleMode value=\"0\"/>"));
		// Only the single toggle changed the second time, so the uploadLog value written before
		// stays 0.
		assertTrue(local, local.contains("<uploadLog value=\"0\"/>"));
	}

	private FormCommunication open(FormMain main) {
		// Clicks the title five times in a row. Each call gives a new FormCommunication instance,
		// which the caller uses in place of the old one.
		for (int i = 0; i < 5; i++) {
			main.findViewById(R.id.title).performClick();
		}
		return app.await(FormCommunication.class);
	}

	private static String localXml() throws Exception {
		// Reads the file itself, so the assertions see what was saved and not only the in-memory
		// flags.
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"SemooreScort/local.xml").toPath()), StandardCharsets.UTF_8);
	}
}
