/*
 * Runs the table-number screen built from view files. A number that finds no table leaves OK
 * disabled, a found number fills the table fields and enables OK, and OK closes the screen. The
 * test then builds the confirm screen with an id and a name in its intent, and checks that its OK
 * calls Mod_Interface's listener and finishes.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import galronor.AppDriver;
import galronor.common.Mod_Interface;

/**
 * Table number entry on fvTableSelect.xml: the number typed finds the stand-in's table, then OK; the
 * confirm on fvTableSelectConfirm.xml shows it and answers its opener.
 */
@RunWith(RobolectricTestRunner.class)
public class TableNumberEntryTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void typedNumberFindsTheTableAndConfirmAnswers() throws Exception {
		app = new AppDriver();
		app.startMap(); // the start update has brought the view files and the tables
		FormTableSelectChangeMode entry = Robolectric.buildActivity(FormTableSelectChangeMode.class).setup().get();
		// The view is drawn before its buttons are read, and drawn again after the lookup before
		// OK is pressed.
		AppDriver.draw(entry);
		assertFalse(AppDriver.viewButton(entry, "dialog.ok").getEnabled());

		// After 9 is typed and looked up, OK stays disabled: a number that finds no table does not
		// enable it.
		app.press(entry, "9", "dialog.callback");
		assertFalse(AppDriver.viewButton(entry, "dialog.ok").getEnabled());
		app.press(entry, "ce", "5");
		app.idleFor(1100); // the same button again within a second is taken for a bounce
		app.press(entry, "dialog.callback");
		assertEquals("5", AppDriver.viewButton(entry, "showTable").getText());
		// The name comes from the server's table 5, so the screen must show what the server laid
		// out.
		assertEquals(app.server.table("5").name, AppDriver.viewButton(entry, "showTableName").getText());
		assertEquals("5", entry.select_table.serial_cd);
		AppDriver.draw(entry);
		app.press(entry, "dialog.ok");
		assertTrue(entry.isFinishing());

		final String[] picked = { null };
		// The listener is static and is set here because this confirm screen is built directly,
		// without an opener.
		Mod_Interface.FormTableSelectConfirmListener = id -> picked[0] = id; // what the screen's opener would run
		Intent intent = new Intent().putExtra("id", "5").putExtra("name", entry.select_table.table_name1);
		FormTableSelectConfirm confirm = Robolectric.buildActivity(FormTableSelectConfirm.class, intent).setup().get();
		AppDriver.draw(confirm);
		assertEquals("5", AppDriver.viewButton(confirm, "id").getText());
		// A5 is table 5's name, carried over in table_name1 of the entry screen's selection.
		assertEquals("A5", AppDriver.viewButton(confirm, "name").getText());
		app.press(confirm, "dialog.ok");
		// This only checks that the listener ran with some id.
		assertTrue(picked[0] != null);
		assertTrue(confirm.isFinishing());
	}
}
