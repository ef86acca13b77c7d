/*
 * Reissues a slip through FormSlipReissue, FormTableSelect, FormPrintSelect and FormViewPrinter.
 * Table 3 is seated with one dish, and the print selection must show that slip. Both kitchen
 * printers are checked, and the server must record a single E8 job that carries the slip, the type
 * and both printers.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.ListView;
import android.widget.TextView;

import galronor.AppDriver;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/** Reissue a slip: FormSlipReissue (BE, BD, EC), kitchen printers, both checked; the stand-in records the E8 print. */
@RunWith(RobolectricTestRunner.class)
public class SlipReissueTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void slipIsReprintedOnTheCheckedKitchenPrinters() throws Exception {
		app = new AppDriver();
		app.startMap(); // the start update has brought the tables
		// The slip has two of dish 1101 at table 3.
		String slip = app.seat("3", "2", "1101,2");

		FormSlipReissue reissue = Robolectric.buildActivity(FormSlipReissue.class).setup().get();
		reissue.findViewById(R.id.tableno_btn).performClick();
		FormTableSelect select = app.await(FormTableSelect.class);
		AppDriver.tapTable(select, "3");
		FormPrintSelect printSelect = app.await(FormPrintSelect.class);
		assertEquals(slip, ((TextView) printSelect.findViewById(R.id.txt_dishno)).getText().toString());
		assertEquals("A3", ((TextView) printSelect.findViewById(R.id.txt_tablename)).getText().toString());

		printSelect.findViewById(R.id.btn_kitchenprint).performClick();
		FormViewPrinter printers = app.await(FormViewPrinter.class);
		ListView list = printers.findViewById(R.id.viewprinter_listview);
		// The printer list has exactly two rows, so rows 0 and 1 cover every printer.
		assertEquals(2, list.getAdapter().getCount()); // Kitchen printer and Drink printer
		// Tapping a row checks that printer; both are checked before confirming.
		AppDriver.tapRow(list, 0);
		AppDriver.tapRow(list, 1);
		printers.findViewById(R.id.btn2).performClick();
		// The wait only needs one job; the exact count is asserted right after.
		app.waitFor("E8 at the stand-in", () -> !app.server.printJobs().isEmpty());
		List<Store.PrintJob> jobs = app.server.printJobs();
		// Checking both printers still yields one job, not one per printer.
		assertEquals(1, jobs.size());
		assertEquals("E8", jobs.get(0).cmd);
		assertEquals(slip, jobs.get(0).slip);
		assertEquals("2", jobs.get(0).type);
		// The checked printers travel in one job as a comma-joined list.
		assertEquals("2,3", jobs.get(0).printers);
	}
}
