/*
 * Shows the table list from Mod_Master.Table and handles a table pick, with behaviour chosen by
 * the "type" intent extra. onCreate parses the "ret" socket reply into has_TableInfo and
 * has_TableLocked, then builds the list and mHandler. In types D and D1, onResume asks the server
 * for fresh table data, and mHandler's case 99 merges it in. In those types the change buttons
 * open FormManagePatternSetting. In other types, tapping an unlocked table calls
 * Mod_Interface.FormTableSelectConfirmListener. While alive, the instance sits in
 * Mod_Init.g_FormTableSelect, where other screens read SelectTableId and finish it.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.galronor.semoorescort.R;

import galronor.adapter.TableSelect_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_table;
import galronor.model.Btn;

public class FormTableSelect extends ControlActivity implements View.OnClickListener
{
	private BascLayout LayoutMain = null;
    private Button btn_Top,btn_Next;
    private Button btn_SingleChange,btn_AllChange;
	private Handler mHandler;

	private LinearLayout change_layout;

	Btn pagedown;
	Btn pageup;

	public Btn TouchBtn = null;
	/**
	 * serial_cd of the most recently tapped row; onActivityResult sends it with several server
	 * requests.
	 */
	public String SelectTableId = "";
	/**
	 * Set by result 6. In type C, a non-empty value makes the back button only clear it and redraw
	 * instead of leaving the screen.
	 */
	public String SelectTableId_Last = "";
	public String SelectOrder_Last = "";
	public Btn SelectBtn_Last = null;

	/**
	 * In types D and D1 this holds at most one id, because each tap clears it before adding.
	 */
	public List<String> SelectTableId_Hsmp = null;

	/**
	 * Key is a record's first field and value is the whole record line, kept only for records
	 * whose second field is "1" or "3".
	 */
	public HashMap<String, String> has_TableInfo = null;
	public HashMap<String, t_table> has_TableSelect_Btn = null;
	/**
	 * Ids whose fourth field is "02" when Mod_Init.bTabletPos is set. Taps on these ids are
	 * ignored outside types D and D1.
	 */
	public HashMap<String, String> has_TableLocked = null;
	private HashMap<String, t_table> TableSelect_Btn = null;

	private TableSelect_Adapter m_Adapter;
	private ListView listView;

	private String type = "";

	/**
	 * Cancelled and released in onDestroy; taskclick ends this screen when it runs.
	 */
	Timer timerForDebug = new Timer("FormTableSelect timerForDebug");

	TimerTask taskclick = new TimerTask()
	{
		@Override
		public void run()
		{
			finish();
		}
	};

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Only types D and D1 refresh table data on each resume. mHandler already exists because
		// onCreate built it in initView.
		if(type.equals("D") || type.equals("D1"))
		{
			if (!Mod_Init.bSingleMode)
			{
				//テーブル情報を受け取ります。
				Mod_Socket.net_BE(this, new Mod_Interface.OnSocketRetListener()
				{
					@Override
					public void onSocketRet(String ret)
					{
						// The reply goes through mHandler, so loadData and the list refresh run on
						// the thread that created the handler, the UI thread, and not in the
						// socket callback.
						if ((Mod_Init.bSingleMode || ret != null) && Mod_Socket.chkSocketData(ret))
						{
	 						Message msg = Message.obtain();
	 						msg.what = 99;
	 						msg.obj = ret;
	 						mHandler.sendMessage(msg);
						}
					}
				});
			}
		}
	}

	/**
	 * Lets other screens post to mHandler: -1 shows the drink error box and 99 merges a table
	 * reply.
	 */
	public void sendMsg(int type, Object obj){
		Message msg = mHandler.obtainMessage();
		msg.what = type;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy()
	{
		// These maps are created in onCreate, so they are not null here. Clearing has_TableInfo to
		// null makes later case-99 messages be dropped.
		has_TableInfo.clear();
		has_TableInfo = null;
		has_TableSelect_Btn.clear();
		has_TableSelect_Btn = null;
		TableSelect_Btn.clear();
		TableSelect_Btn = null;

		SelectTableId_Hsmp.clear();
		SelectTableId_Hsmp = null;

		timerForDebug.cancel();
		timerForDebug = null;

		if(has_TableLocked != null)
		{
			has_TableLocked.clear();
			has_TableLocked = null;
		}

		super.onDestroy();

		Mod_Init.g_FormTableSelect = null;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Registered before loading, because the item-click handler reads has_TableLocked through
		// this global.
		Mod_Init.g_FormTableSelect = this;

		has_TableInfo = new HashMap<String, String>();
		has_TableSelect_Btn = new HashMap<String, t_table>();
		TableSelect_Btn = new HashMap<String, t_table>();
		// All maps must exist before loadData fills them a few lines below.
		has_TableLocked = new HashMap<String, String>();

		SelectTableId_Hsmp = new ArrayList<String>();

		setContentView(R.layout.tableselect_layout);

		Intent intent = getIntent();
		String ret = intent.getStringExtra("ret");
		// 参数--类型
		if (intent.getStringExtra("type") != null
				&& !intent.getStringExtra("type").equals("") )
			type = intent.getStringExtra("type");
		Mod_File.WriteLog("Life", "FormTableSelect onCreate type:"+type);
		// 初始数据
		loadData(ret);
		// 初始画面
		initView();
	}

	/* ボタンかリストビューを初期化 */
	private void initView()
	{
		btn_Top = (Button) findViewById(R.id.btnback);
        btn_Next = (Button) findViewById(R.id.btnnext);
        btn_SingleChange = (Button) findViewById(R.id.single_changebtn);
        btn_AllChange = (Button) findViewById(R.id.all_changetbn);

        change_layout = (LinearLayout) findViewById(R.id.change_layout);
        // The single and all change buttons are shown only for types D and D1.
        if (type.equals("D") || type.equals("D1"))
		{
        	change_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			change_layout.setVisibility(View.GONE);
		}

		btn_Top.setOnClickListener(this);
		btn_Next.setOnClickListener(this);
		btn_AllChange.setOnClickListener(this);
		btn_SingleChange.setOnClickListener(this);

		// List positions index straight into Mod_Master.Table, which is how the click handler maps
		// a row back to its serial_cd.
		m_Adapter = new TableSelect_Adapter(this, Mod_Master.Table, type);
		listView = (ListView) findViewById(R.id.table_listview);
		listView.setAdapter(m_Adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId)
			{
				m_Adapter.setmSelectedIndex(position);
				m_Adapter.notifyDataSetChanged();

				String id = Mod_Master.Table.get(position).serial_cd;
				SelectTableId = id;

				if (type.equals("D") || type.equals("D1"))
				{
					SelectTableId_Hsmp.clear();
					SelectTableId_Hsmp.add(id);

					// Single change leaves this set to the tapped id, while all change clears it
					// before opening the same screen.
					Mod_Common.udtTableAll = Mod_Master.Table.get(position).serial_cd;
				}
				else
				{
					// If the id is locked, the tap only highlights the row. Otherwise the listener
					// gets the tapped id.
					if (!Mod_Init.g_FormTableSelect.has_TableLocked.containsKey(id))
					{
						if (Mod_Interface.FormTableSelectConfirmListener != null)
						{
							Mod_Interface.FormTableSelectConfirmListener.OnItemClick(SelectTableId);
						}
					}
				}
			}

		});

		if (type.equals("D") || type.equals("D1"))
		{
			change_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			change_layout.setVisibility(View.GONE);
		}

		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case -1:
						// C1's progress dialog closes only after its listener has posted this, so the box
						// that closes it first is used (MessageBox1Show drops a box while one shows)
						Mod_CommonSpe.MessageBox1Show1(getString(R.string.common_messageBoxTitle), getString(R.string.err_msg_drink_on), null);
						break;

					case 99://追加
					{
						// A reply that comes after onDestroy has cleared the maps is dropped.
						if (has_TableInfo == null)
							break;
						loadData((String)msg.obj);
						// loadData only adds or overwrites entries and never removes them, so a
						// table that drops out of status 1 or 3 stays in has_TableInfo.
						m_Adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		};
	}

	private void loadData(String ret)
	{
		// Records start at index 2, and each is comma-separated. For example, "12,1,x,02" stores
		// "12" → the whole line, and with bTabletPos it also locks "12". A record needs at least
		// two fields, or four when bTabletPos is set.
		String []sdata = Mod_Socket.GetSocketArr(ret);
		if (sdata != null)
		{
			String []sdt;
			for (int i=2; i<sdata.length; i++)
			{
				sdt = sdata[i].split(",");
				if (sdt[1].equals("1") || sdt[1].equals("3"))
				{
					has_TableInfo.put(sdt[0], sdata[i]);
				}
				if (Mod_Init.bTabletPos)//如果配置了pos
				{
					if (sdt[3].equals("02"))
					{
						//如果配置pos，所有pos在线的桌子都加入到锁定集合里
						has_TableLocked.put(sdt[0], "2");
					}
				}
			}
		}
	}

	/**
	 * Dispatches on resultCode, not requestCode. Codes 2 to 7 act only when Mod_Init.nowMultiSlip
	 * is non-empty.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode)
		{
			case 1:
				// "0" requests with the selected table; any other slip value uses the request that
				// takes no table.
				if (Mod_Init.nowMultiSlip.equals("0")){
					Mod_CommonSpe.net_bc_40(Mod_Init.g_FormTableSelect.SelectTableId, null);
				}else{
					Mod_CommonSpe.net_bc_41(null);
				}
				break;

			case 2:
				if(Mod_Init.nowMultiSlip.length() > 0){
					Mod_CommonSpe.net_E7(Mod_Init.nowMultiSlip);
				}
				break;

			case 3://再印刷
				if(Mod_Init.nowMultiSlip.length() > 0){
					Mod_CommonSpe.net_reprint(Mod_Init.g_FormTableSelect.SelectTableId);
				}
				break;

			case 4:
				if(Mod_Init.nowMultiSlip.length() > 0){
					Mod_CommonSpe.net_delete(Mod_Init.g_FormTableSelect.SelectTableId);
				}
				break;
			case 5://change customerNum
				if(Mod_Init.nowMultiSlip.length() > 0) {
					Mod_CommonSpe.net_change_people(Mod_Init.nowMultiSlip);
				}
				break;
			case 6://replace table
				if(Mod_Init.nowMultiSlip.length() > 0) {
					// Remembers the order and table, so the type-C back button first clears this
					// state before leaving.
					Mod_Init.g_FormTableSelect.SelectOrder_Last = Mod_Init.nowMultiSlip;
					Mod_Init.g_FormTableSelect.SelectTableId_Last = Mod_Init.g_FormTableSelect.SelectTableId;
					m_Adapter.notifyDataSetChanged();
				}
				break;
			case 7:
				if(Mod_Init.nowMultiSlip.length() > 0) {
					Mod_CommonSpe.net_account(Mod_Init.nowMultiSlip);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == btn_Top)
		{
			// Back depends on type. In C it clears a pending replace or leaves, in D1 it sends
			// message 4 to the table screen and closes, and in every other type it goes to
			// FormManageFunction.
			if (type.equals("C"))
			{

				if(!SelectTableId_Last.equals("")){
					SelectTableId_Last = "";
					m_Adapter.notifyDataSetChanged();
				}else{
					Intent intent = new Intent(this, FormManageFunction.class);
					startActivity(intent);
					finish();
				}

			}
			else if (type.equals("D1"))
			{
				if (Mod_Init.g_FormTableActivity != null)
					Mod_Init.g_FormTableActivity.sendMsg(4, null);
				finish();
			}
			else
			{
				Intent intent = new Intent(this, FormManageFunction.class);
				startActivity(intent);
				finish();
			}

		}
		else if (v == btn_SingleChange)
		{
			if (type.equals("D") || type.equals("D1"))
			{
				// Every selected table must be in has_TableInfo, otherwise an error shows and
				// nothing opens. With no table tapped, selectedIds stays empty and the settings
				// screen does not open.
				String selectedIds = "";
				for (String tableID : SelectTableId_Hsmp)
				{
					selectedIds += ";" + tableID;
					if (!has_TableInfo.containsKey(tableID))
					{
						Mod_CommonSpe.MessageBox1Show(getString(R.string.common_messageBoxTitle), getString(R.string.err_msg_not_open));
						return ;
					}
				}

				if(selectedIds != "")
				{
					Intent intent = new Intent();
					intent.setClass(Mod_Init.g_FormTableSelect, FormManagePatternSetting.class);
					startActivity(intent);
				}
			}
		}
		else if (v == btn_AllChange)
		{
			if (type.equals("D") || type.equals("D1"))
			{
				// All change clears the single-table id set by a list tap before opening the
				// settings screen.
				Mod_Common.udtTableAll = "";
				Intent intent = new Intent();
				intent.setClass(Mod_Init.g_FormTableSelect, FormManagePatternSetting.class);
				startActivity(intent);
			}
		}
	}
}
