/*
 * Finds one Typeface on first use and caches it under the class lock. bLoaded is set before the
 * search, so a missing folder or a font that fails to load is not tried again.
 */
package galronor.common;

import java.io.File;
import java.util.Arrays;

import android.graphics.Typeface;

/**
 * Font for the XML-drawn screens: the first .ttf/.otf file in SDCardRoot/fonts/, or null (the
 * default font) when there is none. Looked up once per process.
 */
public class Mod_Typeface {

	private static Typeface typeface = null;
	private static boolean bLoaded = false;

	public static synchronized Typeface getTypeface() {
		if (!bLoaded) {
			bLoaded = true;
			File[] files = new File(Mod_Init.SDCardRoot + Mod_Init.g_PathFonts).listFiles();
			if (files != null) {
				// listFiles returns files in no set order, so sorting makes "the first" font
				// stable: a.ttf is picked before b.otf.
				Arrays.sort(files);
				for (File file : files) {
					String name = file.getName().toLowerCase();
					if (name.endsWith(".ttf") || name.endsWith(".otf")) {
						try {
							typeface = Typeface.createFromFile(file);
						} catch (RuntimeException e) {
							Mod_File.WriteLog("Mod_Typeface: " + file.getPath() + " " + e.getMessage());
						}
						// Stops at the first font file even if it failed to load, which leaves the
						// default font.
						break;
					}
				}
			}
		}
		return typeface;
	}
}
