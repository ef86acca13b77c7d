/*
 * Builds FormVersionConfirm after the start update and compares its master version and date with
 * local.xml. It also checks the fixed app version text and that btn1 leads to FormManageFunction.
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

import android.widget.TextView;

import galronor.AppDriver;
import galronor.common.Mod_Init;
import jp.galronor.semoorescort.R;

/** The second version screen (FormVersionConfirm) shows the master version and date that the update wrote to local.xml. */
@RunWith(RobolectricTestRunner.class)
public class VersionConfirmTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void showsTheUpdatedMasterVersion() throws Exception {
		app = new AppDriver();
		app.startMap(); // the start update has run
		FormVersionConfirm version = Robolectric.buildActivity(FormVersionConfirm.class).setup().get();
		String master = ((TextView) version.findViewById(R.id.masterversion)).getText().toString();
		String date = ((TextView) version.findViewById(R.id.verson_date)).getText().toString();
		String local = new String(Files.readAllBytes(new File(Mod_Init.SDCardRoot, "local.xml").toPath()), StandardCharsets.UTF_8);
		// The shown version must be 14 digits and must equal the value in local.xml's version
		// element.
		assertTrue(master, master.matches("\\d{14}") && local.contains("<version value=\"" + master + "\""));
		// The date must be non-empty and must match local.xml's update_date element.
		assertTrue(date, !date.isEmpty() && local.contains("<update_date value=\"" + date + "\""));
		assertEquals("V1.0.57 2021032901", ((TextView) version.findViewById(R.id.verson_appVersion)).getText().toString());

		version.findViewById(R.id.btn1).performClick();
		// btn1 returns to the function menu.
		app.await(FormManageFunction.class);
	}
}
