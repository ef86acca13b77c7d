/*
 * Checks FormManageSetting twice. First ini.xml is deleted: OK must still finish the screen, and
 * the saved bytes are then written back. Next sman, iman and memoConfirm are set to known values,
 * three rows of the list are tapped, and OK must write the switched values to ini.xml and finish
 * the screen.
 */
package galronor.semoor;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.ListView;

import galronor.AppDriver;
import galronor.common.Mod_Init;
import galronor.common.Xml_Ini;
import jp.galronor.semoorescort.R;

/** Basic settings on FormManageSetting: customer type on, guest count by sex, memo confirm on; OK writes ini.xml (and closes without one). */
@RunWith(RobolectricTestRunner.class)
public class ManageSettingTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void switchedSettingsAreWrittenToIniXml() throws Exception {
		app = new AppDriver();
		app.startMap(); // the start update has reloaded ini.xml
		File file = new File(Mod_Init.SDCardRoot, "ini.xml");
		// The bytes are kept, so the file deleted on the next line can be restored for the second
		// check.
		byte[] kept = Files.readAllBytes(file.toPath());
		assertTrue(file.delete());
		FormManageSetting none = Robolectric.buildActivity(FormManageSetting.class).setup().get();
		none.findViewById(R.id.btn2).performClick();
		assertTrue(none.isFinishing());
		// Restores ini.xml before the second screen, which writes into it.
		Files.write(file.toPath(), kept);

		// Known starting values before the screen is built, so each tap moves to a fixed result:
		// sman 0 to 1, iman 1 to 2 and memoConfirm 0 to 1.
		Xml_Ini.sman = 0;
		Xml_Ini.iman = 1;
		Xml_Ini.memoConfirm = 0;
		FormManageSetting setting = Robolectric.buildActivity(FormManageSetting.class).setup().get();
		ListView list = setting.findViewById(R.id.baseset_listview);
		// Rows 0, 2 and 3 switch the three settings; row 1 is not tapped.
		for (int row : new int[] { 0, 2, 3 }) {
			AppDriver.tapRow(list, row);
		}
		setting.findViewById(R.id.btn2).performClick();

		String ini = new String(Files.readAllBytes(new File(Mod_Init.SDCardRoot, "ini.xml").toPath()), StandardCharsets.UTF_8);
		// Each match stops before the end of the element, so the asserts hold whatever follows the
		// value.
		assertTrue(ini, ini.contains("<sman value=\"1\""));
		assertTrue(ini, ini.contains("<iman value=\"2\""));
		assertTrue(ini, ini.contains("<memoConfirm value=\"1\""));
		assertTrue(setting.isFinishing());
	}
}
