/*
 * A static helper hub for the app. It holds session state: the current shop, table, ticket,
 * customer counts and type, meal, Wi-Fi SSID and context. It finds resource files on the SD card
 * and converts, pads and formats strings, numbers, colours, dates and prices. It also wraps
 * Android services: preferences, locale, keyboard, toasts, battery, Wi-Fi, and starting or
 * finishing activities. The table, customer-type and meal setters look the id up in Mod_Master
 * first and change state only when the lookup hits, so master data has to be loaded before they
 * are called.
 */
package galronor.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.galronor.semoorescort.R;

import galronor.master.t_customer;
import galronor.master.t_group;
import galronor.master.t_meal;
import galronor.master.t_staffCall;
import galronor.master.t_table;

import org.dom4j.Element;

public class Mod_Common{
	
	//モジュール共通類列挙
	//日时型，最小限位数
	public static final class DateTime {
	      /**
	       * Codes passed to getcurrentime to pick a format; there, only YYYY_MM_DD_HH_MM_SS,
	       * HH_MM_SS, YYYY_MM_DD and SS select a pattern, and every other code makes it return an
	       * empty string.
	       */
	      public static final int YYYY  = 0;
	      public static final int YYYY_MM  = 1;
	      public static final int YYYY_MM_DD  = 2;
	      public static final int YYYY_MM_DD_HH  = 3;
	      public static final int YYYY_MM_DD_HH_MM  = 4;
	      public static final int YYYY_MM_DD_HH_MM_SS  = 5;
	      public static final int HH_MM_SS   = 6;
	      public static final int SS   = 7;
	}
	  
	/**
	 * Dialog callback pair; both methods receive the same key string, which tells the listener
	 * which dialog raised the click.
	 */
	public interface MsnDialogListener
	{
	   public abstract void onDialogCancelClick(String key);
	   public abstract void onDialogOkClick(String key);
	}
	
	public static int LinkSpeed;
	/**
	 * Stays null until setLocalMacAddress is called; it is only read and written through its
	 * getter and setter.
	 */
	private static String LocalMacAddress = null;
	
	//启动Activity时的判断参数
	public static final String FIRSTRUN = "FIRSTRUN";
	
	public final static String SETTING_LANGUAGE_SOFT = "setting_language_soft";
	public final static String SETTING_LANGUAGE_CUST = "setting_language_cust";
	
	//选定本店的ID
	public static String nowShopID = "001";

	public static String TicketID = "";
	
	// 保存墙纸信息(用于恢复墙纸)
	public static String ScreenSaverBackup = null;

    //保存Packet信息(当前表NO)
    private static String nowTableId = "";
    /**
     * Kept in step with nowTableId by setNowTableId: both are cleared together, and the name is
     * taken from the same t_table lookup that accepts the id.
     */
    private static String nowTableName = "";
    public static String nowManager = "1";

    
    //存储cmd.xml中最后一个会议ID
    public static String nowTicketID = "";
    public static String nowTableID = "";
    
    //客人、顾客类型(界面Button上显示)
    private static String nowCustomersType;
    /**
     * Only updated when the customer lookup hits, so after an unknown type is set it can still
     * hold the previous type's name.
     */
    private static String nowCustomersTypeName;
    
    
    //顾客根据年龄分为高中低三个种类
    public static int nowMan = 0;
    /**
     * nowMan, nowWoman and nowChild are filled by setManNum from a semicolon-separated count
     * string.
     */
    public static int nowWoman = 0;
    public static int nowChild = 0;
	
    //启动画面时，东西被做不都有-0：没做,1：都已经作完，2：主面板未做
    public static byte iniLoginMode = 0;
	
    //启动画面时，接待画面的功能模式，0：要登入点单画面，1：直接到主画面
	public static byte iniFuncLogin = 0;
	
	//接待画面中中，是否有更换了桌名称
	public static Boolean udtTableFlg = false;

	public static int TrainingMode = 2;

	public static boolean showtrain = false;

	//作业模式
	public static int opMode = 13;

	//是否会发送信息设定，0：没有会发送，1：会发送
	public static byte iniBcast = 0;
	
	public static String udtTableAll = "";

	//当前上下文
	public static Context gContext = null;
	
	//设置声音大小
	public static int SoundLevel = 2;
	
	/**
	 * Only setIniMeal changes this, and only to an id that Mod_Master knows; while it still holds
	 * its initial value, getIniMeal reports "1".
	 */
	private static String iniMeal = "";
	
	public static String iniMealName = "";

	//接客人数
    public static String getFormCustomersNum = "0";
    
    //master画像一齐下载标记
    public static byte iniAllPattern = 0;
    
    //0 语言软
    //1 语言cust
    public static String[] langSetArr = new String[2];
    
    //接続Wifi名
    public static String gSSID = "";
    
    
    //保存画面类设定
    public static class MessageBox
    {
    	//标题
    	public static String title = null;
    	//form不同的flag
    	public static String flag = null;
    	//消息
    	public static String message = null;
    	//箱1按钮
    	public static String btn1 = null;
    	//箱2按钮
    	public static String btn2 = null;
    }
    
    //屏幕保护文件
    public static String ScreenSaverFile() {
    	// The name is built from getIniMeal: meal "2" gives screensaver2.xml, and before any meal
    	// is set it gives screensaver1.xml.
    	String name = "screensaver" + getIniMeal() +".xml";
    	return name;
    }
    
	/**
	 * Logs the old and requested ids, then applies the request. A null id is ignored and the
	 * current id is a no-op. An empty id clears both the id and the name. Any other id is accepted
	 * only if Mod_Master.getTable finds it; then the id and the table's table_name1 are stored and
	 * the id is persisted.
	 */
	public static void setNowTableId(String id) {
		if(nowTableId == null) {
			Mod_File.WriteLog("nowTableId->null");
		} else {
			Mod_File.WriteLog("nowTableId->" + nowTableId);
		}
		if(id == null) {
			Mod_File.WriteLog("setTableId->null");
		} else {
			Mod_File.WriteLog("setTableId->" + id);
		}
		if(id != null) {
			// nowTableId only ever holds "" or a non-null id passed in here, so this equals call
			// never has a null receiver.
			if(!nowTableId.equals(id)) {
				if(id.equals("")) {
					nowTableId = "";
					nowTableName = "";
				}else{
					t_table table;
					table = Mod_Master.getTable(id);
						if(table != null) {
							nowTableId = id;
						nowTableName = table.table_name1;
						// Persisted under the key "nowTable" only when the table lookup succeeded;
						// unknown ids leave both memory and the local XML unchanged.
						Xml_Local.WriteLocalXml("nowTable",nowTableId);
					}
				}
			}
		}
	}
	
	/**
	 * Returns false only when an exception reaches the outer catch; a failure inside the inner try
	 * is printed and does not change the result.
	 */
	public static boolean rebootSU(int way){
		
		boolean ret = true;
        try {
            Mod_File.WriteLog("执行rebootSU->" + way);
            Runtime runtime = Runtime.getRuntime();
            Process proc = null;
            OutputStreamWriter osw = null;
            StringBuilder sbstdOut = new StringBuilder();
            StringBuilder sbstdErr = new StringBuilder();
            // The default command powers the device off (reboot -p); way == 1 switches to a plain
            // reboot. The command text is written to the process's standard input rather than
            // passed as arguments.
            String command = "/system/bin/reboot -p";
            if (way == 1){
            	command = "/system/bin/reboot";
            }
            try
            {
                proc = runtime.exec("");
                osw = new OutputStreamWriter(proc.getOutputStream());
                osw.write(command);
                osw.flush();
                osw.close();
            }catch (IOException e){
                e.printStackTrace();
            }finally{
                if (osw != null) {
                    try {
                        osw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Waits for the process to end before its streams are read and exitValue is called;
            // exitValue throws IllegalThreadStateException on a process that is still running.
            if (proc != null){
                try {
                    proc.waitFor();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // If proc is still null at this point, this line throws NullPointerException, and the
            // outer catch turns that into a false result.
            sbstdOut.append(ReadBufferedReader(
                new InputStreamReader(proc.getInputStream())));
            sbstdErr.append(ReadBufferedReader(
                new InputStreamReader(proc.getErrorStream())));
            proc.exitValue();

        }catch (Exception ex){
        	ret = false;
            ex.printStackTrace();
        }
		return ret;
    }
	
	private static Object ReadBufferedReader(InputStreamReader inputStreamReader) {
		// TODO 自動生成されたメソッド・スタブ
		return null;
	}
	
	public static String getNowTable() {
		return nowTableId;
	}
	public static String getNowTableName() {
		return nowTableName;
	}
	/**
	 * Maps null to an empty string and every other object to its String.valueOf text.
	 */
	public static String ObjectToString(Object obj) {
		
		return obj == null ? "" : String.valueOf(obj);
	}
	/**
	 * "3;2;1" sets man 3, woman 2, child 1; "4" sets only nowMan and keeps the other two; two
	 * parts, four or more, or null change nothing. Each part goes through ToInt(String), so "2.7"
	 * becomes 2 and non-numeric text becomes 0.
	 */
	public static void setManNum(String val) {	
		if(val != null) {
			String[] ss = val.split(";");
			if(ss.length == 1) {
				nowMan = ToInt(ss[0]);
			}else if(ss.length == 3) {
				nowMan = ToInt(ss[0]);
				nowWoman = ToInt(ss[1]);
				nowChild = ToInt(ss[2]);
			}

		}
	}
	/**
	 * The type id is stored even when Mod_Master has no such customer; only the display name
	 * depends on the lookup.
	 */
	public static void setNowCustomersType(String val) {
		nowCustomersType = val;
		t_customer customer = Mod_Master.getCustomer(val);
		if(customer != null) {
			nowCustomersTypeName = customer.getName();
		}
	}
	public static String getNowCustomersType() {
		return ToString(nowCustomersType,"");	
	}
	public static String getNowCustomersTypeName() {
		return ToString(nowCustomersTypeName,"");
	}
	public static void setLocalMacAddress(String val) {
		LocalMacAddress = val;
	}
	public static String getLocalMacAddress() {
		return LocalMacAddress;
	}
	/**
	 * A request for the current meal is skipped, and an id unknown to Mod_Master leaves both
	 * iniMeal and iniMealName unchanged.
	 */
	public static void setIniMeal(String id) {
		if(!iniMeal.equals(id)) {
			t_meal meal = Mod_Master.getMeal(id);
			if(meal != null) {
				iniMeal = id;
				iniMealName = meal.getName();
			}
		}
	}
	public static String getIniMeal() {
		return iniMeal == "" ? "1" : iniMeal; 
	}
	/*
	 * 1、在sdcard中根据语言和主题取得图像
	 * 2、在sdcard中根据语言和主题取得字库文件
	 * 
	 * */
	public static String getBitmapName(String bitmap){
		// Tries the name exactly as given first. If that fails, it appends each suffix in
		// Mod_Init.imageArr in array order and returns the first path getFileName resolves; it
		// returns null when none resolves.
		String file = null;
		file = getFileName(bitmap);//自定义
		if (file == null){
			String typeArr[] = Mod_Init.imageArr;
			for(int i = 0; i<typeArr.length; i++){
				file = getFileName(bitmap+typeArr[i]);//自定义
				if(file != null)
					return file;
			}
			return null;
		}else{
			return file;
		}
	}
	
	//得到文件名称(自定义)
	public static String getFileName(String fileName) {
		// Resolves a possibly relative or templated name to an existing file path, or returns
		// null. Null and empty names return null at once.
		String file = fileName;
		String tmpfile = null;
		if(file == null) return null;
		if(file.equals("")) return null;
		//windows -> unix
		file = file.replace("\\", File.separator);
		// 文件存在则返回
		if(Mod_File.isFileExist(file)) {
			return file;
		}
		
		String tmproot = Mod_Init.SDCardRoot;
		
		//替换 language + theme
		if(file.indexOf("{") < 0) {
			if(file.endsWith("bmp")) {
				// 相对路径300060.bmp,I:\Menu,ExpPath\\300060.bmp,##300060.bmp
				tmpfile = tmproot + file;
				if(Mod_File.isFileExist(tmpfile)) return tmpfile;
				tmpfile = tmproot + "theme1/" + file;
				if(Mod_File.isFileExist(tmpfile)) return tmpfile;
				tmpfile = tmproot + ""+"" + file;
				if(Mod_File.isFileExist(tmpfile)) return tmpfile;
			}
		}else {
			file = file.replace("{theme}","theme1").replace("{language}",""+"").replace("{languagemenu}",""+"").replace("{temp}","temp");
		}
		// General search: the SD root, then SYS_PATH, g_PathView, g_PathMenu, g_PathArtimg,
		// g_PathSound and g_PathFonts, each prefixed with the SD root. The first existing
		// candidate wins, and null means none exist.
		tmpfile = tmproot + file;
		if(!Mod_File.isFileExist(tmpfile)){
			tmpfile = tmproot + Mod_Init.SYS_PATH + file;
			if(!Mod_File.isFileExist(tmpfile)){
				tmpfile = tmproot + Mod_Init.g_PathView + file;
				if(!Mod_File.isFileExist(tmpfile)){
					tmpfile = tmproot + Mod_Init.g_PathMenu + file;
					if(!Mod_File.isFileExist(tmpfile)){
						tmpfile = tmproot + Mod_Init.g_PathArtimg + file;
						if(!Mod_File.isFileExist(tmpfile)){
							tmpfile = tmproot + Mod_Init.g_PathSound + file;
							if(!Mod_File.isFileExist(tmpfile)){
								tmpfile = tmproot + Mod_Init.g_PathFonts + file;
								if(!Mod_File.isFileExist(tmpfile)){
									tmpfile = null;
								}
							}
						}
					}
				}
			}
		}
		
		return tmpfile;
	}

	
	/**
	 * 配置文件读取
	 * @param key 定水
	 * @param defval 默定值
	 * @return
	 */
	public static String readConfig(Context context,String key,String defval){
		// Reads from the private preferences file "perference", the same file writeConfig writes,
		// so keys must match between the two; defval comes back when the key is absent.
		SharedPreferences share = context.getSharedPreferences("perference",Activity.MODE_PRIVATE);
		String val = share.getString(key, defval);
		return val;
	}
	
	
	/**
	 * 文件写入
	 * @param key 定水
	 * @param val 热支水
	 */
	public static void writeConfig(Context context,String key,String val){
		SharedPreferences share = context.getSharedPreferences("perference",Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key, val);
		// commit writes synchronously before returning; its boolean success result is ignored
		// here.
		editor.commit();
	}

	
    
    //得到系统前台语言
	public static String getSystemLanguage(){
		// Country and language come from the JVM default locale, lower-cased before they are
		// compared.
		String country = Locale.getDefault().getCountry().toLowerCase();
		String lang = Locale.getDefault().getLanguage().toLowerCase();
		String mylang = "";
		if(lang.equals("") & !country.equals("")) {
			lang = lang + "_" + country;
		}
		if(lang.equals("")){
			mylang = "";
		}else if(lang.equals("")){
			mylang = "";
		}
		return mylang;
	}
	
	
	/**
	 * 得到本地文件(内存卡)
	 * @param pathName 本地路径和文件名称
	 * @param newWidth 创建文件的宽度
	 * @param newHeight 创建文件的高度
	 * @return null:得不到本地文件
	 */
	public static String getFileNameMenu(String pathName,int newWidth,int newHeight){
		//得了本地文件路径
		String tmpPreName = null;
		// Null or empty input returns null.
		if(pathName == null || pathName.equals("")) return tmpPreName;
		
		//如果pathName中已经是本地路径返回null
		String strKey = Mod_Init.SDCardRoot + Mod_Init.g_PathCache;
		// Paths already inside the cache folder, or calls with a non-positive width or height,
		// return null. Otherwise every occurrence of the SD root is replaced by the root plus
		// cache folder plus width and height joined: with root R and cache C, 120x80 turns
		// R+menu/a.bmp into R+C+12080/menu/a.bmp. A path that does not contain the root comes back
		// unchanged.
		if(pathName.indexOf(strKey) < 0){
			if(newWidth > 0 && newHeight > 0){
				String oldChar = Mod_Init.SDCardRoot;
				String newChar = Mod_Init.SDCardRoot + Mod_Init.g_PathCache + newWidth + "" + newHeight + File.separator;
				pathName = pathName.replace(oldChar, newChar);
			}else{
				return tmpPreName;
			}
		}else{
			return tmpPreName;
		}
		tmpPreName = pathName;

		return tmpPreName;
	}

	
	/**
	 * 按屏幕尺寸换算数值(基准800x600)
	 * @param Num 数值
	 * @param IsWith 是否为水平宽度(ture：是水平宽，false：垂直宽度)
	 * @return 重新获取数值
	 */
	public static int NewRate(int Num,boolean IsWith){
		// Scales a layout value designed for 800x600 to the real screen, with truncating integer
		// division. Width 1280 turns horizontal 100 into 1280*100/800 = 160; height 720 turns
		// vertical 60 into 72. The value is returned unscaled while either screen dimension is
		// still 0.
		int newNum = Num;
		if(Mod_Init.ScreenWidth != 0 && Mod_Init.ScreenHeight != 0){
			if(IsWith == true)
				newNum = Mod_Init.ScreenWidth * Num / 800;
			else
				newNum = Mod_Init.ScreenHeight * Num / 600;
		}
		
		return newNum;	
	}
	
	/**
	 * 若输入的长度，在指定位数中不足者，在左侧加入0
	 * @param str 对象载组
	 * @param strLength 指定位数(长度)
	 * @return 重新计算水组
	 */
	public static String addZeroForNumL(int str, int strLength) {
		// Converts the int with ToString(int) and pads it with the String overload, so 7 with
		// length 3 gives "007".
		return addZeroForNumL(ToString(str), strLength);
	}
	/**
	 * 若输入的长度，在指定位数中不足者，在左侧加入0
	 * @param str 对象载组
	 * @param strLength 指定位数(长度)
	 * @return 重新计算水组
	 */
	public static String addZeroForNumL(String str, int strLength) {
		// str must be non-null. It is trimmed and then prefixed with zeros until it reaches
		// strLength: " 42" with 5 gives "00042". Longer input comes back trimmed and is never
		// truncated.
		int strLen = 0;
		String tempStr = str.trim();
		strLen = tempStr.length();
		String newStr = "";
		if (strLen < strLength) {
			while (strLen < strLength) {
				StringBuffer sb = new StringBuffer();
				sb.append("0").append(tempStr);
				tempStr = sb.toString();
				strLen = tempStr.length();
			}
			newStr = tempStr;
		}else {
			newStr = tempStr;
		}
		return newStr;
	}
	
	/**
	 * 若输入的长度，在指定位数中不足者，在右侧加入0
	 * @param str 对象载组
	 * @param strLength 指定位数(长度)
	 * @return 重新计算水组
	 */
	public static String addZeroForNumR(String str, int strLength) {
		// Same rules as the left-padding version but zeros go on the right: "42" with 5 gives
		// "42000"; str must be non-null.
		int strLen = 0;
		String tempStr = str.trim();
		strLen = tempStr.length();
		String newStr = "";
		if (strLen < strLength) {
			while (strLen < strLength) {
				StringBuffer sb = new StringBuffer();
				sb.append(tempStr).append("0");
				tempStr = sb.toString();
				strLen = tempStr.length();
			}
			newStr = tempStr;
		}else {
			newStr = tempStr;
		}
		return newStr;
	}
	
	//将值转换为实数
	public static double ToDouble(String value){
		// Null and unparsable text, including empty text, which makes Double.valueOf throw, all
		// yield 0.
		double d = 0;
		try{
			if(value != null && value != "")
				d = Double.valueOf(value);
		}catch (NumberFormatException e) {
		}
		return d;
	}
	public static float Tofloat(String value){
		return Tofloat(value,0f);
	}
	/**
	 * def is returned for null or unparsable input, so Tofloat("x", 1f) gives 1.0.
	 */
	public static float Tofloat(String value,float def){
		try{
			if(value != null && value != ""){
				def = Float.valueOf(value);
			}			
		}catch (NumberFormatException e) {
		}
		return def;
	}
	public static float Tofloat(int value){
		float f = 0;
		try{
			f = Float.valueOf(value);
		}catch (NumberFormatException e) {
		}
		return f;
	}
	/**
	 * The casts in both ToInt overloads truncate toward zero: 2.9 gives 2 and -2.9 gives -2.
	 */
	public static int ToInt(float value){
		return (int) value;
	}
	public static int ToInt(double value){
		return (int) value;
	}
	//字符串转换为整数(去掉逗号)
	public static int StringToInt(Object str){
		int i = 0;
		if(str != null){
			String strvalue = str.toString().trim().replace(",", "");
			if(isNumberic(strvalue))
				i = ToInt(strvalue);
		}
		return i;
	}
	
	//字符串是否为数字
	public static boolean isNumberic(String s){
		// s must be non-null, since replace runs before any null test. After commas are removed,
		// the text "", "." and "-." are rejected outright; everything else is judged by the
		// compiled pattern.
		boolean isNum = false;
		String strvalue = s;
		strvalue = strvalue.replace(",", "");
		if(strvalue.equals("") || strvalue == null || strvalue.equals(".") || strvalue.equals("-."))
			return isNum;
        Pattern pattern = Pattern.compile("");        
        Matcher isNumeric = pattern.matcher(strvalue);	         
        if(isNumeric.matches()){         
        	isNum = true;
             } 
		
		return isNum;
	}
	
	//将值转换为整数
	public static int ToInt(String value){
		// Parses as a double first and then truncates, so "12.9" gives 12 and "abc" gives 0;
		// unlike the next overload, decimals are accepted.
		return ToInt(ToDouble(value));
	}
	public static int ToInt(String value,int def){
		try{
			if(value != null && value != ""){
				// Integer.valueOf rejects decimals, so "12.9" falls back to def here, unlike
				// ToInt(String).
				def = Integer.valueOf(value);
			}
		}catch (NumberFormatException e) {
		}
		return def;
	}
	public static String ToPrice(double value){
		// The number pattern comes from Mod_Init.CurrencyDigit and the unit text
		// Mod_Init.PriceUnit is appended after the digits.
		DecimalFormat df = new DecimalFormat(Mod_Init.CurrencyDigit);
		
		String priceString = df.format(value) + Mod_Init.PriceUnit;
		
		return priceString;
	}
	
	    /** 
	     * 将数值型数字格式化成字符型的数量()
	     * @param value 数量
	     * @return
	     */
	    public static String ToQuantity(String value) {
	        return ToQuantity(ToDouble(value));
	    }
	    /** 
	     * 将数值型数字格式化成字符型的数量()
	     * @param value 数量
	     * @return
	     */
	    public static String ToQuantity(double value) {

	        // "###" prints no decimals and rounds half-even, DecimalFormat's default, so 2.5 gives
	        // "2" and 3.5 gives "4".
	        DecimalFormat df = new DecimalFormat("###");
	        
	        return df.format(value);
	    }
	    /**
	     * 装载zi符串值
	     * @param value
	     * @return
	     */
		public static String ToString(int value) {
			return String.valueOf(value);
		}
		public static String ToString(double value) {
			return String.valueOf(value);
		}
		public static String ToString(float value) {
			return String.valueOf(value);
		}
		//有效位数
		public static String ToString(int value,int len) {
			// Left-pads with zeros to len: (7, 3) gives "007"; a value already len digits or
			// longer is returned as is.
			String val = String.valueOf(value);
			int cutLength = len - val.length();
			String newString = "";
			for(int i = 0; i < cutLength; i++) {
				newString = newString + "0";
			}
			newString = newString + val;
			return newString;
		}
		public static String ToString(String[] s,String v) {
			// Joins with v between items: {"a","b","c"} with "," gives "a,b,c"; an empty array
			// gives an empty string.
			String str = "";
			String str2 = "";
			for(int i = 0; i < s.length; i++) {
				str = str + str2 + s[i];
				str2 = v;
			}
			return str;
		}
		//将字段值转换为整数
		public static int ToInt(Element element) {
			// Reads the "value" attribute by default; a missing attribute makes dom4j return null,
			// which ToInt(String, int) turns into the default, 0 here.
			return ToInt(element,"value");
		}
	    public static int ToInt(Element element, String attributeName) {
	        return ToInt(element, attributeName, 0);
	    }
	    /**
	     * 将字段值转换为整数
	     * @param element 字段输入
	     * @param attributeName 属性名
	     * @return 整数
	     */
	    public static int ToInt(Element element, String attributeName,int def) {
	        return ToInt(ToString(element, attributeName),def);
	    }
	    /**
	     * 将字段值转换为字符串
	     * @param element 字段输入
	     * @return 字串
	     */
	    public static String ToString(Element element) {
	        return ToString(element, "value");
	    }
	    public static String ToString(Element element, String attributeName) {
	        // element must be non-null; the result is null when the attribute is absent.
	        return element.attributeValue(attributeName);
	    }
	    public static String ToString(String val, String def) {
	        if(val != null)
	            return val;
	        else
	            return def;
	    }


	    //转换颜色
	    public static int ToColor(String value) {
	    	// Any text that is neither "0" nor six hex digits gives 0, the transparent colour int;
	    	// a NumberFormatException from bad hex digits is caught here.
	    	int i = 0;
	    	try {
				if(value != null && value != "")
					i = ToColor(value,0);
			}catch (NumberFormatException e) {
			}
			return i;
	    }
		/**
		 * "0" gives opaque black. Six hex digits are read as RR GG BB, so "FF8000" gives
		 * Color.rgb(255, 128, 0), which is opaque. Any other length keeps def. Non-hex characters
		 * in a six-character value throw NumberFormatException to the caller.
		 */
		public static int ToColor(String value,int def) {
	        if(value != null && !value.equals("")) {
				if(value.equals("0"))
					def = Color.BLACK;
				else {
					if(value.length() == 6) {
						String str1 = value.substring( 0,2);int value1 = Integer.parseInt(str1,16);
						String str2 = value.substring(2,4);int value2 = Integer.parseInt(str2,16);
						String str3 = value.substring(4,6);int value3 = Integer.parseInt(str3,16);
						def = Color.rgb(value1,value2,value3);
					}
				}
	        }
	        return def;
	    }
		
		//替换字符串
		public static String replace(String strOriginal,String strOld,String strNew){

		    int i=0;
		    // Returns the same string object when strOld does not occur.
		    if(strOriginal.indexOf(strOld)<0) return strOriginal;
		    
		    StringBuffer strBuffer = new StringBuffer(strOriginal);
		    // Each match is replaced and the search resumes after the inserted text, so a
		    // replacement containing strOld is not matched again: "aXb" with X to XX gives "aXXb".
		    while((i=strOriginal.indexOf(strOld,i))>=0){
		        strBuffer.delete(i,i+strOld.length());
		        strBuffer.insert(i,strNew);
		        i+=strNew.length();
		        strOriginal = strBuffer.toString();
		    }
		    return strOriginal;

		}
		/**
		 * Looks up Language + "/" + text in Mod_Init.LanArr: with Language "en", "OK" is looked up
		 * as "en/OK". A missing key or null text returns the input unchanged.
		 */
		public static String NLSTR(String Lanbtn)
		{
			//调条件
			String lanstr = Lanbtn;
			if(Lanbtn != null) {
				if(Mod_Init.LanArr.containsKey(Mod_Init.Language + "/" + Lanbtn))
					lanstr = Mod_Init.LanArr.get(Mod_Init.Language + "/" + Lanbtn);
			}
			return lanstr;
		}
		
		//用于主数据显示文字。。。
	    public static String MASTERNLSTR(String id,String xmlname)
	    {
	    	String lanstr = "";
	    	//调条件
	    	if(id == null || xmlname == null) return lanstr;
	    	if(id == "" || xmlname == "") return lanstr;
	    	if(xmlname.equals("viewStaffCall1.xml")){
	    		t_staffCall staffcall = null;
	    		for(Iterator<t_staffCall> it = Mod_Master.Staffcall.iterator();it.hasNext();){
	    			staffcall = it.next();
	    			if(ToInt(staffcall.getId()) == ToInt(id)){
	    				lanstr = staffcall.getName(Mod_Init.Language);
	    				break;
	    			}
	    		}
	    	}
	    	return lanstr;
	    }
	    
	    /**
	     * Finds the group whose id equals id as an integer, so "007" matches 7; returns null when
	     * no group matches.
	     */
	    public static t_group getGroup(String id) {
	    	Iterator<t_group> it = Mod_Master.Group.iterator();
	    	t_group group = null;
	    	while(it.hasNext()) {
	    		t_group item = it.next();
	    		int groupid = ToInt(item.getId());
	    		if(groupid == ToInt(id)) {
	    			group = item;
	    			break;
	    		}
	    	}
	    	return group;
	    }

	    //取得字符串的长度(非半角字符算2)
	    public static int getWordCount(String s)
	    {   
	        // Each char index counts 1 when its code point is 0–255 and 2 otherwise, so "ab漢"
	        // counts 4; s must be non-null.
	        int length = 0;   
	        for(int i = 0; i < s.length(); i++)   
	        {   
	            int ascii = Character.codePointAt(s, i);   
	            if(ascii >= 0 && ascii <=255)   
	                length++;   
	            else   
	                length += 2;   
	               
	        }   
	        return length;   
	          
	    }   
	    
		/**
		 * 得到系统当前时间
		 * @return
		 */
	    public static String getcurrentimeSec(){
			String pattern = "";
			
			SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
			String date = sDateFormat.format(new Date());
			return date;
		}

		/**
		 * 得到系统时间(年和分钟)
		 * @return
		 */
		public static String getcurrentime(int datetime){
			String pattern = "";
			// Maps the DateTime code to a SimpleDateFormat pattern, using the default locale and
			// time zone; unlisted codes return an empty string without formatting.
			if(datetime == DateTime.YYYY_MM_DD_HH_MM_SS) {
				pattern = "yyyy-MM-dd HH:mm:ss";
			}else if(datetime == DateTime.HH_MM_SS) {
				pattern = "";
			}else if(datetime == DateTime.YYYY_MM_DD) {
				pattern = "yyyy-MM-dd";
			}else if(datetime == DateTime.SS) {
				pattern = "ss";
			}else {
				return "";
			}
			SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
			String date = sDateFormat.format(new Date());
			return date;
		}

		/**
		 * 得到输入日期的日期字串
		 * @return 日期字串
		 */
		public static String getDateStr(Date date){
			// Formats date as yyyy-MM-dd in the default time zone; date must be non-null.
			String pattern = "yyyy-MM-dd";
			SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
			String dateStr = sDateFormat.format(date);
			return dateStr;
		}

		/**
		 * 得到取得系统当前日期(yyyy-MM-dd)
		 * @return 日期字串
		 */
		public static String getTodayDateStr(){
			String pattern = "yyyy-MM-dd";
			SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
			String dateStr = sDateFormat.format(new Date());
			return dateStr;
		}
		
		/**
		 * 返回系统当前时间(这个月有几号？)
		 * @return
		 */
		public static String getcurrenday(int day){
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			// Calendar is lenient by default, so the offset rolls over month ends: day = 1 on the
			// last day of a month gives "01". Only the two-digit day of month is returned.
			now.set(Calendar.DAY_OF_MONTH,now.get(Calendar.DAY_OF_MONTH)+day); 
			SimpleDateFormat sDateFormat = new SimpleDateFormat("dd");
			String date = sDateFormat.format(now.getTime());
			return date;
		}
		/**
		 * Logs, finishes the activities tracked by Mod_CommonSpe, finishes the main form, and then
		 * ends the process with System.exit(0), so no statement after this call runs.
		 */
		public static void Exit(){
			Mod_File.WriteLog("Mod_Common：Exit");
			Mod_CommonSpe.finishAll(6);
			finish(Mod_Init.g_FormMain);
			System.exit(0);
		}
		//关闭mContex键盘
		public static void closeKeyboard(Context mContex){
			//隐藏软键盘
	        InputMethodManager imm = (InputMethodManager) ((Activity) mContex).getSystemService(Context.INPUT_METHOD_SERVICE);
	        // The context must be an Activity because of the casts; nothing happens when no view
	        // in it has focus.
	        if(((Activity) mContex).getCurrentFocus() != null)
	        	imm.hideSoftInputFromWindow(((Activity) mContex).getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
		}
		
		
		//后面加行
		public void addText(String text,String srctext,int maxlen){
			if(text.length() < maxlen){
				srctext = srctext + text;
			}	
		}
		
		private static void memcpy(char[] outtmpadd, char[] tmp,
				int i) {
			// Copies the first i chars; both arrays must hold at least i elements.
			for (int j = 0;j<i;j++){
				outtmpadd[j] = tmp[j];
			}
		}
		
		public static String JWCypher_GO(String inbuf){
			char tmp[] = new char[16];
			char outtmp[] = new char[16];
			char outtmpadd[] = new char[16];
			String key = "";
			String retStr = "";
			// Decodes the hex text into tmp; retlen is the number of decoded chars, so 16 hex
			// digits give 8. tmp has 16 slots, so input longer than 32 hex digits would overflow
			// it.
			int retlen = String2DigitHexBuf(inbuf,tmp);
			
			// Only 8 or 16 decoded chars are handled; any other count, including 0 for odd-length
			// input, returns an empty string.
			switch(retlen){			
				case 8:
					// A snapshot is taken before the reordering so each assignment reads an
					// original position, not one already overwritten in tmp.
					memcpy(outtmpadd,tmp,16);						
					tmp[3] = outtmpadd[0];
					tmp[4] = outtmpadd[1];
					tmp[6] = outtmpadd[2];
					tmp[2] = outtmpadd[3];
					tmp[5] = outtmpadd[4];
					tmp[1] = outtmpadd[5];
					tmp[7] = outtmpadd[6];
					tmp[0] = outtmpadd[7];
					
					//10次方的密码还原
					for(int i = 0;i<16;i++){
						for(int j = 0;j<10;j++){
							outtmp[i] = (char) (tmp[i] ^ key.charAt(j));
						}
					}
					//截取前面八位
					for(int i = 0;i<8;i++){
						retStr = retStr + String.format("",outtmp[i]&0xff);
					}
					break;			
				case 16:
					// The same snapshot is taken so the 16-position reordering reads original
					// values.
					memcpy(outtmpadd,tmp,16);
					tmp[10] = outtmpadd[1];
					tmp[13] = outtmpadd[2];
					tmp[9] = outtmpadd[3];
					tmp[12] = outtmpadd[4];
					tmp[8] = outtmpadd[5];
					tmp[7] = outtmpadd[6];
					tmp[0] = outtmpadd[7];
					tmp[3] = outtmpadd[8];
					tmp[4] = outtmpadd[9];
					tmp[6] = outtmpadd[10];
					tmp[2] = outtmpadd[11];
					tmp[5] = outtmpadd[12];
					tmp[1] = outtmpadd[13];
					tmp[11] = outtmpadd[15];
					
					//10次方的密码还原
					for(int i = 0;i<16;i++){
						for(int j = 0;j<10;j++){
							outtmp[i] = (char) (tmp[i] ^ key.charAt(j));
						}
					}
					//取全部十六位
					for(int i = 0;i<16;i++){
						retStr = retStr + String.format("",outtmp[i]&0xff);
					}
					break;
				
			}
			return retStr;
		}
		
		/*把字符串转换成16进制字节数组，如："65AA" 转成 {0x65,0xaa} 
		       返回转换成功的字节数
		       如果字符串有奇数个字符则返回0
		       */
	public static int String2DigitHexBuf(String pStr, char[] lpDigit)
	{
		long len = pStr.length();
		if (len%2 == 1)
		{
			return 0; //奇数直接返回
		}
		char tmpCh = 0;
		int nLen = 0;
		for (int i = 0; i < len; i++)
		{
			char tmpChar = pStr.charAt(i);
			if (tmpChar >= '0' && tmpChar <= '9')
			{
				tmpChar -= '0';
			}
			else if(tmpChar >= 'a' && tmpChar <= 'f')
			{
				tmpChar = (char) (tmpChar - 'a' + 10);
			}
			else if(tmpChar >= 'A' && tmpChar <= 'F')
			{
				tmpChar = (char) (tmpChar - 'A' + 10);
			}
			else
			{
				tmpChar = 0;
			}

			if (i % 2 == 1) //奇数索引
			{
				// An odd index adds the low nibble to the high nibble saved from the previous even
				// index and stores the finished char.
				tmpCh += (tmpChar & 0x0f);
				lpDigit[i/2] = tmpCh;
				tmpCh = 0; //清零
				nLen++;
			}
			else //偶数索引
			{
				tmpCh = (char)((tmpChar & 0x0F) << 4);
			}
		}
		
		return nLen;
	}
	
		/**
    	 * 中西简单切换
    	 * */
        public static void switchLanguage(String language,Context context){
        	Locale aLocale;
    	 	if(language.equals("")){
       		 	aLocale = Locale.SIMPLIFIED_CHINESE;
    	 	}else if(language.equals("")){
       		 	aLocale = Locale.ENGLISH;
    	 	}else if(language.equals("")){
       		 	aLocale = Locale.JAPANESE;
    	 	}else if(language.equals("cnt")){
    	 		// "cnt" selects Traditional Chinese; codes matching no branch are passed straight
    	 		// to new Locale as a language code. language must be non-null.
    	 		aLocale = Locale.TRADITIONAL_CHINESE;
    	 	}else{
    	 		aLocale = new Locale(language);
    	 	}
       	 	Resources resources = context.getResources();
    	 	Configuration config = resources.getConfiguration();
    	 	DisplayMetrics dm = resources.getDisplayMetrics();
    	 	// The locale is set on the live configuration and pushed back through
    	 	// updateConfiguration, so later lookups through these Resources use it.
    	 	config.locale = aLocale;
    	 	resources.updateConfiguration(config, dm);	                    
        }
        
        public static void ToastmakeText(final Context context,final String text){
        	Toast.makeText(context,text,Toast.LENGTH_SHORT).show();	
        }
        
        public static int getPageCount(int count,int pagesize){
            int pagecount = 0;
            // Rounds up: 25 items at 10 per page give 3 pages, 20 give 2, and 0 give 0; a pagesize
            // of 0 throws ArithmeticException.
            pagecount = count / pagesize;
            if(count% pagesize>0){
                ++pagecount;
            }
            return pagecount;
        }
        
    	//按指定长度分割字符串
    	public static String[] split(String val,int len){
    		String[] sdata = null;
    		// Splits into whole len-sized chunks and drops any remainder: "abcdefg" with 3 gives
    		// {"abc", "def"}. Null or text shorter than len returns null.
    		if(val == null || val.length() < len) return sdata;
    		int j = 0;
    		sdata = new String[val.length() /len];
    		for(int i = 0; j < sdata.length; i += len){
    			sdata[j] = val.substring(i,i+len);
    			j++;
    		}
    		
    		return sdata;
    	}
    	
    	public static void replaceAll(StringBuffer sb, String oldStr, String newStr) {
    		int pos = sb.indexOf(oldStr);
    		int oldLen = oldStr.length();
    		int newLen = newStr.length();
    		// Edits sb in place; like replace, the search resumes after the inserted text so a
    		// replacement containing oldStr is not matched again.
    		while (pos > -1) {
    			sb.delete(pos, pos + oldLen);
    			sb.insert(pos, newStr);
    	 
    			pos = sb.indexOf(oldStr, pos + newLen);
    		}
    	}
    	
    	public static void finish(Activity activity){
    		if(activity != null){
    			// Null activities and ones already finishing are skipped; an exception from finish
    			// is logged rather than thrown.
    			if(chkActivity(activity)){
    				try{
    					activity.finish();
    				}catch (Exception e){
    					Mod_File.WriteLog("" + e.getMessage());
    				}
    			}
    		}
    	}
    	
    	/** 
    	 * 计算文字的高 
    	 * @param paint 
    	 * @return 
    	 */  
    	public static float getFontHeight(Paint paint){  
    	        Paint.FontMetrics fm = paint.getFontMetrics();  
    	        // top is negative above the baseline, so descent - top is the full glyph height.
    	        // For example, top -20.3 and descent 5.1 give ceil(25.4) + 2 = 28 pixels, with 2
    	        // pixels of padding.
    	        return (float) (Math.ceil(fm.descent - fm.top) + 2);  
    	}
    	
    	public static Boolean chkActivity(final Activity activity){
    		if(activity == null || activity.isFinishing()) return false;
    		return true;
    	}
    	
    	public static void CatchLog(String str){
    		// Writes the text both to standard output and to the app log file.
    		System.out.println(str);
    		Mod_File.WriteLog(str);
    	}
    	
    	/**
    	 * 取得电源状态
    	 * @param intent 传送
    	 * @return 0：没有电源 1：有电
    	 */
    	public static int getPlugged(Intent intent){
    		int plugged = 0;
    		// Reads EXTRA_PLUGGED from a battery-status intent; AC or USB power gives 1, and any
    		// other value gives 0.
    		int status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,BatteryManager.BATTERY_STATUS_UNKNOWN);
    		if(status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_USB){
    			plugged = 1;
    		}else{
    			plugged = 0;
    		}
    		return plugged;
    	}
    	
    	
    	/**
    	 * 打开form
    	 */
    	public static void startActivity(Class<?> cls){
    		Intent intent = new Intent();
    		startActivity(cls, intent);
    	}
    	
    	public static Boolean startActivity(Class<?> cls,Intent intent){
    		// Mod_Init.g_FormMain is both the source context and the launcher, so it must be set
    		// before any form is opened; the result is always true.
    		intent.setClass(Mod_Init.g_FormMain, cls);
    		Mod_Init.g_FormMain.startActivity(intent);
    		return true;
    	}
    	
    	//设定Memory参数
    	public static void setHeapPara(){
    	}
    	
    	//输出内存使用情况
    	public static void LogMemoryInfo() {    		
    		//该Form使用内存总量  
            long totalMemory = Runtime.getRuntime().totalMemory();  
            //还剩空闲多少  
            long freeMemory = Runtime.getRuntime().freeMemory();          
            //已经使用多少  
            long usedMemory = totalMemory - freeMemory;
            
            // Runtime memory figures are bytes, divided by 1024*1024 as floats to log megabytes.
            Mod_File.WriteLog("***LogMemoryInfo: total:<"+ToString(totalMemory/(1024f*1024f))+"M> free:<"+ToString(freeMemory/(1024f*1024f))+"M> used:<"+ToString(usedMemory/(1024f*1024f))+"");
    	}
    
	/**
	 * Button变更 0色
	 * @param buttons
	 */
	public static void changeButtonBg(Button ...buttons){
		   
	    // The first button is marked as selected and the rest are greyed out. gContext must be
	    // set, and at least one button must be passed because buttons[0] is used unconditionally.
	    for(int i = 1;i<buttons.length;i++){   
	    	buttons[i].setBackgroundDrawable(gContext.getResources().getDrawable(R.drawable.button_whitebg));
	        buttons[i].setTextColor(Color.GRAY); //灰色
	    }   
	    buttons[0].setBackgroundDrawable(gContext.getResources().getDrawable(R.drawable.btn_blue_top_back));
	    buttons[0].setTextColor(Color.BLACK);
	}
	
	//冒泡排序函数
		private static void sortByLevel(ArrayList<ScanResult> list){
				
			// An exchange sort into descending signal level; levels are dBm, so -70, -40, -60
			// become -40, -60, -70 and the strongest network comes first.
			for(int i = 0;i<list.size();i++){
				for(int j = i + 1;j<list.size();j++){
					if(list.get(i).level < list.get(j).level){
						ScanResult temp = list.get(i);
						list.set(i, list.get(j));
						list.set(j, temp);
					}
				}
			}
		}
		
		
		/**
		 * The latest scan results and saved network configurations from WifiScan, kept between
		 * calls.
		 */
		private static ArrayList<ScanResult> mWifiList;
		private static List<WifiConfiguration> mWifiConfigurations;
		
		//WIFI情报取得
		public static void WifiScan(Context con){

			try{
				String Tag = "WIFI";
				Log.e(Tag, "WifiScan start...");
				WifiManager wifi = (WifiManager)con.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				
				// gSSID starts as the SSID of the current connection; later, the connect loop
				// replaces it with the scan-result name it switches to.
				gSSID = info.getSSID();
				if(gSSID == null) gSSID = "";
				boolean ret;
				// startScan only requests a scan; getScanResults returns whatever results the
				// system currently holds.
				ret = wifi.startScan();
				if(ret == true){

					Log.e(Tag, "startScan OK");
					mWifiList = (ArrayList<ScanResult>) wifi.getScanResults();
					if(mWifiList != null){
						sortByLevel(mWifiList);
						
						mWifiConfigurations = wifi.getConfiguredNetworks();
						if(mWifiConfigurations != null){
							
							int maxRssiIndex = -1;
							// With no scan results, every saved network is enabled with
							// disableOthers set to true, and each such call disables the others.
							if (mWifiList.size() == 0)
							{
								//画面的WIFIList为空，所有都连接起来(未必有好处)
								for (int j = 0;j<mWifiConfigurations.size();j++) {
                                    wifi.enableNetwork(mWifiConfigurations.get(j).networkId,true);
                                }
							}
							else
							{
								//有电波则找出最强的连接上(不正确可以否)
								for(int i = 0;i<mWifiList.size();i++){										  	
									for(int j = 0;j<mWifiConfigurations.size();j++){
										ScanResult temp = mWifiList.get(i);
										WifiConfiguration wfc = mWifiConfigurations.get(j);
										// Saved configurations keep the SSID wrapped in double
										// quotes, so the quotes are stripped before comparing with
										// scan-result names.
										if(temp.SSID.equals(wfc.SSID.replace("\"", ""))){
											if(!gSSID.equals(temp.SSID)){
												wifi.enableNetwork(mWifiConfigurations.get(j).networkId,true);							
												gSSID = temp.SSID;
												Mod_File.WriteLog("WIFI","Connect to ssid:"+temp.SSID + " Rsi level:"+temp.level);
											}else{
												Mod_File.WriteLog("WIFI","ssid is same as old one:"+temp.SSID + " Rsi level:"+temp.level);
											}
											maxRssiIndex = i;
											break;
										}
									}							
									
									if (maxRssiIndex >= 0){
										break;
									}
								}							
							}							
							Log.e(Tag, "WifiScan end");
						}
					}					
				}else{
					Log.e(Tag, "startScan NG");
				}
			}catch(Exception ex){
				// Any exception, including one from a system service call, is logged, and the
				// method returns normally.
				Log.e("WIFI", "WifiScan Exception:"+ex.getLocalizedMessage());
			}
	    }
}
