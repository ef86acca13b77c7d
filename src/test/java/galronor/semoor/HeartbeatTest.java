/*
 * Checks the periodic FF report that the terminal sends to the server. A slip is opened on table
 * 1, and ffTime in local.xml is cut to 1000 ms before start. The battery is set to 40 and not
 * charging, and the order screen for the table is opened. The method waits for a report that
 * carries the slip as its ticket, then checks that report's fields. The gap between the last two
 * reports shows that the shorter interval is in use.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galronor.AppDriver;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Xml_Local;
import storeserver.Store;

/** The FF heartbeat every local.xml ffTime ms: the stand-in keeps the terminal's report (battery, version, current slip). */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void heartbeatReportsBatteryVersionAndTheCurrentSlip() throws Exception {
		app = new AppDriver();
		// The second CRLF line of the server's reply is the slip id that the report should carry
		// once the order screen is open.
		String slip = app.server.handle("0000,0,40,0001,other\r\n1,2;0;0").split("\r\n")[1];
		// Rewrites any ffTime value in local.xml to 1000 before startMain, so start-up reads the
		// short interval.
		app.dataFile("local.xml", "<ffTime value=\"\\d+\"", "<ffTime value=\"1000\"");
		app.startMain();
		// Battery 40, not charging, which comes back in the report as battery "40" and ac "0".
		app.battery(40, false);
		FormTableActivity map = app.await(FormTableActivity.class); // the start-up update opens it
		app.waitFor("the tables", () -> app.table(map, "1") != null);
		app.openOrder(map, "1");

		app.waitFor("a report with the slip", () -> slip.equals(last().ticket));
		Store.TerminalReport r = last();
		// The client id is reported as the uppercase hexadecimal form of the numeric id, for
		// example 10 gives "A".
		assertEquals(Integer.toHexString(Integer.parseInt(Mod_Init.getClientID())).toUpperCase(), r.clientId);
		assertEquals(Mod_Common.getLocalMacAddress(), r.mac);
		assertEquals(Xml_Local.getVersion(), r.version);
		assertEquals("0", r.ac);
		assertEquals("40", r.battery);
		List<Store.TerminalReport> all = app.server.terminalReports();
		// Difference between the arrival times of the two newest reports.
		long gap = all.get(all.size() - 1).at - all.get(all.size() - 2).at;
		assertTrue(String.valueOf(gap), gap > 500 && gap < 5000); // ffTime 1000, not the 15 s default
	}

	private Store.TerminalReport last() {
		List<Store.TerminalReport> all = app.server.terminalReports();
		// An empty report lets the wait predicate be evaluated before the first heartbeat arrives,
		// in place of an index error on an empty list.
		return all.isEmpty() ? new Store.TerminalReport() : all.get(all.size() - 1);
	}
}
