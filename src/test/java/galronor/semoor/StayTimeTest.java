/*
 * Drives the app from the main screen to the table map, enters two stay-time thresholds on a
 * separately built FormStayTimeActivity and checks that the config stores them. It then seats a
 * table on the server, moves the server clock and reads the tile's background colour. AppDriver
 * owns both the server and the app, so tearDown stops it after every run.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import galronor.AppDriver;
import galronor.common.Mod_Common;
import galronor.master.t_table;
import jp.galronor.semoorescort.R;

/** Stay-time thresholds set on FormStayTimeActivity colour the table map: 10 minutes is between 5 and 20. */
@RunWith(RobolectricTestRunner.class)
public class StayTimeTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void thresholdsAreSavedAndColourTheMap() throws Exception {
		app = new AppDriver();
		FormMain main = app.startMain();
		// The map is awaited before the stay-time screen is built, so the start update has
		// finished before the thresholds are written.
		app.await(FormTableActivity.class); // the map that opens after the start update
		FormStayTimeActivity stay = Robolectric.buildActivity(FormStayTimeActivity.class).setup().get();
		((EditText) stay.findViewById(R.id.txt_staytime_1)).setText("5");
		((EditText) stay.findViewById(R.id.txt_staytime_2)).setText("20");
		stay.findViewById(R.id.btn1).performClick();
		// btn1 opens a dialog, and the thresholds are read back from the config only after that
		// dialog's right button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnright).performClick();
		assertEquals("5", Mod_Common.readConfig(main, "StayTime1", ""));
		assertEquals("20", Mod_Common.readConfig(main, "StayTime2", ""));

		app.seat("1", "2", "1002,1");
		// Ten minutes past the seating on the server clock gives a stay of 10, which is at least
		// StayTime1 (5) and below StayTime2 (20).
		app.server.advanceClock(10 * 60000);
		FormTableActivity map = app.openMap(main);
		// The colour is read only once the tile's table carries flag 1, the number Store uses for
		// IN_USE, so the tile shows the server's state for table 1.
		app.waitFor("table 1 in use", () -> ((t_table) app.table(map, "1").getTag()).table_flg == 1);
		ColorDrawable bg = (ColorDrawable) app.table(map, "1").findViewById(R.id.lilayout_content).getBackground();
		assertEquals(Color.parseColor("#FFFF00"), bg.getColor()); // yellow: past StayTime1, not past StayTime2
	}
}
