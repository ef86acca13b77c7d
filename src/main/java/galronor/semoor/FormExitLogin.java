/*
 * Builds a PIN pad from fvExitLogin.xml and, when the typed code matches a fixed value, asks for
 * confirmation before handing over to Mod_Interface.FormExitLoginListener. Buttons are told apart
 * by name: any other named key appends its name to the code and a star to the display, "ce" clears
 * both, "cancel" closes the screen, and "ok" checks the code, showing the error label on a
 * mismatch.
 */
package galronor.semoor;

import android.os.Bundle;
import android.widget.LinearLayout;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.model.Btn;

import org.dom4j.Element;

public class FormExitLogin extends BascActivity {
	private Btn error, pwd;
	/**
	 * The typed code itself. The pwd label shows only one star per key pressed.
	 */
	private String str_pwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormExitLogin = this;
		LayoutMain = new BascLayout(this, new Mod_Interface.OnLayoutListener() {
			
			@Override
			public void onParseXmlPage(String nodeName,org.dom4j.Element element,LinearLayout linearLayout, 
					int w,int h) {
				
			}
			
			@Override
			public void onAddBtn(Element element, Btn btn) {
				String btnname = btn.getName();
				// The error and pwd buttons are captured as the layout loads, so onTouchBtnUp
				// depends on the XML declaring both.
				if (btnname.equals("error")) {
					error = btn;
				} else if (btnname.equals("pwd")) {
					pwd = btn;
					pwd.setBtnType("lab");
				}
			}
			
			@Override
			public void onTouchBtnUp(Btn btn) {
				String btnname = btn.getName();
				if(btnname.equals("cancel")){
					finish();
				}else if (btnname.equals("ok")) {
					if (str_pwd.equals("1111")) {
						Mod_CommonSpe.MessageBox2Show("fvExitLogin/confirmTitle",Mod_Common.gContext.getString(R.string.exit_confirm),
								new Mod_Interface.OnClickOkListener() {
									@Override
									public void onClickOk() {
										// With no listener registered, confirming does nothing.
										if (Mod_Interface.FormExitLoginListener != null)
											Mod_Interface.FormExitLoginListener.onClickOk();
									}
								});
					} else {
						error.setText("fvExitLogin/error");
					}
				}else if(btnname.equals("ce")){
					str_pwd = "";
					pwd.setText(str_pwd);
				}else if(!btnname.equals("")){
					str_pwd = str_pwd + btnname;
					pwd.addText("*");
				}
			}
			
			@Override
			public void onTouchBtnDown(Btn btn) {
			}
			
			@Override
			public void onScrollTo() {
			}
		});
		setContentView(LayoutMain);
		LayoutMain.LoadXml("fvExitLogin.xml");
	}
}
