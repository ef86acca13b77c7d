/*
 * Walks the remaining rows of FormSettingSet's list, each reached by tapping its list position on
 * one settings activity. The app is started on the table map, the server is primed, and a table is
 * seated so the stock and terminal-status screens have data to show. The order of the rows
 * matters. The language row finishes the settings activity, so it is rebuilt before the exit row,
 * which is tapped last because it ends the process.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import galronor.AppDriver;
import galronor.common.Mod_Init;
import jp.galronor.semoorescort.R;

/** FormSettingSet's other rows: stock (4E), terminal status (BE 5, BA), master update, language, exit. */
@RunWith(RobolectricTestRunner.class)
public class SettingOtherRowsTest {

	private AppDriver app;
	/**
	 * Held as a field so row() can reach its list; it is replaced once, after the language row has
	 * finished it.
	 */
	private FormSettingSet set;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void otherRowsReachTheirScreens() throws Exception {
		app = new AppDriver();
		app.startMap(); // the map opens by itself after the start-up update
		// Primes the server so the later stock request returns exactly one entry, dish 1002.
		app.server.handle("0000,0,45,0001,test\r\n999,2\r\n1,1002,0"); // Gyoza sold out
		// Seating table 4 makes it occupied, which the terminal status screen later reports as "In
		// use".
		app.seat("4", "2;0;0", "1003,1");
		set = Robolectric.buildActivity(FormSettingSet.class).setup().get();

		// 1 menu manage: 4E fills the stock list, then the sold-out screen opens
		row(1);
		app.await(FormUnderStockActivity.class);
		// tmpunderstock on the main form is the list filled from the 4E reply, so one entry means
		// one stocked-out dish.
		assertEquals(1, Mod_Init.g_FormMain.tmpunderstock.size());
		assertEquals("1002", Mod_Init.g_FormMain.tmpunderstock.get(0).id);

		// 9 terminal status: BE type 5, the occupied A4, BA
		row(9);
		FormTableSelect select = app.await(FormTableSelect.class);
		// The terminal-status BE request must carry type 5 as the value after its line break.
		assertTrue(app.server.received().stream().anyMatch(r -> r.contains(",BE,") && r.endsWith("\r\n5")));
		AppDriver.tapTable(select, "4");
		FormTerminalConfirm terminal = app.await(FormTerminalConfirm.class);
		assertEquals("A4", ((TextView) terminal.findViewById(R.id.txt_table)).getText().toString());
		assertEquals("In use", ((TextView) terminal.findViewById(R.id.table_status)).getText().toString());
		assertEquals("test", ((TextView) terminal.findViewById(R.id.txt_charge)).getText().toString());

		// 6 master update: the full update downloads again (update.php, master, layout)
		int layouts = app.server.layoutRequests().size();
		// The layout count is taken before the tap, so the wait only passes on a new download and
		// not on the start-up one.
		row(6);
		app.waitFor("layout downloaded", () -> app.server.layoutRequests().size() > layouts);

		// 8 language: the language screen opens and the menu closes
		row(8);
		app.await(LanguageChangeActivity.class);
		// The language row closes the settings menu as it opens the language screen.
		assertTrue(set.isFinishing());

		// 10 exit ends the process
		set = Robolectric.buildActivity(FormSettingSet.class).setup().get();
		// Exit ends the process, so the tap runs inside exitStatus, which expects exit code 0.
		assertEquals(0, AppDriver.exitStatus(() -> row(10)));
		// The main form closes along with the process exit.
		assertTrue(Mod_Init.g_FormMain.isFinishing());
	}

	private void row(int position) {
		// Positions are zero-based list positions, matching the numbers in the section comments.
		AppDriver.tapRow(set.findViewById(R.id.setting_listview), position);
	}
}
