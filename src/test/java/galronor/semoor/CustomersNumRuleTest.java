/*
 * Checks how FormCustomersNum builds its result string under the two iman values, with no server.
 * Table 1 is added straight to Mod_Master.Table, and the language and input-mode statics are set
 * as start-up would set them. A listener captures the string that the next button hands on. A new
 * activity is built for each iman, so each one starts under the value set just before it.
 */
package galronor.semoor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Xml_Ini;
import galronor.master.t_table;
import jp.galronor.semoorescort.R;

/** FormCustomersNum: with iman 2 the count is men;women;children, otherwise the total is the first part. */
@RunWith(RobolectricTestRunner.class)
public class CustomersNumRuleTest {

	/**
	 * The last string passed to Mod_Interface.FormCustomersNumListener. Each press of next
	 * overwrites it.
	 */
	private String result;

	@Test
	public void guestCountIsTheTotalOrMenWomenChildren() {
		t_table table = new t_table();
		table.serial_cd = "1";
		table.table_name1 = "A1";
		// Puts the table with serial 1 in the shared master list, since the activity is opened
		// with nowTableId 1.
		Mod_Master.Table.add(table);
		Mod_Common.langSetArr[0] = "en"; // as Start sets it
		Mod_Init.customerInputMode = "normal";
		Mod_Interface.FormCustomersNumListener = data -> result = data;

		Xml_Ini.iman = 1;
		FormCustomersNum total = open();
		assertEquals(View.VISIBLE, total.findViewById(R.id.customers_layout).getVisibility());
		assertEquals(View.GONE, total.findViewById(R.id.customerdetail_layout).getVisibility());
		total.findViewById(R.id.btn_5).performClick();
		total.findViewById(R.id.btnnext).performClick();
		// With iman 1 the total 5 becomes the first part, and the other two parts are 0.
		assertEquals("5;0;0,0", result);

		Xml_Ini.iman = 2;
		FormCustomersNum detail = open();
		assertEquals(View.GONE, detail.findViewById(R.id.customers_layout).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.customerdetail_layout).getVisibility());
		// vtb_man and vtb_woman choose which part the keypad fills, so each digit goes to the part
		// chosen just before it.
		detail.vtb_man.performClick();
		detail.findViewById(R.id.btn_2).performClick();
		detail.vtb_woman.performClick();
		detail.findViewById(R.id.btn_1).performClick();
		detail.findViewById(R.id.btnnext).performClick();
		// Men 2 and women 1, with children left empty: the third part stays empty here, unlike the
		// 0 that iman 1 fills in.
		assertEquals("2;1;,0", result);
	}

	private FormCustomersNum open() {
		Intent intent = new Intent().putExtra("nowTableId", "1").putExtra("open_table", true);
		// setup runs create, start and resume, so the layout visibilities are already set when
		// open returns.
		return Robolectric.buildActivity(FormCustomersNum.class, intent).setup().get();
	}
}
