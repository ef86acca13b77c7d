/*
 * Lists pending staff calls and lets the user clear them. The first list comes from the "str"
 * extra. CallData fetches it again through net_AB and passes the reply, on the UI thread, to
 * ReadStr, which rebuilds StaffCallManage and refreshes the adapter. Tapping a row sends that
 * row's request through net_AA and then fetches again. sendMsg lets callers start a fetch through
 * mHandler, and LoadData copies the same list into the LBTN row buttons.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.StaffCall_Adapter;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.model.Btn;
import galronor.model.LanItem;

public class FormStaffCallManage extends ControlActivity implements android.view.View.OnClickListener {
	private Button btn_close;	
	private ListView listView;
	private StaffCall_Adapter m_Adapter;
	/**
	 * Parsed pending calls that ReadStr rebuilds; the adapter gets this list on each refresh,
	 * while data is only the list it starts with.
	 */
	public List<m_staffCallManage> StaffCallManage=new ArrayList<m_staffCallManage>();
	public List<m_staffCallManage> data = new ArrayList<m_staffCallManage>();

	public class line_btn {	
		public Btn staffCall;
		public Btn table;
		public Btn show;
		public Btn time;
	}
	/**
	 * Row button groups filled by LoadData; each index matches the same index in StaffCallManage.
	 */
	public List<line_btn> LBTN = new ArrayList<line_btn>();
	private int CallDataTimes=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.staffcall_layout);
		Mod_Init.g_FormStaffCallManage=this;
		initView();
		
		Intent intent = getIntent();
		String str=intent.getStringExtra("str");
		ReadStr(str);


	}
	
	private void initView() {
		btn_close=(Button)findViewById(R.id.btn1);
		btn_close.setOnClickListener(this);

		m_Adapter=new StaffCall_Adapter(this, data);
		listView=(ListView) findViewById(R.id.staffcall_listview);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The request string is read from the clicked row view's tag, so the adapter's row
				// views must carry it.
				String StaffArr=(String) view.getTag();
				Mod_Socket.net_AA(Mod_Init.g_FormStaffCallManage,StaffArr, new Mod_Interface.OnSocketRetListener() {								
					@Override
					public void onSocketRet(String str) {
						if(Mod_Socket.chkSocketData(str)){
							Mod_Init.g_FormStaffCallManage.CallData(false);
						}
					}
				});
			}			
		});

	}
	
	/**
	 * dialog_show_flg is passed on to net_AB; the handler uses true for codes 0 and 2 and false
	 * for code 1.
	 */
	public void CallData(boolean dialog_show_flg) {
		Mod_Socket.net_AB(dialog_show_flg,Mod_Init.g_FormStaffCallManage, new Mod_Interface.OnSocketRetListener() {								
			@Override
			public void onSocketRet(final String str) {
				
				if(Mod_Socket.chkSocketData(str)){
					CallDataTimes=0;
					Mod_File.WriteLog(str);
					// The reply comes on the socket thread; the list is redrawn on the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							ReadStr(str);
						}
					});
				}else{
					// Failed replies count up to 3, and the fourth failure in a row resets the
					// count to 0; a valid reply also resets it.
					System.out.println("CallDataTimes===="+String.valueOf(CallDataTimes));
					if(CallDataTimes>=3){
						CallDataTimes=0;
					}else{
						CallDataTimes=CallDataTimes+1;
					}
				}
			}
		});
	}
	/**
	 * The first line is skipped as a header. A line is kept only when it splits into exactly seven
	 * columns and the seventh is "0"; lines with any other column count are dropped.
	 */
	private void ReadStr(String str){
		StaffCallManage.clear();
		if (str.equals("")){ 
		}else{
			String[] str_line = str.trim().split("\r\n");	
			m_staffCallManage item=null;
			for (int i = 1; i < str_line.length; i++) {
				String[] str_col = str_line[i].split(Mod_Init.SplitChar);
				if (str_col.length == 7) {
					if(str_col[6].equals("0")){
						item = new m_staffCallManage();
				        item.set_t(str_col[0]);
				        item.set_s(str_col[1]);		
				        item.set_l(str_col[2]);
				        item.set_c(str_col[3]);
				        item.set_n(str_col[4]);
				        item.set_d(str_col[5]);
				        item.set_f(str_col[6]);
				        StaffCallManage.add(item);
					}
				}
			}
			m_Adapter.refresh(StaffCallManage);
		}
	}
	public void LoadData(
			) {

		// Rows past the end of StaffCallManage are blanked: with five rows and two calls, rows 2
		// to 4 get an empty tag and empty texts.
		if(	LBTN.size()>0){
			for(int i = 0;i < LBTN.size();i++){
				if(i < StaffCallManage.size()){
					// The row tag joins the local, call and time columns as "l,c,n".
					LBTN.get(i).staffCall.sys_Tag=StaffCallManage.get(i).l+","+StaffCallManage.get(i).c+","+StaffCallManage.get(i).n;
					if(Mod_Master.getTable(StaffCallManage.get(i).t) != null){
						String s=Mod_Master.getTable(StaffCallManage.get(i).t).table_name1;
						LBTN.get(i).table.setText(s);
					}else{
						LBTN.get(i).table.setText("");
					}
					if(Mod_Master.getStaffCall(StaffCallManage.get(i).c) != null){
						LBTN.get(i).show.setText(Mod_Master.getStaffCall(StaffCallManage.get(i).c).getName());
					}else{
						LBTN.get(i).show.setText("");
					}
					LBTN.get(i).time.setText(StaffCallManage.get(i).n);
				}else{					
					LBTN.get(i).staffCall.sys_Tag="";
					LBTN.get(i).table.setText("");
					LBTN.get(i).show.setText("");
					LBTN.get(i).time.setText("");
				}
			}
		}

	}
	/**
	 * A Handler built with no Looper is bound to the thread that creates it; here that is the
	 * activity's creating thread, so fetches start there. Codes other than 0, 1 and 2 are ignored.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				CallData(true);		
				break;
			case 1:
				CallData(false);		
				break;
			case 2:
				CallData(true);					
				break;			
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	public void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        mHandler.sendMessage(msg);              
    }
	/**
	 * One pending call, filled by ReadStr from columns 0 to 6 in field order t, s, l, c, n, d, f.
	 */
	public class m_staffCallManage extends LanItem {
        private String t; //table
        private String s; //staff
        private String l; //Local
        private String c; //StaffCall
        private String n; //Time
		private String d;
		private String f;
		
	    public void set_t(String val) 
	    {
	    	t=val;
	    }	    
	    public String get_t() { return t; }
	    
	    public void set_s(String val) 
	    {
	    	s=val;
	    }	    
	    public String get_s() { return s; }
	    
	    public void set_l(String val) 
	    {
	    	l=val;
	    }	    
	    public String get_l() { return l; }
	    
	    public void set_c(String val) 
	    {
	    	c=val;
	    }	    
	    public String get_c() { return c; }
	    
	    public void set_n(String val) 
	    {
	    	n=val;
	    }	    
	    public String get_n() { return n; }
	    
	    public void set_d(String val) 
	    {
	    	d=val;
	    }	    
	    public String get_d() { return d; }
	    
	    public void set_f(String val) 
	    {
	    	f=val;
	    }	    
	    public String get_f() { return f; }
	}
	@Override
	public void onClick(View v) {
		if(v==btn_close){
			finish();
		}
	}



}
