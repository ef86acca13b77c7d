/*
 * Lists the dishes of one group, or every dish when the group id is empty, in a swipe list inside
 * the base activity's root layout. Each row starts with the quantity its dish already has in
 * Order.OrderList. Tapping a row adds the dish through Order.Add, and raises the row's count and
 * enables confirm when the call returns a positive value. An amount passed to setSelectDishNum is
 * added to the last tapped row in the next onResume. Confirm opens the order screen, first through
 * FormAlcoholType when the alcohol notice applies; Back returns to group selection; Stop asks
 * whether to restart.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import jp.galronor.semoorescort.R;

import galronor.adapter.SwipeAdapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Xml_Ini;
import galronor.master.t_dish;
import galronor.model.Order;
import galronor.util.CommonDialog;
import galronor.views.SwipeListView;

public class FormDishSelect extends BascActivity implements View.OnClickListener {

	/**
	 * Pending amount from setSelectDishNum; onResume applies it once and then resets it to 0.
	 */
	private double dishNum = 0d;
	private SwipeListView listView;
	private SwipeAdapter adapter;
	/**
	 * -1 until a row is tapped; onResume applies dishNum only to a tapped row.
	 */
	private int subIndex = -1;
	private LayoutInflater factory;
	private ListDish[] data = null;
	private CommonDialog alterDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormDishSelect = this;

		// The inflated layout goes into rootLayout; any exception here is only logged, and
		// creation continues.
		factory = LayoutInflater.from(this);
		try {
			LinearLayout linlayout = (LinearLayout) factory.inflate(
					R.layout.dishselect_layout, null);
			ViewGroup.LayoutParams vparam = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			linlayout.setLayoutParams(vparam);
			rootLayout.addView(linlayout);

		} catch (Exception e) {
			Log.e("create ", e.toString());
		}
		
		Intent intent = getIntent();
		String group_id = intent.getStringExtra("GroupID");
		String group_name = intent.getStringExtra("GroupName");
		listView = (SwipeListView) findViewById(R.id.dish_listview);
		// loadData must run before initView, because the adapter built there wraps data.
		loadData(group_id);
		initView(group_name);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Adds the amount from setSelectDishNum to the row last tapped, once. This needs both a
		// positive amount and a prior tap.
		if (dishNum > 0 && subIndex > -1) {
			data[subIndex].num += dishNum;
			dishNum = 0d;
			adapter.notifyDataSetChanged();
		}
		setbtnOrderEnable();
	}

	public void setOrderEnable() {
		setbtnOrderEnable();
	}

	private void initView(String group_name) {

		btnStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 是否重新启动(是/否)
				showAlertDialog(getString(R.string.funselect_restart));
			}
		});

		funcLayout.setVisibility(View.VISIBLE);
		funcName.setText(group_name);

		btnComfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When opMode is 6, the alcohol check is skipped and the order screen opens at
				// once.
				if (Mod_Common.opMode != 6) {
					// 判断是否开启了选择酒水提醒 又点单里是否有选择过酒水
					if (Xml_Ini.inialcoholNotice == 1
							&& Order.getAlcohol() == 1) {
						Intent intent = new Intent();
						intent.setClass(FormDishSelect.this,
								FormAlcoholType.class);
						FormDishSelect.this.startActivity(intent);
						Mod_Interface.FormAlcoholTypeListener = new Mod_Interface.OnClickOkListener() {

							@Override
							public void onClickOk() {
								fvAlcoholType();
							}
						};
					} else
						fvAlcoholType();
				} else {
					fvAlcoholType();
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Mod_Init.g_FormDishSelect,
						FormGroupSelect.class);
				FormDishSelect.this.startActivity(intent);
				Mod_Common.finish(Mod_Init.g_FormDishSelect);
			}
		});

		
		adapter = new SwipeAdapter(this, data);
		// ListView设置Adapter
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Mod_Init.bol_LocakOrder = false;
				// The count rises only when Order.Add returns a positive value, but the selection
				// and subIndex change on every tap.
				if (Order.Add(data[arg2].dish.getId(), FormDishSelect.this) > 0) {
					data[arg2].num = data[arg2].num + 1;
					btnComfirm.setEnabled(true);
				}
				subIndex = arg2;

				adapter.setmSelectedIndex(arg2);

				adapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * Only stores the amount; the row changes in the next onResume.
	 */
	public void setSelectDishNum(double num) {
		dishNum = num;
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * One list row: the dish, its quantity shown in the list, and its position in data.
	 */
	public class ListDish {
		public t_dish dish = null;
		public double num;
		public int line; // 第几行
	}

	private void showAlertDialog(String title) {
		// A new dialog is built on each call. Its right button clears the order and calls
		// Mod_CommonSpe.finishAll(3).
		alterDialog = new CommonDialog(this);
		alterDialog.setCallBack(new CommonDialog.dialogCallBack() {

			@Override
			public void advanceOperateRight() {
				alterDialog.dismiss();
				Order.clear();
				Mod_CommonSpe.finishAll(3);
			}

			@Override
			public void advanceOperateLeft() {
				alterDialog.dismiss();
			}
		});
		alterDialog.setMessage(title);
		alterDialog.setLeftBtnText(getString(R.string.btn_pay_cancel));
		alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
		alterDialog.show();
	}

	/**
	 * Opens the order screen and closes this one; this is called directly or from the alcohol
	 * screen's OK.
	 */
	public void fvAlcoholType() {
		Mod_CommonSpe.startFormOrder();
		Mod_Common.finish(Mod_Init.g_FormDishSelect);
	}

	private void loadData(String group_id) {
		t_dish dish = null;
		int n = 0;
		int number = 0;
		double[] itemNums;
		// The first pass counts matching dishes so that data is sized exactly, e.g. 3 of 10 dishes
		// in the group gives a length of 3.
		for (int i = 0; i < Mod_Master.Dish.size(); i++) {
			dish = Mod_Master.Dish.get(i);
			if (group_id.equals("") || dish.getGroupid().equals(group_id)) {
				n++;
			}
		}
		data = new ListDish[n];
		itemNums = new double[n];
		number = 0;
		for (int i = 0; i < Mod_Master.Dish.size(); i++) {
			dish = Mod_Master.Dish.get(i);
			if (group_id.equals("") || dish.getGroupid().equals(group_id)) {

				data[number] = new ListDish();
				data[number].dish = dish;
				data[number].line = number;

				// 判断当前已定商品中是否存在dish。
				for (t_dish s : Order.OrderList) {
					if (s.getId().equals(dish.getId())) {
						data[number].num = s.getQuantity();
						itemNums[number] = s.getQuantity();
						break;
					} else {
						data[number].num = 0d;
						itemNums[number] = 0d;
					}
				}
				number = number + 1;
			}
		}

		// itemNums runs parallel to data and gives the list view each row's starting quantity.
		listView.setItemNum(itemNums);
	}

}
