/*
 * Sets both languages to English on LanguageChangeActivity, opened from settings row 1. Two
 * buttons switch between a left panel for the screen language and a right panel for the customer
 * language, and the two panels are never shown together. One confirm saves both values to config.
 * A fresh Start then loads them into Mod_Common.langSetArr, which is reset to ja first so that the
 * read is visible.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import galronor.AppDriver;
import galronor.common.Mod_Common;
import jp.galronor.semoorescort.R;

/** Settings row 1: the screen and customer-side languages, saved and read at the next start. */
@RunWith(RobolectricTestRunner.class)
public class LanguageChangeTest {

	private AppDriver app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void choosesScreenAndCustomerLanguage() throws Exception {
		app = new AppDriver();
		FormMain main = app.startMain();
		// Index 1 of the settings list opens the language screen.
		app.settings(main, 1);
		LanguageChangeActivity lang = app.await(LanguageChangeActivity.class);
		View left = lang.findViewById(R.id.containerlayout_left);
		View right = lang.findViewById(R.id.containerlayout_right);

		lang.findViewById(R.id.soft_languagebtn).performClick();
		assertEquals(View.VISIBLE, left.getVisibility());
		lang.findViewById(R.id.englishbtn_left).performClick();
		lang.findViewById(R.id.customer_languagebtn).performClick();
		// Showing the customer panel hides the screen-language panel.
		assertEquals(View.GONE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		lang.findViewById(R.id.englishbtn_right).performClick();
		lang.findViewById(R.id.soft_languagebtn).performClick();
		assertEquals(View.VISIBLE, left.getVisibility());
		// Switching back shows the left panel again and hides the right one.
		assertEquals(View.GONE, right.getVisibility());
		// The left panel's confirm saves both choices, including the one made on the right panel.
		lang.findViewById(R.id.confirmbtn_left).performClick();

		// Confirming returns to FormManageFunction and finishes the language screen.
		app.await(FormManageFunction.class);
		assertTrue(lang.isFinishing());
		assertEquals("en", Mod_Common.readConfig(lang, Mod_Common.SETTING_LANGUAGE_SOFT, ""));
		assertEquals("en", Mod_Common.readConfig(lang, Mod_Common.SETTING_LANGUAGE_CUST, ""));

		// the next start reads both back
		Mod_Common.langSetArr[0] = "ja";
		Mod_Common.langSetArr[1] = "ja";
		// setup runs Start's creation, which loads both saved languages back into langSetArr.
		Robolectric.buildActivity(Start.class).setup();
		assertEquals("en", Mod_Common.langSetArr[0]);
		assertEquals("en", Mod_Common.langSetArr[1]);
	}
}
