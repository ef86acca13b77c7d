/*
 * Seats table 6 with an order on the server before startup, picks floor group 1 and opens the map.
 * It then goes through the buffet screen three times, checking the server's Store.Buffet record
 * after each action. Each pass reopens the screen from the table's popup, so its buttons reflect
 * the state the server reports at that moment.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import galronor.AppDriver;
import galronor.common.Mod_Common;
import storeserver.Store;
import jp.galronor.semoorescort.R;

/** J7h: the popup's self order reads the buffet state (86) and starts, extends and stops it (87). */
@RunWith(RobolectricTestRunner.class)
public class BuffetTimeTest {

	private AppDriver app;
	private FormTableActivity map;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void buffetStartsExtendsAndStops() throws Exception {
		app = new AppDriver();
		app.seat("6", "2", "1002,1"); // ordered: the popup offers self order
		// Written before startMap, so the app reads it when it starts.
		Mod_Common.writeConfig(RuntimeEnvironment.getApplication(), "floorGroupIndex", "1"); // 2F: Dinner, 90 min
		map = app.startMap();

		FormManageBuffet buffet = buffetScreen();
		assertEquals("Dinner", ((TextView) buffet.findViewById(R.id.patternnametime)).getText().toString());
		assertTrue(buffet.findViewById(R.id.funcmanagebuffet_start).isEnabled());
		assertFalse(buffet.findViewById(R.id.funcmanagebuffet_stop).isEnabled());
		buffet.findViewById(R.id.funcmanagebuffet_start).performClick();
		app.waitFor("the start", () -> app.server.buffets().containsKey("6"));
		Store.Buffet b = app.server.buffets().get("6");
		// 90 minutes in milliseconds: 90 * 60000 = 5,400,000.
		assertEquals(90 * 60000, b.end - b.start);
		FormManageBuffet started = buffet;
		// An effectively final copy for the lambda, since buffet is reassigned below.
		app.waitFor("the screen to close", () -> started.isFinishing());

		buffet = buffetScreen();
		// After the start, start is disabled and extend is enabled.
		assertFalse(buffet.findViewById(R.id.funcmanagebuffet_start).isEnabled());
		assertTrue(buffet.findViewById(R.id.funcmanagebuffet_extend).isEnabled());
		buffet.findViewById(R.id.funcmanagebuffet_extend).performClick();
		Dialog time = ShadowDialog.getLatestDialog();
		assertTrue(time instanceof dialog_buffet_time);
		// Keys 3 and 0 type 30, and the span then grows from 90 to 120 minutes.
		time.findViewById(R.id.btn_3).performClick();
		time.findViewById(R.id.btn_0).performClick();
		time.findViewById(R.id.Button_confirm).performClick();
		// Polls the same Buffet object read earlier, whose end the server changes in place.
		app.waitFor("the extension", () -> b.end - b.start == 120 * 60000);

		buffet = buffetScreen();
		buffet.findViewById(R.id.funcmanagebuffet_stop).performClick();
		// The right button of the confirmation dialog that stop opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnright).performClick();
		app.waitFor("the stop", () -> b.stopped);
	}

	/** Popup self order on B1 opens FormManageBuffet with the state the server answered to 86. */
	private FormManageBuffet buffetScreen() {
		View selfOrder = app.popup(map, "6").getContentView().findViewById(R.id.btn_self_order);
		// Fails here if the popup hides self order for this table.
		assertEquals(View.VISIBLE, selfOrder.getVisibility());
		selfOrder.performClick();
		return app.await(FormManageBuffet.class);
	}
}
