/*
 * Runs the app with the HTTP server type, chosen through config before start-up. The start-up and
 * map requests go over HTTP, and printService, started through a recorded intent, is run by hand.
 * A direct net_40 call opens table 2, and the method checks the slip and the reply. Table 1's
 * popup then prints its order slip. The job must reach the printer data byte for byte and be
 * marked ok, and no FF report is sent.
 */
package galronor.semoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import galronor.AppDriver;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Socket;
import galronor.util.printService;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/**
 * The HTTP server type (FormIPConfirm's HTTP choice): commands go to cloud_server_api.php and their replies are
 * handled as over UDP; printService takes the stand-in's print jobs to the printer on 9100 and reports them done.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServerTypeTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void commandsGoOverHttpAndPrintJobsReachThePrinter() throws Exception {
		app = new AppDriver();
		String slip = app.server.handle("0000,0,40,0001,other\r\n1,2;0;0").split("\r\n")[1];
		// Written before startMain, so start-up takes the HTTP path chosen by the value 0.
		Mod_Common.writeConfig(RuntimeEnvironment.getApplication(), "isHttpServer", "0");
		FormMain main = app.startMain(); // 4B answered over HTTP
		// Robolectric records the service start instead of running it, so the intent is taken here
		// and the service is run by hand below.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(printService.class.getName(), service.getComponent().getClassName());
		// Set before the service is created.
		Mod_Init.setIpAddr("192.0.2.50"); // the device's address (the test's network has none)
		// Creates the service and delivers one start command, flags 0 and start id 1, so it begins
		// taking print jobs.
		Robolectric.buildService(printService.class, service).create().startCommand(0, 1);
		FormTableActivity map = app.openMap(main); // BE over HTTP

		// an order job's first command: open table 2 for two guests (40)
		String[] reply = { null };
		// The callback keeps the raw reply, which arrives later, so the next line polls for it.
		Mod_Socket.net_40(map, "2", "2", "", "0", str -> reply[0] = str, "0");
		app.waitFor("the 40 reply", () -> reply[0] != null);
		Store.Table t2 = app.server.table("2");
		assertEquals(Store.IN_USE, t2.state);
		// The new slip is tied to this device's MAC address.
		assertEquals(Mod_Common.getLocalMacAddress(), app.server.slip(t2.slips.get(0)).terminal);
		// Field 1 of the parsed reply is the slip the server created for table 2.
		assertEquals(t2.slips.get(0), Mod_Socket.GetSocketArr(reply[0])[1]);

		// table 1's order slip from the map's popup (E8): the job goes to the printer
		app.table(map, "1").performClick();
		// The tap above opened table 1's popup, and getLatestPopupWindow returns it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_orderdata_print).performClick();
		// The success toast only shows that the print request was answered. Whether the job was
		// printed is checked next.
		app.waitFor("the print reply", () -> map.getString(R.string.order_print_success).equals(ShadowToast.getTextOfLatestToast()));
		Store.PrintJob job = app.server.printJobs().get(0);
		assertEquals(slip, job.slip);
		// Polls the job's status until the service reports it printed.
		app.waitFor("the job printed", () -> app.server.printJobs().get(0).status.equals("ok"));
		assertEquals(1, app.server.printerData().size());
		// The printer receives exactly the UTF-8 bytes of the job text, in one piece.
		assertArrayEquals(job.text.getBytes(StandardCharsets.UTF_8), app.server.printerData().get(0));
		assertTrue(app.server.terminalReports().isEmpty()); // no FF over HTTP
		Mod_Init.socketreceive.close(); // the HTTP type opened no UDP sockets
	}
}
