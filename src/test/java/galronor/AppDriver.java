package galronor;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.semoor.FormMain;
import galronor.semoor.Start;
import storeserver.StoreServer;

/**
 * Test helper: runs the app against the stand-in store server as Android would, opening each
 * activity that the app starts. One app process a test class (surefire forks a JVM per class).
 */
public class AppDriver {

	public final StoreServer server;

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
		Mod_Common.writeConfig(RuntimeEnvironment.getApplication(), "FIRSTRUN", "0");
		Robolectric.buildActivity(Start.class).setup();
		idleFor(2500);
		FormMain main = (FormMain) next();
		waitFor("4B reply", () -> !"0".equals(Mod_Init.getClientID()));
		return main;
	}

	/** Builds the activity that the app started last (through any context), or null. */
	public Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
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
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			idleFor(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, letting its clock and real time advance by ms. */
	public void idleFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
	}
}
