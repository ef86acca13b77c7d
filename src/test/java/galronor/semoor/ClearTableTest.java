/*
 * Checks that cleaning tables are cleared from the map. Tables 4 and 5 are put in CLEANING on the
 * server before the map opens. Each tap shows a confirmation dialog with the 85 question, checked
 * by confirm, and the dialog's right button sends the request. The first attempt meets a table the
 * server has already freed, so the refusal toast is awaited. The second succeeds, and the method
 * checks the map flag, the server state and both 85 sends.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.widget.TextView;

import galronor.AppDriver;
import galronor.master.t_table;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/** J8: a table in cleaning state is made vacant after a confirmation (85); a refusal is shown. */
@RunWith(RobolectricTestRunner.class)
public class ClearTableTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void cleaningTableIsClearedAfterConfirmation() throws Exception {
		app = new AppDriver();
		// as after paying (another issue's job)
		app.server.table("4").state = Store.CLEANING;
		app.server.table("5").state = Store.CLEANING;
		// The states are set before the map opens, so the map loads both tables as cleaning.
		FormTableActivity map = app.openMap(app.startMain());

		// A4 was cleared at another terminal meanwhile: the stand-in refuses
		confirm(map, "4");
		// Set after the dialog is showing, so the map still has A4 as cleaning while the server
		// already holds it as FREE.
		app.server.table("4").state = Store.FREE;
		ShadowDialog.getLatestDialog().findViewById(R.id.btnright).performClick();
		app.waitFor("refusal", () -> map.getString(R.string.net_85_02).equals(ShadowToast.getTextOfLatestToast()));

		confirm(map, "5");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnright).performClick();
		// The map's tag for the table gets table_flg 0 once the successful reply is handled.
		app.waitFor("A5 vacant", () -> ((t_table) app.table(map, "5").getTag()).table_flg == 0);
		assertEquals(Store.FREE, app.server.table("5").state);
		// The refused request reached the server too, so there are two 85 sends, not one.
		assertEquals(2, app.sent("85").size());
		// The third CRLF-separated line of the second 85 send carries the serial of the table
		// being cleared.
		assertEquals("5", app.sent("85").get(1).split("\r\n")[2]);
	}

	/** Taps a cleaning table and checks the question it asks. */
	private void confirm(FormTableActivity map, String serial) {
		// A cleaning table's tap opens a dialog rather than a popup, and getLatestDialog picks up
		// the most recently created dialog.
		app.table(map, serial).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(map.getString(R.string.net_85_01), ((TextView) d.findViewById(R.id.messagetxt)).getText().toString());
	}
}
