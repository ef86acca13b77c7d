/*
 * Screen whose content is a BascLayout wired to Mod_Init.g_FormView2Listener and loaded from the
 * file named in Mod_Init.g_FormView2FileName.
 */
package galronor.semoor;

import android.os.Bundle;

import galronor.common.Mod_Init;

public class FormView2 extends BascActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormView2 = this;
		LayoutMain = new BascLayout(this,Mod_Init.g_FormView2Listener);
		setContentView(LayoutMain);
		LayoutMain.LoadXml(Mod_Init.g_FormView2FileName);
	}
	
	

}
