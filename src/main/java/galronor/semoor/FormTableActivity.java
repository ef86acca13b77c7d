/*
 * Shows a floor plan of tables as buttons laid out in an AbsoluteLayout, keeps their state in step
 * with table status lines from the server, and routes each tap according to the current mode in
 * mType. onCreate parses the reply passed in the intent into has_TableInfo, then initView wires
 * the views, one Handler and two timers. One timer posts message 0 until the layout has a width,
 * which builds the buttons once per floor. The other posts message 4 every 10 seconds while
 * m_StopThread is false; that message requests fresh data through Mod_Socket.net_BE and redraws
 * only when the reply differs. Timer threads only post messages, so all view work runs on the
 * handler's thread.
 */
package galronor.semoor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Bitmap;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.common.Xml_Ini;
import galronor.master.t_table;
import galronor.model.MyButton;
import galronor.util.CommonDialog;
import galronor.util.SocketClient;
import galronor.views.MyProgressDialog;

/**
 * One onClick serves the logo, refresh and reservation buttons as well as every table button built
 * in showTableButton.
 */
public class FormTableActivity extends ControlActivity implements View.OnClickListener {

	private TextView txt_logo, tv_Eating1, tv_Eating1_2, tv_Eating2,
			tv_Eating2_2, tv_Eating3, tv_Eating3_2;
	private Button btnRefresh, btnOrderTable;
	private ListView listView;
	private Handler mHandler;
	private Timer timer;
	private AbsoluteLayout table_location_layout;
	private LinearLayout normal_layout, staytime_layout;
	private OrderTable_Dialog mOrderTable_Dialog;
	private CommonDialog alterDialog;
	/**
	 * Keyed by serial_cd; each value is the whole comma-separated status line, and only rows whose
	 * second field is 1, 3, 4 or 5 are kept.
	 */
	public HashMap<String, String> has_TableInfo = null;
	/**
	 * Holds every table found in has_TableInfo while buttons are built; within this class it is
	 * cleared only in onDestroy.
	 */
	public HashMap<String, t_table> has_TableSelect_Btn = null;
	/**
	 * Source table and slip of a move or merge, set by result 6 and cleared on resume unless
	 * mKeepSelect is set, or when a mode C or G tap cancels the operation.
	 */
	public String SelectTableId_Last = "";
	public String SelectOrder_Last = "";
	// 台locked
	public HashMap<String, String> has_TableLocked = null;
	/**
	 * "A" or "" means normal taps; any other value sends taps to listeners instead. It is set by
	 * the popup callback, the refresh button, onPause and result 6.
	 */
	public String mType = "";
	public String SelectTableId = "";
	private String mRet = "";
	/**
	 * Reference size of the floor plan coordinates; buttons are scaled by the measured layout size
	 * divided by these values.
	 */
	private int mHeight = 420;
	private int mWidth = 700;
	/**
	 * Passed to net_BE; when false, the reply forces a redraw even if nothing changed, after which
	 * it returns to true.
	 */
	private boolean mHideProgress = true;
	/**
	 * While true, the auto-refresh timer skips posting message 4; any tap sets it, and
	 * refreshData, onResume and a floor change clear it.
	 */
	public boolean m_StopThread = false;
	/**
	 * Period in milliseconds of both timers, so 10 seconds.
	 */
	private final int m_TableRefreshTime = 10000;
	private TableFunctionPopupWindows popupWindows;
	private Spinner spinner;
	private Timer table_timer = null;
	/**
	 * Buttons of the current floor only; each tag is the t_table it shows, and refreshData updates
	 * that object in place.
	 */
	private List<MyButton> btn_List = new ArrayList<MyButton>();

	/**
	 * Index into Mod_Master.Floorgroup, kept in config under "floorGroupIndex"; an out-of-range
	 * value shows the tables of every floor.
	 */
	private int floorGroupIndex = 0;
	// FormSlipSelect's result 6 (the slip a move or merge starts from) comes in just before
	// onResume: these keep that operation's mode and source through the pause and resume.
	private String mPausedType = "A";
	/**
	 * One-shot flag: the onResume after result 6 keeps the last selection, then clears the flag.
	 */
	private boolean mKeepSelect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, since the handler, the click code and onActivityResult reach
		// this instance through the global.
		Mod_Init.g_FormTableActivity = this;
		setContentView(R.layout.tableorder_layout);
		has_TableInfo = new HashMap<String, String>();
		has_TableLocked = new HashMap<String, String>();
		has_TableSelect_Btn = new HashMap<String, t_table>();
		Intent intent = getIntent();
		mRet = intent.getStringExtra("ret");
		mType = intent.getStringExtra("type");

		// 0 21,judg,slipset.staytime,100,900|
		// <<split>>
		// 1,4,14,10,200,56,0,45.
		// 2,4,0,12,190,516,0,45.
		// 3,4,0,11,296,438,0,45.

		String[] sdata = Mod_Socket.GetSocketArr(mRet);
		// Entries from index 2 on are table rows; for the row "1,4,14,10,200,56,0,45" the second
		// field "4" passes, so key "1" maps to the whole line.
		if (sdata != null) {
			for (int i = 2; i < sdata.length; i++) {
				String[] str = sdata[i].split(",");
				if (str[1].equals("1") || str[1].equals("3") || str[1].equals("4") || str[1].equals("5")) {
					has_TableInfo.put(str[0], sdata[i]);
				}
				// serial_cd,judg.slip_set,staytime,number_of_people,Total,订单号,staytime,ES时间,
				// [0,1,2,3,4,5,6,7,8]

				// 是否是平板点餐上位机
				if (Mod_Init.bTabletPos) {
					if (str[3].equals("02")) {
						has_TableLocked.put(str[0], "2");
					}
				}
			}
		}

		// Restores the floor chosen last time, defaulting to the first floor group.
		floorGroupIndex = Mod_Common.ToInt(Mod_Common.readConfig(FormTableActivity.this, "floorGroupIndex", "0"));

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set to 2 while this screen is shown and back to 0 in onDestroy.
		Xml_Ini.firstOrder = 2;
		m_StopThread = false;
		if (!mKeepSelect) {
			SelectTableId_Last = "";
			SelectOrder_Last = "";
		}
		mKeepSelect = false;
		mHideProgress = true;
		// onPause cancels and nulls table_timer, so a resume starts a new one whose first tick
		// waits a full period; after onCreate the timer already exists and is not doubled.
		if (table_timer == null) {
			Log.e("FormTableActivity", "onResume 10秒后刷新");
			table_timer = new Timer("FormTableActivity autofresh 30s");
			table_timer.schedule(new TimerTask() {
				public void run() {
					if (m_StopThread == false) {
						sendMsg(4, null);
					}
				}
			}, m_TableRefreshTime, m_TableRefreshTime);
		}
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Replaces the configuration with defaults when the system font scale is not 1, so the
		// fixed text sizes set below are not enlarged by the user's font setting.
		if (res.getConfiguration().fontScale != 1)// 非默认值
		{
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();// 设置默认
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onActivityResult runs before onResume, so the mode saved here can be restored by result
		// 6; otherwise the screen comes back in mode "A".
		mPausedType = mType;
		mType = "A";
		m_StopThread = true;
		Mod_File.WriteLog("onPause: m_StopThread = true");
		if (table_timer != null) {
			table_timer.cancel();
			table_timer = null;
		}
	}

	private void initView() {
		txt_logo = (TextView) findViewById(R.id.txt_logo);
		txt_logo.setOnClickListener(this);

		btnRefresh = (Button) findViewById(R.id.btnrefresh);

		btnRefresh.setOnClickListener(this);

		btnOrderTable = (Button) findViewById(R.id.btn_ordertable);
		btnOrderTable.setOnClickListener(this);

		normal_layout = (LinearLayout) findViewById(R.id.normal_layout);
		staytime_layout = (LinearLayout) findViewById(R.id.staytime_layout);
		// "normal" keeps normal_layout; any other mode shows the stay-time layout and sizes its
		// six labels.
		if (Mod_Init.tableShowMode.equals("normal")) {
			staytime_layout.setVisibility(View.GONE);
		} else {
			normal_layout.setVisibility(View.GONE);

			tv_Eating1 = (TextView) findViewById(R.id.tv_eating1);

			tv_Eating1_2 = (TextView) findViewById(R.id.tv_eating1_2);
			tv_Eating2 = (TextView) findViewById(R.id.tv_eating2);
			tv_Eating2_2 = (TextView) findViewById(R.id.tv_eating2_2);
			tv_Eating3 = (TextView) findViewById(R.id.tv_eating3);
			tv_Eating3_2 = (TextView) findViewById(R.id.tv_eating3_2);
			// Devices below 7.4 get the smallest text and those below 7.9 a middle size; larger
			// ones keep the layout's sizes.
			if (Mod_Init.SizeOfDevice < 7.4) {
				tv_Eating1.setTextSize(13);
				tv_Eating2.setTextSize(13);
				tv_Eating3.setTextSize(13);
				tv_Eating1_2.setTextSize(10);
				tv_Eating2_2.setTextSize(10);
				tv_Eating3_2.setTextSize(9);
			} else if (Mod_Init.SizeOfDevice < 7.9) {
				tv_Eating1.setTextSize(14);
				tv_Eating2.setTextSize(14);
				tv_Eating3.setTextSize(13);
				tv_Eating1_2.setTextSize(11);
				tv_Eating2_2.setTextSize(11);
				tv_Eating3_2.setTextSize(9);
			}
		}
		table_location_layout = (AbsoluteLayout) findViewById(R.id.table_location_layout);
		spinner = (Spinner) findViewById(R.id.spinner);
		spinner.setPrompt(" ");
		List<String> spinnerList = new ArrayList<String>();
		// Entries follow Floorgroup order, so a spinner position equals floorGroupIndex.
		for (int i = 0; i < Mod_Master.Floorgroup.size(); i++) {
			spinnerList.add(Mod_Master.Floorgroup.get(i).floor_name);
		}
		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				spinnerList);
		spAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinner.setAdapter(spAdapter);
		
		// 选用日语时，不显示楼层下拉列表
		if(Mod_Common.langSetArr[0].equals("ja")){
			spinner.setVisibility(View.GONE);
		}

		if (floorGroupIndex >= 0 && floorGroupIndex < Mod_Master.Floorgroup.size()) {
			spinner.setSelection(floorGroupIndex, false);
		}

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// The spinner also reports its initial selection; matching the stored index makes
				// that call do nothing.
				if (position != floorGroupIndex) {
					floorGroupIndex = position;
					Mod_Common.writeConfig(FormTableActivity.this, "floorGroupIndex",
							Mod_Common.ToString(floorGroupIndex));
					// Any open progress dialog is replaced by a new one, which message 0 dismisses
					// once the new floor is drawn.
					if (SocketClient.mpDialog != null) {
						SocketClient.mpDialog.dismiss();
						SocketClient.mpDialog = null;
					}
					if (SocketClient.mpDialog == null) {
						SocketClient.mpDialog = new MyProgressDialog(FormTableActivity.this, "SocketClient");
						SocketClient.mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						SocketClient.mpDialog.setMessage("");
						SocketClient.mpDialog.show(true);
					}

					// Both timers restart: timer posts 0 after 10 ms to rebuild buttons for the
					// new floor, and table_timer posts 4 after 20 ms to fetch status.
					if (table_timer != null) {
						table_timer.cancel();
						table_timer = null;
						m_StopThread = false;
					}
					timer = new Timer("FormTableActivity timer");
					timer.schedule(new TimerTask() {
						public void run() {
							sendMsg(0, null);
						}
					}, 10, m_TableRefreshTime);

					table_timer = new Timer("FormTableActivity autofresh 10s");
					table_timer.schedule(new TimerTask() {
						public void run() {
							if (m_StopThread == false) {
								sendMsg(4, null);
							}
						}
					}, 20, m_TableRefreshTime);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Built once. When the popup reports mode "B", the current SelectTableId is passed
		// straight to FormTableSelectConfirmListener.
		if (popupWindows == null) {
			popupWindows = new TableFunctionPopupWindows(FormTableActivity.this);
			popupWindows
					.setCallBack(new TableFunctionPopupWindows.popupwindowDialogCallBack() {

						@Override
						public void advanceOperate(String str) {
							mType = str;
							if (mType.equals("B")) {
								if (Mod_Interface.FormTableSelectConfirmListener != null)
									Mod_Interface.FormTableSelectConfirmListener.OnItemClick(SelectTableId);
							}
						}

						@Override
						public void close() {

						}
					});
		}

		// Created on the UI thread, so messages posted from timer threads and socket callbacks are
		// handled there.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// 布局尚未完成时，getWidth取不到数值
					if (table_location_layout.getWidth() != 0) {
						// Until the layout reports a width, message 0 does nothing and the timer
						// retries each period; once built, the timer is stopped so buttons are not
						// recreated.
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (SocketClient.mpDialog != null) {
							SocketClient.mpDialog.dismiss();
							SocketClient.mpDialog = null;
						}
						Log.e("tableactivity", "create table view");
						showTableButton();
						refreshData();
					}
					break;
				case 2: // 更新画面
					refreshData();
					break;
				case 3: // 显示提示
					Mod_Common.ToastmakeText(Mod_Init.g_FormTableActivity, (String) msg.obj);
					// 关闭相关操作画面
					if (popupWindows != null) {
						popupWindows.dismiss();
					}
					break;
				case 4: // timer触发得socket
					Log.e("FormTableActivity", "立刻调用刷新timer刷新");
					mHideProgress = true;
					Mod_Socket.net_BE(Mod_Init.g_FormTableActivity, new Mod_Interface.OnSocketRetListener() {

						@Override
						public void onSocketRet(String ret) {

							// In single mode a null or invalid reply is not rejected here.
							if (Mod_Init.bSingleMode) {
								// 单机模式。
							} else {
								if (ret == null)
									return;
								if (!Mod_Socket.chkSocketData(ret))
									return;
							}
							// A reply that comes after onDestroy finds the maps gone.
							if (has_TableInfo == null)
								return;
							// 0 21,judg,slipset.staytime,100,900|<<split>> 0,0,14,10
							// staytime,100,900|<<split>> 1,4,14,10,200,56,0,45.
							// 2,4,0,12,190,516,0,45. 3,4,0,11,296,438,0,45.

							String[] sdata = Mod_Socket.GetSocketArr(ret);
							if (sdata != null) {
								// Cleared before refilling so tables no longer listed drop out;
								// has_TableLocked is not cleared.
								has_TableInfo.clear();
								for (int i = 2; i < sdata.length; i++) {
									String[] str = sdata[i].split(",");
									if (str[1].equals("1") || str[1].equals("3") || str[1].equals("4")
											|| str[1].equals("5")) {
										has_TableInfo.put(str[0], sdata[i]);
									}

									// 是否是平板点餐上位机
									if (Mod_Init.bTabletPos) {
										if (str[3].equals("02")) {
											has_TableLocked.put(str[0], "2");
										}
									}

								}
							}

							// Example: a reply identical to what is shown, after a timer tick,
							// leaves the screen alone; after the refresh button it still redraws.
							if (CheckReceiveDataIsChanged() || mHideProgress == false) {
								sendMsg(2, null);
							}
							mHideProgress = true;
						}
					}, mHideProgress);

					break;

				default:
					break;
				}
			}
		};

		// 开启定时器更新画面
		timer = new Timer("FormTableActivity timer");
		// First tick after 10 ms, then every period until message 0 finds the layout measured.
		timer.schedule(new TimerTask() {
			public void run() {
				sendMsg(0, null);
			}
		}, 10, m_TableRefreshTime);

		// 调用定时刷新
		table_timer = new Timer("FormTableActivity autofresh 10s");
		// First status request after 20 ms, so it follows the layout check.
		table_timer.schedule(new TimerTask() {
			public void run() {
				if (m_StopThread == false) {
					sendMsg(4, null);
				}
			}
		}, 20, m_TableRefreshTime);
	}

	/**
	 * Callable from any thread; obj carries the toast text for message 3.
	 */
	public void sendMsg(int flag, Object obj) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	private void showTableButton() {
		// 显示背景图片
		if (Mod_Master.Floorgroup.size() > 0) {
			if (floorGroupIndex >= 0 && floorGroupIndex < Mod_Master.Floorgroup.size()) {
				// Loaded asynchronously from "images/floor_<floor_cd>.jpg"; on failure the
				// previous background stays.
				String path = "images/floor_" + Mod_Master.Floorgroup.get(floorGroupIndex).floor_cd + ".jpg";
				Mod_Bitmap.initImageLoader(this);
				Mod_Bitmap.imageLoader.loadImage(Mod_Init.getTableInfoUrl(path), Mod_Bitmap.options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
								Drawable drawable = new BitmapDrawable(arg2);
								table_location_layout.setBackgroundDrawable(drawable);
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {

							}
						});
			}
		}

		// Example: a 1400 by 840 layout gives both scales 2.0, so a 60 by 40 table at 100,50
		// becomes 120 by 80 at 200,100.
		int maxHeight = table_location_layout.getHeight();
		int maxWidth = table_location_layout.getWidth();
		float scale_w = ((float) maxWidth / mWidth);
		float scale_h = ((float) maxHeight / mHeight);
		// Clearing first lets a floor change rebuild without duplicate buttons.
		btn_List.clear();
		table_location_layout.removeAllViews();

		for (int i = 0; i < Mod_Master.Table.size(); i++) {

			t_table td = Mod_Master.Table.get(i);
			// With an invalid floor index every table is drawn; otherwise only tables whose
			// tbl_floor_cd equals that floor's floor_cd.
			if (floorGroupIndex < 0 || floorGroupIndex >= Mod_Master.Floorgroup.size()
					|| Mod_Common.ToString(td.tbl_floor_cd).equals(Mod_Master.Floorgroup.get(floorGroupIndex).floor_cd)) {
				MyButton btn = new MyButton(FormTableActivity.this, td);
				btn.setOnClickListener(this);
				btn.setBackgroundColor(Color.parseColor("#BAB49C"));
				// Only tables with a serial_cd get a button; tables in has_TableInfo get the
				// second colour and, in mode "B", are disabled.
				if (td != null && td.serial_cd != null && has_TableInfo != null) {
					if (has_TableInfo.containsKey(td.serial_cd)) {
						btn.setBackgroundColor(Color.parseColor("#6965A9"));
						if (mType.equals("B"))
							btn.setEnabled(false);
						Mod_Init.g_FormTableActivity.has_TableSelect_Btn.put(td.serial_cd, td);

					}
					btn.setTag(td);
					btn_List.add(btn);

					int bw = (int) (td.table_width * scale_w);
					int bh = (int) (td.table_height * scale_h);
					int layout_x = (int) (td.table_x * scale_w);
					int layout_y = (int) (td.table_y * scale_h);
					AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(bw, bh, layout_x,
							layout_y);
					btn.setLayoutParams(layoutParams);
					table_location_layout.addView(btn);
				}
			}
		}
	}

	// 0 21,judg,slipset.staytime,100,900|<<split>> 0,0,14,10,400 staytime,100,900|<<split>>
	// 1,4,14,10,200,56,0,45. 2,4,0,12,190,516,0,45. 3,4,0,11,296,438,0,45.

	public void refreshData() {
		Log.e("FormTableActivity", "refreshData");
		for (int j = 0; j < btn_List.size(); j++) {
			MyButton btn = btn_List.get(j);
			t_table td = (t_table) btn.getTag();
			// Fields used: 1 status, 2 slip_set, 3 first time, 4 people, 5 money, 7 stay minutes;
			// status 4 zeroes the stay time and people.
			if (has_TableInfo.containsKey(td.serial_cd)) {
				String[] ret = has_TableInfo.get(td.serial_cd).split(",");
				td.table_flg = Mod_Common.ToInt(ret[1]);
				td.slip_set = ret[2];
				td.firstTime = ret[3];
				td.table_money = ret[5];
				if (td.table_flg == 4) {
					td.retentionTime = 0;
					td.people_num = 0;
				} else {
					td.retentionTime = Mod_Common.ToInt(ret[7]); // 滞留时间
					td.people_num = Mod_Common.ToInt(ret[4]);
				}

				// Thresholds are minutes from config, defaulting to 30 and 60, and both sides are
				// multiplied by 60. Example: 45 minutes gives 2700, above 1800 and not above 3600,
				// so stayflag is 1; 20 gives 0 and 61 gives 2.
				int retentionTime1 = Mod_Common.ToInt(Mod_Common.readConfig(Mod_Init.g_FormTableActivity, "StayTime1", "30")) * 60; // 数据中获取的是分钟数.
				int retentionTime2 = Mod_Common.ToInt(Mod_Common.readConfig(Mod_Init.g_FormTableActivity, "StayTime2", "60")) * 60; // 数据中获取的是分钟数.
				int retentionTime = td.retentionTime * 60;
				if (retentionTime <= retentionTime1) {
					td.stayflag = 0;
				} else if (retentionTime > retentionTime2) {
					td.stayflag = 2;
				} else {
					td.stayflag = 1;
				}
			} else {
				// Tables absent from the data return to the empty state with status 0.
				td.table_flg = 0;
				td.slip_set = "";
				td.retentionTime = 0;
				td.people_num = 0;
				td.table_money = "0";
			}
			btn.setTag(td);
			MyButton.refreshButton(btn);
		}
		// Re-enables auto-refresh that a tap paused.
		m_StopThread = false;
	}

	private boolean CheckReceiveDataIsChanged() {
		boolean bIsChanged = false;

		// 取的数据与显示数据不一致
		if (btn_List.size() != has_TableInfo.size()) {
			bIsChanged = true;
			return bIsChanged;
		}

		// 取的数据与显示数据
		for (int j = 0; j < btn_List.size(); j++) {
			MyButton btn = btn_List.get(j);
			t_table td = (t_table) btn.getTag();
			// Only status, slip_set and money are compared; a change only in people or stay time
			// does not trigger a redraw by itself.
			if (has_TableInfo.containsKey(td.serial_cd)) {
				String[] ret = has_TableInfo.get(td.serial_cd).split(",");
				if (td.table_flg != Mod_Common.ToInt(ret[1])) {
					bIsChanged = true;
					return bIsChanged;
				}
				if (!td.slip_set.equals(ret[2])) {
					bIsChanged = true;
					return bIsChanged;
				}
				if (!td.table_money.equals(ret[5])) {
					bIsChanged = true;
					return bIsChanged;
				}
			} else if (td.table_flg != 0) {
				// a table shown in use that the data no longer lists has become empty
				bIsChanged = true;
				return bIsChanged;
			}
		}
		return bIsChanged;
	}

	@Override
	public void onClick(View v) {
		// Every tap pauses auto-refresh until refreshData runs again.
		m_StopThread = true;
		if (v == txt_logo) {
			this.finish();
		} else if (v == btnOrderTable) {
			// 展開預約選擇窗口和預約列表界面
			showOrderTableDialog();
		} else if (v == btnRefresh) {
			// 按下刷新按鈕，重新刷新画面。
			mType = "A";
			mHideProgress = false;
			Mod_File.WriteLog("button btnRefresh pressed");
			sendMsg(4, null);
		} else {
			t_table td = (t_table) v.getTag();
			SelectTableId = td.serial_cd;
			// 清理状态
			if (td.table_flg == 3) {
				Mod_Common.setNowTableId(SelectTableId);
				showAlertDialog(getString(R.string.net_85_01));
			} else if (mType.equals("D"))
			{
				// Mode "D" toggles the table in FormTableSelect's selection set and records the
				// last tapped id.
				if (!Mod_Init.g_FormTableSelect.SelectTableId_Hsmp.contains(SelectTableId)) {
					Mod_Init.g_FormTableSelect.SelectTableId_Hsmp.add(SelectTableId);
				} else {
					Mod_Init.g_FormTableSelect.SelectTableId_Hsmp.remove(SelectTableId);
				}
				Mod_Common.udtTableAll = SelectTableId;
			} else if (mType.equals("C") && has_TableInfo.containsKey(SelectTableId))
			{
				Mod_Init.nowMultiSlip = "";
				SelectOrder_Last = "";
				SelectTableId_Last = "";
				mType = "A";
				refreshData();
			} else if (mType.equals("G")
					&& (!has_TableInfo.containsKey(SelectTableId) || SelectTableId_Last.equals(SelectTableId)))
			{
				Mod_Init.nowMultiSlip = "";
				SelectOrder_Last = "";
				SelectTableId_Last = "";
				mType = "A";
				refreshData();
			} else if (!mType.equals("A") && !mType.equals("")) {
				// Other modes ignore status 3 and 4, status 1 unless in mode "G", and status 0 in
				// mode "G"; example: mode "G" on a status 1 table passes its id on.
				if (td.table_flg == 3 || td.table_flg == 4 || (td.table_flg == 1 && !mType.equals("G"))
						|| (td.table_flg == 0 && mType.equals("G")))
					return;
				if (Mod_Interface.FormTableFuctionConfirmListener != null)
					Mod_Interface.FormTableFuctionConfirmListener.OnItemClick(SelectTableId);
			} else if (has_TableInfo.containsKey(SelectTableId)) {
				// Only status 1 tables open the popup. A slip_set of 0 means the table is still to
				// be opened; otherwise ordering continues. Of a "|" list of slips the first counts.
				if (td.table_flg == 1) {
					String type;
					if (Mod_Common.ToInt(td.slip_set.split("\\|")[0]) == 0) // 空卓
					{
						type = "Open";
					} else {
						type = "DoOrder";
					}

					// A tap while the popup is showing does not reopen it.
					if (!popupWindows.isShowing()) {
						showPopupWindow(v, type, td);
					}
				}
			} else {

				// A free table in normal mode goes to FormTableSelectConfirmListener, if one is
				// set.
				if (Mod_Interface.FormTableSelectConfirmListener != null)
					Mod_Interface.FormTableSelectConfirmListener.OnItemClick(SelectTableId);

			}
		}
	}

	/**
	 * 清理dialog
	 * 
	 * @param title
	 */
	private void showAlertDialog(String title) {
		// Dialog and callback are built once; later calls only change the message. Confirm sends
		// net_85; success forces a refresh in mode "A", failure posts message 3, which also closes
		// the popup.
		if (alterDialog == null) {
			alterDialog = new CommonDialog(FormTableActivity.this, false);
			alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
				@Override
				public void advanceOperateRight() {
					alterDialog.dismiss();
					Mod_Socket.net_85(FormTableActivity.this, new Mod_Interface.OnSocketRetListener() {
						@Override
						public void onSocketRet(String data) {
							if (Mod_Init.bSingleMode) {

							} else {
								if (data == null)
									return;
							}

							if (Mod_Socket.chkSocketData(data)) {
								mType = "A";
								mHideProgress = false;
								Mod_File.WriteLog("取消清理狀態重新刷新");
								sendMsg(4, null);
							} else {
								sendMsg(3, getString(R.string.net_85_02));
							}
						}
					});
				}

				@Override
				public void advanceOperateLeft() {
					alterDialog.dismiss();
				}
			});
		}
		alterDialog.setMessage(title);
		alterDialog.setRightBtnText(getString(R.string.btn_pay_cancel));
		alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
		alterDialog.show();
	}

	/**
	 * 展开预约dialog
	 */
	private void showOrderTableDialog() {
		// Built once; each later tap passes the current button list. Reply type 0 requests a
		// refresh at once, and the message is always shown.
		if (mOrderTable_Dialog == null) {
			mOrderTable_Dialog = new OrderTable_Dialog(FormTableActivity.this, btn_List);
			mOrderTable_Dialog.setCallBack(new OrderTable_Dialog.orderTableDialogCallBack() {
				@Override
				public void advanceOperateRight(String message, int type) {
					// 预约后重新刷新画面
					if (type == 0) {
						Mod_File.WriteLog("FormTableActivity", "预约或者取消预约成功，立即刷新界面");
						sendMsg(4, null);
					}

					sendMsg(3, message);

				}

				@Override
				public void advanceOperateLeft() {

				}
			});
		}
		if (!mOrderTable_Dialog.isShowing()) {
			mOrderTable_Dialog.ShowData(btn_List);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. nowMultiSlip "0" uses net_bc_40 with the table
		// id; any other value uses net_bc_41.
		switch (resultCode) {
		case 1:
			if (Mod_Init.nowMultiSlip.equals("0")) {
				Mod_CommonSpe.net_bc_40(Mod_Init.g_FormTableActivity.SelectTableId, null);
			} else {
				Mod_CommonSpe.net_bc_41(null);
			}
			break;
		case 2:
			// Results 2 to 7 act only when a slip is set in nowMultiSlip.
			if (Mod_Init.nowMultiSlip.length() > 0) {
				Mod_CommonSpe.net_E7(Mod_Init.nowMultiSlip);
			}
			break;
		case 3:
			if (Mod_Init.nowMultiSlip.length() > 0) {
				Mod_CommonSpe.net_reprint(Mod_Init.g_FormTableActivity.SelectTableId);
			}
			break;
		case 4:
			if (Mod_Init.nowMultiSlip.length() > 0) {
				Mod_CommonSpe.net_delete(Mod_Init.g_FormTableActivity.SelectTableId);
			}
			break;
		case 5:
			if (Mod_Init.nowMultiSlip.length() > 0) {
				Mod_CommonSpe.net_change_people(Mod_Init.nowMultiSlip);
			}
			break;
		case 6:
			if (Mod_Init.nowMultiSlip.length() > 0) {
				// Keeps the slip, source table and saved mode for the onResume that follows.
				Mod_Init.g_FormTableActivity.SelectOrder_Last = Mod_Init.nowMultiSlip;
				Mod_Init.g_FormTableActivity.SelectTableId_Last = Mod_Init.g_FormTableActivity.SelectTableId;
				mType = mPausedType;
				mKeepSelect = true;
			}
			break;
		case 7:
			if (Mod_Init.nowMultiSlip.length() > 0) {
				Mod_CommonSpe.net_account(Mod_Init.nowMultiSlip);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Handler case 3 reads Mod_Init.g_FormTableActivity, which is cleared here, so the
		// timers are cancelled and the handler's queued messages dropped below.
		has_TableInfo.clear();
		// Nulled maps make late net_BE replies stop at their null check.
		has_TableInfo = null;
		has_TableSelect_Btn.clear();
		has_TableSelect_Btn = null;
		if (has_TableLocked != null) {
			has_TableLocked.clear();
			has_TableLocked = null;
		}
		super.onDestroy();
		if (table_timer != null) {
			table_timer.cancel();
			table_timer = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		Mod_Init.g_FormTableActivity = null;
		Xml_Ini.firstOrder = 0;
	}

	/**
	 * 弹出台操作窗口
	 *
	 * @param parent
	 * @param type
	 * @param td
	 */
	private void showPopupWindow(View parent, String type, t_table td) {
		// 获取点击View的坐标
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// Centres a 600 by 400 area; example: a 1280 by 800 screen gives x 340 and y 200.
		int x = (Mod_Init.ScreenWidth - 600) / 2;
		int y = (Mod_Init.ScreenHeight - 400) / 2;
		popupWindows.setTable(td);
		popupWindows.showPopupWindow(parent, x, y, type);
	}

}
