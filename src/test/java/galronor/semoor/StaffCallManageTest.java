/*
 * Tests the call-manage row of FormSettingSet against calls the server already holds. Two staff
 * calls are fed to the server, and the row must list both with their table, label and time.
 * Tapping the first must acknowledge it on the server, reload the list down to the other one, and
 * keep it that way.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import galronor.AppDriver;
import jp.galronor.semoorescort.R;

/** FormSettingSet's call-manage row: the calls the stand-in holds are listed, and tapping one acknowledges it. */
@RunWith(RobolectricTestRunner.class)
public class StaffCallManageTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void heldCallsAreListedAndATapAcknowledgesOne() throws Exception {
		app = new AppDriver();
		app.startMap(); // the map opens by itself after the start-up update
		// two calls from the tables' call buttons (FormStaffCall's AA): water at A3, the bill at A5
		app.server.handle("0000,0,AA,9001,test\r\n999,2\r\n13\r\n3\r\n\r\n,2,1");
		app.server.handle("0000,0,AA,9002,test\r\n999,2\r\n13\r\n5\r\n\r\n,3,1");
		FormSettingSet set = Robolectric.buildActivity(FormSettingSet.class).setup().get();
		// Position 7 in the settings list is the call-manage row.
		AppDriver.tapRow(set.findViewById(R.id.setting_listview), 7);
		FormStaffCallManage manage = app.await(FormStaffCallManage.class);
		ListView list = manage.findViewById(R.id.staffcall_listview);
		// Rows arrive only after the reply, so the child count is polled instead of read at once.
		app.waitFor("rows", () -> list.getChildCount() == 2);
		View first = list.getChildAt(0);
		assertEquals("A3", ((TextView) first.findViewById(R.id.table)).getText().toString());
		assertEquals("Water", ((TextView) first.findViewById(R.id.show)).getText().toString());
		// The shown time must equal the server's stored time text for that call.
		assertEquals(app.server.staffCalls().get(0).time, ((TextView) first.findViewById(R.id.time)).getText().toString());

		AppDriver.tapRow(list, 0);
		// The tap sends the acknowledgement, and the server marks the first call done.
		app.waitFor("AA acknowledged", () -> app.server.staffCalls().get(0).done);
		app.waitFor("list reloaded", () -> list.getAdapter().getCount() == 1);
		// Idling again and checking the count a second time catches a late reload that would bring
		// the acknowledged call back.
		app.idleFor(500);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("A5", ((TextView) list.getChildAt(0).findViewById(R.id.table)).getText().toString());
		// Only the tapped call is acknowledged; the other stays open.
		assertFalse(app.server.staffCalls().get(1).done);
	}
}
