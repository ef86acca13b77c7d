/*
 * Opens the reservation dialog from the map's reserve button twice. On free table 1 only order is
 * enabled; it reserves the table, the map's t_table tag gets table_flg 4, and 46 carries "1,1". On
 * the reserved table only cancel is enabled; after the right button of the confirm dialog the
 * table is freed with flag 0 and "1,0". Last, the table list's adapter must clear a reused row's
 * colour.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import galronor.AppDriver;
import galronor.master.t_table;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/** J9: the map's reserve button reserves a free table and cancels a reservation (46). */
@RunWith(RobolectricTestRunner.class)
public class ReserveTableTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void reserveAndCancelTheReservation() throws Exception {
		app = new AppDriver();
		FormTableActivity map = app.openMap(app.startMain());

		Dialog dialog = pick(map, 0);
		assertFalse(dialog.findViewById(R.id.btn_cancelorder).isEnabled());
		dialog.findViewById(R.id.btn_order).performClick();
		// Each table view on the map carries its t_table as its tag, updated after the reply.
		app.waitFor("A1 reserved", () -> ((t_table) app.table(map, "1").getTag()).table_flg == 4);
		assertEquals(Store.RESERVED, app.server.table("1").state);
		// The third line, index 2, of the first 46 message.
		assertEquals("1,1", app.sent("46").get(0).split("\r\n")[2]);
		assertEquals(map.getString(R.string.table_msg15), ShadowToast.getTextOfLatestToast());
		// The dialog closes after reserving, so pick opens it again.
		assertFalse(dialog.isShowing());

		dialog = pick(map, 0);
		assertFalse(dialog.findViewById(R.id.btn_order).isEnabled());
		dialog.findViewById(R.id.btn_cancelorder).performClick();
		// Cancel asks for confirmation; the right button of the latest dialog agrees.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnright).performClick();
		app.waitFor("A1 free", () -> ((t_table) app.table(map, "1").getTag()).table_flg == 0);
		assertEquals(Store.FREE, app.server.table("1").state);
		assertEquals("1,0", app.sent("46").get(1).split("\r\n")[2]);
		assertEquals(map.getString(R.string.table_msg13), ShadowToast.getTextOfLatestToast());

		// a row reused for a table whose status has no colour (2, being prepared) drops the old one's
		ListView tables = pick(map, 0).findViewById(R.id.table_listview);
		// Row 0 is built fresh, then reused for row 1 once that table's flag is 2. Since 2 has no
		// colour, getView must set transparent rather than keep row 0's background.
		View row = tables.getAdapter().getView(0, null, tables);
		((t_table) ((View) tables.getAdapter().getItem(1)).getTag()).table_flg = 2;
		row = tables.getAdapter().getView(1, row, tables);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.findViewById(R.id.tablenameet).getBackground()).getColor());
	}

	/** Opens the reservation dialog from the map and picks the table in that row. */
	private Dialog pick(FormTableActivity map, int row) {
		// Opens the dialog, checks that it is an OrderTable_Dialog and showing, then taps the row.
		map.findViewById(R.id.btn_ordertable).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof OrderTable_Dialog && dialog.isShowing());
		ListView tables = dialog.findViewById(R.id.table_listview);
		AppDriver.tapRow(tables, row);
		return dialog;
	}
}
