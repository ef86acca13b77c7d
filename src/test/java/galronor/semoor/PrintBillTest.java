/*
 * Seats table 1 and presses the popup's two print buttons one after the other. The server must
 * record two E8 jobs for that slip on printer "1": type "1" for the order bill, then "3" for the
 * pay bill. Each wait needs both the job count and the success toast.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import galronor.AppDriver;
import storeserver.Store;
import jp.galronor.semoorescort.R;

/** J7i: the popup's print buttons ask the server for the order bill and the pay bill (E8). */
@RunWith(RobolectricTestRunner.class)
public class PrintBillTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void printButtonsSendTheBillsOfTheTablesSlip() throws Exception {
		app = new AppDriver();
		String slip = app.seat("1", "2", "1002,1");
		FormTableActivity map = app.startMap();
		String done = map.getString(R.string.order_print_success);

		app.popup(map, "1").getContentView().findViewById(R.id.btn_orderdata_print).performClick();
		app.waitFor("the order bill", () -> app.server.printJobs().size() == 1 && done.equals(ShadowToast.getTextOfLatestToast()));
		// Resets the toast so that the second wait can't match the first one's.
		ShadowToast.reset();
		app.popup(map, "1").getContentView().findViewById(R.id.btn_paydata_print).performClick();
		app.waitFor("the pay bill", () -> app.server.printJobs().size() == 2 && done.equals(ShadowToast.getTextOfLatestToast()));

		List<Store.PrintJob> jobs = app.server.printJobs();
		// Both jobs share command, slip and printer; only the type tells them apart.
		for (int i = 0; i < 2; i++) {
			assertEquals("E8", jobs.get(i).cmd);
			assertEquals(slip, jobs.get(i).slip);
			assertEquals("1", jobs.get(i).printers);
		}
		assertEquals("1", jobs.get(0).type);
		assertEquals("3", jobs.get(1).type);
	}
}
