/*
 * Presses a staff-call button on FormStaffCall, whose layout comes from a view file loaded by the
 * start-up update. The drawn buttons are scanned for id "2": the label of type staffCall_lab must
 * read "Water", and the other one is the button to press. The server must then hold an open call
 * with that id. The screen closes and a message box confirms the call was sent.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import galronor.AppDriver;
import jp.galronor.semoorescort.R;
import galronor.model.Btn;
import storeserver.Store;

/** Send a staff call from FormStaffCall (FormStaffCall2.xml from the stand-in's update); the stand-in holds it (AA). */
@RunWith(RobolectricTestRunner.class)
public class StaffCallTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void pressedCallIsHeldByTheStandIn() throws Exception {
		app = new AppDriver();
		app.startMap(); // the start update has brought the view files
		FormStaffCall call = Robolectric.buildActivity(FormStaffCall.class).setup().get();
		AppDriver.draw(call);
		Btn water = null;
		// Label and button share the id "2", so the button type tells them apart.
		for (Btn b : AppDriver.viewButtons(call)) {
			if ("2".equals(b.getId()) && b.getBtnType().equals("staffCall_lab")) {
				assertEquals("Water", b.getText());
			} else if ("2".equals(b.getId())) {
				water = b;
			}
		}

		app.press(call, water);
		app.waitFor("AA at the stand-in", () -> !app.server.staffCalls().isEmpty());
		Store.StaffCall held = app.server.staffCalls().get(0);
		// The held call id is the pressed button's id.
		assertEquals("2", held.callId);
		assertTrue(!held.done);
		app.waitFor("staff call screen closed", call::isFinishing);
		// The message is read from the FormMessageBox1 that opens after the call screen closes.
		assertEquals("Your call has been sent to the staff.", AppDriver.text(app.await(FormMessageBox1.class), R.id.message_content));
	}
}
