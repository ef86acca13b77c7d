/*
 * Builds a server data folder holding the master and one apk file, then starts the app against it
 * and accepts the update prompt. It checks that the file's bytes land under Mod_Init.SDCardRoot
 * and that a view intent with the package-archive type is started for that file. The OK click only
 * starts the download, so the test first checks that no activity has started yet and then polls
 * until one has.
 */
package galronor.semoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.net.Uri;

import galronor.AppDriver;
import galronor.common.Mod_Init;
import jp.galronor.semoorescort.R;

/** The update at start finds a newer app build on the server: OK downloads it and hands it to the package installer. */
@RunWith(RobolectricTestRunner.class)
public class NewAppVersionTest {

	/**
	 * Created inside the test rather than in a setup method, because its data folder has to be
	 * filled first.
	 */
	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void newerBuildIsDownloadedAndHandedToTheInstaller() throws Exception {
		File data = Files.createTempDirectory("apk-data").toFile();
		Files.copy(new File("src/main/res/raw/master.xml").toPath(), new File(data, "master.xml").toPath());
		new File(data, "apk").mkdir();
		byte[] build = "a newer build of the app".getBytes(StandardCharsets.UTF_8);
		// The content is arbitrary text, so the downloaded copy can be compared with it byte for
		// byte.
		Files.write(new File(data, "apk/2021040101.apk").toPath(), build);
		app = new AppDriver(data);

		app.startMain();
		FormMessageBox2 ask = app.await(FormMessageBox2.class);
		ask.findViewById(R.id.btnOK).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()); // OK returns before the download
		app.waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		// The download is expected under a fixed name, not the name the file has in the server
		// folder.
		File apk = new File(Mod_Init.SDCardRoot, "Semoor_320_240.apk");
		assertArrayEquals(build, Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
