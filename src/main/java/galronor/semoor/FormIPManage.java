/*
 * Lets the user enter a new server address and choose between a socket connection and an HTTP
 * connection, then hands the choice to a confirmation screen. onCreate reads the current server
 * type and address from Mod_Init. initView puts that address into both the IP field and the HTTP
 * field, and shows only the field that matches the type. The IP field is filled through a custom
 * numeric dialog that opens on touch, not through the soft keyboard. onClick keeps bHttpServer in
 * step with the visible field, and OK passes that field's text and the type flag to FormIPConfirm.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.model.Btn;

/*
 * IP変更
 */
public class FormIPManage extends ControlActivity implements View.OnClickListener
{
	private	boolean	first = true ;

	private	Button		btnOK ;
	private	Button		btnBack ;
	private	Button		btnTest ;
	private	Button		btn_udp ;
	private	Button		btn_http ;
	
	private	EditText	ipET ;
	private	EditText	httpET;
	private	TextView	tv_NowIP ;
	private	String		type ;

	private	Btn	toIP ;
	private	Btn	toIP1 ;
	private	Btn	toIP2 ;
	private	Btn	toIP3 ;
	private	Btn	toIP4 ;
	
	/**
	 * True while HTTP mode is selected; it decides which text field is visible and which one OK
	 * reads, so it must change together with the visibility switches in onClick.
	 */
	private boolean bHttpServer = false;
	
	//安卓自定义的数字键盘
	private CommonNumDialog m_CommonNumDialog; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.formipset_layout) ;
		// Publishes this instance in a shared static field of Mod_Init.
		Mod_Init.g_FormIPManage = this;
		
		Intent i = getIntent() ;
		type = i.getStringExtra("type");
		
		bHttpServer = Mod_Init.getServerType();
		
		initView() ;
		Mod_Common.closeKeyboard(this);
	}
	private void initView()
 {
		btnOK = (Button)findViewById(R.id.btn2) ;
		btnBack = (Button)findViewById(R.id.btn1) ;
		btnTest = (Button) this.findViewById(R.id.btnlinktest);
		
		btn_udp = (Button)findViewById(R.id.btn_udp); 
		btn_http = (Button)findViewById(R.id.btn_http); 
		
		
		
		tv_NowIP = (TextView)findViewById(R.id.nowlinkedip) ;
		ipET = (EditText)findViewById(R.id.changedipet) ;
		httpET = (EditText)findViewById(R.id.http_et);
		
		// Not focusable, so tapping never raises the system keyboard; digits arrive through
		// m_CommonNumDialog instead.
		ipET.setFocusable(false);

		btnOK.setOnClickListener(this) ;
		btnBack.setOnClickListener(this) ;
		btnTest.setOnClickListener(this);
		
		btn_http.setOnClickListener(this);
		
		if(m_CommonNumDialog == null){
			// Built only once per activity, with the point key shown so dotted addresses can be
			// typed.
			m_CommonNumDialog = new CommonNumDialog(this,15,R.style.dialog);   
			m_CommonNumDialog.setBtnPointVisible(true);
			
			m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
				
				@Override
				public void okOperate() {
					
				}
				
				@Override
				public void numberOperate(String result_after) {
					// Each key press replaces the whole IP text with the dialog's accumulated
					// result.
					ipET.setText(result_after);
				}
			});
		}
	
		//set the changing IP&port
		tv_NowIP.setText(Mod_Init.getServerIp());
		ipET.setText(Mod_Init.getServerIp());
		
		// Both fields start with the current address, so switching mode in onClick shows a
		// prefilled value either way.
		httpET.setText(Mod_Init.getServerIp());
		
		if (bHttpServer) {
			httpET.setVisibility(View.VISIBLE);
			ipET.setVisibility(View.GONE);
			// The selected mode's button is passed first, the same order the mode switches in
			// onClick use.
			Mod_Common.changeButtonBg(btn_http, btn_udp);
		}
		else {
			httpET.setVisibility(View.GONE);
			ipET.setVisibility(View.VISIBLE);
			Mod_Common.changeButtonBg(btn_udp, btn_http);
		}
		
        // The touch listener is attached only after the dialog exists, because the listener uses
        // m_CommonNumDialog.
        switchInput(true) ;
    }
	private void switchInput(boolean bOn)
	{
		if(bOn)
		{
			ipET.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					
					//		 使文本框获取不了光标 
							int inType = ipET.getInputType();//backup the input type 
							// The input type is blanked only for the native touch handling, so the
							// field still places its cursor without opening the soft keyboard, and
							// it is restored right after.
							ipET.setInputType(InputType.TYPE_NULL); //disable soft input 
							ipET.onTouchEvent(arg1);//call native handler 
							ipET.setInputType(inType);//restore input type 
					
							if( !m_CommonNumDialog.isShowing()){
								if(m_CommonNumDialog != null){
									m_CommonNumDialog.setEdiText(ipET);
									m_CommonNumDialog.show();
									}	
								}
					// Returning false leaves the touch event unconsumed.
					return false;
				}
			});
			
		}
		else
		{
			ipET.setOnTouchListener(null);
		}
	}
	public void onClick(View v)
	{
		if(v == btnOK)
		{
			String ip = ipET.getText().toString(); 
			
			// In HTTP mode the visible httpET text overrides the IP text read above.
			if (bHttpServer) {
				ip = httpET.getText().toString();
			}
		
			// An empty entry is the only input refused here; it shows an error toast and stays on
			// this screen.
			if( ip.equals("") )
			{
				Mod_Common.ToastmakeText(this, this.getString(R.string.ipset_errmsg)) ;
			}
			else
			{
				Intent i = new Intent(this, FormIPConfirm.class) ;
				i.putExtra("changedIP", ip) ;
				// Only the address and the mode flag are passed on; this screen stores neither
				// itself.
				i.putExtra("isHttp", bHttpServer);
				startActivity(i) ;
			}
		}
		else if(v == btnBack)
		{
			Intent intent =  new Intent(this,FormManageFunction.class) ;
			startActivity(intent) ;
			this.finish() ;
		}
		//选择Socket链接
		else if (v == this.btn_udp) 
		{
			Mod_Common.changeButtonBg(this.btn_udp, this.btn_http);
			httpET.setVisibility(View.GONE);
			ipET.setVisibility(View.VISIBLE);
			bHttpServer = false;
			
		}
		//选择Http链接
		else if (v == this.btn_http) 
		{
			Mod_Common.changeButtonBg(this.btn_http, this.btn_udp);
			httpET.setVisibility(View.VISIBLE);
			ipET.setVisibility(View.GONE);
			bHttpServer = true;
		}
	}
}
