/*
 * Picks normal guest input on settings row 4 and checks that it is saved under the config key
 * InputMode. A free table tapped on the map then opens FormCustomersNum with the keypad layout
 * shown and the simple layout hidden.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import galronor.AppDriver;
import galronor.common.Mod_Common;
import jp.galronor.semoorescort.R;

/** Settings row 4: the guest input mode, saved as InputMode and used by FormCustomersNum. */
@RunWith(RobolectricTestRunner.class)
public class CustomerInputModeTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void normalModeIsSavedAndShownWhenATableIsOpened() throws Exception {
		app = new AppDriver();
		FormMain main = app.startMain();
		// Index 4 of the settings list is the row that opens FormCustomerInputSetting.
		app.settings(main, 4);
		FormCustomerInputSetting setting = app.await(FormCustomerInputSetting.class);
		setting.findViewById(R.id.btn_normal).performClick();
		setting.findViewById(R.id.btn2).performClick();
		// Saving returns to FormManageFunction, and the setting screen is finishing by then.
		app.await(FormManageFunction.class);
		assertTrue(setting.isFinishing());
		assertEquals("normal", Mod_Common.readConfig(setting, "InputMode", ""));

		// a free table on the map asks for the guest count with the keypad
		FormTableActivity map = app.openMap(main);
		// A tap on a free table goes straight to the guest-count screen, not to a popup.
		app.table(map, "1").performClick();
		FormCustomersNum num = app.await(FormCustomersNum.class);
		assertEquals(View.VISIBLE, num.findViewById(R.id.normalmode_layout).getVisibility());
		assertEquals(View.GONE, num.findViewById(R.id.simplemode_layout).getVisibility());
	}
}
