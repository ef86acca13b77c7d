/*
 * Checks a full update with log upload switched on. The update at start-up runs with upload off
 * and opens the map. transferLog in ini.xml is then set to 1, and the device address is set.
 * FormMain's update button runs the update again and the map opens. After that exactly one zip
 * named after the address must be in the FTP folder's semoor/log, holding at least one .log entry.
 */
package galronor.semoor;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.AppDriver;
import galronor.common.Mod_Init;
import jp.galronor.semoorescort.R;

/** The full update from FormMain's update button with log upload on: the log zip reaches the FTP folder, then the map opens. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void fullUpdateUploadsTheLogsThenOpensTheMap() throws Exception {
		app = new AppDriver();
		FormMain main = app.startMain();
		// The start-up update runs with upload off, so it puts no zip in the folder.
		app.await(FormTableActivity.class); // the update at start, log upload off

		// ini.xml transferLog="1" turns the upload on (each update reloads ini.xml); an address names the zip when the test's network gives the device none
		File ini = new File(Mod_Init.SDCardRoot, "ini.xml");
		String text = new String(Files.readAllBytes(ini.toPath()), StandardCharsets.UTF_8);
		// Replaces only the transferLog digit and writes back the rest of the file as it was read.
		Files.write(ini.toPath(), text.replaceAll("<transferLog value=\"\\d\"", "<transferLog value=\"1\"").getBytes(StandardCharsets.UTF_8));
		// The zip name is built from this address, which the name pattern below uses.
		Mod_Init.setIpAddr("192.0.2.50");
		main.findViewById(R.id.btnUpdate).performClick();
		app.await(FormTableActivity.class);

		// Names are escort-, the address, a dash, digits and .zip. The address is quoted, so its
		// dots match only a literal dot.
		File[] zips = new File(app.server.ftpDir(), "semoor/log").listFiles((d, n) -> n.matches("escort-" + Pattern.quote(Mod_Init.getIpAddr()) + "-\\d+\\.zip"));
		// Exactly one zip: the update with upload on made it, and the earlier update made none.
		assertTrue(zips != null && zips.length == 1);
		try (ZipFile zip = new ZipFile(zips[0])) {
			// The archive holds at least one entry ending in .log.
			assertTrue(zip.stream().anyMatch(e -> e.getName().endsWith(".log")));
		}
	}
}
