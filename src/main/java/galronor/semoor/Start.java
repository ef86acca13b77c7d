/*
 * Launch screen that prepares storage and app-wide settings, then hands off to FormMain. onCreate
 * first makes sure the external app folder exists and fills in any missing XML files from raw
 * resources. It then checks that semoor.xml parses, restoring it from a ".1" backup or stopping
 * with an alert, and schedules initRunnable on the handler. The runnable fills static fields in
 * Mod_Init and Mod_Common with the number format, stored settings, screen metrics, MAC and IP
 * address. It then posts message 2 (open FormMain now) or 3 (ask for a language first) back to the
 * handler.
 */
package galronor.semoor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Xml;
import galronor.common.Xml_Local;

public class Start extends Activity {
	private static final int BUFF_SIZE = 1024*1024;
	/**
	 * Text shown by handler message 0, which does nothing while it is null; onCreate sets it when
	 * semoor.xml is unusable, and getLocalMacAddress sets it when no address is found.
	 */
	public static String str_Message;

	/**
	 * Runs on the main thread through handler.postDelayed, so it always starts after onCreate has
	 * returned; by then langSetArr, read at Mod_Common.switchLanguage below, has already been
	 * filled at the end of onCreate.
	 */
	Runnable initRunnable = new Runnable() {
		public void run() {

			Mod_Init.CurrencyDigit = Mod_Xml.GetSemoorXmlDecimal();
			// Moves the grouping comma of the pattern read from XML before DecimalFormat parses
			// it, for example "#,#0" becomes ",###0"; DecimalFormat takes its grouping size from
			// the digits after the last comma.
			Mod_Init.CurrencyDigit = Mod_Init.CurrencyDigit.replace("#,#", ",###");
			Mod_Init.df = new DecimalFormat(Mod_Init.CurrencyDigit);
			Mod_Init.PriceUnit = Mod_Xml.GetSemoorXmlSymbolName();

			// store input mode(simple or detail) of customer
			Mod_Init.customerInputMode = Mod_Common.readConfig(Start.this, "InputMode", "simple");
			Mod_Init.tableShowMode = Mod_Common.readConfig(Start.this, "TableShowMode", "stay_time");

			GetDisplayMetrics();
			// Each of these two calls runs the whole address probe chain again, with its logging
			// and any shell commands it starts.
			Mod_Init.setMacAddr(getLocalMacAddress());
			Mod_Common.setLocalMacAddress(getLocalMacAddress());
			Mod_Init.setIpAddr(Mod_Init.getLocalIpAddress());
			Mod_Common.switchLanguage(Mod_Common.langSetArr[0], Mod_Init.g_Start);
			// The "1" default means a config that never stored FIRSTRUN leads to the language
			// dialog.
			if (Mod_Common.readConfig(Start.this, "FIRSTRUN", "1").equals("1")) {
				sendMsg(3); // popup Select Language.
			} else {
				sendMsg(2); // Start Form Main directly
			}

		}
	};

	/**
	 * Created while the activity is built on the main thread, so both its messages and
	 * initRunnable run on that thread; codes 0, 2 and 3 are acted on and any other code does
	 * nothing, while exceptions are only logged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0: // AlertDialog
					if (str_Message != null) {
						Mod_CommonSpe.AlertDialog(Start.this, str_Message);
					}
					break;
				case 2: // To FormMain
					Intent intent = new Intent();
					intent.setClass(Start.this, FormMain.class);
					Start.this.startActivity(intent);
					// Finishing Start keeps it out of the back stack, so Back from FormMain does
					// not return to this screen.
					Start.this.finish();
					break;
				case 3: // Select Language
					final SelectLanguage selLan = new SelectLanguage(Start.this);
					selLan.setCallBack(new SelectLanguage.LanguageSelectCallBack() {
						@Override
						public void advanceOperate() {
							// To FormMain
							Intent intent = new Intent();
							intent.setClass(Start.this, FormMain.class);
							Start.this.startActivity(intent);
							Start.this.finish();
						}
					});
					// Back key and outside touches cannot close the dialog, so its callback is
					// what moves on to FormMain.
					selLan.setCancelable(false);
					selLan.show();
					break;
				}
				super.handleMessage(msg);
			} catch (Exception ex) {
				Mod_File.WriteLog("handleMessage error:" + ex.getMessage());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything else so later static helpers and the config reads at the end of
		// onCreate can reach this activity.
		Mod_Init.g_Start = this;
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which comes later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Mod_File.WriteLog("**************************启动程序，程序版本号：V1.0.57 2021032901，系统版本号："
				+ Build.VERSION.SDK_INT);

		// check if it is first run
		String firstBoot = Mod_Common.readConfig(this, "FirstBoot", "1");
		// The flag is written as "0" before the folder is deleted, so the deletion is tried once
		// even if it fails.
		if (firstBoot.equals("1")) {
			// set first boot flag to 0.
			Mod_Common.writeConfig(this, "FirstBoot", "0");

			// Delete Semoorescort folder.
			String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "SemooreScort";
			Log.e("UNI", "Target folder:" + targetPath);
			File targetFolder = new File(targetPath);
			if (targetFolder.exists()) {
				Log.e("UNI", "Delete Target folder.");
				Mod_File.DeleteSDFile(targetFolder);
			}
		}

		// Ends with a slash so file names can be appended directly, as the loop below does.
		Mod_Init.SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "SemooreScort"
				+ "/";
		File fi = new File(Mod_Init.SDCardRoot);
		if (!fi.exists() || !fi.isDirectory())
			fi.mkdir();
		
		// The name list and the resource id array are paired by index, so both must keep the same
		// order and length.
		String strXmlFileLst = "ini.xml,local.xml,master.xml,semoor.xml,language.xml";
		int[] arrIntXmlResId = { R.raw.ini, R.raw.local, R.raw.master, R.raw.semoor, R.raw.language };
		String[] arrStrXmlFileName = strXmlFileLst.split(",");
		for (int i = 0; i < arrStrXmlFileName.length; i++) {
			File xmlFile = new File(Mod_Init.SDCardRoot + arrStrXmlFileName[i]);
			boolean xmlFileExist = xmlFile.exists();
			try {
				// Existing files are never overwritten, so edits made on storage survive restarts;
				// only a missing file is seeded from its raw resource.
				if (!xmlFileExist) {
					xmlFile.createNewFile();
					InputStream is = getResources().openRawResource(arrIntXmlResId[i]);
					FileOutputStream fos = new FileOutputStream(Mod_Init.SDCardRoot + arrStrXmlFileName[i]);
					byte[] buffer = new byte[1024];
					int byteCount = 0;
					// Copies in 1 KB chunks until read returns -1 at end of stream.
					while ((byteCount = is.read(buffer)) > 0) {// 循环从输入流读取
																// buffer字节
						fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
					}
					fos.close();// 关闭输出流
					is.close();// 关闭输入流
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Mod_File.WriteLog("Semoor.xml found.");
		// check if the semoor.xml is currect.
		if (Mod_Xml.parse("semoor.xml") == null) {
			Mod_File.WriteLog("Semoor.xml not currect.");
			// If not currect, check if there is any backup file.
			if (!Mod_File.isFileExist(Mod_Init.SDCardRoot + "semoor.xml" + ".1")) {
				Mod_File.WriteLog("Semoor.xml.1 not found.");
				// If no backup file, pop-up the error message and exit.
				str_Message = "File 'semoor.xml' was not found. Press OK to exit." + "\r\n"
						+ "重要フォルダ「semoor.xml」を見つけませんでした。「OK」をクリックして終了します。";
				// Returning here skips setContentView and the scheduling of initRunnable, so the
				// alert is all this screen does.
				sendMsg(0);
				return;
			} else {
				// If has backup file, copy the back up file to normal one.
				Mod_File.WriteLog("Semoor.xml.1 found.");
				Mod_File.MovefromSDFile(Mod_Init.SDCardRoot + "semoor.xml");
			}

		}
		// control file backup
		if (!Mod_File.isFileExist(Mod_Init.SDCardRoot + "semoor.xml" + ".1")) {
			try {
				Mod_File.WriteLog("back up Semoor.xml.1 ");
				File semoor_file = new File(Mod_Init.SDCardRoot + "semoor.xml");
				File semoor_1_file = new File(Mod_Init.SDCardRoot + "semoor.xml" + ".1");
				Mod_File.copyFile(semoor_file, semoor_1_file);
			} catch (Exception e) {

				e.printStackTrace();
				Mod_File.WriteLog("back up Semoor.xml.1 err:" + e.toString());
			}
		} 

		// Loaded only after the XML files above are in place on storage.
		Xml_Local.LoadLOCAL();

		Mod_CommonSpe.chkProgressDialogOn();

		// The two-second delay keeps the start layout on screen for a while before initialization
		// and the move to FormMain.
		handler.postDelayed(initRunnable, 2000);
		setContentView(R.layout.start);

		Mod_Common.gContext = Application_my.mContext;

		String strLocal = Mod_Common.getSystemLanguage();
		// Index 0 holds the software language and index 1 the customer language; both default to
		// the system language when nothing is stored.
		Mod_Common.langSetArr[0] = Mod_Common.readConfig(Mod_Init.g_Start, "setting_language_soft", strLocal);
		Mod_Common.langSetArr[1] = Mod_Common.readConfig(Mod_Init.g_Start, "setting_language_cust", strLocal);

	}

	/**
	 * Called from initRunnable, which is already on the main thread, so the message is handled on
	 * a later pass of the loop, not inline.
	 */
	private void sendMsg(int intMsg) {
		try {
			Message message = Message.obtain();
			message.what = intMsg;
			handler.sendMessage(message);
		} catch (Exception ex) {
			Mod_File.WriteLog("sendMsg error:" + ex.getMessage());
		}
	}

	private void sendMsg(int intMsg, String strMessage) {
		try {
			Message message = Message.obtain();
			message.what = intMsg;
			message.obj = strMessage;
			handler.sendMessage(message);
		} catch (Exception ex) {
			Mod_File.WriteLog("sendMsg error:" + ex.getMessage());
		}
	}

	/**
	 * Scales design sizes to this screen: Rate = screen size / resource size, so a 1080-pixel-wide
	 * screen with a ResourceWidth of 720 gives RateWidth 1.5.
	 */
	public void GetDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		Mod_Init.ScreenWidth = screenWidth;
		Mod_Init.ScreenHeight = screenHeight;

		if (!Mod_Init.debug) {
			// Outside debug mode the status bar height is taken off, so the height rate and the
			// three section heights cover only the area below it.
			Mod_Init.ScreenHeight -= Mod_Init.statusbar;
		}
		// The float cast forces float division; int division would turn 1080/720 into 1.
		Mod_Init.RateWidth = (float) Mod_Init.ScreenWidth / Mod_Init.ResourceWidth;
		Mod_Init.RateHeight = (float) Mod_Init.ScreenHeight / Mod_Init.ResourceHeight;

		// Each design section height is scaled by the height rate and converted to an int by
		// Mod_Common.ToInt.
		Mod_Init.SizeScreenTop = Mod_Common.ToInt(Mod_Init.SizeImageTop * Mod_Init.RateHeight);
		Mod_Init.SizeScreenMain = Mod_Common.ToInt(Mod_Init.SizeImageMain * Mod_Init.RateHeight);
		Mod_Init.SizeScreenBottom = Mod_Common.ToInt(Mod_Init.SizeImageBottom * Mod_Init.RateHeight);

		getScreenSizeOfDevice();
		Mod_File.WriteLog("SizeOfDevice：" + Mod_Common.ToString(Mod_Init.SizeOfDevice));
	}

	/**
	 * Diagonal in pixels divided by densityDpi gives inches, for example 1080x1920 at 480 dpi:
	 * sqrt(1166400+3686400) ≈ 2202.9, /480 ≈ 4.59; densityDpi is Android's density bucket, so the
	 * value is approximate.
	 */
	private void getScreenSizeOfDevice() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		double x = Math.pow(screenWidth, 2);
		double y = Math.pow(screenHeight, 2);
		double diagonal = Math.sqrt(x + y);
		int dens = dm.densityDpi;
		double screenInches = diagonal / dens;
		Mod_Init.SizeOfDevice = screenInches;
	}

	/**
	 * 获取Mac地址
	 */
	public String getLocalMacAddress() {

		// Up to six methods are tried in turn, and each one runs only while macSerial is still
		// null or empty; after each method the three all-zero forms are turned into null so the
		// next one runs.
		String macSerial = "";
		try {
			WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			Mod_File.WriteLog("Get Mac Address: Method 1.");
			Mod_Common.gSSID = info.getSSID();
			macSerial = info.getMacAddress();
			// "02:00:00:00:00:00" is the fixed placeholder Android reports when the real address
			// is hidden, so it counts as no address; a null address makes the replace throw, the
			// catch logs it, and method two follows.
			if (macSerial != null && macSerial.equals("02:00:00:00:00:00")) {
				macSerial = "";
			} else {
				macSerial = macSerial.replace(":", "").replace("-", "").replace(" ", "");
			}
			
			Mod_File.WriteLog("getLocalMacNo:" + macSerial);
		} catch (Exception e) {
			Mod_File.WriteLog("getLocalMacAddress：" + e.toString());
		}
		if ( macSerial != null && ( 
				macSerial.equals("00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00") || 
				macSerial.equals("00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00") || 
				macSerial.equals("00000000000000000000000000000000") )) {
			macSerial = null;
		}
		if( macSerial == null || macSerial.equals("")){
			try {
				Mod_File.WriteLog("Get Mac Address: Method 2.");
				List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface nif : all) {
					// Only the interface named wlan0 is read.
					if (!nif.getName().equalsIgnoreCase("wlan0"))
						continue;
	
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						// No address here: the next method is tried.
						continue;
					}
	
					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						// Formatter renders a negative byte as its unsigned value, so bytes 0x0A
						// and 0xBC give "0A:BC:", then "0A:BC" once the trailing colon goes, and
						// "0ABC" at the end.
						res1.append(String.format("%02X:", b));
					}
	
					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
	
						macSerial = res1.toString().replace(":", "").replace("-", "").replace(" ", "");
					}
	
					Mod_File.WriteLog("getLocalMacNo:" + macSerial);
				}
			} catch (Exception ex) {
	
			}
		}
		if ( macSerial != null && ( 
				macSerial.equals("00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00") || 
				macSerial.equals("00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00") || 
				macSerial.equals("00000000000000000000000000000000") )) {
			macSerial = null;
		}
		// 方法三
		if (macSerial == null || macSerial.equals("")) {
			try {
				Mod_File.WriteLog("Get Mac Address: Method 3.");
				String str = "";
				// Reads the first line of the sysfs address file for wlan0, trims it, and strips
				// colons and dashes.
				Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
				InputStreamReader ir = new InputStreamReader(pp.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);
				while (str != null) {
					str = input.readLine();
					if (str != null) {
						macSerial = str.trim().replace(":", "").replace("-", "");
						break;
					}
				}
				Mod_File.WriteLog("getLocalMacNo:" + macSerial);
				input.close();
				ir.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if ( macSerial != null && ( 
				macSerial.equals("00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00") || 
				macSerial.equals("00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00") || 
				macSerial.equals("00000000000000000000000000000000") )) {
			macSerial = null;
		}
		// 方法四
		if (macSerial == null || macSerial.equals("")) {
			try {
				Mod_File.WriteLog("Get Mac Address: Method 4.");
				String str = "";
				// Same as method three, but for eth0.
				Process pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address");
				InputStreamReader ir = new InputStreamReader(pp.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);
				while (str != null) {
					str = input.readLine();
					if (str != null) {
						macSerial = str.trim().replace(":", "").replace("-", "");
						break;
					}
				}
				Mod_File.WriteLog("getLocalMacNo:" + macSerial);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if ( macSerial != null && ( 
				macSerial.equals("00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00") || 
				macSerial.equals("00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00") || 
				macSerial.equals("00000000000000000000000000000000") )) {
			macSerial = null;
		}
		// 方法五
		if (macSerial == null || macSerial.equals("")) {
			Mod_File.WriteLog("Get Mac Address: Method 5.");
			// callCmd returns the first output line containing "HWaddr"; the address is cut from
			// just after that word up to, but not including, the last character, and then spaces
			// and separators are removed.
			String result = callCmd("busybox ifconfig", "HWaddr");
			// callCmd gives null when no output line contains the filter, and "" if the command
			// throws; either way method six is tried next.
			if (result == null)
				result = "";

			if (result.length() > 0 && result.contains("HWaddr")) {
				String Mac = result.substring(result.indexOf("HWaddr") + 6, result.length() - 1);
				Log.i("test", "Mac:" + Mac + " Mac.length: " + Mac.length());
				if (Mac.length() > 1) {
					if (Mac.equals("02:00:00:00:00:00") || Mac.equals("02-00-00-00-00-00"))
						macSerial="";
					else 
						macSerial = Mac.replace(":", "").replace("-", "").replace(" ", "");
				}
				Log.i("test", result + " result.length: " + result.length());
			}
			
			Mod_File.WriteLog("getLocalMacNo:" + macSerial);
		}
		if ( macSerial != null && ( 
				macSerial.equals("00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00") || 
				macSerial.equals("00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00") || 
				macSerial.equals("00000000000000000000000000000000") )) {
			macSerial = null;
		}
		// 方法六
		if (macSerial == null || macSerial.equals("")) {
			Mod_File.WriteLog("Get Mac Address: Method 6.");
			// Asks the local socket service first with get_mac and, if the reply is null or empty,
			// with get_mac_2.
			String cmd = "cmd::get_mac::";
			macSerial = sendCommand(cmd);
			if( macSerial == null || macSerial.equals( "" )){
				macSerial = sendCommand("cmd::get_mac_2::");
			}
			if (macSerial != null) {
				macSerial = macSerial.trim().replace(":", "").replace("-", "");
				// After the separators are removed, the Android placeholder address reads
				// "020000000000" and counts as no address.
				if( macSerial.equals( "020000000000" )){
					macSerial = "";
				}
				Mod_File.WriteLog("getLocalMacNo:" + macSerial);
			}
			Mod_File.WriteLog("getLocalMacNo:" + macSerial);
		}
		// On failure this only stores the warning in str_Message; nothing in this method posts
		// message 0, and the null or empty value is still returned.
		if ( macSerial != null && ( 
				macSerial.equals("00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00") || 
				macSerial.equals("00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00") || 
				macSerial.equals("00000000000000000000000000000000") ) || macSerial == null || macSerial.equals("")) {
			str_Message = "MACアドレス取得失敗しました。ネットワークの接続を確認してください。";
			Mod_File.WriteLog("getLocalMacNo:失败!!");
		}

		return macSerial;
	}
	/**
	 * Sends a command to the "serialnumber" socket in the reserved namespace and reads the reply
	 * until a NUL character or end of stream. It returns null for an empty command or any failure
	 * before the reply is complete, and close errors in finally are ignored.
	 */
	public static String sendCommand(String command) {
		
		if(command == null  ||  command.length() == 0) {
			return null;
		}
		
		Mod_File.WriteLog("getmacaddress","send command, command is:[" + command + "]");
		String result = null;
		
		LocalSocket socket 					= null; 
		OutputStream outstr 				= null; 
		PrintStream ps 						= null;
		InputStream instr					= null;
		BufferedReader reader 				= null;

		try {
			socket = new LocalSocket();

			LocalSocketAddress localsocketaddr = new LocalSocketAddress("serialnumber", 
					LocalSocketAddress.Namespace.RESERVED);
			socket.connect(localsocketaddr);

			outstr = socket.getOutputStream(); 
			ps = new PrintStream(outstr);
			// The command bytes are written with no terminator; the reply is read straight after.
			ps.write(command.getBytes());	

			instr = socket.getInputStream();
			reader = new BufferedReader(new InputStreamReader(instr));
			StringBuffer strBuffer = new StringBuffer();
			char c = ' ';
			do{
				// reader.read() returns -1 at end of stream, which the char cast turns into 65535,
				// so the check below stops on it as well as on NUL.
				c = (char) reader.read();
				if( c != '\0' && c != 65535 ){
					strBuffer.append( c );
				}else {
					break;
				}
			} while (true);
			
			// Only CR LF pairs are removed from the reply.
			result = strBuffer.toString().replace( "\r\n", "" );
			
			Mod_File.WriteLog("getmacaddress","Result=[" + result + "]");
		} catch (Exception e) {
			Mod_File.WriteLog("getmacaddress",e.getMessage());
		} finally{
			try {
				if( reader != null ){
					reader.close();
				}
				if( instr != null ){
					instr.close();
				}
				if( ps != null ){
					ps.close();
				}
				if( outstr != null ){
					outstr.close();
				}
				if( socket != null ){
					socket.close();
				}
			}catch( Exception ex ){
			}
		}
		
		return result;
	}
	/**
	 * Reads the command output line by line and returns the first line containing the filter, null
	 * if the output ends first, or "" if exec throws.
	 */
	public static String callCmd(String cmd, String filter) {
		String result = "";
		String line = "";
		try {
			Process proc = Runtime.getRuntime().exec(cmd); // 执行命令
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);

			while ((line = br.readLine()) != null
					&& line.contains(filter) == false) {// 判断关键字是否存在
				Log.i("test", "line: " + line);
			}
			result = line;
			Log.i("test", "result: " + result);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}
	
	/**
	 * Returns the int address from WifiInfo, or 0 when the Wi-Fi service or its connection info
	 * cannot be read.
	 */
	public int getLocalIpaddress() {
		int ipaddress = 0;

		try {
			WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			ipaddress = info.getIpAddress();
		} catch (Exception ex) {
		}

		return ipaddress;
	}
}
