/*
 * Shows one set dish's chosen sub-items and its quantity, and turns the add, delete, cancel and
 * confirm taps into order changes followed by a move to the next screen. The addoGroup that
 * arrives in the "subgroup" extra carries all the state: its subgroupsdata feeds the list, its
 * quantity feeds the total, and status, DishNow and DishCount decide where each button leads. The
 * activity registers itself in Mod_Init.g_FormDishSub, and every FormSubGroup it starts receives
 * the same addoGroup back in a "subgroup" extra.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.FormDishSub_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.master.t_dish;
import galronor.model.Order;
import galronor.model.addoGroup;

public class FormDishSub extends BascActivity implements View.OnClickListener {
	private Button btnAdd, btnCancel, btnOK, btnDelete;
	private ListView listView;
	private TextView dishSubName, totalNum;
	/**
	 * Pending quantity text. When it is non-empty, LoadData shows it instead of the group's stored
	 * quantity and then clears it.
	 */
	private String Num = "";
	/**
	 * Price text supplied through setPrice. If it is still empty when a new entry is confirmed,
	 * the master price is used instead.
	 */
	private String Price = "";

	private List<String> dishList = new ArrayList<String>();
	private FormDishSub_Adapter m_Adapter;
	/**
	 * Mutable selection state. Its fields are changed in place here, and the object is put into
	 * the intent of the next FormSubGroup.
	 */
	private addoGroup intent_subgroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first, because the adapter and both Order.Add calls receive this instance
		// through the global rather than through this.
		Mod_Init.g_FormDishSub = this;
		this.intent_subgroup = (addoGroup) getIntent().getSerializableExtra(
				"subgroup");
		String id = intent_subgroup.id;
		// The sub-item entries joined by commas, the same form that is later passed to Order.Add.
		String sub = Mod_Common.ToString(intent_subgroup.subgroupsdata, ",");
		// A dish whose master record has a positive price-input flag opens the price-input screen
		// before this layout is built.
		if (Mod_Master.getDish(id).getPrice_input_flg() > 0) {// 价格输入
			Mod_CommonSpe.startFormPriceInput(Mod_Master.getDish(id), " ", sub, "", "1");
		}
		setContentView(R.layout.formdishsub_layout);
		initView();
	}

	private void initView() {
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnCancel = (Button) findViewById(R.id.btnback);
		btnOK = (Button) findViewById(R.id.btnOk);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		dishSubName = (TextView) findViewById(R.id.dishsub_name);
		totalNum = (TextView) findViewById(R.id.dishsub_num);
		listView = (ListView) findViewById(R.id.dishsub_listview);
		btnAdd.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// LoadData fills dishList before the adapter is built on it. Later reloads reuse the same
		// list object, so notifyDataSetChanged picks up the changes.
		this.LoadData();
		m_Adapter = new FormDishSub_Adapter(Mod_Init.g_FormDishSub, dishList);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// The tapped row position goes to FormSubGroup as subindex. Other paths send -1
				// (after confirm or delete) or -2 (after cancel).
				intent_subgroup.subindex = arg2;
				intent.putExtra("subgroup", intent_subgroup);
				Mod_CommonSpe.startActivity(FormSubGroup.class, intent);
				finish();
			}
		});
		dishSubName.setText(this.intent_subgroup.name);
	}

	/**
	 * Builds one display line for each non-null entry of subgroupsdata, where an entry holds
	 * id!count pairs separated by '|'. Malformed pairs and unknown dish ids are skipped. A count
	 * of 1 shows the bare name, a larger count appends ×count, and a zero or negative count adds
	 * nothing. For example, "A!1|B!2|C!0" becomes "NameA,NameB×2".
	 */
	private void LoadData() {
		dishList.clear();
		for (int i = 0; i < intent_subgroup.subgroupsdata.length; i++) {
			String val = intent_subgroup.subgroupsdata[i];
			if (val != null) {
				String[] pairs = val.split("\\|");
				String text = "";
				String separator = "";
				for (int j = 0; j < pairs.length; j++) {
					String[] pair = pairs[j].split("!");
					if (pair.length == 2) {
						String dishid = pair[0];
						String dishnum = pair[1];
						t_dish dish = Mod_Master.getDish(dishid);
						if (dish != null) {
							if (dishnum.equals("1"))
								text += separator + dish.getName();
							else if (Mod_Common.ToDouble(dishnum) > 0)
								text += separator + dish.getName() + "×" + dishnum;
							// The comma is set only after an item that was actually printed, so
							// skipped pairs never leave a leading comma.
							if (Mod_Common.ToDouble(dishnum) > 0)
								separator = ",";
						}
					}
				}
				dishList.add(text);
			}
		}
		// For example, an empty Num with a stored quantity of 3 displays 3 formatted by
		// ToQuantity. Clearing Num makes the next reload fall back to intent_subgroup.quantity.
		double quantity = Num.equals("")?intent_subgroup.quantity:Mod_Common.ToDouble(Num);
		Num ="";
		totalNum.setText(Mod_Common.ToQuantity(quantity));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from the viewSubConfirm screen started by the add button counts one more
		// portion of the same combination. The request code is not checked.
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// 已点数量增加
			intent_subgroup.quantity = intent_subgroup.quantity + 1;
			totalNum.setText(Mod_Common.ToQuantity(intent_subgroup.quantity));
			break;
		case RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnAdd) {
			Intent intent = new Intent(Mod_Init.g_FormDishSub, viewSubConfirm.class);
			intent.putExtra("subgroup", intent_subgroup);
			startActivityForResult(intent, 1);
		} else if (v == btnDelete) {
			// Deleting asks for confirmation first. Above one portion it only decrements and
			// reloads. At exactly one, the next step depends on status and on whether DishNow has
			// reached DishCount. A quantity below one matches no branch, so nothing changes.
			Mod_CommonSpe.MessageBox2Show(null,Mod_Common.gContext.getString(R.string.del_msg),
					new Mod_Interface.OnClickOkListener() {
						@Override
						public void onClickOk() {
							// 数目为1时，select；否则subdish数目减一
							if (intent_subgroup.quantity > 1) {
								intent_subgroup.quantity =intent_subgroup.quantity- 1;
								LoadData();
								m_Adapter.notifyDataSetChanged();
							} else if (intent_subgroup.quantity == 1) {
								if (intent_subgroup.status == 0) {// 新点
									// For a new entry with dishes still to choose, DishNow
									// advances and FormSubGroup opens with subindex -1. On the
									// last dish the screen simply closes.
									if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
										intent_subgroup.DishNow++;
										// 跳转至选择img2页面
										Intent intent = new Intent();
										intent_subgroup.subindex = -1;
										intent.putExtra("subgroup",
												intent_subgroup);
										Mod_CommonSpe.startActivity(
												FormSubGroup.class, intent);
										finish();
									} else if (intent_subgroup.DishNow == intent_subgroup.DishCount) {// 返回点菜页面
										finish();
									}
								} else if (intent_subgroup.status == 1) {// 修改
									// For a modification, the old combination held in addo is
									// removed from the order. The list then reloads if dishes
									// remain; otherwise the order screen opens.
									if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
										intent_subgroup.DishNow++;
										Order.Subtract(intent_subgroup.id,
												intent_subgroup.addo);
										LoadData();
										m_Adapter.notifyDataSetChanged();
									} else if (intent_subgroup.DishNow == intent_subgroup.DishCount) {// 返回点菜页面
										Order.Subtract(intent_subgroup.id,
												intent_subgroup.addo);
										Mod_CommonSpe.startFormOrder();
										finish();
									}
								}
							}
						}
					});
		} else if (v == btnCancel) {// 不增加
			// Cancel makes no order change. A new entry reopens FormSubGroup with subindex -2. A
			// modification advances DishNow and reloads, or opens the order screen once DishNow
			// equals DishCount.
			if (intent_subgroup.status == 0) {// 新点
				Intent intent = new Intent();
				intent_subgroup.subindex = -2;
				intent.putExtra("subgroup", intent_subgroup);
				Mod_CommonSpe.startActivity(FormSubGroup.class, intent);
				finish();
			} else if (intent_subgroup.status == 1) {// 修改
				if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
					intent_subgroup.DishNow++;
					LoadData();
					m_Adapter.notifyDataSetChanged();
				} else if (intent_subgroup.DishNow == intent_subgroup.DishCount) {// 返回点菜页面
					Mod_CommonSpe.startFormOrder();
					finish();
				}
			}
			
			
		} else if (v == btnOK) {// 确定按钮
			if (intent_subgroup.status == 0) {// 新点
				if (Price.equals("")) {
					// The master price as integer text: Order.Add reads the price as a number.
					Price = Mod_Common.ToString(
							Mod_Common.ToInt(Mod_Master.getDish(intent_subgroup.id).getPrice()));
				}
				// Adds the whole combination at the current quantity and Price. Navigation follows
				// only when Order.Add does not return -1; on -1 this screen stays open.
				if (Order.Add(intent_subgroup.id,
						Mod_Common.ToString(intent_subgroup.subgroupsdata, ","),
						"", "", intent_subgroup.quantity, Price,
						Mod_Init.g_FormDishSub) != -1) {// 增加至orderdata
					if (intent_subgroup.DishNow < intent_subgroup.DishCount) {// 跳转至选择img2页面
						intent_subgroup.DishNow++;
						Intent intent = new Intent();
						intent_subgroup.subindex = -1;
						intent.putExtra("subgroup", intent_subgroup);
						Mod_CommonSpe.startActivity(FormSubGroup.class, intent);
						finish();
					} else if (intent_subgroup.DishNow == intent_subgroup.DishCount) {// 返回selectg，选择下一道菜
						// After the last dish of the set, the user returns to group selection to
						// pick the next dish.
						Intent intent = new Intent(this, FormGroupSelect.class);
						startActivity(intent);
						finish();
					}
				}
			} else if (intent_subgroup.status == 1) {// 修改
				// addo holds the combination as it was before editing, and subgroupsdata holds the
				// edited one.
				String id = intent_subgroup.id;
				String addo1 = intent_subgroup.addo;
				String addo2 = Mod_Common.ToString(intent_subgroup.subgroupsdata, ",");
				double quantity = intent_subgroup.quantity;
				// 数量变化，减少前一份，并增加剩余
				if (!addo1.equals(addo2) || quantity > 1) {
					Order.Subtract(id, addo1);
					Order.Add(id, addo2, quantity, Mod_Init.g_FormDishSub);
					intent_subgroup.subgroupsdata = addo1.split(",");
					intent_subgroup.quantity = 1;
				}
				if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
					intent_subgroup.DishNow++;
					LoadData();
					m_Adapter.notifyDataSetChanged();
				} else if (intent_subgroup.DishNow == intent_subgroup.DishCount) {// 返回点菜页面
					Mod_CommonSpe.startFormOrder();
					finish();
				}
			}
		}
	}

	// 设置数量
	public void setNum(String Num) {
		// The text is shown unformatted, unlike the ToQuantity display in LoadData, while its
		// parsed numeric value becomes the group's quantity.
		this.Num = Num;
		totalNum.setText(this.Num);
		this.intent_subgroup.quantity = Mod_Common.ToDouble(Num);
		this.Num = "";
	}

	// 设置金额
	public void setPrice(String Price) {
		// Kept until the confirm button. There, for a new entry only, a non-empty value replaces
		// the master price passed to Order.Add.
		this.Price = Price;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing this screen also closes the dish-select and memo screens held in Mod_Init.
		Mod_Common.finish(Mod_Init.g_FormDishSelect);
		Mod_Common.finish(Mod_Init.g_FormMemoGroup);
		Mod_Common.finish(Mod_Init.g_FormMemoDetail);
	}
	
	
}
