/*
 * Exercises the table rows of FormSettingSet, each of which opens a FormTableSelect through row().
 * One slip seated at table 1 is followed through the whole test. It moves to table 3 and changes
 * its guest count twice, and it gets a buffet. In between, every table's pattern changes, which
 * gives table 3 the drink time the buffet needs. The order is required, because each step relies
 * on the table and pattern state the earlier ones left on the server. The last step repeats the
 * guest-count change with the table map gone, to check that the screens still close.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import galronor.AppDriver;
import galronor.common.Mod_Master;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/** FormSettingSet's table rows: table move (E1), all-table pattern change (C1), guest count (E3), self order (86/87). */
@RunWith(RobolectricTestRunner.class)
public class SettingTableRowsTest {

	private AppDriver app;
	/**
	 * Reused for every row, since the settings activity stays open throughout.
	 */
	private FormSettingSet set;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void tableRowsReachTheirRequests() throws Exception {
		app = new AppDriver();
		FormTableActivity map = app.startMap(); // the map opens by itself after the start-up update
		// The slip starts at table 1 with 3 guests.
		String slip = app.seat("1", "3;0;0", "1001,1");
		set = Robolectric.buildActivity(FormSettingSet.class).setup().get();

		// 0 table move: the occupied A1, then the free A3; the guest count, then the confirm sends E1
		FormTableSelect select = row(0);
		// The first tap picks the occupied source table and the second, on the same screen, picks
		// the free destination.
		AppDriver.tapTable(select, "1");
		AppDriver.tapTable(select, "3");
		// btn_002 gives 2 guests, which the server must then hold as "2;0;0".
		app.await(FormCustomersNum.class).findViewById(R.id.btn_002).performClick();
		app.await(FormChangeTableConfirm.class).findViewById(R.id.btn2).performClick();
		app.waitFor("E1 moves the slip", () -> "3".equals(app.server.slip(slip).table));
		// A method reference binds the current select screen at once, so reassigning select later
		// does not change what is waited on.
		app.waitFor("move screens closed", select::isFinishing);
		assertEquals("2;0;0", app.server.slip(slip).guests);

		// 2 pattern change for all tables: C1 with an empty table
		select = row(2);
		// all_changetbn changes every table at once, without picking one first.
		select.findViewById(R.id.all_changetbn).performClick();
		FormManagePatternSetting pattern = app.await(FormManagePatternSetting.class);
		// The row index is looked up from meal "2" in Mod_Master.Meal, so the tap follows the
		// master's list order.
		AppDriver.tapRow(pattern.findViewById(R.id.mean_listview), Mod_Master.Meal.indexOf(Mod_Master.getMeal("2")));
		// Every table, including empty ones, must end up on pattern 2.
		app.waitFor("C1 changes every table", () -> app.server.tables().stream().allMatch(t -> t.pattern.equals("2")));
		// The select screen is backed out here before the next row opens another one.
		select.findViewById(R.id.btnback).performClick();

		// 3 guest count: the occupied A3, a new count, the confirm sends E3
		select = row(3);
		// Table 3 is occupied now because the slip was moved there.
		AppDriver.tapTable(select, "3");
		app.await(FormCustomersNum.class).findViewById(R.id.btn_004).performClick();
		app.await(FormChangeTableConfirm.class).findViewById(R.id.btn2).performClick();
		app.waitFor("E3 changes the count", () -> "4;0;0".equals(app.server.slip(slip).guests));
		app.waitFor("count screens closed", select::isFinishing);

		// 5 self order: 86 opens the buffet screen of A3 (now pattern 2, with a drink time), start sends 87
		select = row(5);
		AppDriver.tapTable(select, "3");
		app.await(FormManageBuffet.class).findViewById(R.id.funcmanagebuffet_start).performClick();
		app.waitFor("87 starts the buffet", () -> app.server.buffets().containsKey("3"));
		Store.Buffet b = app.server.buffets().get("3");
		assertEquals(slip, b.slip);
		// The buffet length in milliseconds divided by 60000 gives minutes; 5,400,000 ms makes 90.
		assertEquals(90, (b.end - b.start) / 60000);

		// 3 guest count again once the map is left (no table map open): the confirm closes its screens
		map.finish();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(map);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(map);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(map);
		// A separate local is needed because select is reassigned and so cannot be captured by the
		// lambda below.
		FormTableSelect count = row(3);
		AppDriver.tapTable(count, "3");
		app.await(FormCustomersNum.class).findViewById(R.id.btn_005).performClick();
		FormChangeTableConfirm confirm = app.await(FormChangeTableConfirm.class);
		confirm.findViewById(R.id.btn2).performClick();
		app.waitFor("E3 changes the count", () -> "5;0;0".equals(app.server.slip(slip).guests));
		// Both the select and confirm screens must close even with no table map behind them.
		app.waitFor("count screens closed", () -> count.isFinishing() && confirm.isFinishing());
	}

	private FormTableSelect row(int position) {
		AppDriver.tapRow(set.findViewById(R.id.setting_listview), position);
		// Waits for and returns the select screen the tapped row opens.
		return app.await(FormTableSelect.class);
	}
}
