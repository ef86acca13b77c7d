/*
 * Opens FormPrintReport twice, after the map's start-up update has reloaded the master that lists
 * three reports. With rows 0 and 2 checked, btn2 sends one 4A job each. With row 1 checked, day
 * close confirmed through the dialog's right button sends a 4C. Jobs are checked in order by
 * command and type, the type being the row index plus one.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.widget.ListView;

import galronor.AppDriver;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/** Print reports (4A, the checked ones) and close the day (4C); the stand-in records both. */
@RunWith(RobolectricTestRunner.class)
public class PrintReportTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void checkedReportsArePrintedAndTheDayIsClosed() throws Exception {
		app = new AppDriver();
		// The reloaded master gives the report list its three rows.
		app.startMap(); // the start update has reloaded the master

		FormPrintReport report = Robolectric.buildActivity(FormPrintReport.class).setup().get();
		ListView list = report.findViewById(R.id.report_listview);
		assertEquals(3, list.getAdapter().getCount());
		AppDriver.tapRow(list, 0);
		AppDriver.tapRow(list, 2);
		report.findViewById(R.id.btn2).performClick();
		// One job per checked row: two.
		app.waitFor("4A at the stand-in", () -> app.server.printJobs().size() == 2);
		app.waitFor("report screen closed", report::isFinishing);

		// A second screen, since the first has finished.
		FormPrintReport close = Robolectric.buildActivity(FormPrintReport.class).setup().get();
		AppDriver.tapRow(close.findViewById(R.id.report_listview), 1);
		close.findViewById(R.id.btn_daydeal).performClick();
		// The right button of the latest dialog confirms the day close.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnright).performClick();
		app.waitFor("4C at the stand-in", () -> app.server.printJobs().size() == 3);

		List<Store.PrintJob> jobs = app.server.printJobs();
		assertEquals("4A 1", jobs.get(0).cmd + " " + jobs.get(0).type);
		assertEquals("4A 3", jobs.get(1).cmd + " " + jobs.get(1).type);
		assertEquals("4C 2", jobs.get(2).cmd + " " + jobs.get(2).type);
		assertTrue(jobs.get(2).text, jobs.get(2).text.contains("day close"));
		app.waitFor("day close screen closed", close::isFinishing);
	}
}
