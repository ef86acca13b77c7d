/*
 * Seats tables 2 and 6, marks 3 reserved and 4 cleaning on the server, and shifts its clock 45
 * minutes. It then checks the map's floors, tile texts, colours and positions, a refresh by
 * button, a refresh by timer, a floor switch and normal mode. Last, it checks that a refresh still
 * queued when the map closes sends nothing. Every colour check reads the tile's content background
 * through colour.
 */
package galronor.semoor;

import static galronor.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Spinner;

import galronor.AppDriver;
import galronor.common.Mod_Init;
import galronor.model.MyButton;
import jp.galronor.semoorescort.R;
import storeserver.Store;

/** J5: the table map shows the layout's floors and tables with their state and stay time, switches floor and refreshes. */
@RunWith(RobolectricTestRunner.class)
public class TableMapTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void mapShowsTablesSwitchesFloorAndRefreshes() throws Exception {
		app = new AppDriver();
		// Opens table 2 with guests "2;1;0", three people in all; the next datagram opens table 6,
		// on the other floor, with 2.
		app.server.handle("0000,0,40,0001,test\r\n2,2;1;0,0,,0,,1,0,,0");
		app.server.handle("0000,0,40,0002,test\r\n6,2,0,,0,,1,0,,0");
		app.server.table("3").state = Store.RESERVED;
		app.server.table("4").state = Store.CLEANING;
		// Both tables were opened before this shift, so the server reports them as 45 minutes in
		// use.
		app.server.advanceClock(45 * 60000);
		FormMain main = app.startMain();

		// stay_time mode (the default): in-use tiles are coloured by stay time (45 min: between 30 and 60)
		FormTableActivity map = app.openMap(main);
		assertEquals(View.VISIBLE, map.findViewById(R.id.staytime_layout).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.normal_layout).getVisibility());
		Spinner floors = map.findViewById(R.id.spinner);
		// The layout has two floors and the first is selected, so table 6, which lies on the
		// second, has no tile yet.
		assertEquals(2, floors.getCount());
		assertEquals("1F", floors.getSelectedItem());
		assertNull(app.table(map, "6"));
		MyButton a2 = app.table(map, "2");
		assertEquals("A2", text(a2, R.id.txtname));
		assertEquals("3", text(a2, R.id.txtpeopleunit));
		assertEquals("45", text(a2, R.id.txtstaytime));
		// Yellow is the in-use colour past the first threshold; the next three lines check the
		// colours of a reserved, a cleaning and a free table.
		assertEquals(0xFFFFFF00, colour(a2));
		assertEquals(0xFF172F75, colour(app.table(map, "3")));
		assertEquals(0xFF00FF00, colour(app.table(map, "4")));
		assertEquals(0xFFBAB49C, colour(app.table(map, "1")));
		View layout = map.findViewById(R.id.table_location_layout);
		AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) a2.getLayoutParams();
		// Layout coordinates are scaled from a 700 by 420 area to the view's size: on a view 1400
		// pixels wide, the layout's x of 280 lands at 560.
		assertEquals((int) (280 * (layout.getWidth() / 700f)), at.x);
		assertEquals((int) (40 * (layout.getHeight() / 420f)), at.y);

		// the refresh button fetches the states again
		app.server.handle("0000,0,40,0003,test\r\n5,4,0,,0,,1,0,,0");
		// The BE count is taken just before the click, so the later check proves that the click
		// sent a new BE, whatever the timer sent before.
		int sent = app.sent("BE").size();
		map.findViewById(R.id.btnrefresh).performClick();
		app.waitFor("A5 in use", () -> "4".equals(text(app.table(map, "5"), R.id.txtpeopleunit)));
		assertTrue(app.sent("BE").size() > sent);
		// A5 was opened on the already shifted clock, so its stay is 0 minutes and it gets yet
		// another colour.
		assertEquals(0xFF00FFFF, colour(app.table(map, "5")));

		// and so does the 10-second timer
		app.server.table("3").state = Store.FREE;
		app.waitFor("A3 free", () -> colour(app.table(map, "3")) == 0xFFBAB49C);

		// the floor spinner shows the other floor's tables
		floors.setSelection(1);
		app.waitFor("2F tables", () -> app.table(map, "6") != null);
		assertNull(app.table(map, "1"));
		assertEquals("B1", text(app.table(map, "6"), R.id.txtname));

		// normal mode, chosen in the settings, takes effect the next time the map opens (on the floor last shown):
		// in-use tiles keep one colour whatever the stay time
		map.findViewById(R.id.txt_logo).performClick();
		Mod_Init.tableShowMode = "normal";
		FormTableActivity normal = app.openMap(main);
		assertEquals(View.GONE, normal.findViewById(R.id.staytime_layout).getVisibility());
		assertEquals(View.VISIBLE, normal.findViewById(R.id.normal_layout).getVisibility());
		// Table 6 has been in use for more than 45 minutes, yet in normal mode it gets the plain
		// in-use colour.
		assertEquals(0xFF44AE35, colour(app.table(normal, "6")));
		assertEquals(0xFFBAB49C, colour(app.table(normal, "7")));

		// a refresh still queued when the map closes goes with it, instead of running on the closed map
		int before = app.sent("BE").size();
		normal.findViewById(R.id.btnrefresh).performClick();
		normal.findViewById(R.id.txt_logo).performClick();
		((ActivityController<?>) ReflectionHelpers.getField(shadowOf(normal), "controller")).pause().stop().destroy();
		// The queued work runs now; if the refresh were still pending, it would send a BE and the
		// count would rise.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, app.sent("BE").size());
	}

	/**
	 * Reads the background colour of a tile's content layout, and throws ClassCastException if
	 * that background is not a ColorDrawable.
	 */
	private static int colour(MyButton b) {
		return ((ColorDrawable) b.findViewById(R.id.lilayout_content).getBackground()).getColor();
	}
}
