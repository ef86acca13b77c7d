/*
 * Drives the settings menu's server-address row from FormMain through FormIPManage to
 * FormIPConfirm under Robolectric, with an AppDriver running the app against its test store
 * server. The HTTP type and a new address are entered, and the confirm screen must show the type,
 * the current address and the new one before it is confirmed. Confirming ends the process, so it
 * runs inside AppDriver.exitStatus. The test then checks three places the new address must reach:
 * semoor.xml on external storage, the isHttpServer config key and Mod_Init's current server
 * address.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import galronor.AppDriver;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import jp.galronor.semoorescort.R;

/** Settings row 2: a new HTTP server address is confirmed, written to semoor.xml, and the app exits. */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {

	private AppDriver app;

	@After
	public void tearDown() {
		// Runs after every test, pass or fail, so the driver started by the test is always
		// stopped.
		app.stop();
	}

	@Test
	public void newAddressAndTypeAreSavedAndTheAppExits() throws Exception {
		app = new AppDriver();
		FormMain main = app.startMain();
		app.settings(main, 2);
		FormIPManage ip = app.await(FormIPManage.class);
		// Choosing the HTTP type before the address is typed is what makes the confirm screen show
		// "HTTP".
		ip.findViewById(R.id.btn_http).performClick();
		((EditText) ip.findViewById(R.id.http_et)).setText("192.0.2.7");
		ip.findViewById(R.id.btn2).performClick();

		FormIPConfirm confirm = app.await(FormIPConfirm.class);
		assertEquals("HTTP", ((TextView) confirm.findViewById(R.id.txt_server_type)).getText().toString());
		// The currently linked address is the one the driver started with, shown next to the
		// changed one.
		assertEquals("127.0.0.1", ((TextView) confirm.findViewById(R.id.nowlinkedip)).getText().toString());
		assertEquals("192.0.2.7", ((TextView) confirm.findViewById(R.id.changedipet)).getText().toString());
		// The confirm click ends the process, and exitStatus returns its exit code, which must be
		// 0.
		assertEquals(0, AppDriver.exitStatus(() -> confirm.findViewById(R.id.btn2).performClick()));
		assertTrue(confirm.isFinishing());
		assertTrue(main.isFinishing());

		String semoor = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"SemooreScort/semoor.xml").toPath()), StandardCharsets.UTF_8);
		// The whole file is passed as the assertion message, so a failure shows what was actually
		// written.
		assertTrue(semoor, semoor.contains("<network serverAddress=\"192.0.2.7\"/>"));
		// The update URL is rebuilt around the new address as well, not only the network entry.
		assertTrue(semoor, semoor.contains("<update url=\"http://192.0.2.7/semoor/update.php\"/>"));
		// The default "1" differs from the expected "0", so a missing key fails rather than
		// passing by chance.
		assertEquals("0", Mod_Common.readConfig(confirm, "isHttpServer", "1"));
		assertEquals("192.0.2.7", Mod_Init.getServerIp());
	}
}
