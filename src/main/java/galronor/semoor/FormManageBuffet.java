/*
 * Controls the all-you-can-drink timer for one table: start, extend, stop, or change its duration.
 * onCreate takes the table's status code from the "ret" extra and the drink-pattern ID from the
 * table info held by g_FormTableActivity. It looks the pattern up as a meal to get its name and a
 * default duration, and initView enables buttons according to the status. Start and a confirmed
 * Stop go through ClickDrink, and Extend goes through the time dialog. Each sends
 * Mod_Socket.net_87 with the table's session, an action code and drink_time, and closes this
 * screen and g_FormTableSelectChangeMode when the reply passes chkSocketData.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_meal;
import galronor.util.CommonDialog;

public class FormManageBuffet extends ControlActivity implements View.OnClickListener
{
	private	Button		btnStart ;
	private	Button		btnExtend ;
	private	Button		btnStop ;
	private	Button		btnBack ;
	private	Button		btnChange ;
	private	Button		btn_touch ;
	private	CommonDialog		alterDialog;
	private  TextView  txt_pattern_info; 
	/**
	 * The second comma-separated field of "ret"; for example "OK,01" gives "01".
	 */
	private	String			status = "" ;
	private	String			table_id = "" ;
	private dialog_buffet_time m_DialogBuffetTime = null;
	/**
	 * The duration as a decimal string; "0" disables Start and Change in statuses 00 and 02.
	 */
	private String            drink_time = "0";
	private String            menuPatternName = "";

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState) ;
		
		Mod_Init.g_FormManageBuffet = this ;

		Intent intent = getIntent() ;

		// Requires "ret" to contain at least one comma.
		status = intent.getStringExtra("ret").split(",")[1];
		table_id = intent.getStringExtra("table_id");
		//获取飲放模式ＩＤ
		String menuPatternID = Mod_Init.g_FormTableActivity.has_TableInfo.get(table_id).split(",")[6];
		
		//　メインで送るIDを　飲放模式　で利用する。
		t_meal m_meal  = Mod_Master.getMeal(Mod_Common.ToString(Mod_Common.ToInt(menuPatternID)));
		menuPatternName = m_meal.getName();
		if(m_meal.drink_flg.equals("1"))
		{
			// The meal's drink_time is divided by 60 with integer division, so 5400 gives "90" and
			// 150 gives "2"; patterns whose drink_flg is not "1" get "0".
			drink_time = Mod_Common.ToString(Mod_Common.ToInt(m_meal.drink_time)/60) ;
		}
		else
		{
			drink_time = "0";
		}
		// The layout is set after drink_time is worked out and before initView, which needs both.
		setContentView(R.layout.funcmanagebuffet_layout) ;
		
		initView() ;
		// Shows only the pattern name at first; the duration is added to the label only after
		// Change.
		txt_pattern_info.setText(menuPatternName);
		
	}
	private void initView()
	{
		btnStart = (Button)findViewById(R.id.funcmanagebuffet_start);
		btnExtend = (Button)findViewById(R.id.funcmanagebuffet_extend) ;
		btnStop = (Button)findViewById(R.id.funcmanagebuffet_stop) ;
		btnBack = (Button)findViewById(R.id.btn1) ;
		btnChange = (Button)findViewById(R.id.btn2) ;
		txt_pattern_info  = (TextView)this.findViewById(R.id.patternnametime);
		// Tags let ClickDrink tell which action btn_touch stands for.
		btnStart .setTag("btnStart");
		btnExtend.setTag("btnExtend");
		btnStop  .setTag("btnStop");
		
		btnStart.setOnClickListener(this) ;
		btnExtend.setOnClickListener(this) ;
		btnStop.setOnClickListener(this) ;
		btnBack.setOnClickListener(this) ;
		btnChange.setOnClickListener(this) ;
		
		// Status 00 allows Start, 01 allows Extend and Stop, 02 allows Start and Extend again, 03
		// allows only Stop; any other code leaves the layout's default states.
		if( status.equals("00") )
		{
			btnStart.setEnabled(true) ;
			btnExtend.setEnabled(false) ;
			btnStop.setEnabled(false) ;
			
			if(Mod_Common.ToInt(drink_time) == 0)
			{
				btnStart.setEnabled(false) ;
				btnChange.setEnabled(false) ;
			}
			else
			{
				btnChange.setEnabled(true) ;
			}
			
		}
		else if( status.equals("01") )
		{
			btnStart.setEnabled(false) ;
			btnExtend.setEnabled(true) ;
			btnStop.setEnabled(true) ;
			
			btnChange.setEnabled(false) ;
		}
		else if( status.equals("02") )
		{
			if(Mod_Common.ToInt(drink_time) == 0)
			{
				btnStart.setEnabled(false) ;
				btnExtend.setEnabled(false) ;
				
				btnChange.setEnabled(false) ;
			}
			else
			{
				btnStart.setEnabled(true) ;
				btnExtend.setEnabled(true) ;
				
				btnChange.setEnabled(true) ;
			}
			btnStop.setEnabled(false) ;
		}
		else if( status.equals("03") )
		{
			btnStart.setEnabled(false) ;
			btnExtend.setEnabled(false) ;
			btnStop.setEnabled(true) ;
			
			btnChange.setEnabled(false) ;
		}
	}
	
	/**
	 * Depends on btn_touch having been set by onClick; the tag maps to action code 1 for start, 3
	 * for extend and 2 for stop.
	 */
	private void ClickDrink(){
		 
			String tag = (String)btn_touch.getTag();
		String drink = "" ;

		if( tag.equals("btnStart") )
		{
			drink = "1" ;
		}
		else if( tag.equals("btnExtend") )
		{
			drink = "3" ;
		}
		else if( tag.equals("btnStop") )
		{
			drink = "2" ;
		}
		
		String tstatus = Mod_Init.g_FormTableActivity.has_TableInfo.get(table_id);
		// The session is the third comma-separated field of the table info when present, otherwise
		// empty; for example "a,b,S1" gives "S1".
		String session = "";
		if(tstatus.split(",").length>=3) 
			session = tstatus.split(",")[2];
		
		// 飲放情報送信
		Mod_Socket.net_87(Mod_Init.g_FormMain,table_id,session,drink,drink_time,new Mod_Interface.OnSocketRetListener() {
			
			public void onSocketRet( String recvData )
			{
				// Both screens close only when the reply passes the check; otherwise this screen
				// stays open.
				if(Mod_Socket.chkSocketData(recvData))
				{
					Mod_Common.finish(Mod_Init.g_FormTableSelectChangeMode);
					FormManageBuffet.this.finish();
				}
			}
		});
	}
	
	/**
	 * One dialog is reused; pType 1 changes the duration and 2 extends it, and the callback is
	 * attached only when the dialog is created.
	 */
	private void showBuffetTimeDialog( int pType){
		
		if(m_DialogBuffetTime == null) 
		{
			m_DialogBuffetTime = new  dialog_buffet_time (this);
			
			m_DialogBuffetTime.setCancelable(true);
			
			m_DialogBuffetTime.setCallBack(new dialog_buffet_time.BuffetTimeOperate(){

				public void advanceOperate(int index,int drinkTime) {
					
					// Index 1 only updates the local duration, e.g. 120 shows "Name:120m" and zero
					// is ignored; any other index sends an extend with the entered minutes at
					// once.
					switch (index) {
					case 1:
						if(drinkTime>0){
							drink_time = Mod_Common.ToString(drinkTime) ;
							txt_pattern_info.setText(menuPatternName+":"+drink_time+"m");
						}
						break;
					default:
						String tstatus = Mod_Init.g_FormTableActivity.has_TableInfo.get(table_id);
						String session = "";
						if(tstatus.split(",").length>=3) 
							session = tstatus.split(",")[2];
						drink_time = Mod_Common.ToString(drinkTime) ;
						// Uses the same extend code "3" as ClickDrink, but with the minutes
						// entered in the dialog.
						Mod_Socket.net_87(Mod_Init.g_FormMain,table_id,session,"3",drink_time,new Mod_Interface.OnSocketRetListener()
						{
							
							public void onSocketRet( String recvData )
							{
								if(Mod_Socket.chkSocketData(recvData))
								{
									Mod_Common.finish(Mod_Init.g_FormTableSelectChangeMode);
									FormManageBuffet.this.finish();
								}
							}
						});
						break;
					}
					
				}
				
			});
			m_DialogBuffetTime.SetType(pType);
			
			if(pType ==2 ){
				m_DialogBuffetTime.SetTitle(getString(R.string.funcmanagebuffet_input_extend));
			}else {
				m_DialogBuffetTime.SetTitle(getString(R.string.funcmanagebuffet_input_drink_time));
			}
			
			m_DialogBuffetTime.show();
			
		}else if(!m_DialogBuffetTime.isShowing()){
			m_DialogBuffetTime.SetType(pType);
			
			if(pType ==2){
				m_DialogBuffetTime.SetTitle(getString(R.string.funcmanagebuffet_input_extend));
			}else {
				m_DialogBuffetTime.SetTitle(getString(R.string.funcmanagebuffet_input_drink_time));
			}
			m_DialogBuffetTime.show();
		}
		
		
	}
	
	private void showAlertDialog( String pString){
		
		
		// Created once; its right button runs ClickDrink, which reads btn_touch, so btn_touch must
		// be set before the dialog is shown.
		if( alterDialog == null){
			this.alterDialog = new CommonDialog(this);
			this.alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
				
				public void advanceOperateLeft() {
					alterDialog.dismiss();
				}
				
				public void advanceOperateRight() {
					alterDialog.dismiss();
					ClickDrink();
				}
			});
		}
			alterDialog.setMessage(pString);
			alterDialog.setLeftBtnText(getString(R.string.btn_pay_cancel));
			alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
			
		if( !alterDialog.isShowing()){
			alterDialog.show();
		}
		
		
	}
	
	public void onClick(View v)
	{
		if(v == btnChange)
		{
			showBuffetTimeDialog(1);
		}
		else if(v == btnExtend)
		{
			showBuffetTimeDialog(2);
		}
		else if( v == btnStop ){
			
			// Stop waits for confirmation in the dialog, while Start sends at once.
			btn_touch = (Button)v;
			showAlertDialog(getString(R.string.funcmanagebuffet_stop_msg));
		}
		else if ( v == btnStart ){
		
			btn_touch = (Button)v;
			ClickDrink();
		}
		else if(v == btnBack)
		{
			this.finish() ;
		}
	}
}
