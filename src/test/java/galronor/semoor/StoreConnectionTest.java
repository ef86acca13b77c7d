/*
 * Starts the main screen against a server whose stock already lists dish 1002 at 0. It checks the
 * client id handed out at registration, the sold-out list that follows, the status line, and that
 * the receive thread survives a queued entry with no data behind it. Mod_Init holds all of this
 * statically, so anything the test adds there is removed again.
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
import galronor.common.Mod_Struct;
import galronor.model.SocketData;
import jp.galronor.semoorescort.R;

/** The app against the stand-in store server: FormMain registers (4B) and gets the sold-out list (A0). */
@RunWith(RobolectricTestRunner.class)
public class StoreConnectionTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void formMainRegistersAndReceivesTheSoldOutList() throws Exception {
		app = new AppDriver();
		// A 45 command for dish 1002 with count 0, handled before the app starts, so the later A0
		// reply carries the line "shop,1002,0" for that dish.
		app.server.handle("0000,0,45,0001,test\r\n999,2\r\n1,1002,0");
		app.startMain();
		// The server hands out one id per MAC, and only this terminal has registered, so the map
		// holds a single value.
		String clientId = app.server.clientIds().values().iterator().next();
		assertEquals(clientId, Mod_Init.getClientID());
		app.waitFor("A0 reply", () -> !Mod_Init.understock.isEmpty());
		Mod_Struct.UNDERSTOCK u = Mod_Init.understock.get(0);
		assertEquals("1002", u.id);
		assertEquals(0, u.quantity);
		// the status line is drawn when FormMain is created, as after a rotation
		FormMain main = Robolectric.buildActivity(FormMain.class).setup().get();
		String status = ((TextView) main.findViewById(R.id.title)).getText().toString();
		assertTrue(status, status.contains(clientId));

		// a queued number whose data is already gone leaves the send/receive service running
		Mod_Init.socketdatahas.put("other", new SocketData("other", "20000"));
		Mod_Init.socketdatahasList.add("gone");
		// 1500 ms covers more than two of the service's 600 ms waits, so its loop has met the
		// entry with no data at least once.
		Thread.sleep(1500); // a loop of the service waits up to 600 ms for replies
		// Both entries are taken out again because Mod_Init's map and list are static and outlive
		// this test.
		Mod_Init.socketdatahasList.remove("gone");
		Mod_Init.socketdatahas.remove("other");
		assertTrue(Mod_Init.socketreceive.isAlive());
	}
}
