/*
 * Points the update at a folder that does not exist, so the download fails. The test checks the
 * error box's text, waits for the update to go on to the layout, and checks that no BE is sent
 * while the box is up. It then presses OK and waits for the map.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import galronor.AppDriver;
import jp.galronor.semoorescort.R;

/** A refused update: the error box shows, and its OK hands on to the update's listener, which opens the map once. */
@RunWith(RobolectricTestRunner.class)
public class UpdateErrorTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void refusedUpdateShowsTheErrorBoxWhoseOkGoesOnToTheMap() throws Exception {
		app = new AppDriver(new File("target/no-such-update-folder")); // refuses update.php and master.xml
		app.startMain();

		FormMessageBox1 box = app.await(FormMessageBox1.class);
		assertEquals(box.getString(R.string.update_downloadErr1), ((TextView) box.findViewById(R.id.message_content)).getText().toString());
		// The layout is still requested after the download error, so the error does not stop the
		// update.
		app.waitFor("the update's layout", () -> !app.server.layoutRequests().isEmpty());
		app.idleFor(3000); // the update goes on with the layout and the app check, and leaves the map to the box
		// No BE at all yet means the map, which fetches table states with BE, has not been opened.
		assertTrue(app.sent("BE").isEmpty());

		box.findViewById(R.id.btnOK).performClick();
		// Checked right after the click, before the map is awaited.
		assertTrue(box.isFinishing());
		app.await(FormTableActivity.class); // OK: msg 2 -> 61 -> BE -> the map
	}
}
