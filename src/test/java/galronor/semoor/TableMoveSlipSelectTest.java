/*
 * Seats two slips on table 1, starts the map, moves only the second slip to table 2 through
 * FormSlipSelect, and checks on the server that each table ends with one slip. The map's lifecycle
 * is driven by hand around the select screen, so the result reaches a paused map.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import galronor.AppDriver;
import jp.galronor.semoorescort.R;

/**
 * J7d with several slips on the table: FormSlipSelect picks the slip that moves. The map is paused
 * while FormSlipSelect is shown and gets its result before it resumes, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class TableMoveSlipSelectTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void moveTakesTheChosenSlipOnly() throws Exception {
		app = new AppDriver();
		// Both seatings go to table 1, so it holds two open slips, the first with 2 guests and the
		// second with 4.
		String first = app.seat("1", "2", "1002,1"), second = app.seat("1", "4", "1002,1");
		FormTableActivity map = app.startMap();
		ActivityController<?> lifecycle = ReflectionHelpers.getField(shadowOf(map), "controller");

		app.popup(map, "1").getContentView().findViewById(R.id.btn_tablemove).performClick();
		// The map is paused before the select screen is awaited, so the result is delivered while
		// it is paused, as on a device.
		lifecycle.pause();
		FormSlipSelect slips = app.await(FormSlipSelect.class);
		slips.findViewById(R.id.btn_slipNo2).performClick();
		app.deliverResult(map, slips);
		lifecycle.resume();

		app.table(map, "2").performClick();
		FormCustomersNum num = app.await(FormCustomersNum.class);
		// The guest entry starts from the chosen slip's own count, "4;0;0", which shows that slip
		// 2 was taken.
		assertEquals("4;0;0", num.customersNumStr);
		num.findViewById(R.id.btn_004).performClick();
		app.await(FormChangeTableConfirm.class).findViewById(R.id.btn2).performClick();

		app.waitFor("E1", () -> app.server.table("2").slips.contains(second));
		// Table 1 keeps the first slip and so stays in use; only table 2's list gains the second
		// slip.
		assertEquals("[" + first + "]", app.server.table("1").slips.toString());
		assertEquals("[" + second + "]", app.server.table("2").slips.toString());
	}
}
