/*
 * Seats one-line slips on tables 1, 2 and 3, then twice merges table 1 into another table through
 * the popup and a tap on the target. The first target's slip is removed on the server while the
 * dialog is open, so the refusal toast shows and A1's slip stays open. The second merge into A3
 * frees A1 on the map and the server. A3 then holds a single slip with both lines and the guests
 * added up.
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
import storeserver.Store;
import jp.galronor.semoorescort.R;

/** J7e: the popup's merge puts one table's slip into another occupied table's slip (E2); a refusal is told. */
@RunWith(RobolectricTestRunner.class)
public class MergeSlipsTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void mergeMovesTheSlipIntoTheTappedTablesSlip() throws Exception {
		app = new AppDriver();
		// Each seat call returns the id of the slip it opened, which the asserts look up later.
		String a1 = app.seat("1", "2", "1002,1"), a2 = app.seat("2", "1", "1002,1"), a3 = app.seat("3", "4", "1002,1");
		FormTableActivity map = app.startMap();

		// another terminal deletes A2's slip while the merge dialog is open: the server refuses
		Dialog dialog = merge(map, "2");
		assertEquals("A1", ((TextView) dialog.findViewById(R.id.txt_orgtable)).getText().toString());
		assertEquals("A2", ((TextView) dialog.findViewById(R.id.txt_destable)).getText().toString());
		// An EB request from another terminal removes A2's slip on the server after the dialog
		// names A2 as the target.
		app.server.handle("0000,0,EB,9100,other\r\n999,0\r\n" + a2);
		// btn2 confirms the merge, and btn1 below closes the dialog.
		dialog.findViewById(R.id.btn2).performClick();
		String failed = map.getString(R.string.merge_order_failed);
		app.waitFor("the refusal", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
		// The refused merge leaves the source slip open.
		assertEquals("open", app.server.slip(a1).status);
		// Closes the refused dialog, so the next merge starts from a new popup.
		dialog.findViewById(R.id.btn1).performClick();

		dialog = merge(map, "3");
		dialog.findViewById(R.id.btn2).performClick();
		// The map drops A1 from has_TableInfo once the merge has freed it.
		app.waitFor("A1 free on the map", () -> !map.has_TableInfo.containsKey("1"));
		assertTrue(!dialog.isShowing());
		assertEquals("merged", app.server.slip(a1).status);
		assertEquals(Store.FREE, app.server.table("1").state);
		// The target keeps its own slip id as its only slip. A1's slip is marked merged, not moved
		// to the table.
		assertEquals("[" + a3 + "]", app.server.table("3").slips.toString());
		// The guests add up: A1's 2 and A3's 4 give 6 in the first part.
		assertEquals("6;0;0", app.server.slip(a3).guests);
		// Each seat call gave its slip one line, so the merged slip holds two.
		assertEquals(2, app.server.slip(a3).lines.size());
	}

	/** Popup merge on A1, then a tap on the target table: returns the merge dialog. */
	private Dialog merge(FormTableActivity map, String target) {
		// The popup's merge button on A1 puts the map in a mode where the next table tap picks the
		// target.
		app.popup(map, "1").getContentView().findViewById(R.id.btn_mergeorder).performClick();
		// In that mode the tap on the target opens MergeOrder_Dialog instead of the table's own
		// popup.
		app.table(map, target).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog must be the merge dialog and showing, or the caller would click buttons on
		// some other dialog.
		assertTrue(dialog instanceof MergeOrder_Dialog && dialog.isShowing());
		return dialog;
	}
}
