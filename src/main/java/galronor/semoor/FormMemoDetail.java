/*
 * Shows the memo entries of one ordered dish, picked from Order.OrderList by the "index" extra,
 * together with the table name, customer count, quantity and dish name. OK flags the dish for
 * multi-input and forwards its data and index to FormNumInput. Back opens FormOrder. Both buttons
 * finish this screen.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.adapter.MemoAdapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.master.t_dish;
import galronor.model.Order;

public class FormMemoDetail extends ControlActivity implements View.OnClickListener {

	private ListView listView;
	private MemoAdapter m_adapter;
	private Button btnOK, btnBack;
	int m_Index = -1;
	protected TextView tableCode;
	protected TextView customerNum;
	protected TextView dishName;
	protected TextView dishNum;
	t_dish dish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormMemoDetail = this;
		setContentView(R.layout.formmemodetail_layout);
		initView(getIntent());
	}

	private void initView(Intent intent) {
		// A missing extra falls back to 0, which selects the first order entry.
		m_Index = intent.getIntExtra("index", 0);
		Mod_File.WriteLog("FormMemoDetail index:" + m_Index);
		dish = Order.OrderList.get(m_Index);
		// Splits on single spaces; for example, "A B" gives two rows, and an empty MemoString
		// gives one empty row.
		String[] memo = dish.MemoString.split(" ");
		m_adapter = new MemoAdapter(this, memo);
		listView = (ListView) findViewById(R.id.m_listview);
		listView.setAdapter(m_adapter);

		btnOK = (Button) findViewById(R.id.btnOk);
		btnBack = (Button) findViewById(R.id.btnback);
		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		tableCode = (TextView) findViewById(R.id.tableno);
		customerNum = (TextView) findViewById(R.id.customernum);
		dishName = (TextView) findViewById(R.id.dishname);
		dishNum = (TextView) findViewById(R.id.txt_dishnum);
		tableCode.setText(Mod_Common.getNowTableName());
		String customerStr = getString(R.string.order_customernum);
		// "0" means no customer count, so the label is blank; otherwise "{peoplenum}" is replaced,
		// for example with "3".
		if (!Mod_Common.getFormCustomersNum.equals("0")) {
			String quantitysum = customerStr.replace("{peoplenum}", Mod_Common.getFormCustomersNum);
			customerNum.setText(quantitysum);
		} else {
			customerNum.setText("");
		}
		dishNum.setText(Mod_Common.ToQuantity(dish.getQuantity()));
		dishName.setText(dish.getName());
	}
	@Override
	public void onClick(View v) {
		if (v == btnOK) {

				 // Set on the shared OrderList entry itself, before FormNumInput starts.
				 dish.bMemoMultiInput = true;
			String dishID =  dish.getId();
			String memo = dish.MemoString;
			String master_dish_name = dish.getName();
			String memogroup =  dish.getMemogroup();
			double quantity = dish.getQuantity();
			Intent intent = new Intent();
			intent.setClass(this, FormNumInput.class);
			intent.putExtra("dishID", dishID);
			intent.putExtra("master_dish_name", master_dish_name);
			intent.putExtra("memogroup", memogroup);
			intent.putExtra("memo", memo);
			intent.putExtra("quantity", quantity);
			intent.putExtra("master_dish", dish);
			intent.putExtra("number", Mod_Common.ToQuantity(dish.getQuantity()));
			// Passes the same index on, so FormNumInput gets the position of this entry in
			// Order.OrderList.
			intent.putExtra("index", m_Index);
			startActivity(intent);
			finish();
		} else if (v == btnBack) {
			Intent intent = new Intent(this, FormOrder.class);
			startActivity(intent);
			finish();
		}
	}

}
