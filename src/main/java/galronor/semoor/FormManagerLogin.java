/*
 * Runs a manager login keypad whose buttons come from an XML layout loaded by BascLayout. The
 * layout callbacks capture the uid, pwd and error buttons as they are added. Keypad ("ime")
 * presses go into whichever field has focus. OK looks up the staff member and accepts only a
 * matching password with authority 1. strpwd holds the real password while the pwd button shows
 * only asterisks.
 */
package galronor.semoor;

import android.os.Bundle;
import android.widget.LinearLayout;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Xml;
import galronor.master.t_staff;
import galronor.model.Btn;

import org.dom4j.Element;

public class FormManagerLogin extends BascActivity {

	private Btn focusedBtn, uid, pwd, error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Mod_Init.g_FormManagerLogin = this;
		// Starts with an empty password, so addText appends onto "" rather than onto null.
		strpwd = "";

		LayoutMain = new BascLayout(this, new Mod_Interface.OnLayoutListener() {
			@Override
			public void onParseXmlPage(String id, Element pages, LinearLayout layout, int width, int height) {
			}

			@Override
			public void onScrollTo() {
			}

			@Override
			public void onAddBtn(Element element, Btn btn) {
				String name = btn.getName();

				if (name.equals("uid")) {
					uid = btn;
				} else if (name.equals("pwd")) {
					pwd = btn;
				} else if (name.equals("error")) {
					error = btn;
				}

			}

			@Override
			public void onTouchBtnUp(Btn btn) {
				String name = btn.getName();

				if (btn.getBtnType().equals("ime")) {
					if (name.equals("ce")) {
						// "ce" clears the focused field, and also strpwd when the focused field is
						// pwd.
						FormManagerLogin.this.setText("");
					} else {
						FormManagerLogin.this.addText(name);
					}
				} else {
					if (btn.equals(uid) || btn.equals(pwd)) {
						setFocus(btn);

					} else if (name.equals("cancel")) {
						FormManagerLogin.this.finish();
					} else if (name.equals("ok")) {
						String s_uid = uid.getText();
						// Uses strpwd because the pwd button's text holds only asterisks.
						String s_pwd = strpwd;
						t_staff staff = Mod_Master.getStaff(s_uid, 1);

						if (staff != null && staff.getPw().equals(s_pwd) && staff.getAuthority()==1) {
							error.setText("");
							Mod_Common.nowManager = s_uid;
							if (Mod_Interface.FormLoginListener != null) {
								Mod_Interface.FormLoginListener.onClickOk();
							}

							FormManagerLogin.this.finish();

						} else {

							// On failure the form stays open, and the field contents are kept for
							// another try.
							error.setText("fvStaffLogin/error");

						}
					}
				}
			}

			@Override
			public void onTouchBtnDown(Btn btn) {
				if (btn.equals(uid) || btn.equals(pwd)) {
					setFocus(btn);
				}
			}

		});

		setContentView(LayoutMain);
		LayoutMain.LoadXml(Mod_Xml.xml_fvManagerLogin);

		// Needs LoadXml to have run first, since setFocus dereferences uid and pwd.
		setFocus(uid);
	}

	private void setFocus(Btn btn) {
		// The focused field gets image index 2 and the other gets 1; any other button leaves focus
		// unchanged.
		if (btn.equals(uid)) {
			focusedBtn = uid;
			focusedBtn.setImgIndex(2);
			pwd.setImgIndex(1);
		} else if (btn.equals(pwd)) {
			focusedBtn = pwd;
			focusedBtn.setImgIndex(2);
			uid.setImgIndex(1);
		}
	}
	   private String strpwd;
	private void setText(String str) {
		if (focusedBtn.equals(pwd)) {
			strpwd = str;
			focusedBtn.setText(str);
		} else {
			focusedBtn.setText(str);
		}
	}

	private void addText(String str) {
		if (focusedBtn.equals(pwd)) {
			strpwd = strpwd + str;
			// the password field only shows a mask character
			focusedBtn.addText("*");
		} else {
			focusedBtn.addText(str);
		}
	}
}
