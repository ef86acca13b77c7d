/*
 * Deletes a slip through FormSlipDelete, then FormTableSelect, then FormSlipDeleteConfirm and a
 * final message box. Table 2 is seated with one dish, and the confirm screen must show that slip's
 * number, table, item count and total. After both confirmations, the server must mark the slip
 * deleted and free the table. All three delete screens must also close.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import galronor.AppDriver;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/** Delete a slip: FormSlipDelete, pick the table (BE, BD), the EC summary, confirm; the stand-in drops the slip (EB). */
@RunWith(RobolectricTestRunner.class)
public class SlipDeleteTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void slipOfThePickedTableIsDeleted() throws Exception {
		app = new AppDriver();
		app.startMap(); // the start update has brought the tables
		// The slip has two of dish 1002 at table 2.
		String slip = app.seat("2", "3", "1002,2");

		FormSlipDelete delete = Robolectric.buildActivity(FormSlipDelete.class).setup().get();
		delete.findViewById(R.id.tableno_btn).performClick();
		FormTableSelect select = app.await(FormTableSelect.class);
		AppDriver.tapTable(select, "2");
		FormSlipDeleteConfirm confirm = app.await(FormSlipDeleteConfirm.class);
		assertEquals(slip, ((TextView) confirm.findViewById(R.id.txt_dishno)).getText().toString());
		assertEquals("A2", ((TextView) confirm.findViewById(R.id.txt_tablename)).getText().toString());
		// The item count is the dish quantity, 2.
		assertEquals("2", ((TextView) confirm.findViewById(R.id.txt_menunum)).getText().toString());
		// The total is 2 x 450 = 900.
		assertEquals("900", ((TextView) confirm.findViewById(R.id.txt_totalamount)).getText().toString());

		confirm.findViewById(R.id.btn2).performClick();
		// A second confirmation in FormMessageBox2 has to be accepted before the delete is sent.
		app.await(FormMessageBox2.class).findViewById(R.id.btnOK).performClick();
		app.waitFor("EB at the stand-in", () -> app.server.slip(slip).status.equals("deleted"));
		// Deleting the only slip leaves table 2 free, not cleaning as after payment.
		assertEquals(Store.FREE, app.server.table("2").state);
		// All three screens close, in whatever order they finish.
		app.waitFor("the delete screens closed", () -> confirm.isFinishing() && delete.isFinishing() && select.isFinishing());
	}
}
