/*
 * Wraps a Robolectric-run app process together with the test store server, so tests can drive
 * screens the way a user and the system would. Robolectric only records the activities the app
 * starts; next and await build them. idleFor and waitFor advance the main looper in step with real
 * time, so work that finishes in real time is seen by the looper. seat, openTable and order write
 * datagrams to the server directly, and sent reads back what the app sent. The static helpers
 * find, tap, type into and draw views.
 */
package galronor;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.common.Mod_SoundPool;
import galronor.master.t_table;
import galronor.model.Btn;
import galronor.model.MyButton;
import galronor.semoor.FormGroupSelect;
import galronor.semoor.FormMain;
import galronor.semoor.FormManageFunction;
import galronor.semoor.FormTableActivity;
import galronor.semoor.FormTableSelect;
import galronor.semoor.Start;
import galronor.views.MyView;
import jp.galronor.semoorescort.R;
import storeserver.StoreServer;

/**
 * Test helper: runs the app against the stand-in store server as Android would, opening each
 * activity that the app starts. One app process a test class (surefire forks a JVM per class).
 */
public class AppDriver {

	public final StoreServer server;
	/**
	 * Set by next once any FormTableActivity has been built, so openMap waits for the startup map
	 * only the first time.
	 */
	private boolean mapSeen;
	/**
	 * Counter for the fourth header field of datagrams from the other terminal: 9001, 9002 and so
	 * on.
	 */
	private int opened;

	public AppDriver(File dataDir) throws Exception {
		server = StoreServer.start(dataDir);
	}

	public AppDriver() throws Exception {
		this(null);
	}

	public void stop() {
		server.stop();
	}

	/** Starts the app (language already chosen) and waits until FormMain has registered with 4B. */
	public FormMain startMain() {
		// Written before Start is built, so Start reads it when it is created.
		Mod_Common.writeConfig(RuntimeEnvironment.getApplication(), "FIRSTRUN", "0");
		Robolectric.buildActivity(Start.class).setup();
		// Gives Start 2.5 s of looper and real time to start FormMain before next builds it.
		idleFor(2500);
		FormMain main = (FormMain) next();
		// The client id reads "0" until registration is answered, so any other value means the
		// reply was processed.
		waitFor("4B reply", () -> !"0".equals(Mod_Init.getClientID()));
		return main;
	}

	/** FormMain's order button: the table map opens once BE has answered; returns it with its tables drawn. */
	public FormTableActivity openMap(FormMain main) {
		// the update at start opens a map by itself when it ends: let it come first, so that it
		// does not replace the map opened here (single mode makes no update)
		if (!mapSeen && !Mod_Init.bSingleMode) {
			await(FormTableActivity.class);
		}
		main.findViewById(R.id.btnOrder).performClick();
		FormTableActivity map = await(FormTableActivity.class);
		// MyButtons exist only once the map has drawn its tables, so an empty search means the map
		// is not ready yet.
		waitFor("tables on the map", () -> !find(map.getWindow().getDecorView(), MyButton.class).isEmpty());
		return map;
	}

	/** FormMain's settings button, then the menu row (FormManageFunction.function(row)); returns the menu. */
	public FormManageFunction settings(FormMain main, int row) {
		main.findViewById(R.id.btnSetting).performClick();
		FormManageFunction menu = await(FormManageFunction.class);
		ListView list = menu.findViewById(R.id.manager_listview);
		// getView with a null convertView builds a fresh row rather than the one on screen;
		// performItemClick hands that view to the list's item click listener.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return menu;
	}

	/**
	 * Starts the app and returns the table map that its startup update opens by itself once the
	 * master data and layout are loaded again (until then the tables are not known), tables drawn.
	 */
	public FormTableActivity startMap() {
		startMain();
		FormTableActivity map = await(FormTableActivity.class);
		waitFor("tables on the map", () -> !find(map.getWindow().getDecorView(), MyButton.class).isEmpty());
		return map;
	}

	/** The map's button of the table with that serial_cd, or null when it is not on the shown floor. */
	public MyButton table(FormTableActivity map, String serial) {
		for (MyButton b : find(map.getWindow().getDecorView(), MyButton.class)) {
			// Every map button's tag is its t_table; a button tagged with anything else would
			// throw ClassCastException here.
			if (serial.equals(((t_table) b.getTag()).serial_cd)) {
				return b;
			}
		}
		return null;
	}

	/**
	 * seat's own sequence numbers, starting at 9000; each seat call uses two, one for 40 and one
	 * for 41.
	 */
	private int seq = 9000;

	/** Seats guests at a table on the stand-in as the app does (40, then 41 with "dishId,qty" lines); returns the slip. */
	public String seat(String table, String guests, String... dishQty) {
		// The reply's second CRLF-separated line is taken as the slip. For example, seat("6", "2",
		// "1002,1") sends a 40 header with 9000 and the body "6,2,,999,2,,1,0,,0".
		String slip = server.handle("0000,0,40," + seq++ + ",test\r\n" + table + "," + guests + ",,999,2,,1,0,,0").split("\r\n")[1];
		StringBuilder order = new StringBuilder("0000,0,41," + seq++ + ",test\r\n" + table + "," + slip + ",4,,999,2,3");
		for (String d : dishQty) {
			// Each "dishId,qty" argument becomes its own line, with 1 in front and fixed fields
			// after it.
			order.append("\r\n1,").append(d).append(",0,0,,0,");
		}
		server.handle(order.toString());
		return slip;
	}

	/** Taps the row at that position of a list, as a user does. */
	public static void tapRow(ListView list, int position) {
		// Idling first lets the list lay out its children. getChildAt takes an on-screen index,
		// hence the subtraction of the first visible position.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the TextView with that id below root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the activity's TextView with that id. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the row of the table with that serial_cd on a FormTableSelect (its rows follow Mod_Master.Table). */
	public static void tapTable(FormTableSelect select, String serial) {
		// indexOf gives -1 for a table that is not in Mod_Master.Table, which names a row that
		// does not exist.
		tapRow(select.findViewById(R.id.table_listview), Mod_Master.Table.indexOf(Mod_Master.getTable(serial)));
	}

	/**
	 * Touches a keypad field, presses keys on the keypad that opens (a key's caption, e.g. "Del",
	 * or digits, one key each), then taps outside it.
	 */
	public static void keypad(EditText field, String... keys) {
		// The touch-down is what opens the keypad dialog, which ShadowDialog then returns as the
		// newest dialog.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Dialog pad = ShadowDialog.getLatestDialog();
		List<Button> buttons = find(pad.getWindow().getDecorView(), Button.class);
		for (String key : keys) {
			// keypad(f, "Del", "3") presses the Del key, then 3. "2051" matches no caption, so
			// split("") presses 2, 0, 5 and 1 in turn.
			boolean caption = buttons.stream().anyMatch(b -> b.getText().toString().equals(key));
			for (String k : caption ? new String[] { key } : key.split("")) {
				// get() throws NoSuchElementException when no button shows k.
				buttons.stream().filter(b -> b.getText().toString().equals(k)).findFirst().get().performClick();
			}
		}
		// Cancelling closes the pad as a tap outside it would; the idle runs whatever the
		// dismissal posted.
		pad.cancel();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an occupied table and its popup's order button; returns the menu once BC and B2 have answered. */
	public FormGroupSelect openOrder(FormTableActivity map, String serial) {
		table(map, serial).performClick();
		// The tap on the table is what shows this popup; its order button leads on to the menu.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_order).performClick();
		return await(FormGroupSelect.class);
	}

	/**
	 * Before the start: puts the app's bundled data file res/raw/name in SemooreScort/ with regex replaced
	 * (Start keeps a file that is there), as a terminal configured by hand has it.
	 */
	public void dataFile(String name, String regex, String replacement) throws Exception {
		Mod_Common.writeConfig(RuntimeEnvironment.getApplication(), "FirstBoot", "0");
		File dir = new File(Environment.getExternalStorageDirectory(), "SemooreScort");
		dir.mkdirs();
		// The path is relative to the working directory, so tests must run from the module root.
		String text = new String(Files.readAllBytes(new File("src/main/res/raw", name).toPath()), StandardCharsets.UTF_8);
		// replaceAll treats regex as a regular expression, and replacement may refer to its groups
		// with $1 and so on.
		Files.write(new File(dir, name).toPath(), text.replaceAll(regex, replacement).getBytes(StandardCharsets.UTF_8));
	}

	/** Sends the sticky battery broadcast Android sends: level percent, on AC (plugged) or on battery. */
	public void battery(int level, boolean plugged) {
		// The scale is fixed at 100, so level reads directly as a percentage.
		Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(i);
		// Gives the app's receivers time to handle the broadcast.
		idleFor(200);
	}

	/**
	 * Mod_SoundPool's pool, with the raw sound's load (started by the app) reported complete as Android
	 * reports it once decoded; the shadow records every sound played.
	 */
	public ShadowSoundPool sound(int rawId) throws Exception {
		// Reflection reads the private static soundPool field; the app must already have created
		// the pool.
		Field f = Mod_SoundPool.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool) f.get(null));
		// Reports the load as succeeded, so the app's load listener runs as it would once decoding
		// finished.
		pool.notifyResourceLoaded(rawId, true);
		return pool;
	}

	/** Opens a table on the stand-in as a 40 datagram from another terminal would; returns the new slip. */
	public String openTable(String serial, String guests) {
		// opened is incremented before use, so the first call sends 9001. As in seat, the reply's
		// second line is the slip.
		String reply = server.handle("0000,0,40," + (9000 + ++opened) + ",other\r\n" + serial + "," + guests + ",,,0,,1,0,,0");
		return reply.split("\r\n")[1];
	}

	/** Taps an occupied table on the map and returns the operations popup it shows. */
	public PopupWindow popup(FormTableActivity map, String serial) {
		table(map, serial).performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A tap on a table that shows no popup fails here, naming the table, rather than later on.
		if (p == null || !p.isShowing()) {
			throw new AssertionError("no popup for table " + serial);
		}
		return p;
	}

	/** Drags a row of a list to the left as a finger does; on a SwipeListView this opens the row's swipe menu. */
	public void swipeLeft(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Starts 10 px inside the list's right edge at the row's vertical centre. Ten moves of 25
		// px, 30 ms apart, drag 250 px to the left, and the up event lands at that same point.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		// Dispatched to the list rather than the row, because the list is what passes the swipe on
		// to the row.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x - 250, y, 0));
		// Half a second lets the open or close animation run to its end.
		idleFor(500);
	}

	/** Runs action, which ends the process: the status passed to System.exit, or -1 when it was not called. */
	public static int exitStatus(Runnable action) {
		// System.exit is caught by a SecurityManager: checkExit records the status and throws,
		// while the empty checkPermission lets every other operation through.
		SecurityManager old = System.getSecurityManager();
		final int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int exit) {
				status[0] = exit;
				throw new SecurityException("exit");
			}
		});
		try {
			// The SecurityException from checkExit ends action at the exit call, as a real exit
			// would, and is swallowed here.
			action.run();
		} catch (SecurityException expected) {
		} finally {
			// Restored even when action throws, so later code runs under the previous manager.
			System.setSecurityManager(old);
		}
		return status[0];
	}

	/** Every view of that type under root. */
	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> out = new ArrayList<>();
		// Depth-first with the parent before its children, so the results follow view-tree order.
		if (type.isInstance(root)) {
			out.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				out.addAll(find(g.getChildAt(i), type));
			}
		}
		return out;
	}

	/** Builds the activity that the app started last (through any context), or null. */
	public Activity next() {
		// Each call removes the intent it returns, so the following call sees the next one that
		// was recorded.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// Remembers that some map was built, for openMap's startup wait.
			mapSeen |= c == FormTableActivity.class;
			// setup() runs create, start, resume and visible, so the activity is laid out as it
			// would be on a device.
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits (running the main looper) until the app starts an activity of that class, and opens it. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T await(Class<T> type) {
		final Activity[] found = { null };
		waitFor(type.getSimpleName(), () -> {
			// Any activity of another type started meanwhile is built by next and then dropped.
			Activity a = next();
			if (a != null && type.isInstance(a)) {
				found[0] = a;
			}
			return found[0] != null;
		});
		return (T) found[0];
	}

	/** Runs the main looper in real time until the condition holds (at most 20 s). */
	public void waitFor(String what, BooleanSupplier condition) {
		// The 20 s limit is wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Each round advances the looper and real time by at least 100 ms before the condition
			// is checked again.
			idleFor(100);
		}
		// One last idle runs whatever was posted by the state change that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, letting its clock and real time advance by ms. */
	public void idleFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			// Each round advances the looper clock by 50 ms but sleeps only 20 ms, so looper time
			// runs ahead: idleFor(200) takes about 10 rounds and up to about 500 ms of looper
			// time.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
	}

	/** The command datagrams of that command (e.g. "40") that the stand-in received, oldest first. */
	public List<String> sent(String cmd) {
		List<String> out = new ArrayList<>();
		for (String r : server.received()) {
			// The command is the third comma field of the first line: a header
			// "0000,0,41,9001,other" gives "41".
			if (r.split("\r\n")[0].split(",")[2].equals(cmd)) {
				out.add(r);
			}
		}
		return out;
	}

	/** Sends order lines "shop,dish,qty,price,0,memoCodes,status,ink" to a slip as a 41 datagram from another terminal would. */
	public void order(String serial, String slip, String... lines) {
		// The body header line and the order lines are joined with CRLF, as in seat.
		server.handle("0000,0,41," + (9000 + ++opened) + ",other\r\n" + serial + "," + slip + ",4,,,0,3\r\n" + String.join("\r\n", lines));
	}

	/** Hands the result that a finished activity set to the activity that started it for a result, as Android does. */
	public void deliverResult(Activity caller, Activity finished) {
		// The finished activity's own intent is the one the caller started; Robolectric matches it
		// to find the request.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The buttons that BascLayout made from view XML on the activity's pages (MyView), in file order. */
	public static List<Btn> viewButtons(Activity a) {
		List<Btn> out = new ArrayList<>();
		for (MyView v : find(a.getWindow().getDecorView(), MyView.class)) {
			// Pages are visited in view-tree order, and each page's buttons are kept in their list
			// order.
			out.addAll(v.Btns);
		}
		return out;
	}

	/** The view-XML button of that name (the first one). */
	public static Btn viewButton(Activity a, String name) {
		for (Btn b : viewButtons(a)) {
			// Only the first button of that name is returned, even if later pages hold another
			// one.
			if (name.equals(b.getName())) {
				return b;
			}
		}
		throw new AssertionError("no button " + name + " on " + a.getClass().getSimpleName());
	}

	/** Touches a view-XML button as a finger does (down and up at its centre), then runs what that posted. */
	public void press(Activity a, Btn b) {
		for (MyView v : find(a.getWindow().getDecorView(), MyView.class)) {
			// Both events go to the MyView that holds the button, at the centre of the button's
			// rect.
			if (v.Btns.contains(b)) {
				Rect r = b.getRect();
				v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
				v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
			}
		}
		// Runs what the touch posted, so its effects are visible when press returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the view-XML buttons of these names in turn. */
	public void press(Activity a, String... names) {
		for (String n : names) {
			press(a, viewButton(a, n));
		}
	}

	/** Draws the activity's window into a bitmap, as the screen would (runs every view's onDraw). */
	public static Bitmap draw(Activity a) {
		View decor = a.getWindow().getDecorView();
		// Each side is at least 1 because createBitmap rejects a size of 0, which a window that
		// was never laid out would have.
		Bitmap b = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		return b;
	}
}
