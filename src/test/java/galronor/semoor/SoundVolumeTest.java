/*
 * Checks the sound volume screen, which is built from a view file that the start-up update
 * downloads. The screen's buttons are looked up by name after drawing. The first press must change
 * Mod_Common.SoundLevel and the shown label, and write the level to local.xml. Cancel then closes
 * the screen.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import galronor.AppDriver;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;

/** Sound volume on fvMaintenance_sound_volume.xml: a level is shown and written to local.xml. */
@RunWith(RobolectricTestRunner.class)
public class SoundVolumeTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void chosenLevelIsShownAndWrittenToLocalXml() throws Exception {
		app = new AppDriver();
		app.startMap(); // the start update has brought the view files
		FormSound sound = Robolectric.buildActivity(FormSound.class).setup().get();
		// Drawing lays out the view-file buttons so viewButton can find them by name.
		AppDriver.draw(sound);
		// Before any press the level is shown as High.
		assertEquals("Volume: High", AppDriver.viewButton(sound, "VolumeShow").getText());

		// Volume1 is the lowest choice, which stores level 0.
		app.press(sound, "dialog.Volume1");
		assertEquals(0, Mod_Common.SoundLevel);
		assertEquals("Volume: Low", AppDriver.viewButton(sound, "VolumeShow").getText());
		// local.xml is read from Mod_Init.SDCardRoot, the same root the app writes it to.
		String local = new String(Files.readAllBytes(new File(Mod_Init.SDCardRoot, "local.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(local, local.contains("<SoundLevel value=\"0\""));

		// Cancel after a choice closes the screen, and the level already written is kept.
		app.press(sound, "dialog.cancel");
		assertTrue(sound.isFinishing());
	}
}
