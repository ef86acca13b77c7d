/*
 * Confirms either a table move (type "A") or a change of customer count before the request goes to
 * the server. onCreate copies names, table ids and two ";"-separated count strings from the
 * intent; initView picks which blocks to show and fills in before/after counts. On OK, type "A"
 * sends net_E1 with old and new table ids, and any other type sends net_E3. Both read the count
 * string from Mod_Init.g_FormCustomersNum, so that screen must still be registered. After the
 * reply, the same cleanup sequence closes the customer-number, table-select and confirm screens
 * and asks the table activity to refresh.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.common.Xml_Ini;

public class FormChangeTableConfirm extends ControlActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormChangeTableConfirm = this;

		Intent intent = getIntent();
		// Each extra replaces its field default only when present: type stays "A" and the names
		// and ids stay "" otherwise.
		if (intent.getStringExtra("type") != null){
			type = intent.getStringExtra("type");
		}
		if (intent.getStringExtra("deskNoNowName") != null){
			deskNoNowName = intent.getStringExtra("deskNoNowName");
		}
		if (intent.getStringExtra("deskNoOldName") != null){
			deskNoOldName = intent.getStringExtra("deskNoOldName");
		}
		if (intent.getStringExtra("deskNoNow") != null){
			deskNoNow = intent.getStringExtra("deskNoNow");
		}
		if (intent.getStringExtra("deskNoOld") != null){
			deskNoOld = intent.getStringExtra("deskNoOld");
		}		
		if (intent.getStringExtra("customersNumStrNow") != null){
			// Counts are normalised to three entries (man, woman, child). "2;1;0" gives [2,1,0]
			// and "3" gives [3,0,0]. "2;1" has two parts and falls to [0,0,0]. String.split drops
			// trailing empties, so "2;;" becomes ["2"] and gives [2,0,0].
			String[] customersNumStrArrNow = intent.getStringExtra("customersNumStrNow").split(";");
			if (customersNumStrArrNow.length == 3) {
				customersNumArrNow.add(customersNumStrArrNow[0]);
				customersNumArrNow.add(customersNumStrArrNow[1]);
				customersNumArrNow.add(customersNumStrArrNow[2]);
			} else if (customersNumStrArrNow.length == 1) {
				customersNumArrNow.add(customersNumStrArrNow[0]);
				customersNumArrNow.add("0");
				customersNumArrNow.add("0");
			} else {
				customersNumArrNow.add("0");
				customersNumArrNow.add("0");
				customersNumArrNow.add("0");
			}
		}
		// If this extra is missing the list stays empty, and initView leaves the "before" views
		// unfilled.
		if (intent.getStringExtra("customersNumStrOld") != null){
			String[] customersNumStrArrOld = intent.getStringExtra("customersNumStrOld").split(";");
			if(customersNumStrArrOld.length == 3) {
				customersNumArrOld.add(customersNumStrArrOld[0]);
				customersNumArrOld.add(customersNumStrArrOld[1]);
				customersNumArrOld.add(customersNumStrArrOld[2]);
			} else if(customersNumStrArrOld.length == 1) {
				customersNumArrOld.add(customersNumStrArrOld[0]);
				customersNumArrOld.add("0");
				customersNumArrOld.add("0");
			} else {
				customersNumArrOld.add("0");
				customersNumArrOld.add("0");
				customersNumArrOld.add("0");				
			}
		}		
		setContentView(R.layout.changnum_confirm_layout);
		initView();
	}

	/** 控件 */
	private Button btnOK; // 确认
	private Button btnBack; // 返回
	private TextView changedName; // TABLE NO:
	private TextView src_customers; // 移动前客数
	private TextView des_customers; // 移动后客数
	private TextView tableCurrentName;
	private TextView tableNewName;
	private TextView txt_title;
	private LinearLayout customer_Layout;
	private LinearLayout customerNum_Layout;
	private LinearLayout tableMove_Layout;
	private LinearLayout sex_Layout;
	private TextView src_man;
	private TextView des_man;
	private TextView src_woman;
	private TextView des_woman;
	private TextView src_child;
	private TextView des_child;

	/** 数据 */
	private String type = "A";
	private String deskNoNowName = "";
	private String deskNoOldName = "";
	private String deskNoNow = "";
	private String deskNoOld = "";
	
	/**
	 * Index 0 fills both the single total view and the man view, 1 the woman view, 2 the child
	 * view.
	 */
	private List<String> customersNumArrNow = new ArrayList<String>();
	private List<String> customersNumArrOld = new ArrayList<String>();

	// 初始化控件
	private void initView() {
		sex_Layout = (LinearLayout) findViewById(R.id.customertype_sex);
		customer_Layout = (LinearLayout) findViewById(R.id.customer_layout);
		customerNum_Layout = (LinearLayout) findViewById(R.id.customer_num_layout);
		tableMove_Layout = (LinearLayout) findViewById(R.id.tablechange_layout);
		this.changedName = (TextView) findViewById(R.id.txt_tableno);
		this.src_customers = (TextView) findViewById(R.id.src_customers);
		this.des_customers = (TextView) findViewById(R.id.des_customers);
		this.tableNewName = (TextView) findViewById(R.id.txt_newtable);
		this.tableCurrentName = (TextView) findViewById(R.id.txt_currenttable);
		this.txt_title = (TextView) findViewById(R.id.title);
		this.src_man = (TextView) findViewById(R.id.src_man);
		this.des_man = (TextView) findViewById(R.id.des_man);
		this.src_woman = (TextView) findViewById(R.id.src_woman);
		this.des_woman = (TextView) findViewById(R.id.des_woman);
		this.src_child = (TextView) findViewById(R.id.src_child);
		this.des_child = (TextView) findViewById(R.id.des_child);
		btnOK = (Button) findViewById(R.id.btn2);
		btnBack = (Button) findViewById(R.id.btn1);
		
		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		// Type "A" shows the old and new table names. In both types, Xml_Ini.iman == 2 swaps the
		// single count block for the per-sex block.
		if (this.type.equals("A")){
			this.customerNum_Layout.setVisibility(View.GONE);
			this.tableMove_Layout.setVisibility(View.VISIBLE);
			
			this.tableNewName.setText(this.deskNoNowName);
			this.tableCurrentName.setText(this.deskNoOldName);
			this.txt_title.setText(this.getString(R.string.table_move_title));
			if(Xml_Ini.iman == 2){
				this.sex_Layout.setVisibility(View.VISIBLE);
				this.customer_Layout.setVisibility(View.GONE);
			}else{
				this.sex_Layout.setVisibility(View.GONE);
				this.customer_Layout.setVisibility(View.VISIBLE);
			}
		} else if (this.type.equals("B")){
			this.changedName.setText(this.deskNoNowName);
			this.customerNum_Layout.setVisibility(View.VISIBLE);
			this.tableMove_Layout.setVisibility(View.GONE);
			this.txt_title.setText(this.getString(R.string.change_customers_title));
			if(Xml_Ini.iman == 2){
				this.sex_Layout.setVisibility(View.VISIBLE);
				this.customer_Layout.setVisibility(View.GONE);
			}else{
				this.sex_Layout.setVisibility(View.GONE);
				this.customer_Layout.setVisibility(View.VISIBLE);
			}
		}
		
		// Only lists with exactly three entries are shown, which holds whenever the matching extra
		// was present.
		if (this.customersNumArrOld.size() == 3) {			
			this.src_customers.setText(this.customersNumArrOld.get(0));
			this.src_man.setText(this.customersNumArrOld.get(0));
			this.src_woman.setText(this.customersNumArrOld.get(1));
			this.src_child.setText(this.customersNumArrOld.get(2));
		}
		if (this.customersNumArrNow.size() == 3) {
			this.des_customers.setText(this.customersNumArrNow.get(0));
			this.des_man.setText(this.customersNumArrNow.get(0));
			this.des_woman.setText(this.customersNumArrNow.get(1));
			this.des_child.setText(this.customersNumArrNow.get(2));
		}
	}

	public void onClick(View v) {
		if (v == btnOK) {
			if (this.type.equals("A")){
				// 客数
				String ManNum = Mod_Init.g_FormCustomersNum.getFormCustomersNum();
				
				Mod_File.WriteLog("Move Table from " + this.deskNoOld + " to "+ this.deskNoNow);
				Mod_Socket.net_E1(Mod_Init.g_FormChangeTableConfirm,
						Mod_Init.nowMultiSlip, this.deskNoOld,
						this.deskNoNow, ManNum, new Mod_Interface.OnSocketRetListener() {
							@Override
							public void onSocketRet(String sRet) {
								Mod_File.WriteLog("Move End");

								// 返回tableSelect界面
								if(Mod_Init.g_FormTableActivity != null) {
									// Clearing the last selected table id before the refresh
									// message keeps the table activity from treating the old table
									// as still selected.
									Mod_Init.g_FormTableActivity.SelectTableId_Last = "";
								}
								Mod_Common.finish(Mod_Init.g_FormCustomersNum);
								Mod_Common.finish(Mod_Init.g_FormTableSelect);

								if(Mod_Init.g_FormTableActivity != null) {
									// Message code 4 with a null payload goes to the table
									// activity's own handler.
									Mod_Init.g_FormTableActivity.sendMsg(4, null);
								}
								// nowTableId is read from the customer-number screen object after
								// its finish call, and this screen finishes itself last.
								Mod_Common.setNowTableId(Mod_Init.g_FormCustomersNum.nowTableId);
								Mod_Common.finish(Mod_Init.g_FormChangeTableConfirm);

							}
						});
			} else {
				// These locals feed only the log line. The old id comes from the table activity
				// when it exists, otherwise from the table-select screen.
				String deskNoNow = Mod_Init.g_FormCustomersNum.nowTableId;
				String deskNoOld;
				if(Mod_Init.g_FormTableActivity != null) {
					deskNoOld = Mod_Init.g_FormTableActivity.SelectTableId_Last;
				} else {
					deskNoOld = Mod_Init.g_FormTableSelect.SelectTableId_Last;
				}
				// 客数
				String ManNum = Mod_Init.g_FormCustomersNum.getFormCustomersNum();
				
				Mod_File.WriteLog("Move Table from " + deskNoOld + " to "+ deskNoNow);
				// net_E3 carries only the slip and the count string, not table ids.
				Mod_Socket.net_E3(Mod_Init.g_FormChangeTableConfirm,
						Mod_Init.nowMultiSlip, ManNum, new Mod_Interface.OnSocketRetListener() {
							@Override
							public void onSocketRet(String sRet) {
								// A reply rejected by chkSocketData skips all cleanup, so every
								// screen stays open.
								if (!Mod_Socket.chkSocketData(sRet)) {
									return;
								}
								Mod_File.WriteLog("Move End");

								// 返回tableSelect界面
								if(Mod_Init.g_FormTableActivity != null) {
									Mod_Init.g_FormTableActivity.SelectTableId_Last = "";
								}
								Mod_Common.finish(Mod_Init.g_FormCustomersNum);
								Mod_Common.finish(Mod_Init.g_FormTableSelect);

								if(Mod_Init.g_FormTableActivity != null) {
									Mod_Init.g_FormTableActivity.sendMsg(4, null);
								}
								Mod_Common.setNowTableId(Mod_Init.g_FormCustomersNum.nowTableId);
								Mod_Common.finish(Mod_Init.g_FormChangeTableConfirm);

							}
						});
			}
		} else if (v == btnBack) {
			finish();
		}
	};

}
