/*
 * Changes meal patterns through FormTableSelect and FormManagePatternSetting: table 1 alone from
 * its popup, then every table from settings row 5. After each change, the server's per-table
 * pattern is checked once C1 is answered. A request fed to the server then records a buffet on
 * table 1's slip, and a change back to Lunch is refused with err_msg_drink_on while every pattern
 * stays 2. Last, FormTableSelect is destroyed before its BE is answered, and the test idles so
 * that the late reply arrives after the screen is gone.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import galronor.AppDriver;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import storeserver.Store;
import jp.galronor.semoorescort.R;

/**
 * J7g: the meal pattern of one table from the popup (FormTableSelect D1), of all tables from the
 * settings menu (FormManageFunction row 5, type D), and the refusal while a buffet runs (C1); a BE
 * reply that comes after the screen is left is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternChangeTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void patternOfOneTableFromThePopupAndOfAllTablesFromTheSettings() throws Exception {
		app = new AppDriver();
		// The slip number is kept for the buffet request later.
		String slip = app.seat("1", "2", "1002,1");
		FormTableActivity map = app.startMap();

		// popup: A1 alone to Dinner (meal 2)
		app.popup(map, "1").getContentView().findViewById(R.id.btn_pattern_change).performClick();
		FormTableSelect select = app.await(FormTableSelect.class);
		// has_TableInfo fills from the server's reply, so this polls for table 1.
		app.waitFor("the open tables", () -> select.has_TableInfo.containsKey("1"));
		AppDriver.tapTable(select, "1");
		select.findViewById(R.id.single_changebtn).performClick();
		FormManagePatternSetting one = choosePattern("Dinner");
		app.waitFor("C1", () -> app.server.table("1").pattern.equals("2"));
		// Waiting for the screen to finish keeps the next change from starting while this C1 is
		// pending.
		app.waitFor("C1 answered", one::isFinishing); // the app drops a C1 while another is queued
		// Only table 1 changed; table 2 keeps pattern 1.
		assertEquals("1", app.server.table("2").pattern);

		// settings menu: every table to Dinner
		app.settings(Mod_Init.g_FormMain, 5);
		FormTableSelect all = app.await(FormTableSelect.class);
		all.findViewById(R.id.all_changetbn).performClick();
		FormManagePatternSetting every = choosePattern("Dinner");
		app.waitFor("C1 for all tables", () -> app.server.table("2").pattern.equals("2"));
		app.waitFor("C1 answered", every::isFinishing);
		for (Store.Table t : app.server.tables()) {
			assertEquals(t.name, "2", t.pattern);
		}

		// a buffet runs at A1: the change back to Lunch is refused
		app.server.handle("0000,0,87,9100,other\r\n999,0\r\n1," + slip + ",1,90");
		all.findViewById(R.id.all_changetbn).performClick();
		choosePattern("Lunch");
		FormMessageBox1 box = app.await(FormMessageBox1.class);
		assertEquals(box.getString(R.string.err_msg_drink_on), ((TextView) box.findViewById(R.id.message_content)).getText().toString());
		for (Store.Table t : app.server.tables()) {
			assertEquals(t.name, "2", t.pattern);
		}

		// the screen is left before BE answers its resume: the late reply finds it gone
		app.settings(Mod_Init.g_FormMain, 5);
		// A one-element array lets the lambda below keep the intent it finds.
		Intent[] left = { null };
		// Polls the started intents until FormTableSelect's appears; the settings tap started it
		// without building it.
		app.waitFor("FormTableSelect", () -> (left[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// Counted first, so the wait below looks only for the new BE.
		int sent = app.sent("BE").size();
		// Builds the screen from that intent and runs it straight through destroy, so it is gone
		// before BE is answered.
		Robolectric.buildActivity(FormTableSelect.class, left[0]).setup().pause().stop().destroy();
		app.waitFor("BE", () -> app.sent("BE").size() > sent);
		// Idles long enough for the late reply to be handled; the test passes if nothing throws.
		app.idleFor(1500);
	}

	/** FormManagePatternSetting opens; tap the meal of that name. */
	private FormManagePatternSetting choosePattern(String name) {
		FormManagePatternSetting setting = app.await(FormManagePatternSetting.class);
		ListView list = setting.findViewById(R.id.mean_listview);
		// Rows are matched to Mod_Master.Meal by index, so the list must follow Meal's order;
		// every row of that name is tapped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(Mod_Master.Meal.get(i).getName())) {
				AppDriver.tapRow(list, i);
			}
		}
		return setting;
	}
}
