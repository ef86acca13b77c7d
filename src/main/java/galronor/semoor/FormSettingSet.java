/*
 * Settings menu screen that lists eleven function rows and runs case N of function() when row N is
 * tapped. Most cases ask the server for data through Mod_Socket and then open a table-picking
 * screen. They also store a callback in a static Mod_Interface slot, which the opened screen calls
 * later. Those callbacks read their state from the global screen references kept in Mod_Init
 * (g_FormTableSelect, g_FormCustomersNum and others), not from this object. The order of rows in
 * addListViewData must match the case numbers in function(), and the back button closes screens
 * through Mod_CommonSpe.finishAll(6).
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.ManageAdapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Download;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Interface.FormOnItemClickListener;
import galronor.common.Mod_Interface.OnSocketRetListener;
import galronor.common.Mod_Interface.OnTouchBtnListener;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.common.Mod_Struct;
import galronor.model.Btn;

public class FormSettingSet extends ControlActivity implements OnClickListener {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		// Publishes this instance in the global Mod_Init slot before the view is built, so other
		// screens can reach it while it is alive.
		Mod_Init.g_FormSettingSet = this;
		initView();
	}

	private Button btnBack;
	private ListView listView;
	private ManageAdapter m_Adapter;
	/**
	 * Backing list for the adapter: each entry holds one key, "fucname", with a localized label,
	 * and an entry's index is the selection number that function() switches on.
	 */
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn1);
		btnBack.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.setting_listview);
		// Rows are filled before the adapter is built and attached, so the list shows all eleven
		// entries on first draw.
		addListViewData();
		m_Adapter = new ManageAdapter(this, data);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped row as selected, and notifyDataSetChanged redraws the list so
				// the highlight shows before the row's action starts.
				m_Adapter.setmSelectedIndex(position);
				m_Adapter.notifyDataSetChanged();
				function(position);
			}

		});
	}

	/**
	 * 点击功能
	 */
	private void function(int selection) {
		// selection is the list position, which follows the order in which addListViewData appends
		// rows; position 3 is the row stored as item31.
		switch (selection) {
		case 0:
			// Moving a table: fetch data with net_BE, open FormTableSelect in mode "C" with the
			// raw reply, then handle taps through the confirm listener set just after.
			Mod_Socket.net_BE(this, new OnSocketRetListener() {
				@Override
				public void onSocketRet(final String str) {

					// In single mode a null reply still gets past this check, which leaves
					// chkSocketData to decide whether to go on.
					if (Mod_Init.bSingleMode || (str != null)) {
						if (Mod_Socket.chkSocketData(str)) {
							Intent intent = new Intent();
							intent.putExtra("ret", str);
							intent.putExtra("type", "C");
							intent.setClass(FormSettingSet.this,
									FormTableSelect.class);
							startActivity(intent);
							// The listener is set after startActivity and replaces whatever an
							// earlier case left in this static slot; the table screen calls it
							// with the tapped table id.
							Mod_Interface.FormTableSelectConfirmListener = new FormOnItemClickListener() {

								@Override
								public void OnItemClick(String id) {

									id.equals("");
									// Two-stage pick: the first tap, on an id found in
									// has_TableInfo while no source is recorded, chooses the
									// source table; a later tap, on an id absent from
									// has_TableInfo while a source is recorded, starts the move.
									if (Mod_Init.g_FormTableSelect.has_TableInfo
											.containsKey(id)) {
										if (Mod_Init.g_FormTableSelect.SelectTableId_Last
												.equals("")) {
											String value = Mod_Init.g_FormTableSelect.has_TableInfo
													.get(Mod_Init.g_FormTableSelect.SelectTableId);
											String tmp_order = "";
											// Table info values are comma-separated and the third
											// field holds the table's slip list; with fewer than
											// three fields tmp_order stays empty. For example
											// "a,b,S1|S2" gives "S1|S2", and "a,b" gives "".
											if (value.split(",").length >= 3) {
												tmp_order = value.split(",")[2];
											}
											// The pipe is escaped because split takes a regex.
											// "S1|S2" splits into 2 parts and opens the slip
											// picker, while "S1" or "" splits into 1 part and
											// takes the else branch.
											if (tmp_order.split("\\|").length > 1) {
												Intent intent = new Intent();
												intent.putExtra("Slip",
														tmp_order);
												intent.putExtra(
														"nowTableId", id);
												intent.putExtra("Form",
														"6");
												intent.setClass(
														Mod_Init.g_FormTableSelect,
														FormSlipSelect.class);
												// The slip picker is started from the table screen
												// with request code 6, matching the "Form" extra, so
												// that screen receives the result.
												Mod_Init.g_FormTableSelect
														.startActivityForResult(
																intent, 6);
											} else {
												// With a single slip, the slip and source table are
												// recorded directly, which sends the next tap down
												// the move branch.
												Mod_Init.nowMultiSlip = tmp_order;
												Mod_Init.g_FormTableSelect.SelectOrder_Last = tmp_order;
												Mod_Init.g_FormTableSelect.SelectTableId_Last = id;
											}
										}

									} else if (!Mod_Init.g_FormTableSelect.SelectTableId_Last
											.equals("")) {
										String value = Mod_Init.g_FormTableSelect.has_TableInfo
												.get(Mod_Init.g_FormTableSelect.SelectTableId_Last);
										String tmp_order = "";
										if (value.split(",").length >= 3) {
											tmp_order = value.split(",")[2];
										}
										// A slip already set in nowMultiSlip, for example from the
										// picker, is kept; only when it is empty does the source
										// table's third field fill it.
										if (Mod_Init.nowMultiSlip.length() == 0) {
											Mod_Init.nowMultiSlip = tmp_order;
										}
										// net_E4 queries the chosen slip. Its split reply must
										// have at least three fields, and field 1 is passed to
										// FormCustomersNum as the current customer count.
										Mod_Socket
												.net_E4(
														Mod_Init.g_FormTableSelect,
														Mod_Init.nowMultiSlip,
														new OnSocketRetListener() {

															@Override
															public void onSocketRet(
																	String str) {
																if (Mod_Socket
																		.chkSocketData(str)) {
																	String[] array = Mod_Socket
																			.GetSocketArr(str);

																	if (array.length >= 3) {
																		Intent intent = new Intent();
																		intent.putExtra(
																				"nowTableId",
																				Mod_Init.g_FormTableSelect.SelectTableId);
																		intent.putExtra(
																				"nowTableName",
																				Mod_Master.getTable(
																						Mod_Init.g_FormTableSelect.SelectTableId).table_name1);
																		intent.putExtra(
																				"customersNumStr",
																				array[1]);
																		intent.setClass(
																				FormSettingSet.this,
																				FormCustomersNum.class);
																		startActivity(intent);
																		// The customer-count screen calls this listener
																		// next. It opens FormChangeTableConfirm with old and
																		// new table ids, their table_name1 from Mod_Master,
																		// the new count and the old count string.
																		Mod_Interface.FormCustomersNumListener = new OnSocketRetListener() {

																			@Override
																			public void onSocketRet(
																					String str) {

																				String deskNoNow = Mod_Init.g_FormCustomersNum.nowTableId;
																				String deskNoOld = Mod_Init.g_FormTableSelect.SelectTableId_Last;
																				String ManNum = Mod_Init.g_FormCustomersNum
																						.getFormCustomersNum();

																				Intent intent = new Intent();
																				intent.putExtra(
																						"deskNoNow",
																						deskNoNow);
																				intent.putExtra(
																						"deskNoNowName",
																						Mod_Master.getTable(
																								deskNoNow).table_name1);
																				intent.putExtra(
																						"deskNoOld",
																						deskNoOld);
																				intent.putExtra(
																						"deskNoOldName",
																						Mod_Master.getTable(
																								deskNoOld).table_name1);
																				intent.putExtra(
																						"customersNumStrNow",
																						ManNum);
																				intent.putExtra(
																						"customersNumStrOld",
																						Mod_Init.g_FormCustomersNum.customersNumStr);
																				intent.setClass(
																						FormSettingSet.this,
																						FormChangeTableConfirm.class);
																				startActivity(intent);
																				// On confirm, the ids and count are read again from
																				// the global screens at that moment rather than
																				// reused from the enclosing callback, then net_E1
																				// moves nowMultiSlip from deskNoOld to deskNoNow
																				// with that count.
																				Mod_Interface.FormChangeTableConfirmListener = new OnTouchBtnListener() {

																					@Override
																					public void onTouchBtn(
																							Btn btn_selected) {
																						String deskNoNow = Mod_Init.g_FormCustomersNum.nowTableId;
																						String deskNoOld = Mod_Init.g_FormTableSelect.SelectTableId_Last;
																						String ManNum = Mod_Init.g_FormCustomersNum
																								.getFormCustomersNum();
																						Mod_File.WriteLog("Move Table from "
																								+ deskNoOld
																								+ " to "
																								+ deskNoNow);
																						Mod_Socket
																								.net_E1(
																										Mod_Init.g_FormChangeTableConfirm,
																										Mod_Init.nowMultiSlip,
																										deskNoOld,
																										deskNoNow,
																										ManNum,
																										new OnSocketRetListener() {

																											@Override
																											public void onSocketRet(
																													String str) {
																												// The reply content is not checked here: the new
																												// table becomes current, and the confirm, count and
																												// table-select screens are closed in that order.
																												Mod_File.WriteLog("Move End");
																												Mod_Common
																														.setNowTableId(Mod_Init.g_FormCustomersNum.nowTableId);

																												Mod_Common
																														.finish(Mod_Init.g_FormChangeTableConfirm);
																												Mod_Common
																														.finish(Mod_Init.g_FormCustomersNum);
																												Mod_Common
																														.finish(Mod_Init.g_FormTableSelect);

																											}
																										});
																					}
																				};

																			}
																		};

																	}
																}

															}
														});
									}

								}

							};
						}
					}
				}
			});
			break;
		case 1:
			Mod_Socket.net_4E(this, new OnSocketRetListener() {
				@Override
				public void onSocketRet(final String data) {
					if (Mod_Socket.chkSocketData(data)) {
						String[] arrstr = Mod_Socket
								.GetSocketArr(data);
						// The shared list on the main screen is cleared first, so entries from an
						// earlier request do not stay.
						Mod_Init.g_FormMain.tmpunderstock.clear();
						for (int i = 1; i < arrstr.length; i++) {
							String arr[] = arrstr[i].split(",");
							if (arr.length == 3) {
								Mod_Struct.UNDERSTOCK ustock = new Mod_Struct.UNDERSTOCK();
								ustock.shopID = arr[0];
								ustock.id = arr[1];
								ustock.quantity = Mod_Common.ToInt(arr[2]);
								Mod_Init.g_FormMain.tmpunderstock.add(ustock);
							}
						}
						// Started even when no line had three fields, in which case the list is
						// empty.
						Mod_CommonSpe
								.startActivity(FormUnderStockActivity.class);
					}
					return;
				}
			});
			break;
		case 2:
			// No server request is made here; the table screen opens in mode "D" and its button
			// selection is handled below.
			Intent intent = new Intent();
			intent.putExtra("type", "D");
			intent.setClass(FormSettingSet.this, FormTableSelect.class);
			startActivity(intent);
			// An empty confirm listener is set, so a listener left by another case does nothing in
			// this mode.
			Mod_Interface.FormTableSelectConfirmListener = new FormOnItemClickListener() {

				@Override
				public void OnItemClick(String id) {

				}

			};
			Mod_Interface.FormTableSelectListener = new OnTouchBtnListener() {

				@Override
				public void onTouchBtn(Btn data) {

					// The tapped button's id goes into the shared Mod_Common.udtTableAll before
					// FormManagePatternSetting opens, so that screen can read it from there.
					Mod_Common.udtTableAll = data.getId();
					Intent intent = new Intent();
					intent.setClass(FormSettingSet.this,
							FormManagePatternSetting.class);
					startActivity(intent);
				}
			};
			break;
		case 3:
			Mod_File.WriteLog("Change People");
			// Same fetch and table screen as case 0, but in mode "E", and a single tap is enough:
			// the tapped table's own slips are used.
			Mod_Socket.net_BE(this, new OnSocketRetListener() {
				@Override
				public void onSocketRet(final String str) {

					if (Mod_Init.bSingleMode || (str != null)) {
						if (Mod_Socket.chkSocketData(str)) {
							Intent intent = new Intent();
							intent.putExtra("ret", str);
							intent.putExtra("type", "E");
							intent.setClass(FormSettingSet.this,
									FormTableSelect.class);
							startActivity(intent);
							Mod_Interface.FormTableSelectConfirmListener = new FormOnItemClickListener() {

								@Override
								public void OnItemClick(String id) {

									// 允许多个话单的情况的判断开始
									if (Mod_Init.g_FormTableSelect.has_TableInfo
											.containsKey(id)) {
										String value = Mod_Init.g_FormTableSelect.has_TableInfo
												.get(id);
										String tmp_order = "";
										if (value.split(",").length >= 3) {
											tmp_order = value.split(",")[2];
										}
										// Several slips open the picker with form and request code
										// 5; a single or empty slip is stored in nowMultiSlip and
										// sent straight to net_change_people.
										if (tmp_order.split("\\|").length > 1) {
											Intent intent = new Intent();
											intent.putExtra("Slip", tmp_order);
											intent.putExtra("nowTableId", id);
											intent.putExtra("Form", "5");
											intent.setClass(
													Mod_Init.g_FormTableSelect,
													FormSlipSelect.class);
											Mod_Init.g_FormTableSelect
													.startActivityForResult(
															intent, 5);
										} else {
											Mod_Init.nowMultiSlip = tmp_order;
											Mod_CommonSpe
													.net_change_people(tmp_order);
										}
									}
								}

							};
						}
					}
				}
			});
			break;

		case 4:
			// Same flow as case 3, also in mode "E", but it uses form and request code 7 for the
			// picker and net_account for a single slip.
			Mod_Socket.net_BE(this, new OnSocketRetListener() {
				@Override
				public void onSocketRet(final String str) {

					if (Mod_Init.bSingleMode || (str != null)) {
						if (Mod_Socket.chkSocketData(str)) {
							Intent intent = new Intent();
							intent.putExtra("ret", str);
							intent.putExtra("type", "E");
							intent.setClass(FormSettingSet.this,
									FormTableSelect.class);
							startActivity(intent);
							Mod_Interface.FormTableSelectConfirmListener = new FormOnItemClickListener() {

								@Override
								public void OnItemClick(String id) {

									// 允许多个话单的情况的判断开始
									if (Mod_Init.g_FormTableSelect.has_TableInfo
											.containsKey(id)) {
										String value = Mod_Init.g_FormTableSelect.has_TableInfo
												.get(id);
										String tmp_order = "";
										if (value.split(",").length >= 3) {
											tmp_order = value.split(",")[2];
										}
										if (tmp_order.split("\\|").length > 1) {
											Intent intent = new Intent();
											intent.putExtra("Slip", tmp_order);
											intent.putExtra("nowTableId", id);
											intent.putExtra("Form", "7");
											intent.setClass(
													Mod_Init.g_FormTableSelect,
													FormSlipSelect.class);
											Mod_Init.g_FormTableSelect
													.startActivityForResult(
															intent, 7);
										} else {
											Mod_Init.nowMultiSlip = tmp_order;
											Mod_CommonSpe
													.net_account(tmp_order);
										}
									}
								}

							};
						}

					}

				}
			});
			break;

		case 5:
			// Mode "F": the tapped table's id and third-field slip go to net_86, which fetches
			// data for FormManageBuffet.
			Mod_Socket.net_BE(this, new OnSocketRetListener() {
				@Override
				public void onSocketRet(final String str) {

					if (Mod_Init.bSingleMode || (str != null)) {
						if (Mod_Socket.chkSocketData(str)) {
							Intent intent = new Intent();
							intent.putExtra("ret", str);
							intent.putExtra("type", "F");
							intent.setClass(FormSettingSet.this,
									FormTableSelect.class);
							startActivity(intent);
							Mod_Interface.FormTableSelectConfirmListener = new FormOnItemClickListener() {

								@Override
								public void OnItemClick(String id) {

									if (Mod_Init.g_FormTableSelect.has_TableInfo
											.containsKey(id)) {
										String value = Mod_Init.g_FormTableSelect.has_TableInfo
												.get(id);
										String tmp_order = "";
										if (value.split(",").length >= 3) {
											tmp_order = value.split(",")[2];
										}
										Mod_Socket.net_86(
												Mod_Init.g_FormTableSelect, id,
												tmp_order,
												new OnSocketRetListener() {

													@Override
													public void onSocketRet(
															String str) {
														// The reply must be non-empty and split into exactly
														// three comma fields. The raw reply and the table
														// screen's SelectTableId are then passed on, and the
														// new screen is started from the table screen.
														if (!str.equals("")) {
															String[] strresult = str
																	.split(",");
															if (strresult.length == 3) {
																Intent intent = new Intent();

																intent.putExtra(
																		"ret",
																		str);
																intent.putExtra(
																		"table_id",
																		Mod_Init.g_FormTableSelect.SelectTableId);
																intent.setClass(
																		Mod_Init.g_FormTableSelect,
																		FormManageBuffet.class);
																Mod_Init.g_FormTableSelect
																		.startActivity(intent);
															}
														}

													}
												});

									}
								}

							};
						}
					}
				}
			});

			break;
		case 6:
			// Passes this screen and true to Mod_Download.UpdateUrl, which handles the rest.
			Mod_Download.UpdateUrl(this, true);
			break;
		case 7:
			// net_AB is called with true; a valid reply is passed whole as "str" to
			// FormStaffCallManage.
			Mod_Socket.net_AB(true, this, new OnSocketRetListener() {

				@Override
				public void onSocketRet(String str) {
					if (Mod_Socket.chkSocketData(str)) {
						Intent intent = new Intent();
						intent.putExtra("str", str);
						intent.setClass(FormSettingSet.this,
								FormStaffCallManage.class);
						startActivity(intent);
					}

				}
			});
			break;
		case 8:
			// This screen finishes after launching the language screen, so it is not left on the
			// back stack.
			Intent it = new Intent(this, LanguageChangeActivity.class);
			startActivity(it);
			finish();
			break;
		case 9:// 跳转到终端机管理修改页面
			// This net_BE call takes an extra "5" argument and a trailing false; a valid reply
			// opens the table screen in mode "H".
			Mod_Socket.net_BE(this, "5", new OnSocketRetListener() {
				@Override
				public void onSocketRet(final String str) {

					if (Mod_Init.bSingleMode || (str != null)) {
						if (Mod_Socket.chkSocketData(str)) {
							Intent intent = new Intent();
							intent.putExtra("ret", str);
							intent.putExtra("type", "H");
							intent.setClass(FormSettingSet.this,
									FormTableSelect.class);
							startActivity(intent);
							Mod_Interface.FormTableSelectConfirmListener = new FormOnItemClickListener() {

								@Override
								public void OnItemClick(final String id) {

									if (Mod_Init.g_FormTableSelect.has_TableInfo
											.containsKey(id)) {
										// For a known table, net_BA fetches its data by id.
										Mod_Socket
												.net_BA(
														Mod_Init.g_FormTableSelect,
														id,
														new OnSocketRetListener() {

															@Override
															public void onSocketRet(
																	String str) {
																if (Mod_Socket
																		.chkSocketData(str)) {
																	String[] arr = Mod_Socket
																			.GetSocketArr(str);

																	System.out
																			.print(arr.length
																					+ "====" + str);
																	// Only a reply splitting into exactly six fields
																	// opens FormTerminalConfirm, with the whole array as
																	// the "ret" extra, and only when chkActivity does
																	// not return true for g_FormTerminalConfirm.
																	if (arr.length == 6) {
																		if (Mod_Common
																				.chkActivity(Mod_Init.g_FormTerminalConfirm) != true) {
																			Intent intent = new Intent();
																			intent.putExtra(
																					"ret",
																					arr);
																			intent.setClass(
																					FormSettingSet.this,
																					FormTerminalConfirm.class);
																			startActivity(intent);
																		}
																	}
																}

															}
														});
									}
								}

							};
						}
					}
				}
			}, false);
			break;
		case 10:
			// Finishes this screen before calling Mod_Common.Exit.
			finish();
			Mod_Common.Exit();
			break;
		// Any position outside 0 to 10 does nothing.
		default:
			break;
		}
	}

	/**
	 * Appends the rows in a fixed order, one single-key map per row; position in this list is the
	 * case number in function(), so adding or reordering a row means changing the switch to match.
	 */
	private void addListViewData() {
		HashMap<String, Object> item1 = new HashMap<String, Object>();
		item1.put("fucname", getString(R.string.setting_table_move));
		data.add(item1);
		HashMap<String, Object> item2 = new HashMap<String, Object>();
		item2.put("fucname", getString(R.string.setting_menu_manage));
		data.add(item2);
		HashMap<String, Object> item3 = new HashMap<String, Object>();
		item3.put("fucname", getString(R.string.setting_all_dish_change));
		data.add(item3);
		HashMap<String, Object> item31 = new HashMap<String, Object>();
		item31.put("fucname", getString(R.string.setting_customer_num_change));
		data.add(item31);

		HashMap<String, Object> item4 = new HashMap<String, Object>();
		item4.put("fucname", getString(R.string.setting_pay_manage));
		data.add(item4);

		HashMap<String, Object> item5 = new HashMap<String, Object>();
		item5.put("fucname", getString(R.string.setting_self_order));
		data.add(item5);

		HashMap<String, Object> item6 = new HashMap<String, Object>();
		item6.put("fucname", getString(R.string.setting_master_update));
		data.add(item6);

		HashMap<String, Object> item7 = new HashMap<String, Object>();
		item7.put("fucname", getString(R.string.setting_call_manage));
		data.add(item7);

		HashMap<String, Object> item8 = new HashMap<String, Object>();
		item8.put("fucname", getString(R.string.setting_language_change));
		data.add(item8);

		HashMap<String, Object> item9 = new HashMap<String, Object>();
		item9.put("fucname", getString(R.string.setting_overset));
		data.add(item9);

		HashMap<String, Object> item10 = new HashMap<String, Object>();
		item10.put("fucname", getString(R.string.setting_over));
		data.add(item10);

	}

	@Override
	public void onClick(View v) {
		// The back button is the only view given this listener; it delegates to
		// Mod_CommonSpe.finishAll with 6 instead of finishing only this screen.
		if (v == btnBack) {
			Mod_CommonSpe.finishAll(6);
		}
	}
}
