/*
 * Seats one slip of two guests at table 1 and moves it from the map's popup to free table 2 with
 * three guests. It then checks the confirm screen, the server's tables and slip, and the tile's
 * guest count.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import galronor.AppDriver;
import galronor.master.t_table;
import storeserver.Store;
import jp.galronor.semoorescort.R;

/** J7d: the popup's table move takes an open table's slip and guests to a free table (E4, E1). */
@RunWith(RobolectricTestRunner.class)
public class TableMoveTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void moveTakesTheSlipToTheTappedFreeTable() throws Exception {
		app = new AppDriver();
		String slip = app.seat("1", "2", "1002,1");
		FormTableActivity map = app.startMap();

		app.popup(map, "1").getContentView().findViewById(R.id.btn_tablemove).performClick();
		app.table(map, "2").performClick();
		FormCustomersNum num = app.await(FormCustomersNum.class);
		// Three guests are chosen for the new table, against the two the slip was seated with; the
		// confirm screen shows both numbers.
		num.findViewById(R.id.btn_003).performClick();
		FormChangeTableConfirm confirm = app.await(FormChangeTableConfirm.class);
		assertEquals("A2", ((TextView) confirm.findViewById(R.id.txt_newtable)).getText().toString());
		assertEquals("2", ((TextView) confirm.findViewById(R.id.src_customers)).getText().toString());
		assertEquals("3", ((TextView) confirm.findViewById(R.id.des_customers)).getText().toString());
		confirm.findViewById(R.id.btn2).performClick();

		// The test waits on the map's own tag rather than on the server, so the tile text is read
		// after the map has refreshed.
		app.waitFor("the map to show the guests at A2", () -> ((t_table) app.table(map, "2").getTag()).people_num == 3);
		// With its only slip gone, table 1 is free again, while table 2 is in use and holds the
		// slip, now with guests "3;0;0".
		assertEquals(Store.FREE, app.server.table("1").state);
		assertEquals(Store.IN_USE, app.server.table("2").state);
		assertEquals("[" + slip + "]", app.server.table("2").slips.toString());
		assertEquals("3;0;0", app.server.slip(slip).guests);
		// The confirm screen has closed itself once the move went through.
		assertTrue(confirm.isFinishing());
		assertEquals("3", ((TextView) app.table(map, "2").findViewById(R.id.txtpeopleunit)).getText().toString());
	}
}
