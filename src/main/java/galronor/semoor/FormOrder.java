/*
 * Shows the current order from the shared Order.OrderList in a swipe list, with its item count and
 * total price, and lets the user cancel, go back to group selection or send it. Sending first
 * passes Order.ChkOrder, then goes one of two ways. When Xml_Ini.showTableFirst is 1, net_41 is
 * sent and its reply is handled in ok(String). Otherwise net_BE_40 runs, and its callback locks
 * this form and opens the table confirmation. State is shared through static fields in Mod_Init
 * and Mod_Common, such as the send lock bol_LocakOrder and TicketID.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import jp.galronor.semoorescort.R;

import galronor.adapter.SwipeOrderAdapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.common.Xml_Ini;
import galronor.master.t_dish;
import galronor.model.Order;
import galronor.util.CommonDialog;
import galronor.util.SocketClient;
import galronor.views.SwipeListView;

public class FormOrder extends BascActivity implements View.OnClickListener {
	private LayoutInflater inflater;
	private SwipeListView listView;
	private SwipeOrderAdapter m_Adapter;
	private CommonDialog alterDialog;
	@SuppressWarnings("unused")
	private final String type = "FormOrder";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Other code reaches this activity through Mod_Init.g_FormOrder, including the back
		// button's Intent and the net_41 call, so it has to be registered before initView. The
		// lock is reset here and is set again only by the net_BE_40 callback.
		Mod_Init.g_FormOrder = this;
		Mod_Init.g_bFormOrderLock = false;
		inflater = LayoutInflater.from(this);
		// The layout is added into rootLayout from BascActivity rather than set with
		// setContentView, so the base activity's shared buttons and bars stay on screen.
		LinearLayout contentLayout = (LinearLayout) inflater.inflate(R.layout.formorder_layout, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		contentLayout.setLayoutParams(params);
		rootLayout.addView(contentLayout);
		initView();
	}
	
	private void initView() {
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog(getString(R.string.order_cancelConfirm));
			}
		});
		btnComfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Mod_File.WriteLog("Order button pressed!!");
				if(Order.ChkOrder()){
					ok();
				}
			}
		});
		btnComfirm.setText(getString(R.string.orderminus_send));
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Order.setOrderListZeroClear();
				Intent intent = new Intent(Mod_Init.g_FormOrder, FormGroupSelect.class);
				startActivity(intent);
				Mod_Common.finish(Mod_Init.g_FormOrder);
			}
		});
		funcLayout.setVisibility(View.VISIBLE);
		orderLayout.setVisibility(View.VISIBLE);
		funcName.setVisibility(View.GONE);
		// The adapter is given Order.OrderList itself, so later changes to those dishes, such as
		// error text from a net_41 reply, show up after notifyDataSetChanged.
		m_Adapter = new SwipeOrderAdapter(this, Order.OrderList);
		listView = (SwipeListView) findViewById(R.id.dishorder_listview);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//item选中时候的背景色
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_Adapter.setmSelectedIndex(position);
			}
		});

		LoadData();
		// 把各菜品的数量传给listview
		int length = Order.OrderList.size();
		double[] itemNums = new double[length];
		for(int i=0;i<length;i++)
		{
			t_dish dish = Order.OrderList.get(i);
			itemNums[i] = dish.getQuantity();
		}
		listView.setItemNum(itemNums);
	}
	
	public void LoadData() {
		String quantitysum = Mod_Common.ToString(Order.QuantitySum());
		dishNum.setText(quantitysum);
		String pricesum = Mod_Common.ToPrice(Order.getSumPrice());
		totalMoney.setText(pricesum);
	}
	
	/*
	 * 弹出对话框
	 */
	private void showAlertDialog(String title) {
		// The dialog is built once and reused. Its right button clears the order and closes
		// screens through finishAll(3).
		if(alterDialog == null){
			alterDialog = new CommonDialog(this);
			alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
				@Override
				public void advanceOperateLeft() {
					alterDialog.dismiss();					
				}
				@Override
				public void advanceOperateRight() {
					alterDialog.dismiss();
					Order.clear();
					myfinish();
				}
			});
		}
		alterDialog.setMessage(title);
		alterDialog.setRightBtnText(getString(R.string.btn_pay_cancel));
		alterDialog.setRightBtnText(getString(R.string.text_common_confirm));	
		// Prevents a second show() when the cancel button is tapped while the dialog is already
		// open.
		if(!alterDialog.isShowing()){
			alterDialog.show();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		m_Adapter.notifyDataSetChanged();
		
	}
	/*	
	 * 向服务器发41指令
	 */
	public void ok2()
	{
		Mod_File.WriteLog("FormOrder.ok2");
		// ok(String) sets this flag after a null (timed-out) reply and clears it after any
		// non-null reply. While it is set, nothing is sent.
		if(Mod_Init.bol_LocakOrder)	//指令41被锁定时，禁止发送
		{
			Mod_File.WriteLog("net_41_on air, abort this time.");
		}
		else
		{
			Mod_Socket.net_41(Mod_Init.g_FormOrder, Mod_Common.TicketID,
					Mod_Common.getNowTable(), "4", "3",						
					new Mod_Interface.OnSocketRetListener() {
							@Override
							public void onSocketRet(String socketRet) {
								if (socketRet == null) {
									Mod_File.WriteLog("net_41_onSocketRet_null");
								} else {
									Mod_File.WriteLog("net_41_onSocketRet_" + socketRet);
								}
								// Every reply, including null, goes to ok(String), which decides
								// what happens next.
								ok(socketRet);
							}
					});
		}
	}
	public void ok()
	{
		// Any value other than 1 takes the net_BE_40 path instead of sending net_41 directly.
		if (Xml_Ini.showTableFirst == 1) {
			Mod_File.WriteLog("Button press for net_41...");
			ok2();
		} else {
			Mod_File.WriteLog("Button press for net_40...");
			Mod_CommonSpe.net_BE_40(this, new Mod_Interface.OnIntRetListener(){
				@Override
				public void onBoolRet(int value) {
					Mod_Init.g_bFormOrderLock = true;
					// net_BE_40 chooses the table on the map (FormTableActivity), other paths in FormTableSelect.
					if (Mod_Init.g_FormTableSelect != null || Mod_Init.g_FormTableActivity != null) {
						Mod_CommonSpe.startViewOrderTableConfirm(1);
					}
				}
			});
		}
	}
	private void myfinish() {
		Mod_CommonSpe.finishAll(3);
	}
	/*
	 * 处理41指令的返回结果
	 */
	public void ok(String ret) {
		// In single mode no reply is read. The order is simply closed and cleared.
		if (!Mod_Init.bSingleMode) {
			if (ret == null) {
				Mod_Init.bol_LocakOrder = true;
				Mod_CommonSpe.MessageBox1Show(null, getString(R.string.common_timeout));
			} 
			else {
				Mod_Init.bol_LocakOrder = false;
				if (Mod_Socket.chkSocketData(ret)) {
					String[] r = Mod_Socket.GetSocketArr(ret);
					// The ticket ID changes only when r[1] holds exactly one comma field. For
					// example, "123" sets TicketID to "123", while "123,4" leaves it unchanged. In
					// both cases nowTicketID then copies TicketID.
					if (r.length >= 2) {
						String[] subArray = r[1].split(",");
						if (subArray.length == 1) {
							Mod_Common.TicketID = subArray[0];
						}
					}
					Mod_Common.nowTicketID = Mod_Common.TicketID;
					Order.clear();
					myfinish();
					// If the table map screen is open, it is told through sendMsg with code 4.
					if (Mod_Init.g_FormTableActivity != null) {
						Mod_Init.g_FormTableActivity.sendMsg(4, null);
					}
				} else {
					int retcode = Mod_Socket.getSocketDataRet(ret);
					if (retcode == 1) {
						String[] ret2 = Mod_Socket.GetSocketArr(ret);
						String[] sData;
						// Rows from index 2 onward carry errors. Old per-dish errors are cleared
						// first. A row with one field is shown as a message and stops the loop. A
						// row with three fields marks a dish. For example, "5", "2", "3" puts
						// order_err2 on the dish that getLocation finds for 5, with {num} replaced
						// by "3".
						if (ret2.length > 2) // 有错误
						{
							Order.setOrderlistErrClear();
							for (int i = 2; i < ret2.length; i++) {
								sData = ret2[i].split(Mod_Init.SplitChar);
								if (sData.length == 1) {
									Mod_CommonSpe.MessageBox1Show(null, sData[0]);
									return;
								} else if (sData.length == 3) {
									int location = Order
											.getLocation(Mod_Common
													.ToInt(sData[0]));
									// Only the upper bound is checked before get().
									if (location < Order.OrderList.size()) {
										t_dish dish = Order.OrderList
												.get(location);
										String err;
										if (sData[1].equals("1")) {
											err = getString(R.string.order_err1);
										} else if (sData[1].equals("2")) {
											err = getString(R.string.order_err2);
											err = err.replace("{num}", sData[2]);
										} else {
											err = getString(R.string.order_err5);
										}
										dish.setErr_str(err);
									}
									// Each marked dish posts a refresh through msgHandler, which
									// redraws the shared list.
									Message mg = Message.obtain();
									mg.what = 0;
									msgHandler.sendMessage(mg);
								}
							}
							return;
						} else if (ret2.length == 2) {
							// SocketClient's progress dialog is dismissed and its static reference
							// cleared before the message box is shown.
							if (SocketClient.mpDialog != null) {
								SocketClient.mpDialog.dismiss();
								SocketClient.mpDialog = null;
							}
							if (ret2[1].equals("NG_ONCEDISH_OVERFLOW")) {
								Mod_CommonSpe.MessageBox1Show(null, getString(R.string.NG_ONCEDISH_OVERFLOW));
							}
						}
					} else if (retcode == 2) { // 更新失败，桌正在结场中
						if (SocketClient.mpDialog != null) {
							SocketClient.mpDialog.dismiss();
							SocketClient.mpDialog = null;
						}
						Mod_CommonSpe.MessageBox1Show(null,
								getString(R.string.order_table_is_counting));
					} else if (retcode == 4) {// 伝票修改不可弾
						Mod_CommonSpe.MessageBox1Show(null, getString(R.string.net_41_04));
					}else{
						Mod_CommonSpe.MessageBox1Show(null,
								getString(R.string.order_unknow_err));
					}
				}
			}
		} else {
			myfinish();
			Order.clear();
		}
	}
 /*
  * 异步刷新列表
  */
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 0:
					m_Adapter.notifyDataSetChanged();	//列表刷新
					break;
				}
			} catch (Exception ex) {
			}
		}
	};
}
