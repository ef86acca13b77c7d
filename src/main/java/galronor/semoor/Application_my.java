/*
 * Keeps the application context in a static field as soon as the process starts, so code without a
 * Context of its own can reach it.
 */
package galronor.semoor;

import android.app.Application;
import android.content.Context;

/**
 * The application class (manifest android:name); Start copies mContext to Mod_Common.gContext.
 */
public class Application_my extends Application {

	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}
}
