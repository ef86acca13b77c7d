/*
 * Screen whose content is a BascLayout wired to Mod_Init.g_FormViewListener and loaded from the
 * file named in Mod_Init.g_FormViewFileName.
 */
package galronor.semoor;

import android.os.Bundle;

import galronor.common.Mod_Init;

public class FormView extends BascActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormView = this;
		LayoutMain = new BascLayout(this,Mod_Init.g_FormViewListener);
		setContentView(LayoutMain);
		LayoutMain.LoadXml(Mod_Init.g_FormViewFileName);
	}

}
