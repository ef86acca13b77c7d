/*
 * Staff-call screen laid out by BascLayout from FormStaffCall2.xml. While buttons are added,
 * staff-call label buttons take their text from the master record with the same id. When a button
 * is released, "back" closes the screen, "ok" shows a prompt, and any other button whose id has a
 * staff-call master record sends a call request through net_AA. A valid reply shows a confirmation
 * and closes the screen.
 */
package galronor.semoor;

import android.os.Bundle;
import android.widget.LinearLayout;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_staffCall;
import galronor.model.Btn;

import org.dom4j.Element;

public class FormStaffCall extends BascActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormStaffCall=this;
		LayoutMain = new BascLayout(this, new Mod_Interface.OnLayoutListener() {
			public void onScrollTo() {
			};

			public void onTouchBtnUp(Btn btn) {
				String id = btn.getId();
				String name = btn.getName();
				String btntype=btn.getBtnType();
				// The button type is checked before the name, so a back button closes the screen
				// even if its name is "ok".
				if(btntype.equals("back")){
					finish();
				}else if (name.equals("ok")) {
					 Mod_CommonSpe.MessageBox1Show(Mod_Common.gContext.getString(R.string.text_common_msg_title), Mod_Common.NLSTR("viewStaffCall/prompt_null"));
				} else {
					// Buttons with an empty id, or with an id that has no staff-call record, send
					// nothing.
					if(!id.equals("")){
						t_staffCall m_t_staffCall=Mod_Master.getStaffCall(id);
						if(m_t_staffCall!=null){
							// Request string for one call: id "3" gives ",3,1".
							String StaffArr = ","+id+",1";							
							Mod_Socket.net_AA(Mod_Init.g_FormStaffCall,StaffArr, new Mod_Interface.OnSocketRetListener() {								
								@Override
								public void onSocketRet(String str) {
									if(Mod_Socket.chkSocketData(str)){
										// The reply arrives while the send's progress dialog is up, which would drop the box.
										Mod_CommonSpe.closeProgressDialog();
										Mod_CommonSpe.MessageBox1Show(Mod_Common.gContext.getString(R.string.text_common_msg_title), Mod_Common.NLSTR("viewStaffCall/prompt"));
										finish();
									}
								}
							});
						}
					}
				}
			}

			public void onTouchBtnDown(Btn btn) {
			};

			public void onAddBtn(Element eBtn, Btn btn) {
				String id = btn.getId();
				String btntype=btn.getBtnType();
				
				// Label buttons with no matching master record keep the text given in the XML.
				if(btntype.equals("item_sub")){
					btn.setEnabled(true);
				}else if(btntype.equals("staffCall_lab")){
					t_staffCall m_t_staffCall=Mod_Master.getStaffCall(id);
					if(m_t_staffCall!=null){
						btn.setText(m_t_staffCall.getName());
					}
				}
			};
			public void onParseXmlPage(String StrFileName, Element ePage,LinearLayout layout, int nCol, int nRow) {
		
			};
		});
		setContentView(LayoutMain);
		LayoutMain.LoadXml("FormStaffCall2.xml");

	}
}
