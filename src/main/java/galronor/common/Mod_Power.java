/*
 * Holds the battery level and scale last reported, and turns them into a whole percent and its
 * display text.
 */
package galronor.common;

/**
 * Battery state, kept from FormMain's ACTION_BATTERY_CHANGED receiver.
 */
public class Mod_Power {

	// 0 on battery, 1 on AC/USB; 255 (unknown) until the first battery broadcast.
	public static int ACLineStatus = 255;

	private static int level = 0;
	private static int scale = 100;

	public static void setLevel(int val) {
		level = val;
	}

	public static void setScale(int val) {
		scale = val;
	}

	/**
	 * Battery charge in percent (level * 100 / scale).
	 */
	public static int getPercent() {
		// A scale of zero or below would make the division fail or be meaningless, so the raw
		// level is returned instead.
		if (scale <= 0) {
			return level;
		}
		// Integer division: level 45 with scale 50 gives 90; level 1 with scale 3 gives 33.
		return level * 100 / scale;
	}

	/**
	 * Text for {$BatteryLifePercent}, e.g. "80%".
	 */
	public static String getBatteryLifePercent() {
		return getPercent() + "%";
	}
}
