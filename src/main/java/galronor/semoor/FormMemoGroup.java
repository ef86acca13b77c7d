/*
 * Lets the user pick memos, with counts, for each memo group of a dish in turn, either for a new
 * order line or to reduce a line already sent. The groups come from the passed addoGroup as
 * "groupId!limit" items split on "|". LoadGroup builds the rows for the group at subindex and
 * prefills their counts from an existing memo, LoadData shows or hides OK against the group's
 * limit, and NextGroup stores the group's picks in subgroupsdata and moves on. After the last
 * group the picks, joined by ",", are added to the order, applied to the minus screen through
 * orderMinus, or handed to FormMemoListConfirm, which calls add2Order back. The activity publishes
 * itself in Mod_Init.g_FormMemoGroup, which LoadGroup and the confirm screen read.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.SwipeMemoAdapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.common.Xml_Ini;
import galronor.master.t_dish;
import galronor.master.t_memo;
import galronor.master.t_memogroup;
import galronor.model.Order;
import galronor.model.addoGroup;
import galronor.views.SwipeListView;

/**
 * 点餐 备注 【组】 对应 【套】
 * 【组】 ---> FormMemoGroup
 * 按钮 [确定]  [返回]
 */
public class FormMemoGroup extends ControlActivity implements
		View.OnClickListener {

	/**
	 * Items of intent_subgroup.addogroup, one per group, each "memoGroupId!limit"; subindex is the
	 * one on screen.
	 */
	private String[] subgroups;
	public int subindex;
	/**
	 * Rows of the current group only, rebuilt by LoadGroup whenever subindex changes and shared
	 * with the adapter.
	 */
	private ListMemo[] listMemo;
	private SwipeListView listView;
	private t_dish menuStruct;
	// 【确定】ボタン
	private Button btnOK;
	// 【戻る】ボタン
	private Button btnBack;
	// 本组备注限制数
	private int t_subgroup_type;
	// 首次按返回时的分组坐标
	public int m_FirstBackIndex = -1;
	// 是否符合备注限制数标志
	public boolean m_MatchLimitNum = false;
	public boolean m_IsBackBtnPressed = false;
	// 减备注模式标志
	public boolean m_OrderMinus = false;
	// 取消备注，数量
	public int m_MinusNum = 0;
	/**
	 * Carries the dish id, DishCount, DishNow and subgroupsdata (one saved pick string per group),
	 * which NextGroup fills and FormMemoListConfirm reads.
	 */
	public addoGroup intent_subgroup;
	// 订单中行坐标
	private int m_Index = -1;
	/**
	 * Dish id and name, passed on only to the number input screen.
	 */
	private String m_ID = "";
	String m_Name = "";

	// 备注列表
	private SwipeMemoAdapter m_adapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before LoadGroup, which reads its flags through this global.
		Mod_Init.g_FormMemoGroup = this;

		setContentView(R.layout.formmemogroup_layout);
		Intent intent = getIntent();
		intent_subgroup = (addoGroup) intent.getSerializableExtra("subgroup");
		menuStruct = (t_dish) intent.getSerializableExtra("t_dish");
		m_Index = getIntent().getIntExtra("indexno", -1);
		m_OrderMinus = getIntent().getBooleanExtra("orderMinus", false);
		m_ID = getIntent().getStringExtra("id");
		m_Name = getIntent().getStringExtra("name");
		subgroups = intent_subgroup.addogroup.split("\\|");
		m_MinusNum = getIntent().getIntExtra("minusNum", 0);
		listView = (SwipeListView) findViewById(R.id.memgroup_listview);

		// LoadGroup must run before initView, which hands listMemo to the adapter, and initView
		// before LoadData, which changes btnOK.
		LoadGroup();
		initView();
		LoadData();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btnback);
		btnOK = (Button) findViewById(R.id.btnOk);

		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);

		m_adapter = new SwipeMemoAdapter(this, listMemo);
		m_adapter.setMenuStruct(menuStruct);
		listView.setAdapter(m_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				int count = 0;
				for (int i = 0; i < listMemo.length; i++) {
					if (listMemo[i].num > 0) {
						count++;
						if (count == 4) {
							break;
						}
					}
				}
				// Each tap adds one to the row's count; when m_MatchLimitNum is set and the limit
				// is positive, the tap is ignored.
				if (!m_MatchLimitNum||t_subgroup_type <= 0) {
					double quantity = listMemo[arg2].num + 1;
					listMemo[arg2].num = quantity;
					// Mirrors the count into SwipeListView's shared ListNum so the list shows it.
					SwipeListView.ListNum[arg2] = quantity;
					// 点选备注总数
					double quantitysum = getQuantitySum();
					// Until the sum reaches the limit, or when there is no limit, only the OK
					// state is updated; with limit 3 and counts 1 and 1, tapping a third row gives
					// 3 and falls through.
					if (quantitysum != t_subgroup_type
							|| t_subgroup_type <= 0) {
						LoadData();
						m_adapter.notifyDataSetChanged();
						return;
					}
					// A new order (m_Index -1) moves to the next group as soon as the limit is
					// met; editing an existing line stays here and lets OK show.
					if (m_Index == -1) {
						NextGroup();
						m_adapter.refresh(listMemo);
					} else {
						LoadData();
					}
					m_adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void LoadGroup() {
		// Item "g1!2" gives id g1 and limit 2; an item without exactly one "!" returns at once,
		// leaving listMemo and the limit as they were.
		String gpstr = subgroups[subindex];
		String[] memoid_cou = gpstr.split("!");
		if (memoid_cou.length != 2)
			return;

		String t_memogroup_id = memoid_cou[0];
		t_subgroup_type = Mod_Common.ToInt(memoid_cou[1]);
		// With multi-input the limit covers every dish of the set: limit 2 and DishCount 3 give 6.
		if (menuStruct.bMemoMultiInput) {
			t_subgroup_type *= intent_subgroup.DishCount;
		}

		t_memogroup memogroup = Mod_Master.getMemoGroup(t_memogroup_id);
		// Two passes: the first counts memo ids found in the master to size the array, the second
		// fills it in the same order, so unknown ids get no row and line equals array position.
		int memonum = 0;
		if (null != memogroup) {
			String memos = memogroup.getMemo();
			String[] s = memos.split("\\|");
			for (int i = 0; i < s.length; i++) {
				t_memo memo = Mod_Master.getMemo(s[i]);
				if (null != memo) {
					memonum++;
				}
			}

			listMemo = new ListMemo[memonum];
			int r = 0;
			for (int i = 0; i < s.length; i++) {
				t_memo memo = Mod_Master.getMemo(s[i]);
				if (null != memo) {
					listMemo[r] = new ListMemo();
					listMemo[r].memo = memo;
					listMemo[r].num = 0;
					listMemo[r].MinusNum = 0;
					listMemo[r].line = r;
					r++;
				}
			}
		} else {
			// A memo group missing from the master lists no memos.
			listMemo = new ListMemo[0];
		}
		// Prefilled counts indexed like listMemo, handed to the list view.
		double[] data = new double[memonum];

		String strOldMemo = "";
		// 加载备注数据
		if (!Mod_Init.g_FormMemoGroup.m_OrderMinus) {
			if (Mod_Init.g_FormMemoGroup.m_IsBackBtnPressed) {
				strOldMemo = Mod_Init.g_FormMemoGroup.intent_subgroup.subgroupsdata[Mod_Init.g_FormMemoGroup.subindex];
			} else {
				strOldMemo = menuStruct.getMemo();
			}
		} else {
			strOldMemo = menuStruct.getMemo();
		}

		if (null != strOldMemo && !strOldMemo.equals("")) {
			// 各组之间以逗号分隔
			String strSlipPoint = ",";
			String[] strOldMemoSplit = strOldMemo.split(strSlipPoint);

			String[] detailsData = null;
			// After Back the source is already this group's own string, so it is split on "|"
			// directly; otherwise the piece at subindex is used, and a group past the stored
			// pieces gets no prefill.
			if (!Mod_Init.g_FormMemoGroup.m_OrderMinus) {
				if (Mod_Init.g_FormMemoGroup.m_IsBackBtnPressed) {
					detailsData = strOldMemo.split("\\|");
				} else if (Mod_Init.g_FormMemoGroup.subindex < strOldMemoSplit.length) {
					detailsData = strOldMemoSplit[Mod_Init.g_FormMemoGroup.subindex]
							.split("\\|");
				}
			} else if (strOldMemoSplit.length == 1) {
				// A sent line's memo (E7) is one list of every group's memos; each group takes
				// its own from it.
				detailsData = strOldMemoSplit[0].split("\\|");
			} else if (Mod_Init.g_FormMemoGroup.subindex < strOldMemoSplit.length) {
				// A memo already reduced here is kept by group, as a new order's is.
				detailsData = strOldMemoSplit[Mod_Init.g_FormMemoGroup.subindex]
						.split("\\|");
			}

			// 本组无已有备注时不加载
			if (null != detailsData) {
				// Each "memoId!count" entry sets its matching row; rows without an entry keep 0,
				// and a non-positive count only zeroes data, not num.
				for (int i = 0; i < detailsData.length; i++) {
					String[] memoOrCou = detailsData[i].split("!");
					if (memoOrCou.length == 2) {
						// 列表所有的
						for (int j = 0; j < listMemo.length; j++) {
							t_memo listedMemo = listMemo[j].memo;
							if (memoOrCou[0].equals(listedMemo.getId())) {
								if (Mod_Common.ToInt(memoOrCou[1]) > 0) {
									listMemo[j].num = Mod_Common
											.ToDouble(memoOrCou[1]);
									data[j] = Mod_Common.ToDouble(memoOrCou[1]);
								} else {
									data[j] = 0;
								}
							}
						}
					}
				}
			}
		}
		listView.setItemNum(data);

		// Splits the row count into chunks of 12: 30 rows give "12", "12", "6"; 0 rows give "0".
		int count = listMemo.length;
		List<String> liststring = new ArrayList<String>();
		while (count >= 0) {
			if (count <= 12) {
				liststring.add(Mod_Common.ToString(count));
				break;
			} else {
				liststring.add("12");
			}
			count -= 12;
		}

	}

	// 计算减备注总数
	private int getMinusQuantitySum() {
		// Compound += narrows each running total to int.
		int count = 0;
		for (int i = 0; i < listMemo.length; i++) {
			count += listMemo[i].MinusNum;
		}
		return count;
	}

	// 计算备注总数
	private int getQuantitySum() {
		// Compound += narrows each running total to int, so fractions are cut: counts 1.5 and 1.0
		// give (int)1.5 = 1, then 2.
		int count = 0;
		for (int i = 0; i < listMemo.length; i++) {
			count += listMemo[i].num;
		}
		return count;
	}

	public void LoadData() {
		double quantitysum_old = getQuantitySum();
		if (t_subgroup_type > 0) {
			// In minus mode the flag is inverted: it is set while the sum differs from the limit
			// and cleared when OK shows at an exact match.
			if (m_OrderMinus) {
				if (quantitysum_old != t_subgroup_type) {
					btnOK.setVisibility(View.INVISIBLE);
					m_MatchLimitNum = true;
				} else {
					btnOK.setVisibility(View.VISIBLE);
					m_MatchLimitNum = false;
				}
			} else {
				// Normal mode shows OK only at an exact match, such as limit 2 and sum 2, and the
				// flag then blocks further taps.
				if (quantitysum_old == t_subgroup_type) {
					btnOK.setVisibility(View.VISIBLE);
					m_MatchLimitNum = true;
				} else {
					btnOK.setVisibility(View.INVISIBLE);
					m_MatchLimitNum = false;
				}
			}
		} else {
			// With no limit (0 or below) OK always shows and taps are never blocked.
			btnOK.setVisibility(View.VISIBLE);
			m_MatchLimitNum = false;
		}
	}

	private void PreviousGroup() {
		// Back on the first group leaves the screen, first reopening number input for a new
		// multi-input line; elsewhere it steps back and reloads, and the group is prefilled from
		// subgroupsdata because m_IsBackBtnPressed is set.
		if (subindex == 0) {
			if (menuStruct.bMemoMultiInput && !m_OrderMinus) {
				startActivityFormNumInput();
			}
			Mod_Common.finish(Mod_Init.g_FormMemoGroup);

		} else {
			subindex--;
			LoadGroup();
			LoadData();
			m_adapter.refresh(listMemo);
		}
	}

	// 返回数量输入画面
	private void startActivityFormNumInput() {
		// The quantity goes as an integer string in "number" besides the raw value; this screen
		// closes once number input starts.
		String num = Mod_Common.ToString(Mod_Common.ToInt(menuStruct.getQuantity()));
		Intent intent = new Intent();
		intent.putExtra("index", m_Index);
		intent.putExtra("dishID", m_ID);
		intent.putExtra("master_dish_name", m_Name);
		intent.putExtra("memogroup", menuStruct.getMemogroup());
		intent.putExtra("memo", menuStruct.getMemo());
		intent.putExtra("quantity", menuStruct.getQuantity());
		intent.putExtra("master_dish", menuStruct);
		// 数量
		intent.putExtra("number", num);
		intent.putExtra("index", m_Index);
		intent.setClass(FormMemoGroup.this, FormNumInput.class);
		startActivity(intent);
		Mod_Common.finish(Mod_Init.g_FormMemoGroup);
	}

	// 减备注完成加入修改订单
	public void orderMinus() {
		// Lines in minusDishList are compared as 1-based strings, so m_Index is shifted by one.
		String line = Mod_Common.ToString(m_Index + 1);
		// Every group's picks joined by ","; a lone " " becomes empty.
		String data = Mod_Common.ToString(
				intent_subgroup.subgroupsdata, ",");
		if (data.equals(" ")) {
			data = "";
		}

		// Finds the minus screen's row for this line, lowers the dish quantity by m_MinusNum,
		// raises both reduction counters by it, stores the new memo and flags a refresh; with no
		// match only this screen closes.
		for (int j = 0; j < Mod_Init.g_FormOrderMinus.minusDishList.length; j++) {
			if (line
					.equals(Mod_Init.g_FormOrderMinus.minusDishList[j].line)) {
				t_dish menuStruct = Mod_Init.g_FormOrderMinus.dishList[j].dish;
				menuStruct.setQuantity(menuStruct.getQuantity()
						- m_MinusNum);
				Mod_Init.g_FormOrderMinus.dishList[j].num += m_MinusNum;
				Mod_Init.g_FormOrderMinus.minusDishList[j].num += m_MinusNum;
				Mod_Init.g_FormOrderMinus.formtype = 0;
				menuStruct.setMemo(data);
				Mod_Init.g_FormOrderMinus.m_IsRefresh = true;
				break;
			}
		}
		finish();
	}

	private void NextGroup() {
		String memodata = "";
		String str = "";
		// Serialises this group as "id!count" joined by "|", such as "m1!2|m3!1", skipping rows
		// whose formatted count is empty.
		for (int i = 0; i < listMemo.length; i++) {
			t_memo memotop = listMemo[i].memo;
			String memoid = memotop.getId();
			String memocount = Mod_Common.ToQuantity(listMemo[i].num);
			if (memocount.length() > 0) {
				memodata = memodata + str + memoid + "!" + memocount;
				str = "|";
			}
		}
		intent_subgroup.subgroupsdata[subindex] = memodata;

		// More groups remain: advance and reload; the caller refreshes the adapter.
		if (subindex < subgroups.length - 1) {
			subindex++;
			LoadGroup();
			LoadData();
		} else {
			t_dish dish = Mod_Master.getDish(intent_subgroup.id);
			Order.modifyIndex = m_Index;
			// Minus mode reduces the sent line whatever memoConfirm is; it adds no new order line.
			if (Xml_Ini.memoConfirm > 0 || m_OrderMinus) {
				if (menuStruct.bMemoMultiInput) {
					// 修改订单
					if (m_OrderMinus) {
						// The reduction is applied only while OK shows, that is, when the sum
						// matches the limit; otherwise only the state is refreshed.
						if (btnOK.getVisibility() == View.VISIBLE) {
							orderMinus();
						} else {
							LoadData();
						}
					} else {
						// Multi-input adds the whole set as one line of DishCount with all groups'
						// memos; on success it returns to the order when editing, else updates
						// dish selection or opens group selection.
						if (Order.Add(
								intent_subgroup.id,
								"",
								Mod_Common.ToString(
										intent_subgroup.subgroupsdata, ","), "",
								intent_subgroup.DishCount, Mod_Init.g_FormMemoGroup) != -1) {
							Mod_Common
									.finish(Mod_Init.g_FormMemoListConfirm);
							if (m_Index > -1) {
								// 返回订单界面
								Intent intent = new Intent(this,
										FormOrder.class);
								startActivity(intent);
							} else {
								if (Mod_Common.chkActivity(Mod_Init.g_FormDishSelect)) {
									Mod_Init.g_FormDishSelect
											.setSelectDishNum(intent_subgroup.DishCount);
								} else {
									Intent intent = new Intent(Mod_Init.g_FormMemoGroup,
											FormGroupSelect.class);
									startActivity(intent);
								}
							}
							Mod_Common.finish(Mod_Init.g_FormMemoGroup);
						}
					}
				} else {
					// Without multi-input the picks go to FormMemoListConfirm, whose OK calls
					// add2Order.
					startMemoListConfirm();
				}
			} else {
				// With no confirm step a price-input dish hands the memo to price entry; otherwise
				// one dish is added with quantity 1, an empty memo sent as " ".
				if (dish.getPrice_input_flg() == 1) {
					Mod_CommonSpe.startFormPriceInput(dish,
							Mod_Common.ToString(intent_subgroup.subgroupsdata,
									","), " ", "", "");
				} else {
					intent_subgroup.quantity = Mod_Common.ToDouble("1");
					String memo = Mod_Common.ToString(intent_subgroup.subgroupsdata,
							",");
					if (memo.equals("")) {
						memo = " ";
					}
					if (Order.Add(
							intent_subgroup.id,
							"",
							memo, "", intent_subgroup.quantity,
							Mod_Init.g_FormMemoGroup) != -1) {
						if (menuStruct.bMemoMultiInput) {
							Mod_Common
									.finish(Mod_Init.g_FormMemoListConfirm);
							Mod_Common.finish(Mod_Init.g_FormMemoGroup);
						}
						// A set of several dishes repeats the groups from the first one for each
						// dish until DishNow reaches DishCount, then both screens close.
						if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
							intent_subgroup.DishNow++;
							intent_subgroup.quantity = 1;
							intent_subgroup.clearsubgroupsdata();
							subindex = 0;
							LoadGroup();
							LoadData();
							Mod_Common
									.finish(Mod_Init.g_FormMemoListConfirm);
						} else if (intent_subgroup.DishNow == intent_subgroup.DishCount) {
							Mod_Common
									.finish(Mod_Init.g_FormMemoListConfirm);
							Mod_Common.finish(Mod_Init.g_FormMemoGroup);
						}
					}
				}
			}
		}
	}

	/**
	 * Called by FormMemoListConfirm with the quantity typed there; it adds the dish with all
	 * groups' memos, or passes the quantity to price entry when the dish takes a price.
	 */
	public void add2Order(String count) {
		t_dish dish = Mod_Master.getDish(intent_subgroup.id);
		if (dish.getPrice_input_flg() == 0) {
			intent_subgroup.quantity = Mod_Common.ToDouble(count);
			String memo = Mod_Common.ToString(intent_subgroup.subgroupsdata, ",");
			if (memo.equals("")) {
				memo = " ";
			}
			if (Order.Add(
					intent_subgroup.id,
					"",
					memo,
					"", intent_subgroup.quantity, Mod_Init.g_FormMemoGroup) != -1) {
				// The next dish of the set starts at group one with cleared picks; the last dish,
				// or any multi-input line, closes both screens and opens group selection.
				if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
					intent_subgroup.DishNow++;
					intent_subgroup.quantity = 1;
					intent_subgroup.clearsubgroupsdata();
					subindex = 0;
					LoadGroup();
					LoadData();
					Mod_Common.finish(Mod_Init.g_FormMemoListConfirm);
				} else if (intent_subgroup.DishNow == intent_subgroup.DishCount
						|| menuStruct.bMemoMultiInput) {
					Mod_Common.finish(Mod_Init.g_FormMemoListConfirm);
					Mod_Common.finish(Mod_Init.g_FormMemoGroup);
					Intent intent = new Intent(this, FormGroupSelect.class);
					startActivity(intent);
				}
			}
		} else {
			Mod_CommonSpe.startFormPriceInput(
					Mod_Master.getDish(intent_subgroup.id),
					Mod_Common.ToString(intent_subgroup.subgroupsdata, ","),
					" ", count, "");
		}
	}

	private void startMemoListConfirm() {
		Intent intent = new Intent(Mod_Init.g_FormMemoGroup,
				FormMemoListConfirm.class);
		startActivity(intent);
	}

	/**
	 * Flattens every group's entries with a positive count into one array: "a!1|b!0" and "c!2"
	 * give ["a!1", "c!2"].
	 */
	private String[] ToDetails() {
		String str = "";
		String delimiters = "";
		for (int n = 0; n < intent_subgroup.subgroupsdata.length; n++) {
			String[] se = intent_subgroup.subgroupsdata[n].split("\\|");
			for (int i = 0; i < se.length; i++) {
				String[] ses = se[i].split("!");
				if (ses.length == 2 && Mod_Common.ToInt(ses[1]) > 0) {
					str = str + delimiters + se[i];
					delimiters = "|";
				}
			}
		}
		return str.split("\\|");
	}

	public void closememo() {
		// Same dish-advance step as after Order.Add: the next dish restarts at group one, the last
		// closes both screens.
		if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
			intent_subgroup.DishNow++;
			intent_subgroup.quantity = 1;
			intent_subgroup.clearsubgroupsdata();
			subindex = 0;
			LoadGroup();
			LoadData();
			Mod_Common.finish(Mod_Init.g_FormMemoListConfirm);
		} else if (intent_subgroup.DishNow == intent_subgroup.DishCount) {
			Mod_Common.finish(Mod_Init.g_FormMemoListConfirm);
			Mod_Common.finish(Mod_Init.g_FormMemoGroup);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			NextGroup();
			// The adapter gets the rows LoadGroup rebuilt for the new group.
			m_adapter.refresh(listMemo);
		} else if (v == btnBack) {
			// Only the first Back records its group index.
			if (m_FirstBackIndex == -1) {
				m_FirstBackIndex = subindex;
			}
			// Makes LoadGroup prefill from the saved picks rather than the dish memo.
			m_IsBackBtnPressed = true;
			PreviousGroup();
		}
	}

	/**
	 * One row: the master memo, its picked count, a reduction count and its position in listMemo.
	 */
	public class ListMemo {
		public t_memo memo;
		public double num;
		// 减备注数量
		public double MinusNum;
		// 列表中行
		public int line;
		public ListMemo() {
			memo = null;
		}
	}

}
