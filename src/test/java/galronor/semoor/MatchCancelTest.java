/*
 * Opens a slip on table 2 on the server with no order lines, then opens the map and taps the
 * table. The popup shows the match-cancel button and hides order minus. Clicking match cancel
 * sends a second 40 request, and the method waits for the map to show the table free. It then
 * checks the sent fields, the slip and table state on the server, the success toast, and that the
 * popup has closed.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.PopupWindow;

import galronor.AppDriver;
import galronor.master.t_table;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/** J7c: a table opened with no order offers "match cancel" in its popup, which cancels the opening (40, cancel flag). */
@RunWith(RobolectricTestRunner.class)
public class MatchCancelTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void matchCancelFreesATableOpenedWithNoOrder() throws Exception {
		app = new AppDriver();
		// The second CRLF line of the server's reply is the new slip id, whose status is checked
		// at the end.
		String slip = app.server.handle("0000,0,40,0001,other\r\n2,3,0,,0,,1,0,,0").split("\r\n")[1];
		FormTableActivity map = app.openMap(app.startMain());

		app.table(map, "2").performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View cancel = popup.getContentView().findViewById(R.id.btn_matchcancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		// With no order to reduce, order minus is hidden while match cancel is shown.
		assertEquals(View.GONE, popup.getContentView().findViewById(R.id.btn_orderminus).getVisibility());
		cancel.performClick();

		// Polls until the map's tag for table 2 has table_flg 0.
		app.waitFor("A2 free", () -> ((t_table) app.table(map, "2").getTag()).table_flg == 0);
		// Index 1 is the second 40 send, the cancel. Its second CRLF line is split with limit -1,
		// so empty fields, trailing ones included, keep their positions.
		String[] sent = app.sent("40").get(1).split("\r\n")[1].split(",", -1);
		assertEquals("2", sent[0]);
		// Field 0 names table 2, and field 7 is 1 in the cancel request.
		assertEquals("1", sent[7]);
		assertEquals("cancelled", app.server.slip(slip).status);
		assertEquals(Store.FREE, app.server.table("2").state);
		assertEquals(map.getString(R.string.order_cancel_success), ShadowToast.getTextOfLatestToast());
		// A successful cancel also closes the popup.
		assertFalse(popup.isShowing());
	}
}
