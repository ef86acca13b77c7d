/*
 * Lets a staff member log in with a PIN and then continues the order flow for the table already
 * selected on the table screen. The intent's "type" picks which staff authority level is listed.
 * Input comes from a numeric keypad dialog rather than the system keyboard. A correct PIN for the
 * selected row reads the selected table's comma-separated info from the table activity's map,
 * applies its meal field, and then either opens slip selection when the table has several slips or
 * sends an E7 socket request and opens the order-minus screen. A wrong PIN only shows an alert.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.Staff_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_staff;
import galronor.model.Btn;
import galronor.util.CommonDialog;

public class FormStaffLogin extends ControlActivity implements View.OnClickListener{

	private static int maxlen = 4;
	private int rowNum = 6;
	private int pageNumNow = 1;
	private EditText tv_Passwd;
	private Button btn_ok, btn_cancel;
	private CommonDialog alterDialog;
	private CommonNumDialog m_CommonNumDialog;
	private ListView listView;
	private Staff_Adapter m_Adapter;
	private List<Btn> btn_PageBtnArr = new ArrayList<Btn>();
	private Btn btn_IDSelect;
	/**
	 * Position of the chosen row in data, or -1 while nothing is chosen; checkLogin refuses to log
	 * in while it is negative.
	 */
	private int indexSelect = -1;
	/**
	 * Set by checkLogin to the checked staff member, whether or not the PIN matched.
	 */
	private t_staff staffSelect = null;
	private String type="staff";
	/**
	 * Only the staff whose authority matches the screen type, so list positions and indexSelect
	 * index straight into it.
	 */
	private List<t_staff> data = new ArrayList<t_staff>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance in the shared Mod_Init holder so other screens can reach it.
		Mod_Init.g_FormStaffLogin = this;
		
		type = getIntent().getStringExtra("type");
        // A missing or empty type falls back to the ordinary staff list.
        if(type == null || type.equals("")){
        	type = "staff";
        }
		setContentView(R.layout.relogin_layout);
		initView();
		Mod_Common.closeKeyboard(FormStaffLogin.this);
		
	}
	private void initView(){
		tv_Passwd = (EditText)findViewById(R.id.passwdet);
		// Not focusable, so the system keyboard stays closed and the PIN is only entered through
		// the keypad dialog.
		tv_Passwd.setFocusable(false);
		btn_ok= (Button)findViewById(R.id.btn2);
		btn_cancel = (Button)findViewById(R.id.btn1);
		btn_cancel.setOnClickListener(this);	
		btn_ok.setOnClickListener(this);
		if(m_CommonNumDialog == null){
			// Built once; its callbacks copy each keypad value into the password field, and its OK
			// runs the same check as the OK button.
			m_CommonNumDialog = new CommonNumDialog(this,4,R.style.dialog);
			m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
					
				@Override
				public void okOperate() {
					btnOkClick();
				}
				@Override
				public void numberOperate(String num) {
					tv_Passwd.setText(num);
				}
			});
		} 
		 tv_Passwd.setOnTouchListener(new View.OnTouchListener() {
	          public boolean onTouch(View v, MotionEvent event) {
	             int inType = tv_Passwd.getInputType(); 
	             // Input type is switched to TYPE_NULL just while the touch is handled so the
	             // field can react to the touch without raising a soft keyboard, then restored.
	             tv_Passwd.setInputType(InputType.TYPE_NULL); 
	             tv_Passwd.onTouchEvent(event); 
	             tv_Passwd.setInputType(inType); 
	             if(!m_CommonNumDialog.isShowing()&&m_CommonNumDialog != null) { 
	            	 m_CommonNumDialog.setEdiText(tv_Passwd);
	            	 m_CommonNumDialog.show(); 
	             }
	             // Returning false reports the event as not consumed.
	             return false;
	         }

	     });
		 // "staff" maps to authority 0 and "manage" to 1; any other type keeps 0.
		 int authority = 0;
		if(type.equals("staff")){
			authority = 0;
		}else if(type.equals("manage")) {
			authority = 1;
		}
		Mod_File.WriteLog("Start to load staff list");
		for(t_staff staff:Mod_Master.Staff) {
			if(staff.getAuthority()==authority) {
				data.add(staff);
			}
		}
		Mod_File.WriteLog("Load staff list over");
		m_Adapter = new Staff_Adapter(FormStaffLogin.this,data);
		listView = (ListView)findViewById(R.id.manager_listview);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			
				indexSelect = m_Adapter.getmSelectedIndex();
				// Tapping the row that is already highlighted does nothing; a different row is
				// highlighted and the keypad is opened for its PIN.
				if(indexSelect != position) {
					indexSelect = position;
					m_Adapter.setmSelectedIndex(indexSelect);
					m_Adapter.notifyDataSetChanged();
					if(!m_CommonNumDialog.isShowing()&&m_CommonNumDialog != null) { 
		            	 m_CommonNumDialog.setEdiText(tv_Passwd);
		            	 m_CommonNumDialog.show(); 
		             }
				}
			}
			
		});
	}
	
	/**
	 * Compares the typed text with the stored password as an exact, case-sensitive string match;
	 * with no row chosen it returns false at once.
	 */
	private boolean checkLogin(){
		boolean isCanLogin = false;
		if(indexSelect<0) return isCanLogin;
		t_staff staff = data.get(indexSelect);
		if(staff!=null) {
			String PWD = tv_Passwd.getText().toString();
			if(PWD.equals(staff.getPw())) {
				isCanLogin = true;
			}else {
				isCanLogin = false;
			}
			staffSelect = staff;
		}
		return isCanLogin;
	}
	private void btnOkClick() {
		if(!checkLogin()){
			showAlertDialog(getString(R.string.relogin_err));
		}else{
			String TableGCInfo;							
			String[] TableInfoArr={};
			
			// Table info is comma separated; for "a,b,c,d" the fourth field "d" is passed to
			// setIniMeal, and with fewer than four fields the meal is left alone.
			TableGCInfo= Mod_Init.g_FormTableActivity.has_TableInfo.get(Mod_Init.g_FormTableActivity.SelectTableId);
			if(TableGCInfo!=null){
				 TableInfoArr = TableGCInfo.split(",");
				 if(TableInfoArr.length>=4){
					 Mod_Common.setIniMeal(TableInfoArr[3]);
				 }
			}
			if(Mod_Init.g_FormTableActivity.has_TableInfo.containsKey(Mod_Init.g_FormTableActivity.SelectTableId))
			{
				String slip ="";
				String TableInfo = Mod_Init.g_FormTableActivity.has_TableInfo.get(Mod_Init.g_FormTableActivity.SelectTableId);
				// The slip comes from the third field; with fewer than three fields it stays "",
				// which splits into one element and so takes the single-slip branch.
				if(TableInfo.split(",").length>=3){
					slip = TableInfo.split(",")[2];				
				}
				// "S1|S2" splits into two slips, so the slip picker is started from the table
				// activity with request code 2 and its result goes back there; a single slip goes
				// straight to the E7 request.
				if(slip.split("\\|").length>1){
					Intent intent = new Intent();
					intent.putExtra("Slip", slip);			
					intent.putExtra("nowTableId", Mod_Init.g_FormTableActivity.SelectTableId);	
					intent.putExtra("Form", "2");						
					intent.setClass(Mod_Init.g_FormTableActivity, FormSlipSelect.class);									
					Mod_Init.g_FormTableActivity.startActivityForResult(intent, 2);  
				}else{
					Mod_Socket.net_E7(Mod_Init.g_FormTableActivity, slip, "0", new Mod_Interface.OnSocketRetListener() {           			
         	   			  @Override
         	   			  public void onSocketRet(String _socket) {           				      
         	   				  // The reply must pass chkSocketData and split into at least three
         	   				  // fields; field 1 is sent whole as customersNumStr and its first
         	   				  // comma part as the slip.
         	   				  if(Mod_Socket.chkSocketData(_socket)){
								String[] str_temp = Mod_Socket.GetSocketArr(_socket);
								if(str_temp.length>=3){
									Intent intent =new Intent();
									intent.putExtra("nowTableId", Mod_Init.g_FormTableActivity.SelectTableId);
									intent.putExtra("nowTableName", Mod_Master.getTable(Mod_Init.g_FormTableActivity.SelectTableId).table_name1);									
									intent.putExtra("customersNumStr", str_temp[1]);
									intent.putExtra("slip",str_temp[1].split(",")[0]);							
									intent.putExtra("ret", _socket);									
									intent.setClass(FormStaffLogin.this, FormOrderMinus.class);									
									startActivity(intent);
								}
         	   				  }
         	   			  }         	   			  
         	         });      	      	
				}
				
			}
			// Runs on every successful login in either branch, without waiting for the socket
			// reply.
			finish();
		}
	}
	private void showAlertDialog(String title){
		// Error alert whose two buttons both just close it.
		alterDialog = new CommonDialog(this,true);
		alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
			
			@Override
			public void advanceOperateRight() {
				alterDialog.dismiss();
			}
			
			@Override
			public void advanceOperateLeft() {
				alterDialog.dismiss();
			}
		});
		alterDialog.setMessage(title);
		alterDialog.setLeftBtnText(getString(R.string.btn_pay_cancel));
		alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
		alterDialog.show();
	}
	@Override
	public void onClick(View view) {
		if(view == btn_cancel){
			finish();
		}else if(view == btn_ok){
			btnOkClick();
		}
	}

}
