/*
 * Lets the user reduce quantities on an existing slip, using a server reply passed in the Intent.
 * The reply is turned into dishes, and two arrays of ListDish wrappers share those same t_dish
 * objects. Each wrapper's num starts at 0, and only rows whose num is above zero count as
 * reductions. The OK button works in two stages. In stage 0, a press collects the reduced rows
 * into a review list and switches formtype to 1. In stage 1, a press builds a reduction string and
 * sends net_42. Back undoes the stage change. Tapping a row in stage 0 opens FormMinusOrder with
 * that dish's details.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.adapter.FormOrderMinus_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.common.Xml_Ini;
import galronor.master.t_dish;
import galronor.util.CommonDialog;

public class FormOrderMinus extends ControlActivity implements View.OnClickListener {
	private String slip;
	private Button btnBack, btnOK;
	private TextView txt_TableNo,txt_OrderNo;
	private String lab_table, lab_sum, lab_man;
	private CommonDialog alterDialog;
	
	private FormOrderMinus_Adapter m_Adapter;
	private ListView listView;
	/**
	 * dishList backs the full list, and minusDishList holds the per-row reduction counts read when
	 * OK is pressed. Both refer to the same dish objects.
	 */
	public ListDish[] dishList;
	public ListDish[] minusDishList;
	public t_dish[] dish_minushistory;
	public int minusnum;
	public int formtype = 0; // 0表示第一个窗口 1表示第二个窗口
	/**
	 * onResume redraws the full list only when this flag is set, then clears it.
	 */
	public boolean m_IsRefresh = false; // 强制刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormOrderMinus = this;
		setContentView(R.layout.formorderminus_layout);
		Intent intent = getIntent();
		String ret = intent.getStringExtra("ret");
		slip = intent.getStringExtra("slip");
		String[] ss = Mod_Socket.GetSocketArr(ret);
		t_dish[] dish = Mod_CommonSpe.FillDISH(Mod_Socket.GetSocketArr(ret));
		minusDishList = new ListDish[dish.length];
		int i;
		for (i = 0; i < minusDishList.length; i++) {
			minusDishList[i] = new ListDish();
			minusDishList[i].dish = dish[i];
			minusDishList[i].num = 0;
			// line is the 1-based row position as text, so index 0 becomes "1".
			minusDishList[i].line = Mod_Common.ToString(i + 1);
		}
		dishList = new ListDish[dish.length];
		for (i = 0; i < dishList.length; i++) {
			dishList[i] = new ListDish();
			dishList[i].dish = dish[i];
			dishList[i].num = 0;
			dishList[i].line = Mod_Common.ToString(i + 1);
		}
		// The header in ss[1] needs at least four comma fields. Field 1 holds three
		// semicolon-separated counts that are added up for lab_man, so "2;1;0" gives "3". Field 3
		// becomes lab_sum.
		if (ss != null && ss.length > 1) {
			String[] fields = ss[1].split(",");
			lab_table = intent.getStringExtra("nowTableId");
			String[] cusArr = fields[1].split(";");
			if (cusArr.length == 3) {
				lab_man = Mod_Common.ToString(Mod_Common.ToInt(cusArr[0]) + Mod_Common.ToInt(cusArr[1]) + Mod_Common.ToInt(cusArr[2]));
			}	
			lab_sum = fields[3];
		}
		initView();
		if(Xml_Ini.firstOrder == 2){
			changetodialog();
		}
	}
	
	private void initView() {
		btnBack = (Button) findViewById(R.id.btn1);
		btnOK = (Button) findViewById(R.id.btn2);
		txt_TableNo = (TextView) findViewById(R.id.txt_tableno);
		txt_OrderNo = (TextView) findViewById(R.id.txt_orderno);
		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		txt_TableNo.setText(lab_table);
		txt_OrderNo.setText(slip);
		
		listView = (ListView) findViewById(R.id.orderminus_listview);
		m_Adapter = new FormOrderMinus_Adapter(FormOrderMinus.this, dishList);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListDish lDish = dishList[position];
				t_dish dish = lDish.dish;
				// Rows with zero quantity, and any tap during the review stage, do not open the
				// detail screen.
				if (dish.getQuantity() == 0) {
					return;
				}
				if (formtype == 1)  //第二个界面点击无效
				{
					return;
				}
				Intent i = new Intent();
				String line = Mod_Common.ToString(dish.getLine());
				// The quantity is passed as an int, so any fractional part is not kept.
				i.putExtra("num", Mod_Common.ToInt(dish.getQuantity()));
				i.putExtra("slip", slip);
				i.putExtra("id", dish.getId());
				i.putExtra("name", dish.getName());
				i.putExtra("table", lab_table);
				i.putExtra("line", line);
				i.putExtra("name", dish.getName());
				i.putExtra("price", dish.getPrice());
				i.putExtra("dish_struct", dish);
				i.setClass(Mod_Init.g_FormOrderMinus, FormMinusOrder.class);
				startActivity(i);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (m_IsRefresh) {
			m_Adapter.refresh(dishList, false);
		}
		m_IsRefresh = false;
	}

	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			if (formtype == 0) {
				minusnum = 0;
				for (int i = 0; i < minusDishList.length; i++) {
					if (minusDishList[i].num > 0) {
						minusnum++;
					}
				}
		
				// Leaving stage 0 needs at least one row with a count above zero. Otherwise a
				// message is shown and the stage stays at 0.
				if (minusnum == 0) {
					showAlertDialog(getString(R.string.orderminus_error));
					return;
				}
		
				formtype = 1;
				int k = 0;
				for (int i = 0; i < minusDishList.length; i++) {
					if (minusDishList[i].num > 0) {
						k++;
					}
				}
		
				// Keeps the original row order. For example, counts {0, 2, 0, 1} give a review
				// list of rows 2 and 4.
				ListDish[] minusList = new ListDish[k];
				k = 0;
				for (int n = 0; n < minusDishList.length; n++) {
					if (minusDishList[n].num > 0) {
						minusList[k] = minusDishList[n];
						k++;
					}
				}
		
				m_Adapter.refresh(minusList, true);
				btnOK.setText(getString(R.string.orderminus_send));
				return;
			}

			// Each reduced row adds a line made of "\r\n" followed by 1, id, count, line and 0,
			// each ending with SplitChar. Memo text is then appended to that line.
			String minusstr = "";
			for (int i = 0; i < minusDishList.length; i++) {
				t_dish dish = minusDishList[i].dish;
				if (minusDishList[i].num > 0) {
					minusstr += "\r\n" + 1 + Mod_Init.SplitChar +
							dish.getId() + Mod_Init.SplitChar +
							Mod_Common.ToString(minusDishList[i].num) + Mod_Init.SplitChar +
							dish.getLine() + Mod_Init.SplitChar + 0 + Mod_Init.SplitChar;
		
					// The memo is split by SplitChar, then by "|", then by "!". Each "x!n" pair
					// appends x repeated n times, so "A!3" adds "AAA". Pieces without exactly one
					// "!" are skipped.
					if ((dish.MemoString != null) && (!dish.MemoString.equals(""))) {
						String[] memo = dish.getMemo().split(Mod_Init.SplitChar);
						for (int m = 0; m < memo.length; m++) {
							String[] ss = memo[m].split("\\|");
							for (int vi = 0; vi < ss.length; vi++) {
								String[] s = ss[vi].split("!");
								if (s.length == 2) {
									int length = Mod_Common.ToInt(s[1]);
									String minusmemo = "";
									for (int vv = 0; vv < length; vv++) {
										minusmemo += s[0];
									}
									minusstr += minusmemo;
								}
							}
						}
					}
				}
			}
			Mod_Socket.net_42(
					Mod_Init.g_FormOrderMinus, 
					slip, 
					Mod_Common.getNowTable(), "4",	"3", minusstr,
					new Mod_Interface.OnSocketRetListener() {					
						@Override
						public void onSocketRet(String socketRet) {
							@SuppressWarnings("unused")
							String[] r = socketRet.split(",");
							// If FormManageFunction is registered, screens are closed with
							// finishAll(10) and that form is reopened. Otherwise finishAll(3) is
							// used.
							if (Mod_Init.g_FormManageFunction != null) {
								Mod_CommonSpe.finishAll(10);
								Intent intent = new Intent(Mod_Init.g_FormOrderMinus, FormManageFunction.class);
								startActivity(intent);
							} else {
								Mod_CommonSpe.finishAll(3);
							}
						}
					}
				);
		} else if (v == btnBack) {
			// In stage 1, Back returns to the full list and restores the confirm label instead of
			// closing the screen.
			if (formtype == 0) {
				finish();
			} else {
				formtype = 0;
				m_Adapter.refresh(dishList, false);
				btnOK.setText(getString(R.string.common_confirm));
			}
		}
	}
	
	
	/*
	 * 弹出对话框
	 */
	private void showAlertDialog(String title) {
		// A new dialog is built on each call, and both buttons only dismiss it.
		alterDialog = new CommonDialog(this,true);	
		alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
			@Override
			public void advanceOperateLeft() {
				alterDialog.dismiss();					
			}
			@Override
			public void advanceOperateRight() {
				alterDialog.dismiss();
			}
		});
		alterDialog.setMessage(title);
		alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
		alterDialog.show();
	}

	/**
	 * Pairs a dish with its row label and a reduction count.
	 */
	public class ListDish {
		public t_dish dish = null;
		public String line;
		public int num;
	}
}
