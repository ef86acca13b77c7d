/*
 * Base screen that every ordering activity extends: it builds a full-screen, keyguard-dismissing,
 * screen-on window from the baseactivity layout with a header showing table and customer count,
 * and footer buttons. Subclasses set LayoutMain, and the lifecycle callbacks drive it: onResume
 * records its current XML file and redraws it, and onDestroy releases it. onDestroy also dismisses
 * the dialog shared through SocketClient.mpDialog. Key presses are swallowed unless Mod_Init.debug
 * is set, and lifecycle steps are logged under "Life" with the concrete class name.
 */
package galronor.semoor;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_SoundPool;
import galronor.model.Order;
import galronor.util.SocketClient;

public class BascActivity extends ControlActivity implements View.OnClickListener {

	public static int flag = -1;
	public static Class[] myClass = { FormGroupSelect.class,
			FormDishSelect.class };
	protected TextView tableCode, customerNum, dishNum, totalMoney, funcName;
	protected Button btnStop, btnComfirm, btnBack;
	protected LinearLayout rootLayout, funcLayout, orderLayout;
	public BascLayout LayoutMain = null;
	/**
	 * Runtime simple name of the subclass, so log lines name the actual screen.
	 */
	private String TAG = this.getClass().getSimpleName();
	
	
	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Posted by onCreate with a 200 ms delay for every instance except Mod_Init.g_Start.
	 */
	Runnable mDisableHomeKeyRunnable = new Runnable() {
	    @Override
	    public void run() {
	        disableHomeKey();
	    }
	};

	Handler mHandler = new Handler();
	
	@SuppressWarnings("deprecation")
	public void disableHomeKey() {
	    // Changes the window type to TYPE_SYSTEM_ALERT; the annotation above suppresses its
	    // deprecation warning.
	    getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	@Override
	protected void onDestroy() {
		Mod_File.WriteLog("Life",TAG+"->onDestroy");
		if(LayoutMain!=null){
			LayoutMain.ReleaseXml();
		}
		// The dialog is static and shared across screens; nulling it stops a later screen from
		// touching a dismissed dialog, and failures are only logged so super.onDestroy still runs.
		if(SocketClient.mpDialog!=null){
			try{
				SocketClient.mpDialog.dismiss();
				SocketClient.mpDialog = null;
			}catch(Exception e){
				Mod_File.WriteLog("socketclient.mpDialog.dismiss error:"+e.getMessage());
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Mod_File.WriteLog("Life",TAG+"->onResume");
		// Lets the layout log under this activity's name.
		if (LayoutMain != null) {
			LayoutMain.TAG = TAG;
		}		
		// The current screen's view file, read by Mod_CommonSpe.chkNowXmlFile; "" when it shows none.
		Mod_Init.ViewXmlNow = LayoutMain == null ? "" : LayoutMain.getNowXmlFile();
		MyInvalidate();
		super.onResume();
	}

	/**
	 * Enables the order button only when Order.OrderList has entries: size 0 disables it.
	 */
	public void setbtnOrderEnable() {
		if (Order.OrderList.size() == 0) {
			btnComfirm.setEnabled(false);
		} else {
			btnComfirm.setEnabled(true);
		}
	}

	


	@Override
	protected void onRestart() {	
		Mod_File.WriteLog("Life",TAG+"->onRestart");
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Mod_File.WriteLog("Life",TAG+"->onCreate");
		super.onCreate(savedInstanceState);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must come before setContentView below; Android throws if a window feature is requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LayoutInflater inflater = getLayoutInflater();
		LinearLayout contentLayout = (LinearLayout) inflater.inflate(
				R.layout.baseactivity, null);

		setContentView(contentLayout);

		if(!this.equals(Mod_Init.g_Start)){
			mHandler.postDelayed(mDisableHomeKeyRunnable, 200);
		}

		rootLayout = (LinearLayout) findViewById(jp.galronor.semoorescort.R.id.root_layout);

		funcLayout = (LinearLayout) findViewById(jp.galronor.semoorescort.R.id.func_layout);
		orderLayout = (LinearLayout) findViewById(jp.galronor.semoorescort.R.id.order_layout);
		// GONE takes no space, so both panels stay hidden until a subclass makes them visible.
		orderLayout.setVisibility(View.GONE);
		funcLayout.setVisibility(View.GONE);
		btnStop = (Button) findViewById(jp.galronor.semoorescort.R.id.btn1);
		btnComfirm = (Button) findViewById(jp.galronor.semoorescort.R.id.btn2);
		btnComfirm.setText(getString(jp.galronor.semoorescort.R.string.order_title));

		btnBack = (Button) findViewById(jp.galronor.semoorescort.R.id.btn_back);

		// These handlers are empty, so the buttons do nothing unless a subclass replaces the
		// listener.
		btnStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		btnComfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		tableCode = (TextView) findViewById(jp.galronor.semoorescort.R.id.tableno);
		customerNum = (TextView) findViewById(jp.galronor.semoorescort.R.id.customernum);
		funcName = (TextView) findViewById(jp.galronor.semoorescort.R.id.funcname);
		dishNum = (TextView) findViewById(jp.galronor.semoorescort.R.id.txt_dishnum);
		totalMoney = (TextView) findViewById(jp.galronor.semoorescort.R.id.txt_totalmoney);

		tableCode.setText(Mod_Common.getNowTableName());

		String customerStr = getString(jp.galronor.semoorescort.R.string.order_customernum);
		// A count of "0" hides the line with INVISIBLE, which keeps its space; otherwise
		// {peoplenum} in the template is replaced, so "4" puts 4 into the text.
		if (!Mod_Common.getFormCustomersNum.equals("0")) {
			String quantitysum = customerStr.replace("{peoplenum}",
					Mod_Common.getFormCustomersNum);
			customerNum.setText(quantitysum);
			customerNum.setVisibility(View.VISIBLE);
		} else {
			customerNum.setVisibility(View.INVISIBLE);
		}
		Mod_File.WriteLog("Life",TAG+"->onCreate over");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Outside debug, every key is consumed and never reaches default handling such as Back.
		if(Mod_Init.debug){
			return super.onKeyDown(keyCode, event);
		}else{
			return true;
		}
	}
		
	
	@Override
	protected int getRssi(){
		int  sig=0;
		try{
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int amplitude = 2; 
			// map dBm (-100..-50) onto 0..100
			sig = (wifiInfo.getRssi()+100)*amplitude;
			// Worked values: -70 dBm gives (30)*2=60, -40 gives 120 clamped to 100, -105 gives -10
			// clamped to 0; any exception leaves 0.
			if(sig<0){
				sig = 0;
			}else if(sig >100){
				sig = 100;
			}
		}catch(Exception e){				
		}
		return sig;
	}

	/**
	 * Frees sounds, finishes this activity, then System.exit(0) ends the whole process, not only
	 * this screen.
	 */
	protected void Exit() {
		Mod_File.WriteLog("退出程序");
		Mod_SoundPool.clear();
		finish();
		System.exit(0);
	}	

	/**
	 * Does nothing but log while no layout is attached.
	 */
	public void MyInvalidate() {
		Mod_File.WriteLog("Life",TAG+"->Redraw");
		if (LayoutMain != null) {
			LayoutMain.MyInvalidate();
		}
	}

}
