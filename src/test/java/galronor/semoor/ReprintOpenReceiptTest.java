/*
 * Seats table 2 and presses the popup's reprint. The server's answer, naming the slip and A2,
 * shows as a toast. The server logs a reprint for table "2", and its first print job is a
 * ReprintOpenReceipt for the slip.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import galronor.AppDriver;
import jp.galronor.semoorescort.R;

/** J7j: the popup's reprint asks ss_api.php for the opening receipt and shows its answer. */
@RunWith(RobolectricTestRunner.class)
public class ReprintOpenReceiptTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void reprintShowsTheServersAnswer() throws Exception {
		app = new AppDriver();
		String slip = app.seat("2", "3", "1002,1");
		FormTableActivity map = app.startMap();

		app.popup(map, "2").getContentView().findViewById(R.id.btn_reprint).performClick();
		// Polls until the latest toast names both the slip and A2.
		app.waitFor("the server's answer as a toast", () -> {
			String toast = ShadowToast.getTextOfLatestToast();
			return toast != null && toast.contains(slip) && toast.contains("A2");
		});
		// The server's reprint log holds just table 2.
		assertEquals("[2]", app.server.reprints().toString());
		assertEquals(slip, app.server.printJobs().get(0).slip);
		assertEquals("ReprintOpenReceipt", app.server.printJobs().get(0).cmd);
	}
}
