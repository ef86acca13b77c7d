/*
 * Keeps the application's shared state in static fields: terminal and version constants, screen
 * sizes, storage paths, network identity, update-server settings and one reference per form, so
 * any screen can reach the others. A few helpers derive values from that state. setMacAddr derives
 * two MAC spellings once, getPathLog builds and caches the log folder, and the URL getters combine
 * UpdateIp with the bTestShanghai and bTabletPos flags. The URL getters therefore give correct
 * addresses only after setUpdateIp and setServerIp have run. getServerType and setServerType keep
 * the cached server flag in step with a persisted config entry.
 */
package galronor.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import galronor.master.t_dish;
import galronor.model.Btn;
import galronor.model.Order;
import galronor.model.SocketData;
import galronor.semoor.FormAccount;
import galronor.semoor.FormAccountAA;
import galronor.semoor.FormAccountDetail;
import galronor.semoor.FormAccountDiscount;
import galronor.semoor.FormAccountPrint;
import galronor.semoor.FormAlcoholType;
import galronor.semoor.FormChangeTableConfirm;
import galronor.semoor.FormCommunication;
import galronor.semoor.FormCustomerInputSetting;
import galronor.semoor.FormCustomerType;
import galronor.semoor.FormCustomersNum;
import galronor.semoor.FormDishSelect;
import galronor.semoor.FormDishSub;
import galronor.semoor.FormExitLogin;
import galronor.semoor.FormGroupSelect;
import galronor.semoor.FormIPManage;
import galronor.semoor.FormItemSearch;
import galronor.semoor.FormMain;
import galronor.semoor.FormManageBuffet;
import galronor.semoor.FormManageFunction;
import galronor.semoor.FormManagePatternSetting;
import galronor.semoor.FormManageSetting;
import galronor.semoor.FormManagerLogin;
import galronor.semoor.FormMemoDetail;
import galronor.semoor.FormMemoGroup;
import galronor.semoor.FormMemoListConfirm;
import galronor.semoor.FormMessageBox1;
import galronor.semoor.FormMessageBox2;
import galronor.semoor.FormMinusOrder;
import galronor.semoor.FormNumInput;
import galronor.semoor.FormOrder;
import galronor.semoor.FormOrderMinus;
import galronor.semoor.FormPriceInput;
import galronor.semoor.FormPrintReport;
import galronor.semoor.FormSettingSet;
import galronor.semoor.FormSlipDelete;
import galronor.semoor.FormSlipReissue;
import galronor.semoor.FormSlipSelect;
import galronor.semoor.FormSound;
import galronor.semoor.FormStaffAccount;
import galronor.semoor.FormStaffCall;
import galronor.semoor.FormStaffCallManage;
import galronor.semoor.FormStaffLogin;
import galronor.semoor.FormSubGroup;
import galronor.semoor.FormTableActivity;
import galronor.semoor.FormTableSelect;
import galronor.semoor.FormTableSelectChangeMode;
import galronor.semoor.FormTableSelectConfirm;
import galronor.semoor.FormTabletSetting;
import galronor.semoor.FormTerminalConfirm;
import galronor.semoor.FormUnderStockActivity;
import galronor.semoor.FormUnderStockConfirm;
import galronor.semoor.FormUnderStockInput;
import galronor.semoor.FormUnderstock;
import galronor.semoor.FormUnderstockGroups;
import galronor.semoor.FormUnderstockSearch;
import galronor.semoor.FormVersionConfirm;
import galronor.semoor.FormView;
import galronor.semoor.FormView2;
import galronor.semoor.FormViewPrinter;
import galronor.semoor.LanguageChangeActivity;
import galronor.semoor.Start;
import galronor.semoor.ViewFirstOrder;
import galronor.semoor.ViewVersionConfirm;
import galronor.semoor.viewOrderTableConfirm;
import galronor.semoor.viewSubConfirm;
import galronor.util.SocketClient;
import galronor.util.SocketService;

import org.apache.http.conn.util.InetAddressUtils;
import org.w3c.dom.Document;

public class Mod_Init {

	///////////////////////////////////////////////////////////////////////////
	// ２次元リスト
	///////////////////////////////////////////////////////////////////////////
	public static Stack ViewStack; 										// 遷移画面のStack

	/* 文字列の配列类型变量 */
	public static String[] Arrdish = new String[]{};
	/**
	 * Returns false when any Arrdish entry matches _localKey and true otherwise, including when
	 * Arrdish is empty. The match compares the values after Mod_Common.ToInt, not the strings, so
	 * any two strings that ToInt maps to the same int count as equal.
	 */
	public static Boolean chkArrdish(String _localKey){
		for(int i=0; i<Arrdish.length; i++){
			if(Mod_Common.ToInt(Arrdish[i]) == Mod_Common.ToInt(_localKey))return false;
		}
		return true;
	}
	/// <summary>
	/// ボタンログイン保存
	/// </summary>
	public static Btn OnMouseDownBtn = null;
	public static double SizeOfDevice = 0;
	public static String Thread_result = null;
	////////////////////////////////////////////////////////////////////////////
	// カラー定数　
	////////////////////////////////////////////////////////////////////////////
	public static final int DefColor = 0xFF000000;
	public static final double ThresholdOf8inch = 7.4;
	public static final double ThresholdOf8inch2 = 7.9;
	public static Btn btnTop = null;					// スクロールボタン保存用
	//当前Apk版本
	public static final String AppVersion = "V1.0.57 2021032901";
	/**
	 * getApkUrl sends this value as the apk query parameter, separately from the display string
	 * AppVersion.
	 */
	public static final String AppFlowVersion = "2021032901";

	/**
	 * Both separators are regular-expression patterns with the metacharacter escaped, so they
	 * match a literal pipe or dollar sign when passed to String.split.
	 */
	public static final String separator = "\\|";
	public static final String separator$ = "\\$";
	// デバックフラグ
	///////////////////////ホワイトテスト用//////////////////////
	public static final boolean g_bWhiteDebug = false;
	/////////////////////////////////////////////////////////////
	public static boolean debug = false;
	public static boolean bUseFreePort = false;
	public static String VersionTo = null;
	public static int int_ClearTableWait = 0;
	public String localmac = "";
	public static Btn btnTemp = null;							// スレッド用ボタン保存用
	public static Btn btn_tmp = null;							// クリックイベント用ボタン保存用
	public static List<Btn> listBtnDish = new ArrayList<Btn>();
	public static Mod_Bitmap.MyBitmap	bmp_underdrink;
	public static String PriceUnit = "";
	public static String TerminalType = "mintpad";
	public static String TerminalType2 = "3";
	public static String nowMultiSlip = "";
	public static String minusTempStr = "";
	public static Boolean bol_LocakOrder = false;
	public static String send41time = "";
	public static String strLicense = "";
	/**
	 * Callers join file names straight onto this root without adding a separator, so a configured
	 * value must end with one. With the default "sdcard", getUpdateFile returns
	 * "sdcardupdate.xml".
	 */
	public static String SDCardRoot = "sdcard";
	public static HandlerThread		localHandlerThread;					// handlerインスタンス
	public static Handler	localhandler;
	public static Mod_Interface.OnIntRetListener intretlistener = null;
	public static final int SocketTimerOut = 10;						//10sTimerOut
	public static final String LAN_PATH = "language.xml";
	public static String T_DISH_IMG = "img_7inch";
	public static List<String> g_RecommendedDishs = new ArrayList<String>();
	////////////////////////////////////////////////////////////////////////////
	// 画面表示変数
	////////////////////////////////////////////////////////////////////////////
	public static t_dish			t_dish_ActivityGroup;				// ActivityGroupインスタンス(テーブル選択)
	// Btn and MyView draw these without a null check; an empty MyBitmap draws nothing. The disabled
	// overlay is the view image disabled.png, drawn at half alpha over the button.
	public static Mod_Bitmap.MyBitmap	bmp_Checked = new Mod_Bitmap.MyBitmap();	// ボタンチェック背景
	public static Mod_Bitmap.MyBitmap	bmp_Enabled = new Mod_Bitmap.MyBitmap("disabled.png");	// ボタン無効背景
	public static Mod_Bitmap.MyBitmap	bmp_TextBox;						// テキストボックス背景
	public static Mod_Bitmap.MyBitmap	bmp_Minus = new Mod_Bitmap.MyBitmap();	// 減ボタン背景
	public static Mod_Bitmap.MyBitmap	bmp_Signal0 = new Mod_Bitmap.MyBitmap();	// 無線ＬＡＮシグナル
	public static Mod_Bitmap.MyBitmap	bmp_Signal1 = new Mod_Bitmap.MyBitmap();	// 無線ＬＡＮシグナル
	public static Mod_Bitmap.MyBitmap	bmp_Signal2 = new Mod_Bitmap.MyBitmap();	// 無線ＬＡＮシグナル
	public static Mod_Bitmap.MyBitmap	bmp_Signal3 = new Mod_Bitmap.MyBitmap();	// 無線ＬＡＮシグナル
	public static Mod_Bitmap.MyBitmap	bmp_DEMO;							// DemoImage
	//bolean
	public static Boolean bolStartUpdate;
	public static Boolean bolStartLogin;
	public static Boolean bolLoadData;



	/**
	 * Inner classes may declare static fields only when they are compile-time constants, which
	 * holds for every member here. PRINTTAGNAME and PRINTNAME hold the same tag string.
	 */
	public class MasterCode{
		public static final String TABLETAGNAME ="t_table";
		public static final String MEMOTAGNAME ="t_memo";
		public static final String SUBGROUPTAGNAME ="t_subgroup";
		public static final String STAFFTAGNAME ="t_staff";
		public static final String DISHTAGNAME = "t_dish";
		public static final String GROUPTAGNAME = "t_group";
		public static final String MEMOGROUPTAGNAME = "t_memogroup";
		public static final String STAFFCALLTAGNAME = "t_staffCall";
		public static final String CATEGORYTAGNAME = "t_category";
		public static final String REPORTTAGNAME = "t_report";
		public static final String PRINTTAGNAME = "t_print";
		public static final String CUSTOMERTAGNAME = "t_customer";
		public static final String MEALTAGNAME = "t_meal";
		public static final String REASONSTAGNAME = "t_reasons";
		public static final String TABLEGROUPTAGNAME = "t_tablegroup";
		public static final String SHOPTAGNAME = "t_shop";
		public static final String PRINTNAME = "t_print";
	}
	/**
	 * Type codes are plain ints, so callers compare them with == against these values.
	 */
	public class TypeLocalIniCode{
		public static final int STRING = 1;
		public static final int INT = 2;
	}
	/**
	 * Ports are kept as strings, ready for concatenation or for parsing by the caller.
	 */
	public class SocketCode{
		public static final String LOCAL_PORT1 = "10001";
		//ICカードによる送信
		public static final String LOCAL_PORT2 = "20000";
		//マニュアルより送信
		public static final String LOCAL_PORT3 = "20001";
	}
	public class VolumnCode{
		public static final int CLICK = 1;
		public static final int SLIDE = 2;
		public static final int STAFFCALL = 3;
		public static final int SEMOOR = 4;
	}
	public static int	menuMain_nowTableName=0;														// 現在のテーブル名
	// MAC Address
	private static String strMacAddr = "";
	private static String strMacAddr1 ="";
	private static String strMacAddr2 ="";
	private static String strIpAddr = "";
	/**
	 * Stored exactly as passed in; getClientID reformats it on every read instead of caching a
	 * converted value.
	 */
	private static String ClientID;
	public static boolean		bSingleMode				= false;								// シングルモード：true デフォルト:false
	public static boolean bUploadLog = true;
	public static boolean bTabletPos = false;

	///////////////////////////////////////////////////////////////////////////
	// アプリケーションシステム定数
	///////////////////////////////////////////////////////////////////////////
	public static int ResourceWidth = 320;
	public static int ResourceHeight = 240;
	// 各画面のイメージサイズ
	public static	int SizeImageTop = 23;										// ＴＯＰ画面宽さはイメージサイズを使う
	public static	int SizeImageMain = 170;															// ＭＡＩＮ画面宽さはイメージサイズを使う
	public static int SizeImageBottom = 47;
	public static int statusbar = 0;

	public static int SizeScreenTop = -1;
	public static	int SizeScreenMain = -1;
	public static	int SizeScreenBottom = -1;
	public static	int SizeWidthDistance = 0;							// イメージと実動画面との高さ差

	public static int ScreenWidth = 0;									// 画面宽さ（全画面）
	public static int ScreenHeight = 0;								// 画面高さ

	public static float RateWidth = 0;									// 画面宽さ比率
	public static float RateHeight = 0;								// 画面高さ比率

	public static int IsUpdate = 0;	//0:手動更新 1:全自動更新 2:更新のみ(ログなし） 

	public static final String SYS_PATH = "sys" + File.separator;

	/// ログパス・イメージパス・テーマパス・メニューパス・の保存
	public static String g_PathImage = "l1" + File.separator;
	public static String g_PathView = "view" + File.separator;
	public static String g_PathTheme = "theme1" + File.separator;
	public static String g_PathMenu = "menu" + File.separator;
	public static String g_PathTemp = "temp" + File.separator;
	public static String g_PathSound = "sound" + File.separator;
	public static String g_PathFonts = "fonts" + File.separator;
	public static String g_PathArtimg = "artimg" + File.separator;
	public static String g_PathCache = "cache" + File.separator;
	/**
	 * Stays null until the first getPathLog call builds and caches it.
	 */
	private static String g_PathLog = null;

	/**
	 * getAppPath compares the end of each path string with this name.
	 */
	public static final String RootPath = "SemooreScort";

	/// アップデートファイルの保存 ///
	public static Document updateXml = null;
	//semoor
	public static Document doc_semoorXml = null;

	///////////////////////////////////////////////////////////////////////////
	// マスター初期化
	///////////////////////////////////////////////////////////////////////////
	// 言語
	public static String Language = "l1";
	///////////////////////////////////////////////////////////////////////////
	// アップデートファイルの名前変得
	///////////////////////////////////////////////////////////////////////////
	public static String updatefileid = "file";																// アップデートファイルの名前
	///////////////////////////////////////////////////////////////////////////
	// サービスパス変得
	///////////////////////////////////////////////////////////////////////////
	public static String ServicePath = "http://192.168.0.131" + File.separator + "output-12inch" + File.separator;
	///////////////////////////////////////////////////////////////////////////
	// アップデートＰｈｐファイルの名前変得
	///////////////////////////////////////////////////////////////////////////
	public static String updatephpname = "update.xml.php";													// アップデート‐PHPファイルの名前
	///////////////////////////////////////////////////////////////////////////
	// 視列コール状態
	///////////////////////////////////////////////////////////////////////////
	public static String StaffCall_STATUS = "";																// 視列コール：１＝呼，１９＝終り
	///////////////////////////////////////////////////////////////////////////
	// 視列コードの保存
	///////////////////////////////////////////////////////////////////////////
	public static String nowStaff = "999";																	// 現在の視列と管理者ＩＤ
	public static String nowManager = "999";

	public static String LanguageMenu = "l1";																// メニュー言語
	public static String Theme = "theme1";																	// テーマの名前
	public static String CurrencyDigit = "";																// 通貨
	//////////////////////////////////////////////////////////////////////////////
	// 言語pfParse
	//////////////////////////////////////////////////////////////////////////////
	public static HashMap<String, String> LanArr = new HashMap<String,String>();							// 言語の配列
	///////////////////////////////////////////////////////////////////////////
	// 総遷移画面のlocation
	// ///////////////////////////////////////////////////////////////////////////
	public static int location = -1;
	public static int vblocation = -1;
	///////////////////////////////////////////////////////////////////////////
	// 総遷移画面のViewXml
	//////////////////////////////////////////////////////////////////////////
	public static String ViewXmlNow = "";
	public static String ViewXmllink = "";

	private static String UpdateIp = "";
	private static String ServerIp = "";
	public static boolean bTestShanghai = false;
	/**
	 * Cached copy of the persisted server type. getServerType and setServerType overwrite it; no
	 * other code here reads it.
	 */
	private static boolean bHttpServer = false; // vc update method flag 

	public static HashMap<String,SocketData> socketdatahas = new HashMap<String,SocketData>();
	public static List<String> socketdatahasList = new ArrayList<String>();
	//SocketNo
	public static int SocketNo = 1;
	public static int SocketNo41 = 1;
	public static String sendSocketNo41 = "1";
	// last mintpad_server. Alert from SEMOOR
	public static String sLastServerOprator = "";

	//----------VC機種情報----------
	public static String TypeMachine = "7";
	public static String VerMachine = "V65A";
	public static String SplitChar = ",";

	//-------------View------------------
	public static Start g_Start = null;
	public static FormMain	g_FormMain = null;				// 画面①
	public static FormAccount g_FormAccount = null;
	public static FormAccountDiscount g_FormAccountDiscount = null;
	public static FormNumInput g_FormNumInput = null;
	public static FormStaffAccount g_FormStaffAccount = null;
	public static FormStaffCall g_FormStaffCall = null;
	public static FormExitLogin g_FormExitLogin = null;
	public static FormManagePatternSetting g_FormManagePatternSetting = null;
	public static FormOrder g_FormOrder = null;
	public static boolean g_bFormOrderLock = false;
	public static FormOrderMinus g_FormOrderMinus = null;
	public static FormMemoDetail g_FormMemoDetail = null;
	public static FormMinusOrder g_FormMinusOrder = null;
	public static FormAccountAA g_FormAccountAA = null;
	public static FormManageSetting g_FormManageSetting = null;
	public static FormPrintReport g_FormPrintReport = null;
	public static FormAccountDetail g_FormAccountDetail = null;
	public static FormAccountPrint g_FormAccountPrint = null;
	public static FormMessageBox1 g_FormMessageBox1 = null;
	public static FormMessageBox2 g_FormMessageBox2 = null;
	public static FormSound g_FormSound = null;
	public static FormTableSelect g_FormTableSelect = null;
	public static FormTableActivity g_FormTableActivity = null;
	public static FormAlcoholType g_FormAlcoholType = null;
	public static FormManagerLogin g_FormManagerLogin = null;
	public static FormTableSelectConfirm g_FormTableSelectConfirm = null;
	public static FormTableSelectChangeMode g_FormTableSelectChangeMode = null;
	public static FormCustomersNum g_FormCustomersNum = null;
	public static FormSlipSelect g_FormSlipSelect = null;
	public static FormCustomerType g_FormCustomerType = null;
	public static FormStaffLogin g_FormStaffLogin = null;
	public static FormStaffCallManage g_FormStaffCallManage = null;
	public static FormItemSearch g_FormItemSearch = null;
	public static FormPriceInput g_FormPriceInput = null;
	public static t_dish g_FormSubGroup_dish = null;
	public static FormSubGroup g_FormSubGroup = null;
	public static FormDishSub g_FormDishSub = null;
	public static FormChangeTableConfirm g_FormChangeTableConfirm = null;
	public static FormManageBuffet g_FormManageBuffet = null;
	public static FormSlipDelete g_FormSlipDelete = null;
	public static FormSlipReissue g_FormSlipReissue = null;
	public static FormViewPrinter g_FormViewPrinter = null;
	public static FormCommunication g_FormCommunication = null;
	public static FormIPManage g_FormIPManage = null;
	public static FormView g_FormView = null;
	public static String g_FormViewFileName = null;
	public static Mod_Interface.OnLayoutListener g_FormViewListener = null;
	public static Object g_FormViewInput = null;
	public static FormView2 g_FormView2 = null;
	public static String g_FormView2FileName = null;
	public static Mod_Interface.OnLayoutListener g_FormView2Listener = null;
	public static Object g_FormView2Input = null;
	public static FormMemoGroup g_FormMemoGroup = null;
	public static FormUnderstock g_FormUnderstock = null;
	public static FormUnderstockSearch g_FormUnderstockSearch = null;
	public static FormUnderstockGroups g_FormUnderstockGroups = null;
	public static FormUnderStockActivity g_FormUnderstockActivity = null;
	public static FormManageFunction g_FormManageFunction = null;
	public static FormDishSelect g_FormDishSelect = null;
	public static FormGroupSelect g_FormGroupSelect = null;
	public static FormSettingSet g_FormSettingSet = null;
	public static viewOrderTableConfirm g_viewOrderTableConfirm = null;
	public static FormMemoListConfirm g_FormMemoListConfirm = null;
	public static FormTerminalConfirm g_FormTerminalConfirm = null;
	public static FormCustomerInputSetting g_FormCustomerInputSetting = null;
	public static FormTabletSetting g_FormTabletSetting = null;
	public static ViewVersionConfirm g_ViewVersionConfirm = null;
	public static LanguageChangeActivity g_LanguageChangeActivity = null;
	public static FormUnderStockConfirm g_FormUnderStockConfirm = null;
	public static FormUnderStockInput g_FormUnderStockInput = null;
	public static FormVersionConfirm g_FormVersionConfirm = null;
	public static ViewFirstOrder g_ViewFirstOrder = null;
	public static viewSubConfirm g_viewSubConfirm = null;
	public static Order g_order = null;
	// 商品検索SQLiteから
	public static List<Mod_Struct.UNDERSTOCK> understock = new ArrayList<Mod_Struct.UNDERSTOCK>();
	public static String[] imageArr = new String[] {".jpeg",".jpg",".bmp",".png"};
	public static String g_LoadView="";
	public static int maxsec = 15000;//接続時応答待ち時間
	public static SocketClient socketclient;
	public static SocketService socketreceive;
	public static String customerInputMode = "normal";//人数設定が画面方式か、10key方式（normal:ノーム,keypad:画面方式)
	public static String tableShowMode="normal";//テーブル選択画面の外観(normal:ノーム,big:フライング)
	public static DecimalFormat df;

	/// <summary>
	/// 指定フォルダ以下を再帰的に探し、RootPathで終わるパスを返す（無ければ空文字）
	/// </summary>
	public static String getAppPath(String PathName)
	{
		// Searches depth first. Each child of PathName is returned at once if its path ends with
		// RootPath; otherwise the search recurses into that child, and the first non-empty result
		// wins in listFiles order. listFiles gives null for a plain file or an unreadable folder,
		// so that branch ends with "". The check is a plain string suffix, so "/x/SemooreScort"
		// matches, and so does any name that merely ends in those letters.
		File path = new File(PathName);
		File[] files = path.listFiles();
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				String p = files[i].getPath();
				if (p.endsWith(RootPath))
				{
					return p;
				}
				String res = getAppPath(p);
				if (!res.equals(""))
				{
					return res;
				}
			}
		}
		return "";
	}

	public static void setMacAddr(String val)
	{
		// A null value is ignored, so the three MAC fields keep their earlier values. For
		// "AA:BB:CC" the fields become "AA:BB:CC", "AA-BB-CC" and "AABBCC".
		if (val != null)
		{
			strMacAddr = val;
			strMacAddr1 = Mod_Common.replace(strMacAddr, ":", "-");
			strMacAddr2 = Mod_Common.replace(strMacAddr, ":", "");
		}
	}
	public static void setIpAddr(String val)
	{
		// A null value is ignored and the earlier address stays.
		if (val != null)
		{
			strIpAddr = val;
		}
	}
	public static String getIpAddr()
	{
		return strIpAddr;
	}
	public static String getMacAddr()
	{
		return strMacAddr;
	}
	public static String getMacAddr1()
	{
		return strMacAddr1;
	}
	public static String getMacAddr2()
	{
		return strMacAddr2;
	}

	public static float getRateHeight()
	{
		return RateHeight;
	}

	public static String getPathLog()
	{
		// The path is built from SDCardRoot only on the first call. If SDCardRoot changes later,
		// this method still returns the earlier folder.
		if (g_PathLog == null)
		{
			g_PathLog = SDCardRoot + "log" + File.separator;
		}
		File file = new File(g_PathLog);
		// mkdir creates only the last folder, so the parent named by SDCardRoot must already
		// exist. A plain file with the same name also leads to the mkdir call.
		if (!file.exists() || !file.isDirectory())
		{
			file.mkdir();
		}
		return g_PathLog;
	}

	/// <summary>
	/// Set ClientID
	/// </summary>
	public static void setClientID(String val)
	{
		ClientID = val;
	}

	/// <summary>
	/// Get ClientID
	/// </summary>
	/// <returns></returns>
	public static String getClientID()
	{
		// Converts the stored id with Mod_Common.ToInt and renders it as uppercase hex. If ToInt
		// yields 255, the result is "FF".
		return Integer.toHexString(Mod_Common.ToInt(ClientID)).toUpperCase();
	}

	public static void setUpdateIp(String value)
	{
		if (value != null)
		{
			UpdateIp = value;
		}
	}
	public static String getUpdateIp()
	{
		return UpdateIp;
	}

	public static void setServerIp(String val)
	{
		// A null value is ignored. Once the exact address literal below sets bTestShanghai, this
		// method never sets it back to false.
		if (val != null)
		{
			ServerIp = val;
			if (ServerIp.equals("203.0.113.10"))
			{
				Mod_Init.bTestShanghai = true;
			}
		}
	}
	public static String getServerIp()
	{
		return ServerIp;
	}

	/// <summary>
	/// サーバー形きタイプ取得
	/// </summary>
	/// <returns></returns>
	public static boolean getServerType()
	{
		// Reads "isHttpServer" from config, defaulting to "1" when unset. Only "1" selects update
		// through the vc and sets bHttpServer to false; any other stored value sets it to true.
		// The result is cached before it is returned.
		if (Mod_Common.readConfig(Mod_Common.gContext, "isHttpServer", "1").equals("1"))
		{
			bHttpServer = false; //vcによる更新
		}
		else
		{
			bHttpServer = true; //httpによる更新
		}
		return bHttpServer;
	}
	public static void setServerType(String val)
	{
		// The raw value is persisted first, and then the cache is set. A null value or "0" means
		// HTTP update (true); every other value means false.
		Mod_Common.writeConfig(Mod_Common.gContext, "isHttpServer", val);
		if (val == null || val.equals("0"))
		{
			bHttpServer = true;
		}
		else
		{
			bHttpServer = false;
		}
	}

	public static String getUpdateUrl(String ver)
	{
		String str = "http://" + getUpdateIp() + "/semoor/update.php?version=" + ver + "&terminal=" + Mod_Init.TerminalType + "&withlayout=0&datetime=" + Mod_Common.getcurrentime(Mod_Common.DateTime.YYYY_MM_DD_HH_MM_SS);
		// The test flag keeps the same query but moves it to port 3180.
		if (Mod_Init.bTestShanghai) {
			str = "http://" + getUpdateIp() + ":3180/semoor/update.php?version=" + ver + "&terminal=" + Mod_Init.TerminalType + "&withlayout=0&datetime=" + Mod_Common.getcurrentime(Mod_Common.DateTime.YYYY_MM_DD_HH_MM_SS);
		}
		// Checked last, so the tablet flag overrides both earlier forms with a fixed zip address
		// on port 8086.
		if( Mod_Init.bTabletPos) {
			str = "http://" + getUpdateIp() + ":8086/update.zip";
		}
		Mod_File.WriteLog("getUpdateUrl："+ str);
		return str;
	}

	/**
	 * Takes the same port-3180 switch as getUpdateUrl; the tablet flag has no effect here.
	 */
	public static String getMasterUrl()
	{
		String str = "http://" + getUpdateIp() + "/semoor/1/master.xml";
		if(bTestShanghai){
			str = "http://" + getUpdateIp() + ":3180/semoor/1/master.xml";
		}
		Mod_File.WriteLog("getMasterUrl："+ str);
		return str;
	}
	
	public static String getTableInfoUrl(String values){
		 // values is appended as given, without URL encoding, so it must already be a valid path
		 // and query.
		 String str = "http://" + getUpdateIp() + "/tablelayout/php/" +  values;
		 if(bTestShanghai){
			 str = "http://" + getUpdateIp() + ":3180/tablelayout/php/" +  values;
		 }
		 Mod_File.WriteLog("getTableMasterUrl："+ str);
		return str;
	}

	public static String getApkUrl()
	{
		// The terminal type is fixed to "escort" here, unlike getUpdateUrl, which sends
		// TerminalType.
		String str = "http://" + getUpdateIp() +
				"/semoor/update.php?apk="+ Mod_Init.AppFlowVersion+
				"&tertype="+"escort";
		if (Mod_Init.bTestShanghai) {
			str = "http://" + getUpdateIp() +":3180"+
					"/semoor/update.php?apk="+ Mod_Init.AppFlowVersion+
					"&tertype="+"escort";
		}
		Mod_File.WriteLog("getApkUrl："+ str);
		return str;
	}

	public static String getUpdateFile()
	{
		// The next three paths sit directly under SDCardRoot, so they depend on its trailing
		// separator.
		return SDCardRoot + "update.xml";
	}
	public static String getUpdateApkFile()
	{
		return SDCardRoot + "updateapk.xml";
	}
	public static String getLocalApkFile()
	{
		return SDCardRoot + "Semoor_320_240.apk";
	}

	public static String getUpdateApkUrl(String url)
	{
		// url is joined straight after the host, so it must start with "/". An empty url returns
		// "", and a null url throws NullPointerException at length().
		if (url.length()>0)
		{
			return "http://" + getUpdateIp() + url;
		}
		else
		{
			return "";
		}
	}

	/**
	 * Returns the first non-loopback IPv4 address it finds, in interface enumeration order; IPv6
	 * addresses are skipped. It returns null when there is no such address, or when enumeration
	 * throws SocketException, which is logged.
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				InetAddress inetAddress;
				while (enumIpAddr.hasMoreElements()) {
					inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

}
