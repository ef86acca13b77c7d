/*
 * Opens settings row 6 twice from the main screen, once pressing OK with nothing chosen and once
 * after choosing normal, and reads TableShowMode from the config each time. It then opens the map
 * to see the normal layout.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import galronor.AppDriver;
import galronor.common.Mod_Common;
import jp.galronor.semoorescort.R;

/** Settings row 6: the table display mode, saved as TableShowMode and used by the table map. */
@RunWith(RobolectricTestRunner.class)
public class TableShowModeTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void displayModeIsKeptOrChangedAndUsedByTheMap() throws Exception {
		app = new AppDriver();
		FormMain main = app.startMain();
		// OK without a choice keeps the current mode (stay_time by default; guest input is simple)
		app.settings(main, 6);
		FormTabletSetting setting = app.await(FormTabletSetting.class);
		// Nothing has been chosen, so OK writes the mode the screen started with.
		setting.findViewById(R.id.btn2).performClick();
		assertEquals("stay_time", Mod_Common.readConfig(setting, "TableShowMode", ""));

		// OK leads back to FormManageFunction, and its btn1 is pressed before row 6 is opened
		// again from the main screen.
		app.await(FormManageFunction.class).findViewById(R.id.btn1).performClick();
		app.settings(main, 6);
		setting = app.await(FormTabletSetting.class);
		setting.findViewById(R.id.btn_normal).performClick();
		setting.findViewById(R.id.btn2).performClick();
		assertEquals("normal", Mod_Common.readConfig(setting, "TableShowMode", ""));

		// The map opened after the change shows the normal layout and hides the stay-time one.
		FormTableActivity map = app.openMap(main);
		assertEquals(View.VISIBLE, map.findViewById(R.id.normal_layout).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.staytime_layout).getVisibility());
	}
}
