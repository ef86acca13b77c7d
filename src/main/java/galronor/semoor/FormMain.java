/*
 * Main Android activity that shows the update, close, setting and order buttons and, on the first
 * launch in a process, loads configuration and master data and opens the socket client and
 * receiver. Background timers and other callers never touch views directly; they post numbered
 * codes through sendMsg to the handler, which runs on the main thread and performs reboot, update,
 * exit, table-open and periodic tick work. The one-second tick plays low-battery and unplugged
 * reminder sounds, using values read by ReLoadAll and charge state kept current by the battery
 * receiver. It also redraws the signal icon when the link value changes or the receiver asks for a
 * redraw. Static state in Mod_Init (ViewStack, bolLoadData, bolStartUpdate) decides which start-up
 * steps run, so recreating this activity does not reload everything.
 */
package galronor.semoor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import jp.galronor.semoorescort.R;

import galronor.common.Cls_UncaughtExceptionHandler;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Download;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Power;
import galronor.common.Mod_Socket;
import galronor.common.Mod_SoundPool;
import galronor.common.Mod_Struct;
import galronor.common.Mod_Xml;
import galronor.common.Xml_Ini;
import galronor.common.Xml_Local;
import galronor.master.t_dish;
import galronor.model.Order;
import galronor.util.CommonDialog;
import galronor.util.SocketClient;
import galronor.util.SocketService;
import galronor.util.printService;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;

public class FormMain extends ControlActivity implements View.OnClickListener  {
	private Button btnUpdate;
	private Button btnClose;
	private Button btnSetting;
    private Button btnOrder;
	private TextView messageTV;


    private ImageView signImage;
	
	private CommonDialog alterDialog;
	
	/**
	 * Scratch stock list searched by getTmpunderstock; separate from Mod_Init.understock, which
	 * the A0 socket reply rebuilds.
	 */
	public List<Mod_Struct.UNDERSTOCK> tmpunderstock = new ArrayList<Mod_Struct.UNDERSTOCK>(); 

	/**
	 * Set to 1 elsewhere to ask onResume to relabel the buttons and rebuild the title in the
	 * current language; onResume sets it back to 0.
	 */
	public int iSwitchLanguage = 0;
	public int iniOrderSuccessTick = 5000;
	public String inicommonTopMsg = "";
	public String iniOrderSuccessSound; 
	
    /**
     * One low-battery reminder rule read from a powerDcLow/i element: Life is the percentage
     * threshold, Wait the milliseconds between plays, Sound the clip to play.
     */
    class POWER_DC_LOW {
    	public int Life;
    	public int Wait;
    	public String Sound;
    }
    
    /**
     * Milliseconds unplugged before the AC-wait sound repeats; the default of 999999999 ms is
     * about 11.6 days, so the reminder needs a powerAcWait tick setting to fire in practice.
     */
    private int iniPowerAcWaitTick = 999999999;
    /**
     * Milliseconds since the last low-battery sound; the tick adds 1000 to it on every pass,
     * whatever the charge state.
     */
    private long iniPowerDcLowTick = 0;
    private String iniPowerAcWaitSound;
    public List<POWER_DC_LOW> PowerDcLow = new ArrayList<POWER_DC_LOW>();        
	/**
	 * -1 means charging, and the unplugged counter is then frozen; 0 or more counts milliseconds
	 * since discharge began or since the last AC-wait reminder.
	 */
	private long iniPowerAcLastTick = -1; 
	
	private int iniScreenSaverTick = 10000;
	public boolean loginshown = false;
	
    private TextView txt_Close;
    private TextView txt_Update;
    private TextView txt_Setting;
    private TextView txt_Order;
    
    private int sys_func_count;
    
	public static int g_issu = 0;
	public static int g_FormHeight = 0;
	public static int g_BatteryCurrent = 0;
	
	/**
	 * Counts taps on the title; five taps inside one reset window of the 3-second timer open
	 * FormCommunication.
	 */
	public int staffclick = 0;
	public boolean timerclick = false;
	public boolean userclick = false;
    Timer timer = new Timer("timer");
    Timer timertrain = new Timer("timertrain");
    Timer timerstaffclick = new Timer("timerstaffclick");
    Timer timerForDebug = new Timer("timerForDebug");
	public long Timer_Interval = 0;
	/**
	 * Set by the battery receiver to force the next tick to redraw the signal icon even when the
	 * link value has not changed.
	 */
	private Boolean ReInvalidateRssi;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so every
	 * case runs on the main thread and may touch views; any exception is logged so one bad message
	 * cannot end the app.
	 */
	public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        		try{
        			
	                switch (msg.what) {
	                case 2:
	                	Mod_CommonSpe.finishAll(11);
	                	break;
	                case 7:
	                	// Code 7 asks for a reboot; if rebootSU fails, the table-wait view is
	                	// loaded and an update check (code 6) is queued instead.
	                	Mod_File.WriteLog("执行重启命令");
	                	if(!Mod_Common.rebootSU(1)){
	                		Mod_File.WriteLog("执行重启命令---failed.");
	                		Mod_CommonSpe.LoadViewCustomerModeTableWait();
	                    	sendMsg(6);
	                	}
	                	
	                	break;
	                case 6:
	                	// In single mode there is no server, so the version lookup and update are
	                	// skipped.
	                	if (!Mod_Init.bSingleMode) {
		                	Mod_Init.VersionTo = Xml_Local.getVersion();    
		                	Mod_Download.UpdateUrl(Mod_Init.g_FormMain,false);
	                	}
	                	break;
	                case 9:
	                	Mod_Common.Exit();
	                	break;
	                case 61:
	                	// Codes 61 and 999 both clear the order lock before sending BE_40; 999
	                	// uses the open-table variant.
	                	Mod_Init.bol_LocakOrder = false;
	                	Mod_CommonSpe.net_BE_40(Mod_Init.g_FormMain, null);
	                	break;
	                case 999:
	                	Mod_File.WriteLog("Open Table");
	                	Mod_Init.bol_LocakOrder = false;
	                	Mod_CommonSpe.net_BE_40_open(Mod_Init.g_FormMain, null);
	                	break;
	                case 998:
	                	Mod_CommonSpe.MessageBox1Show("警告", "Socket作成は失敗しました。セルフ、スタッフAPPを閉じて、再起動してください。",
	                			"yes");
	                	break;
	                case 11:
	                	// Timer reset of the title tap counter, every 3 seconds; it is skipped
	                	// while onClick is changing the counter.
	                	if (!userclick){
	                		timerclick = true;
	                		staffclick = 0;
	                		timerclick = false;
	                	}

	                	break;
	                case 1000:
	                	// Code 1000 is the one-second tick; every counter below grows by 1000 ms
	                	// per pass.
	                	Timer_Interval = Timer_Interval + 1000;
	                	if (iniPowerAcLastTick != -1){
	                		iniPowerAcLastTick = iniPowerAcLastTick + 1000;	                		
	                	}
	                	iniPowerDcLowTick = iniPowerDcLowTick + 1000;
	                	
	                	// The unplugged reminder only sounds in opModes 3 to 5 after discharge has
	                	// run at least iniPowerAcWaitTick ms; resetting to 0, not -1, makes it
	                	// repeat. With tick 60000 it plays after 60 ticks, then every 60 more.
	                	if ((Mod_Common.opMode ==3 || Mod_Common.opMode ==4 
	                			|| Mod_Common.opMode ==5)
	                			&& iniPowerAcWaitTick > 0
	                			&& iniPowerAcLastTick > 0
	                			&& iniPowerAcLastTick >= iniPowerAcWaitTick
	                			){
	                			iniPowerAcLastTick = 0;
	                			Mod_SoundPool.play(iniPowerAcWaitSound);
	                	}
	                	
	                	// Rules are tried in the order they appear in semoor.xml and the first
	                	// match wins. With rules (life 20, wait 60000) and (life 10, wait 30000),
	                	// at 8% and a counter of 40000 the first fails on wait, so the second
	                	// plays and the counter resets.
	                	if (Mod_Power.ACLineStatus == 0){
		                	for (int i = 0;i < PowerDcLow.size();i++){
		                		POWER_DC_LOW pdl = PowerDcLow.get(i);
			                		int life = pdl.Life;
			                		int wait = pdl.Wait;
			                		String sound = pdl.Sound;
			                		if (Mod_Power.getPercent() <= life
		                			&& iniPowerDcLowTick >= wait
			                		){
		                			iniPowerDcLowTick = 0;
		                			Mod_SoundPool.play(sound);
		                			break;
		                		}
		                		
		                	}		                		

	                	}
	                	
	                    // Icon bands: 0-20 signal0, 21-50 signal1, 51-75 signal2, above 75
	                    // signal3; a negative value stores the new link speed but leaves the icon
	                    // unchanged.
	                    int rssi=getRssi();
	                    if(Mod_Common.LinkSpeed != rssi || ReInvalidateRssi){
	                    	Mod_Common.LinkSpeed = rssi;
	                    	g_issu = rssi;
	                    	ReInvalidateRssi = false;
	                		if (rssi >=0 && rssi <=20)
	                			signImage.setImageResource(R.drawable.signal0);
	                		else if (rssi >20 && rssi <=50)
	                			signImage.setImageResource(R.drawable.signal1);
	                		else if (rssi >50 && rssi <=75)
	                			signImage.setImageResource(R.drawable.signal2);		                    		
	                		else if (rssi >75)
	                			signImage.setImageResource(R.drawable.signal3);
	                    }	
	                	//set trainbutton

	                    if (Mod_Common.TrainingMode<2)
	                    	Mod_Common.showtrain=!Mod_Common.showtrain;

	                	break;
                    
	            }
	                super.handleMessage(msg);
        		}catch(Exception ex){
        			Mod_File.WriteLogDirect("Error", ex.getLocalizedMessage());
        		}
        	}
	    };
	    
	    /**
	     * Posts the one-second tick; onCreate schedules it with a 1 s delay and a 1 s period.
	     */
	    TimerTask task = new TimerTask(){
	        @Override
	        public void run() {
	            sendMsg(1000);
	        }
	    };
	    
	    /**
	     * Posts code 11 every 3 seconds to reset the title tap counter.
	     */
	    TimerTask taskstaffclick = new TimerTask(){
	        @Override
	        public void run() {
	            sendMsg(11);
	        }
	    };
	    
	    /**
	     * Posts code 999, which clears the order lock and sends the open-table request.
	     */
	    TimerTask taskclick = new TimerTask(){
	        @Override
	        public void run() {
	            sendMsg(999);
	        }
	    };
    	
	    /**
	     * Linear search by id that returns the first match, or null when none matches or the list
	     * is empty.
	     */
	    public Mod_Struct.UNDERSTOCK getTmpunderstock (String id)
    	{
	    	Mod_Struct.UNDERSTOCK ustock = null;
	    	for (int i = 0;i < tmpunderstock.size();i++){
	    		ustock = tmpunderstock.get(i);		    			
		    	if (ustock.id.equals(id)){
		    		return ustock;
		    	}
	    	}
	    	return null;
    	}
	    
		/**
		 * Must run after setContentView, because findViewById needs the inflated layout;
		 * getBatteryInfo is called only after messageTV is bound.
		 */
		private void initView() {
			btnUpdate = (Button) findViewById(R.id.btnUpdate);
			btnClose = (Button) findViewById(R.id.btnclose);
			btnSetting = (Button) findViewById(R.id.btnSetting);
            btnOrder=(Button)findViewById(R.id.btnOrder);
			messageTV = (TextView) findViewById(R.id.title);

            signImage = (ImageView) findViewById(R.id.linkspeed);

			messageTV.setOnClickListener(this);
			btnUpdate.setOnClickListener(this);
			btnClose.setOnClickListener(this);
			btnSetting.setOnClickListener(this);
            btnOrder.setOnClickListener(this);

			getBatteryInfo();
			
			txt_Update = (TextView)findViewById(R.id.func_update);
            txt_Close = (TextView)findViewById(R.id.func_close);
            txt_Setting = (TextView)findViewById(R.id.func_setting);
            txt_Order=(TextView)findViewById(R.id.func_order);
		}
		
	//获取电池电量信息
		private void getBatteryInfo(){
		    // The title string is a template; each {$...} token is replaced with live values, so
		    // every rebuild has to start from the resource again.
		    messageTV.setText(getString(R.string.funselect_title));
		    
		    String title = messageTV.getText().toString();
		    title = title.replace("{$table}", Mod_Common.getNowTableName());		    		    
		    title = title.replace("{$staff}", Mod_Common.nowManager);
		    title = title.replace("{$client}", Mod_Init.getClientID());	
		    // On mains power the battery field shows "AC" instead of a percentage.
		    if (Mod_Power.ACLineStatus == 1){
		    	title = title.replace("{$BatteryLifePercent}", "AC");
		    }
		    else{	    
		    	title = title.replace("{$BatteryLifePercent}", Mod_Power.getBatteryLifePercent());
		    }
		    
		    // LinkSpeed is the value the tick last stored, so the title shows the signal seen at
		    // the time of the rebuild.
		    title = title.replace("{$wifi}", Mod_Common.ToString(Mod_Common.LinkSpeed) + "%");
		    
		    messageTV.setText(title);
		}
	    
		@Override
		public void onClick(View v) {
			
			if (v == btnUpdate) {
				Mod_Download.UpdateUrl(this, true);
			} else if (v == btnClose) {
				String message=Mod_Init.g_FormMain.getString(R.string.exit_confirm);
                showAlertDialog(message);
			} else if (v == btnOrder){
			    // Same path as handler code 61, but run with this activity as context.
			    Mod_Init.bol_LocakOrder = false;
        	    Mod_CommonSpe.net_BE_40(this, null);
		    } else if (v == btnSetting) {
				Intent intent = new Intent();
				intent.setClass(Mod_Init.g_FormMain, FormManageFunction.class);
				startActivity(intent);	
			}else if (v == messageTV) {
				// Taps one to four only raise the counter and return; the fifth, with the counter
				// at 4, resets it and opens FormCommunication. Taps at 0.5, 1, 1.5, 2 and 2.5 s
				// open it only if no 3-second reset falls among them.
				if (staffclick < 4 ){
					if (!timerclick)
					{
						userclick = true;
						staffclick ++ ;
						userclick = false;
						return;
					}
				}else {
					if (!timerclick)
					{
						userclick = true;
						staffclick = 0 ;
						userclick = false;
					}

					Intent intent = new Intent();				    
					intent.setClass(FormMain.this, FormCommunication.class);
					startActivity(intent);
			
				}
			}

		}
	
		/**
		 * The dialog and its callbacks are built once and reused; later calls only replace the
		 * message and button texts.
		 */
		private void showAlertDialog(String title) {
            if(alterDialog==null){
                alterDialog=new CommonDialog(this,false);
                alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
                    @Override
                    public void advanceOperateLeft() {// 取消
                        alterDialog.dismiss();
                    }

                    @Override
                    public void advanceOperateRight() {// 确定
                        alterDialog.dismiss();
                        // Confirming exit first finishes all activities through finishAll(11),
                        // then ends the process.
                        Mod_CommonSpe.finishAll(11);
                        System.exit(0);
                    }
                });
            }
            alterDialog.setMessage(title);
            alterDialog.setLeftBtnText(getString(R.string.btn_pay_cancel));
            alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
            alterDialog.show();
		}
		
		
		/**
		 * Removing pending messages with the same code first leaves at most one queued per code,
		 * so tick or reset messages that back up are merged rather than piling up.
		 */
		public void sendMsg(int flag) {
	        Message msg = Message.obtain();
	        msg.what = flag;
	        handler.removeMessages(flag);
	        handler.sendMessage(msg);
	    }
	   
		 protected void onPause() {
			 super.onPause();
		 }
		 

        @Override
	    public void onCreate(Bundle savedInstanceState) {
		    	// Published before anything else, because the handler and the loaders below reach
		    	// this activity through Mod_Init.g_FormMain.
		    	Mod_Init.g_FormMain = this;	    	
		    	// A null ViewStack marks the first creation in this process; only then are
		    	// configuration and master data reloaded and the crash handler installed.
		    	if (Mod_Init.ViewStack == null){
		    		Mod_Init.ViewStack = new Stack<>();			    		
		    		Mod_File.WriteLog("Boot", "reloadall");
		    		ReLoadAll();
		    		Cls_UncaughtExceptionHandler catchHandler = Cls_UncaughtExceptionHandler
				              .getInstance();

					catchHandler.init(getApplicationContext());
		    	}
		    	// bolLoadData works the same way, so sockets are opened once per process even if
		    	// the activity is recreated.
		    	if (Mod_Init.bolLoadData == null){
		    		Mod_Init.bolLoadData = true;
		    		LoadData();
		    	}
		    		    	
	        super.onCreate(savedInstanceState);
	        Mod_Common.switchLanguage(Mod_Common.langSetArr[0], FormMain.this);

	        if(Mod_Common.readConfig(this, Mod_Common.FIRSTRUN, "1").equals("1")){//判断是否第一次使用
	        	Mod_Common.writeConfig(this, Mod_Common.FIRSTRUN, "0");
	        }
	        	
	        Mod_Common.setHeapPara();
			// Ticks queued here cannot run before onCreate returns, since the handler uses this
			// same main thread, so signImage is bound by then.
			timer.schedule(task, 1000, 1000);
			timerstaffclick.schedule(taskstaffclick, 3000, 3000);
			Mod_File.WriteLog("Formmain create....setContentView->start");
            setContentView(R.layout.function_selectact_layout);
            Mod_File.WriteLog("setContentView->end");
			LoadView(Mod_Init.g_LoadView);
			
      	// The start-up update check runs once per process and is skipped in debug builds.
      	if (Mod_Init.bolStartUpdate == null){
	    		Mod_Init.bolStartUpdate = true;
			    	Mod_File.WriteLog("执行更新操作->start");
                    if (!Mod_Init.debug)
                        sendMsg(6);
			    	Mod_File.WriteLog("执行更新操作->end");
	    	}else{
	    		Mod_Init.bolStartUpdate = true;
	    	}

            Mod_File.WriteLog("registerReceiver->start");
            registerReceiver();
            Mod_File.WriteLog("registerReceiver->end");

            initView();

            startPrintService();
		}

    private void startPrintService() {
        if (Mod_Init.getServerType()){
            Intent intent = new Intent(this, printService.class);
            startService(intent);
        }
    }
    @Override
	    protected void onRestart() {
			super.onRestart();
		}
	    @Override    
	    protected void onResume() {    
	        super.onResume();    
	        //进入时启动监听    
	        registerReceiver(batteryChangedReceiver,    
	                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

	            // Relabels the buttons only after a language switch was flagged, then rebuilds the
	            // title in the new language.
	            if(iSwitchLanguage == 1){
	                txt_Close.setText(R.string.setting_over);
	                txt_Update.setText(R.string.setting_master_update);
                    txt_Setting.setText(R.string.funselect_setting);
                    txt_Order.setText(R.string.funselect_order);
	                getBatteryInfo();
	                iSwitchLanguage = 0;
	            }
	    }    
	    /**
	     * Keeps Mod_Power and the unplugged counter in step with battery broadcasts; the old
	     * ACLineStatus must be compared before it is overwritten below.
	     */
	    private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {    
	        @Override    
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();    
	            // 判断它是否是为电量变化的Broadcast Action     
	            if(Intent.ACTION_BATTERY_CHANGED.equals(action)){    
	                // 获得当前电量  
	            	int level = intent.getExtras().getInt("level");    
	                // 获得手机总电量    
	                int scale = intent.getExtras().getInt("scale");
	              
	                int status = Mod_Common.getPlugged(intent);	
	                if (Mod_Power.ACLineStatus != status){
				    // Going from 1 to 0 starts the unplugged count at 0; going to 1 freezes it at
				    // -1. A first reading of 0 while frozen also starts the count.
				    if (Mod_Power.ACLineStatus == 1	&& status == 0){ //充電->放電
								iniPowerAcLastTick = 0; 
					}
					else if (Mod_Power.ACLineStatus == 0	&& status == 1){//放電->充電								
								iniPowerAcLastTick = -1; 
					}
					else if(status == 1){//充電
						iniPowerAcLastTick = -1; 
					}
					else if(status == 0 && iniPowerAcLastTick == -1){//放電
						iniPowerAcLastTick = 0; 
					}

	                }
	                Mod_Power.setLevel(level);
	                Mod_Power.setScale(scale);

				            if (Mod_Power.ACLineStatus != status){
			                Mod_File.WriteLog("电池充电状态:" + Mod_Power.ACLineStatus
							+ "->"  + status);
			                Mod_Power.ACLineStatus = status;
			                ReInvalidateRssi = true;
			            }
											
			            // While discharging, a change in level also forces a redraw on the next
			            // tick.
			            if ((status == 0) && (level != g_BatteryCurrent)){		
			            	g_BatteryCurrent = level;
			            	ReInvalidateRssi = true;
											
			            }    
	            }    		    
					
	    	}    
	   };
	    
	    protected void onDestroy() {   
	    	super.onDestroy();
	    	// Pending codes are removed before the handler is dropped, so queued work does not run
	    	// against a destroyed activity.
	    	if (handler != null) {
	    		handler.removeMessages(999);
	    		handler.removeMessages(1000);
	    		handler.removeMessages(2);
	    		handler.removeMessages(6);
		    	handler.removeMessages(9);	
		    	handler.removeMessages(10);	
		    	handler.removeMessages(11);
	    		handler = null;
	    	}
	    	timer.cancel();
	    	timerstaffclick.cancel();
	    	timer = null;
	    	timerstaffclick = null;
	    	if (timertrain != null){
	    		timertrain.cancel();
	    		timertrain = null;
	    	}
	    	
	        Mod_File.WriteLog("onDestroy->" + Mod_Init.g_LoadView);
			// The socket progress dialog is static, so it is dismissed here; a failure is only
			// logged so that the receivers are still unregistered.
			if (SocketClient.mpDialog != null){
				try{ 					
					SocketClient.mpDialog.dismiss();
					SocketClient.mpDialog = null;					
				}catch(Exception ex){
					Mod_File.WriteLog("Formmain Mod_Init.socketclient.mpDialog.dismiss error:" + ex.getMessage());
				}
			}
			unregisterReceiver();
	    }
	    
    /**
     * Sets the default attribute (type 0) or the menu attribute (any other type) on every language
     * element of semoor.xml, then writes the whole document back to the resolved file; an
     * IOException is only printed.
     */
    public static void WriteSemoorXmlLanguage(String Language,int type) {
        Document document = Mod_Xml.parse("semoor.xml");
        Mod_File.WriteLog("WriteSemoorXml：" + Language);
        Element root = document.getRootElement();
        for (Iterator i = root.elementIterator(); i.hasNext();) {
            Element element = (Element) i.next();
            if (element.getName().equals("language")) {
                if(element != null)
                	if(type==0)
                		element.addAttribute("default", Language);
                	else
                		element.addAttribute("menu", Language);
            }
        }
        FileWriter fw = null;
        XMLWriter output = null;
        try {
            String fileName = Mod_Common.getFileName("semoor.xml");
            fw = new FileWriter(fileName);
            output = new XMLWriter(fw);
            output.write(document);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reloads settings from semoor.xml, falling back to the .1 copy when the first parse fails;
     * master data and language are reloaded even when no copy parses.
     */
    public void ReLoadAll(){
    	Mod_Xml.RecycleAll();
    	Xml_Ini.LoadIni();
    	Document document = Mod_Xml.parse("semoor.xml");
    	if (document == null){
    	    Mod_File.WriteLog("Semoor.xml not current.");
    	    if (Mod_File.isFileExist(Mod_Init.SDCardRoot + "semoor.xml" + ".1")){
    	    	Mod_File.WriteLog("Semoor.xml.1 found.");    	    	    
    	    	// Moves the .1 backup into place, then parses again; if that parse also fails, the
    	    	// settings keep their current values.
    	    	Mod_File.MovefromSDFile(Mod_Init.SDCardRoot + "semoor.xml");  
    	    	document = Mod_Xml.parse("semoor.xml");
    	    }
    	}
    	
    	if (document != null){
    		
        	Element root = document.getRootElement();    	 
	        if (root.getName().equals("semoor")) {
				for (Iterator i = root.elementIterator(); i.hasNext();) {
					Element element = (Element) i.next();
					String name = element.getName();
					if (name.equals("system")){
					}else if(name.equals("network")){
		                // The same serverAddress attribute sets both the server and the update
		                // address.
		                Mod_Init.setServerIp(element.attributeValue("serverAddress"));
		                Mod_Init.setUpdateIp(element.attributeValue("serverAddress"));
					}else if(name.equals("orderSuccess")){
						iniOrderSuccessTick = Mod_Common.ToInt(element.attributeValue("tick"));
						iniOrderSuccessSound = element.attributeValue("sound");	
						Mod_SoundPool.play(iniOrderSuccessSound, false);
					}else if(name.equals("screenSaver")){
						iniScreenSaverTick = Mod_Common.ToInt(element.attributeValue("tick"));
					}else if(name.equals("powerAcWait")){
						iniPowerAcWaitTick = Mod_Common.ToInt(element.attributeValue("tick"));
						iniPowerAcWaitSound = element.attributeValue("sound");	
					}else if(name.equals("powerDcLow")){
						// The rule list is rebuilt from the i children in document order, which is
						// the order the tick tests them in.
						PowerDcLow.clear();
						POWER_DC_LOW pdl;
			            for (Iterator j = element.elementIterator(); j.hasNext();) {
			                Element elementj = (Element) j.next();
			                if (elementj.getName().equals("i")) {
			                	pdl = new POWER_DC_LOW();
			                	pdl.Life = Mod_Common.ToInt(elementj.attributeValue("life"));
			                	pdl.Wait = Mod_Common.ToInt(elementj.attributeValue("wait"));
			                	pdl.Sound = elementj.attributeValue("sound");
			                	PowerDcLow.add(pdl); 
			                }
			            }
			           
					}else if(name.equals("commonTopMsg")){
						inicommonTopMsg = element.attributeValue("text");
					}
				}
	        }
		}else{
			Mod_File.WriteLog("Semoor.xml not current.");
		}
    	Mod_Master.Clear();
    	Mod_Xml.LoadMASTER("master.xml");
    	Mod_Xml.LoadLanguage();
    	Mod_File.WriteLog("重新加载master完成");
    }	   
    
    private void LoadData(){
    	// The socket client and receiver are created only if absent. If the receiver fails to
    	// initialise, code 998 shows a warning and the rest of the loading is skipped.
    	if (Mod_Init.socketclient == null) {
    		Mod_File.WriteLog("new SocketClient");
    		Mod_Init.socketclient = new SocketClient(Mod_Init.getServerIp());
    	}
    	if (Mod_Init.socketreceive == null) {
    		Mod_File.WriteLog("new SocketService");
    		Mod_Init.socketreceive = new SocketService();
    		if (!Mod_Init.socketreceive.bInitOk){
    			handler.sendEmptyMessage(998);
    			return;
    		}
			Mod_Init.socketreceive.start();
		}

    	Mod_SoundPool.play("staffcall.wav",false);
    	Mod_SoundPool.play("ORDER.WAV",false);
    	Mod_SoundPool.play("buttonsound.wav",false);
    	
    	if (!Mod_Init.bSingleMode){	
	    	// Reply fields used: index 2 is the client ID and index 3 the meal; index 5 is kept as
	    	// the last server operator only when it has at least 6 characters.
	    	Mod_Socket.net_4B(this,new Mod_Interface.OnSocketRetListener() {
					@Override
					public void onSocketRet(String str) {
						if(Mod_Socket.chkSocketData(str)){	
							String[] ret=Mod_Socket.GetSocketArr(str);
							Mod_Init.setClientID(ret[2]);
							Mod_Common.setIniMeal(ret[3]);	

							if (ret[5].length() >= 6){
								Mod_Init.sLastServerOprator = ret[5];
							}
							
						}
					}
			 });
			
	       Mod_Socket.net_A0(null,new Mod_Interface.OnSocketRetListener() {
				@Override
				public void onSocketRet(String str) {
					if(Mod_Socket.chkSocketData(str)){	
						String[] ret=Mod_Socket.GetSocketArr(str);
						Mod_Init.understock.clear();
						// Index 0 of the reply is skipped. Each later entry must be exactly
						// "shop,id,quantity": "S1,D100,3" gives shopID S1, id D100, quantity 3,
						// and entries of any other shape are dropped.
						for (int i = 1; i < ret.length; i++) {
							String[] sData = ret[i].split(",");
							if(sData.length==3){
								int quantity = Mod_Common.ToInt(sData[2]);
								Mod_Struct.UNDERSTOCK ustock = new Mod_Struct.UNDERSTOCK();
								ustock.shopID = sData[0];
								ustock.id = sData[1];
								ustock.quantity = quantity;
								Mod_Init.understock.add(ustock);
							}
						}
					}
					
				}
		 });
    	}
    }
    
    public void pushViewStack(){
    }
    
    public void dialog_back(){
    	dialog_back(true);
    }
    
    /**
     * ViewStack holds pairs, with the page on top of its file name, so the page is popped first;
     * going back to menuMain0.xml also clears the dish button list.
     */
    public void dialog_back(Boolean bolLoadViewXml){
    	
    	if (Mod_Init.ViewStack.size() > 0){
    		Integer pagenow = (Integer)Mod_Init.ViewStack.pop();
			String filename = (String)Mod_Init.ViewStack.pop();
			if (filename.equals("menuMain0.xml"))
				Mod_Init.listBtnDish.clear();
			
			if (bolLoadViewXml)
				LoadView(filename, "", pagenow);
    	}
    }
    
    public void LoadView(String filename){
    	LoadView(filename,"",1);
    }
    
    public void LoadView(String filename,String bookmark){
    	LoadView(filename,bookmark,1);
    }
    
    public void LoadView(String filename,String bookmark, Integer page){
    	// An empty name picks the staff mode-select view in opMode 1, otherwise the customer
    	// table-wait view.
    	if (filename.equals("")){
           if (Mod_Common.opMode == 1)
           {
             filename = "viewStaffModeSelect.xml";
           }
           else
           { 
            filename = Mod_Xml.xml_viewCustomerModeTableWait;
           }
        }else if (filename.equals(Mod_Xml.xml_menuStart)){
        	// The start menu clears the back stack, then picks menuMain plus the meal when
        	// allPattern is 0 (meal 2 gives menuMain2.xml), otherwise menuMain0.xml.
        	clearViewStack();
            if (Xml_Ini.allPattern == 0){
         	   filename = "menuMain" + Mod_Common.getIniMeal() + ".xml";
            }else{
         	   filename = "menuMain0.xml";
            }
        }

    	LoadViewXml(filename, bookmark, page);
    }

   
    public void LoadViewXml(String filename, String bookmark, Integer pagenow){
    	LoadViewXml(filename, bookmark, pagenow, null);
    }
    
    public void LoadViewXml(String filename, String bookmark,
							Integer pagenow, Object common){
    	// Only blanks the top button's text when that button exists; no other argument is read
    	// here.
    	if (Mod_Init.btnTop != null){
    		Mod_Init.btnTop.setText("");
    	}
    	
    }
    
    

    
    public void clearViewStack(){
        Mod_Init.ViewStack.clear(); 
        Mod_Init.listBtnDish.clear();
    }
    
	public void fvAlcoholType() {// 打开点单界面
		Mod_CommonSpe.startFormOrder();
		// The OK callback clears the order and posts code 2 to finish all activities; Back calls
		// setOrderListZeroClear instead of a full clear.
		Mod_Interface.FormOrderListener = new Mod_Interface.OnFormOrderListener() {
			@Override
			public void onClickOk() {// 确定按钮回调
				Order.clear();
				sendMsg(2);
			}

			@Override
			public void onClickCancel() {
				Order.clear();
			}

			@Override
			public void onClickBack() {
				Order.setOrderListZeroClear();
			}
		};
	}
	    /**
	     * True only when the file resolves, parses, has root "view", and the first page element's
	     * image1 resolves to an existing file; only that first page is checked, and with no page
	     * the result is false.
	     */
	    private Boolean chkViewXml(String filename){
	    	String fileName = Mod_Common.getFileName(filename);
	    	if (fileName == null)
	    		return false;
	    	
	    	Document document =Mod_Xml.parse(fileName);
	    	if (document == null)
	    		return false;
	    	
	    	Element root = document.getRootElement();
	    	if (!root.getName().equals("view")){
	    		return false;
	    	}
	    	
	        for (Iterator i = root.elementIterator(); i.hasNext();) {
	        	Element element = (Element) i.next();
	        
	        	if (element.getName().equals("page")){
	        		String image1 = element.attributeValue("image1");
	        		image1 = Mod_Common.getFileName(image1);
	    	    	if (image1 == null)
	    	    		return false;
	        		return Mod_File.isFileExist(image1);
	        	}
	        }
	    	
	        return false;
	    }
	    
	    /**
	     * Guards against registering or unregistering the receivers twice across onCreate and
	     * onDestroy.
	     */
	    private Boolean bolRegisterReceiver = false;
	    private void registerReceiver() {
	    	if (!bolRegisterReceiver){
	    		bolRegisterReceiver = true;
		        registerReceiver(batteryChangedReceiver,    
		                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		              	            
		        IntentFilter filter = new IntentFilter();    
		        filter.addAction(Intent.ACTION_SCREEN_OFF); 
		        registerReceiver(mScreenReceiver, filter); 
	        
		        filter = new IntentFilter();     
		        filter.addAction(Intent.ACTION_SCREEN_ON);    
		        registerReceiver(mScreenReceiver, filter); 
	    	}
	               
	    }
	    
	    private void unregisterReceiver() {
	    	if (bolRegisterReceiver){
	    		bolRegisterReceiver = false;
	    		unregisterReceiver(batteryChangedReceiver);
	    		unregisterReceiver(mScreenReceiver);
		    }
	    }
	    
	    /**
	     * Only logs screen on and off actions, under the "Battery" tag.
	     */
	    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {    
				@Override    
		    public void onReceive(Context context, Intent intent) {    
						final String action = intent.getAction();    
						Mod_File.WriteLog("Battery",action);
				}    
	    }; 
	    
	    @Override    
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
	    	super.onActivityResult(requestCode, resultCode, data);
	    	// Handles only request 1 with result 1. Number defaults to 1 and is widened to double,
	    	// and index -1 is passed to startFormMemoGroup.
	    	if (requestCode == 1) {  
	    		if(resultCode == 1){
			    	String dishID = data.getStringExtra("dishID");  
			    	String memo = data.getStringExtra("memo");
			    	String master_dish_name = data.getStringExtra("master_dish_name");
			    	String memogroup = data.getStringExtra("memogroup");
			    	int index = -1;
			    	double quantity = data.getIntExtra("Number",1);
			    	t_dish master_dish = (t_dish)data.getSerializableExtra("master_dish");
					Mod_CommonSpe.startFormMemoGroup(dishID, memo, 
							master_dish_name, memogroup, quantity, master_dish,index );
	    		}

	    		}
	    	}

}
