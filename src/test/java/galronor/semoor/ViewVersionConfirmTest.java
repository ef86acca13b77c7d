/*
 * Opens settings row 0 once the start update has recorded its date, and reads local.xml from
 * external storage. It checks that ViewVersionConfirm shows that file's version, update date and
 * previous update date as well as the app version, and that btn2 returns to FormManageFunction.
 */
package galronor.semoor;

import static galronor.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;

import galronor.AppDriver;
import galronor.common.Xml_Local;
import jp.galronor.semoorescort.R;

/** Settings row 0: the master version and update dates from local.xml and the app version. */
@RunWith(RobolectricTestRunner.class)
public class ViewVersionConfirmTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void showsVersionsFromLocalXml() throws Exception {
		app = new AppDriver();
		FormMain main = app.startMain();
		// the startup update fetches master.xml and records its version and date in local.xml
		app.waitFor("startup update", () -> !Xml_Local.update_date.isEmpty());
		app.settings(main, 0);
		ViewVersionConfirm view = app.await(ViewVersionConfirm.class);
		String local = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"SemooreScort/local.xml").toPath()), StandardCharsets.UTF_8);
		assertEquals(attr(local, "version"), text(view, R.id.version_masterVersion));
		assertEquals(attr(local, "update_date"), text(view, R.id.version_date));
		// A version other than 0 shows that the values compared above come from an update.
		assertTrue(local, !text(view, R.id.version_masterVersion).equals("0"));
		assertEquals(attr(local, "update_oldDate"), text(view, R.id.version_oldDate));
		assertTrue(text(view, R.id.version_appVersion).startsWith("V1.0.57"));
		view.findViewById(R.id.btn2).performClick();
		app.await(FormManageFunction.class);
		// The view finishes as it hands back to the menu.
		assertTrue(view.isFinishing());
	}

	private static String attr(String xml, String element) {
		// With (?s) the greedy .* spans lines and reaches the last element of that name, and
		// replaceFirst keeps only its value: for <version value="123"/> in the file, the result is
		// "123". If no such element exists, the text comes back unchanged and the assertion fails
		// showing the whole file.
		return xml.replaceFirst("(?s).*<" + element + " value=\"([^\"]*)\".*", "$1");
	}
}
