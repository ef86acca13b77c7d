/*
 * A single process-wide crash handler. init installs it as the default handler for uncaught
 * exceptions and remembers the previous default. uncaughtException logs the thread name and stack
 * trace, then passes the exception on.
 */
package galronor.common;

import android.content.Context;
import android.util.Log;

/**
 * Writes an uncaught exception to the log file at once, then hands it on to the handler that was
 * the default before init (which ends the process as usual).
 */
public class Cls_UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static Cls_UncaughtExceptionHandler instance = new Cls_UncaughtExceptionHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Cls_UncaughtExceptionHandler() {
	}

	public static Cls_UncaughtExceptionHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// This check stops a second init from storing this handler as its own predecessor, which
		// would make uncaughtException call itself without end.
		if (handler != this) {
			mDefaultHandler = handler;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// WriteLog only posts to a Handler, which would never run now.
			Mod_File.WriteLogDirect("crash", thread.getName() + "\r\n" + Log.getStackTraceString(ex));
		} catch (Throwable e) {
			// A failed write must not block the hand-off below, so it only goes to logcat.
			Log.e("crash", "log write failed", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
