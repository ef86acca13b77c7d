/*
 * Static helpers for the ordering terminal that close cached screens, show message boxes, page
 * dish lists, rebuild dish rows from server replies and drive the table-opening and slip flows.
 * Most methods build an Intent, start a screen from Mod_Init.g_FormMain or from a given activity,
 * and then store a callback in a Mod_Interface slot or in Mod_Init globals. The started screen
 * fires that callback later. The socket methods chain requests through nested OnSocketRetListener
 * callbacks, for example an open request, then B2, then an optional E4 refresh, and each step
 * writes ticket, table and count values into Mod_Common. Mod_Init.bSingleMode decides whether
 * replies are parsed at all, and message boxes are gated on the two static progress-dialog
 * references checked by chkProgressDialogOn.
 */
package galronor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;
import galronor.common.Mod_Interface.FormOnItemClickListener;
import galronor.common.Mod_Interface.OnBoolRetListener;
import galronor.common.Mod_Interface.OnClickOkListener;
import galronor.common.Mod_Interface.OnIntRetListener;
import galronor.common.Mod_Interface.OnLayoutListener;
import galronor.common.Mod_Interface.OnSocketRetListener;
import galronor.common.Mod_Interface.OnTouchBtnListener;
import galronor.common.Mod_Struct.UNDERSTOCK;
import galronor.master.t_dish;
import galronor.model.Btn;
import galronor.model.Order;
import galronor.model.addoGroup;
import galronor.semoor.ControlActivity;
import galronor.semoor.FormAccount;
import galronor.semoor.FormChangeTableConfirm;
import galronor.semoor.FormCustomerType;
import galronor.semoor.FormCustomersNum;
import galronor.semoor.FormDishSub;
import galronor.semoor.FormGroupSelect;
import galronor.semoor.FormMain;
import galronor.semoor.FormMemoGroup;
import galronor.semoor.FormMessageBox1;
import galronor.semoor.FormMessageBox2;
import galronor.semoor.FormOrder;
import galronor.semoor.FormOrderMinus;
import galronor.semoor.FormPriceInput;
import galronor.semoor.FormSlipSelect;
import galronor.semoor.FormSubGroup;
import galronor.semoor.FormTableActivity;
import galronor.semoor.FormTableSelect;
import galronor.semoor.FormView;
import galronor.semoor.FormView2;
import galronor.semoor.ViewFirstOrder;
import galronor.semoor.viewOrderTableConfirm;
import galronor.util.SocketClient;

import org.dom4j.Element;

/**
 * Every member is static, so the state shared between calls lives in static fields here and in
 * Mod_Init, Mod_Common and Mod_Interface.
 */
public class Mod_CommonSpe {
	/**
	 * Quantity field of the understock input layout, captured in that layout's onAddBtn when the
	 * button named understockQuantity is added. The keypad handlers and the confirmation layout
	 * read it, so they must be reached only after the input layout has been built.
	 */
	static Btn understockQuantity;

	public static Boolean NowDrinkBool = false;
	public static int int_NowDrinkBool = 0;	

	// 追加画面Finish
	public static void finishAll(int flag) {
		// Passes each screen reference cached in Mod_Init to Mod_Common.finish, after logging the
		// flag and memory use; the flag only reaches the log line and does not change which
		// screens close.
		Mod_File.WriteLog("finishAll->" + flag);
		Mod_Common.LogMemoryInfo();
		
		Mod_Common.finish(Mod_Init.g_FormView);
		Mod_Common.finish(Mod_Init.g_FormTableActivity);
		Mod_Common.finish(Mod_Init.g_FormManagerLogin);
		Mod_Common.finish(Mod_Init.g_FormSubGroup);
		Mod_Common.finish(Mod_Init.g_FormDishSub);
		Mod_Common.finish(Mod_Init.g_FormCommunication);
		Mod_Common.finish(Mod_Init.g_FormView2);
		Mod_Common.finish(Mod_Init.g_FormMemoGroup);
		Mod_Common.finish(Mod_Init.g_FormUnderstockActivity);
		Mod_Common.finish(Mod_Init.g_viewOrderTableConfirm);
		Mod_Common.finish(Mod_Init.g_FormMemoListConfirm);
		Mod_Common.finish(Mod_Init.g_FormTerminalConfirm);
		Mod_Common.finish(Mod_Init.g_FormCustomerInputSetting);
		Mod_Common.finish(Mod_Init.g_ViewVersionConfirm);
		Mod_Common.finish(Mod_Init.g_LanguageChangeActivity);
		Mod_Common.finish(Mod_Init.g_FormUnderStockConfirm);
		Mod_Common.finish(Mod_Init.g_FormUnderStockInput);
		Mod_Common.finish(Mod_Init.g_FormVersionConfirm);
		Mod_Common.finish(Mod_Init.g_ViewFirstOrder);
		Mod_Common.finish(Mod_Init.g_viewSubConfirm);

		Mod_Common.finish(Mod_Init.g_FormAccount);
		Mod_Common.finish(Mod_Init.g_FormAccountDiscount);
		Mod_Common.finish(Mod_Init.g_FormNumInput);
		Mod_Common.finish(Mod_Init.g_FormStaffAccount);
		Mod_Common.finish(Mod_Init.g_FormStaffCall);
		Mod_Common.finish(Mod_Init.g_FormExitLogin);
		Mod_Common.finish(Mod_Init.g_FormManagePatternSetting);
		Mod_Common.finish(Mod_Init.g_FormOrderMinus);
		Mod_Common.finish(Mod_Init.g_FormMemoDetail);
		Mod_Common.finish(Mod_Init.g_FormMinusOrder);
		Mod_Common.finish(Mod_Init.g_FormAccountAA);
		Mod_Common.finish(Mod_Init.g_FormManageSetting);
		Mod_Common.finish(Mod_Init.g_FormAccountDetail);
		Mod_Common.finish(Mod_Init.g_FormAccountPrint);
		Mod_Common.finish(Mod_Init.g_FormMessageBox1);
		Mod_Common.finish(Mod_Init.g_FormMessageBox2);
		Mod_Common.finish(Mod_Init.g_FormSound);

		Mod_Common.finish(Mod_Init.g_FormTableSelect);
		Mod_Common.finish(Mod_Init.g_FormAlcoholType);		
		Mod_Common.finish(Mod_Init.g_FormStaffLogin);
		Mod_Common.finish(Mod_Init.g_FormStaffCallManage);
		Mod_Common.finish(Mod_Init.g_FormTableSelectChangeMode);
		Mod_Common.finish(Mod_Init.g_FormTableSelectConfirm);
		Mod_Common.finish(Mod_Init.g_FormChangeTableConfirm);
		Mod_Common.finish(Mod_Init.g_FormManageBuffet);
		Mod_Common.finish(Mod_Init.g_FormSlipDelete);
		Mod_Common.finish(Mod_Init.g_FormSlipReissue);

		Mod_Common.finish(Mod_Init.g_FormViewPrinter);
		Mod_Common.finish(Mod_Init.g_FormItemSearch);
		Mod_Common.finish(Mod_Init.g_FormPriceInput);
		Mod_Common.finish(Mod_Init.g_FormPrintReport);
		Mod_Common.finish(Mod_Init.g_FormCustomersNum);
		
		Mod_Common.finish(Mod_Init.g_FormSlipSelect);
		Mod_Common.finish(Mod_Init.g_FormCustomerType);
		Mod_Common.finish(Mod_Init.g_FormIPManage);		
		Mod_Common.finish(Mod_Init.g_FormManageFunction);		
		
		Mod_Common.finish(Mod_Init.g_FormDishSelect);
		Mod_Common.finish(Mod_Init.g_FormGroupSelect);
		Mod_Common.finish(Mod_Init.g_FormOrder);
		Mod_Common.finish(Mod_Init.g_FormSettingSet);
	}

	// 当前XML判断(是否为点餐画面)
	public static Boolean chkNowXmlFile() {
		// Returns false when Mod_Init.ViewXmlNow equals one of seven fixed file names, some held
		// as Mod_Xml constants and some written as literals, and true otherwise; ViewXmlNow must
		// be non-null because equals is called on it.
		String NowXmlFile = Mod_Init.ViewXmlNow;
		// 顾客点餐推荐订单固定显示画面
		if (NowXmlFile.equals(Mod_Xml.xml_viewCustomerModeTableWait)) {
			return false;
		}
		// 员工画面
		else if (NowXmlFile.equals("fvStaffLogin.xml")) {
			return false;
		}
		// 经理画面
		else if (NowXmlFile.equals(Mod_Xml.xml_fvManagerLogin)) {
			return false;
		}
		// 开台画面（正常、预约开台）
		else if (NowXmlFile.equals("viewStaffModeSelect.xml")) {
			return false;
		}
		// 功能选择
		else if (NowXmlFile.equals("funcManage.xml")) {
			return false;
		}
		// 员工点餐画面
		else if (NowXmlFile.equals("viewStaffManage.xml")) {
			return false;
		}
		// 员工点餐画面
		else if (NowXmlFile.equals("viewSetGamen.xml")) {
			return false;
		}
		// Any name not listed above, including an unknown layout, is treated as an order screen.
		return true;
	}

	// MessageBox1
	public static void MessageBox1Show(String title, String message) {
		// Delegates with an empty wait string, so FormMessageBox1 receives "" under the wait
		// extra.
		MessageBox1Show(title, message, "");
	}

	public static void MessageBox1Show(String title, String message, int wait) {
		// The int wait is turned into text with Mod_Common.ToString before delegating.
		MessageBox1Show(title, message, Mod_Common.ToString(wait));
	}

	public static void MessageBox1Show(String title, String message, String wait) {
		// The "null" substitutes are only for the log lines; the intent still carries the original
		// title and message, even when they are null.
		String logtitle = title;
		String logmessage = message;
		if (logtitle == null) {
			logtitle = "null";
		}
		if (logmessage == null) {
			logmessage = "null";
		}

		// 有进度条弹窗时,消息框不显示
		if (chkProgressDialogOn()) {
			Mod_File.WriteLog("MessageBox1ShowA失败->" + logtitle + "->"
					+ logmessage);
			return;
		}

		Mod_File.WriteLog("MessageBox1ShowA成功->" + logtitle + "->" + logmessage);
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("wait", wait);
		// Launched from g_FormMain, so the main form must already exist; title, message and wait
		// travel as string extras.
		intent.setClass(Mod_Init.g_FormMain, FormMessageBox1.class);
		Mod_Init.g_FormMain.startActivity(intent);
		return;
	}

	// 消息框显示（model 1）
	public static void MessageBox1Show1(String title, String message,
			OnClickOkListener listener) {
		// Uses the same extras as MessageBox1Show with an empty wait, but it also installs an OK
		// callback and is never suppressed by a progress dialog.
		String logtitle = title;
		String logmessage = message;
		if (logtitle == null) {
			logtitle = "null";
		}
		if (logmessage == null) {
			logmessage = "null";
		}
		// 有进度条弹窗时,先关闭进度条
		if (chkProgressDialogOn()) {
			closeProgressDialog();
		}
		Mod_File.WriteLog("MessageBox1ShowB成功->" + logtitle + "->" + logmessage);
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("wait", "");
		// The shared FormMessageBox1Listener1 slot is replaced only when Mod_Common.startActivity
		// returns true; otherwise the earlier callback stays. A second box opened before the first
		// is answered overwrites the first box's callback.
		if (Mod_Common.startActivity(FormMessageBox1.class, intent))
			Mod_Interface.FormMessageBox1Listener1 = listener;
	}

	// 消息框显示（model 2）
	public static void MessageBox2Show(String title, String message,
			OnClickOkListener listener) {
		// Two-button variant. Like MessageBox1Show, it is skipped while a progress dialog
		// reference is set, and it keeps its callback in FormMessageBox2Listener.
		String logtitle = title;
		String logmessage = message;
		if (logtitle == null) {
			logtitle = "null";
		}
		if (logmessage == null) {
			logmessage = "null";
		}
		// 有进度条弹窗时,消息框不显示
		if (chkProgressDialogOn()) {
			Mod_File.WriteLog("MessageBox2Show失败->" + logtitle + "->"
					+ logmessage);
			return;
		}
		// Reached only when no progress dialog is set; the suppressed path above returns before
		// the listener slot is touched, so any earlier callback stays in place.
		Mod_File.WriteLog("MessageBox2Show成功->" + logtitle + "->" + logmessage);

		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.setClass(Mod_Init.g_FormMain, FormMessageBox2.class);
		Mod_Init.g_FormMain.startActivity(intent);

		// There is one shared slot, so a later MessageBox2Show call replaces this callback.
		Mod_Interface.FormMessageBox2Listener = listener;
	}

	// 返回页数
	public static int getIndex(List<t_dish> OrderList, int pagenow, int pagesize) {
		// Returns the index of the first dish on page pagenow. Pages fill with each dish's
		// getRows() count, and the dish that pushes the total past pagesize starts the next page.
		// Example with rows 2,3,1,2 and pagesize 5: the sums run 2, 5, then 6 > 5 at index 2, so
		// getIndex(list, 2, 5) returns 2.
		int size_sum = 0;
		int PageCount = 1;
		for (int i = 0; i < OrderList.size(); i++) {
			t_dish dish = OrderList.get(i);
			size_sum += dish.getRows();
			// The sum restarts at the overflowing dish's own rows because that dish is counted on
			// the new page; the page check follows, so the index returned is the dish that opened
			// the page.
			if (size_sum > pagesize) {
				PageCount++;
				size_sum = dish.getRows();
			}
			if (PageCount == pagenow) {
				return i;
			}
		}
		// 0 is returned when the page is never reached (an empty list, a page number below 1 or
		// past the last page), which is the same value page 1 gives.
		return 0;
	}

	// 返回页数（点餐列表）
	public static int getIndexOneLine(List<t_dish> OrderList, int pagenow,
			int pagesize) {
		// One-line variant in which every dish counts as one row, so the result is (pagenow - 1) *
		// pagesize while that index exists; pagesize 4 and pagenow 3 give index 8.
		int size_sum = 0;
		int PageCount = 1;
		for (int i = 0; i < OrderList.size(); i++) {
			size_sum++;
			// Restarting at 1 counts the dish that overflowed as the first entry of the new page.
			if (size_sum > pagesize) {
				PageCount++;
				size_sum = 1;
			}
			if (PageCount == pagenow) {
				return i;
			}
		}
		return 0;
	}

	// 返回总页数
	public static int getPageCount(List<t_dish> OrderList, int pagesize) {
		// A null list has 0 pages, while an empty list still reports 1 because PageCount starts at
		// 1.
		if (OrderList == null)
			return 0;
		int size_sum = 0;
		int PageCount = 1;
		for (int i = 0; i < OrderList.size(); i++) {
			t_dish dish = OrderList.get(i);
			size_sum += dish.getRows();
			if (size_sum > pagesize) {
				PageCount++;
				size_sum = dish.getRows();
			}
		}
		// Uses the same row accumulation as getIndex, so the two agree on page breaks; rows
		// 2,3,1,2 with pagesize 5 give 2 pages.
		return PageCount;
	}

	// 返回总页数（点餐列表）
	public static int getPageCountOrder(List<t_dish> OrderList, int pagesize) {
		// One-line page count: null gives 0, an empty list gives 1, and otherwise the result is
		// the size divided by pagesize, rounded up; 9 dishes with pagesize 4 give 3 pages.
		if (OrderList == null)
			return 0;
		int size_sum = 0;
		int PageCount = 1;
		for (int i = 0; i < OrderList.size(); i++) {
			size_sum++;
			if (size_sum > pagesize) {
				PageCount++;
				size_sum = 1;
			}
		}
		return PageCount;
	}

	/**
	 * Copies the array's references into a new ArrayList in the same order; null gives null and an
	 * empty array gives an empty list.
	 */
	public static List<t_dish> ToArrayList(t_dish[] dish) {
		if (dish == null)
			return null;
		List<t_dish> dishlist = new ArrayList<t_dish>();
		for (int i = 0; i < dish.length; i++) {
			dishlist.add(dish[i]);
		}
		return dishlist;
	}

	// 点餐列表刷新
	public static t_dish[] FillDISH(String[] ss) {
		// Rebuilds top-level dish rows from a split server reply. A null reply gives null;
		// otherwise the result is an array, which is empty when no line qualifies.
		if (ss == null) {
			return null;
		}
		List<t_dish> al = new ArrayList<t_dish>();
		// Parsing starts at index 2, so the first two entries of ss are never read as dish lines.
		for (int i = 2; i < ss.length; i++) {
			t_dish dish = new t_dish();
			String[] ts = ss[i].split(",");
			// A line with fewer than six comma fields ends parsing at once, so every line after it
			// is ignored as well.
			if (ts.length < 6) {
				break;
			}
			// 子菜
			if (ts[5].equals("0")) {
				// A field 5 of "0" marks a top-level line, and its dish id in field 2 must exist
				// in Mod_Master. Otherwise the line is skipped, and the sub lines after it are
				// never attached to any row.
				t_dish d = Mod_Master.getDish(ts[2]);
				if (d == null) {
					continue;
				}
				// Fields 0 to 4 are line, shop id, dish id, quantity and price; all except the
				// quantity are passed on as text.
				dish.setLine(ts[0]);
				dish.setShop_id(ts[1]);
				dish.setId(ts[2]);
				// If reading the master name throws, the row still appears with the name "???".
				try {
					dish.setName(d.getName());
				} catch (Exception e) {
					dish.setName("???");
				}

				// The quantity is parsed twice: as an int for the memo division below and as a
				// double for the row itself.
				int dishNum = Mod_Common.ToInt(ts[3]);
				dish.setQuantity(Mod_Common.ToDouble(ts[3]));

				dish.setPrice(ts[4]);
				dish.setSub("");
				// 做法（E7返回，无做法）
				if (ts.length >= 7) {
					// Field 6, when present, holds memo data. The part before the first "|" holds
					// the codes, and the part after it, if any, holds the memo price.
					String[] sdataArr = ts[6].split("\\|");
					String[] sdata = Mod_Common.split(sdataArr[0], 3);
					// Counts runs of equal adjacent entries from Mod_Common.split and emits
					// "entry!count" for each run. Only neighbours merge, so A,B,A gives three
					// entries.
					int num = 1;
					String memo = "";
					for (int m = 0; m < sdata.length - 1; m++) {
						if (sdata[m].equals(sdata[m + 1])) {
							num++;
						} else {
							// When the quantity is nonzero and not larger than the run, the run is
							// divided by the quantity with integer division; a shorter run keeps
							// its raw count. Example with A,A,A,A,B,B and quantity 2: A's run of 4
							// becomes 2 and B's run of 2 becomes 1, giving "A!2|B!1".
							if (dishNum != 0 && dishNum <= num) {
								num = num / dishNum;
							}
							memo += "|" + sdata[m] + "!" + num;
							num = 1;
						}
					}
					// The last run is closed here because the loop only closes a run when the next
					// entry differs.
					if (dishNum != 0 && dishNum <= num) {
						num = num / dishNum;
					}
					memo += "|" + sdata[sdata.length - 1] + "!" + num;

					// Strips the leading "|" that the first run wrote.
					if (memo.length() > 1) {
						memo = memo.substring(1);
						dish.setMemo(memo);
					}

					// The memo price is set only when a part follows the "|"; otherwise it is left
					// unset here.
					if (sdataArr.length > 1) {
						dish.setMemoPrice(Mod_Common.Tofloat(sdataArr[1]));
					}
				}
				// 属性
				if (!d.getSubgroup().equals("")) {
					// Sub lines are the lines right after a top-level line whose flag is not "0".
					// This inner scan reads them, and the outer loop later reaches the same lines
					// and skips them through the else branch.
					String sub = "";
					int j = i + 1;
					// Collects "id!qty" from each following line up to the next flag-"0" line, a
					// line with fewer than 6 fields, or the end of the reply.
					for (; j < ss.length; j++) {
						String[] ts2 = ss[j].split(",");
						if (ts2.length < 6 || ts2[5].equals("0")) {
							break;
						}
						sub += "|" + ts2[2] + "!" + ts2[3];
					}
					if (sub.length() > 1) {
						sub = sub.substring(1);
						dish.setSub(sub);
					}
				}
				// The multi-input flag comes from the master dish, not from the reply.
				dish.bMemoMultiInput = d.bMemoMultiInput;
				al.add(dish);
			}
			// 孙菜
			else {
				// Lines with a nonzero flag never become rows of their own. They reach the result
				// only as sub text of the top-level line above them, and only when that dish has a
				// non-empty subgroup.
				continue;
			}
		}

		// Copies the list into an array in reply order.
		t_dish[] ret = new t_dish[al.size()];
		for (int i = 0; i < al.size(); i++) {
			ret[i] = al.get(i);
		}
		return ret;
	}

	// 声音播放
	public static void PlaySound(Btn btn) {
		// Type and name come from Mod_Init.OnMouseDownBtn, which must be set when this is called.
		String type = Mod_Init.OnMouseDownBtn.getType();
		String name = Mod_Init.OnMouseDownBtn.getName();

		PlaySound(type, name);
	}

	public static void PlaySound(String type, String name) {
		// The checks run in order, so a type "2" button plays the order sound even if its name is
		// pageup or staffcall; both type and name must be non-null.
		if (type.equals("2") || name.equals("bottom_OrderSub")
				|| name.equals("bottom_OrderAdd") || name.equals("add")
				|| name.equals("sub")) {
			Mod_SoundPool.play("ORDER.WAV");
		} else if (name.equals("pageup") || name.equals("pagedown")) {
			Mod_SoundPool.play("slide.wav");
		} else if (name.equals("staffcall")) {
			Mod_SoundPool.play("staffcall.wav");
		} else {
			// Any other button plays a click sound chosen by Mod_Init.TerminalType, which must be
			// non-null.
			if (Mod_Init.TerminalType.equals("mintpad"))
				Mod_SoundPool.play("buttonsound.wav");
			else
				Mod_SoundPool.play("click.wav");
		}
	}

	// 画面跳转
	public static void startActivity(Class<?> cls) {
		// Screens started through these helpers are launched from g_FormMain, so the main form
		// must be alive even when another screen is in front.
		Intent intent = new Intent();
		intent.setClass(Mod_Init.g_FormMain, cls);
		Mod_Init.g_FormMain.startActivity(intent);
	}

	public static void startActivity(Class<?> cls, Intent intent) {
		// setClass replaces any component the caller set on the intent and keeps its extras.
		intent.setClass(Mod_Init.g_FormMain, cls);
		Mod_Init.g_FormMain.startActivity(intent);
	}

	// 缺货信息中是否存在
	public static UNDERSTOCK getUnderStock(List<UNDERSTOCK> list, String id) {
		// Linear search that returns the first entry whose id equals the given id, or null when
		// none matches; the list must be non-null, and so must each scanned entry's id.
		UNDERSTOCK ustock;
		for (int i = 0; i < list.size(); i++) {
			ustock = list.get(i);
			if (ustock.id.equals(id)) {
				return ustock;
			}
		}
		return null;
	}

	// 游标位置保留
	public static void setDishRect() {
		// For every dish button with sys_rect_flg == 1, copies its current rect into sys_rect of
		// every button that shares its id, itself included. This costs size-squared comparisons.
		if (Mod_Init.listBtnDish.size() > 0) {
			Btn btni;
			Btn btnj;
			for (int i = 0; i < Mod_Init.listBtnDish.size(); i++) {
				btni = Mod_Init.listBtnDish.get(i);
				if (btni.sys_rect_flg == 1) {
					for (int j = 0; j < Mod_Init.listBtnDish.size(); j++) {
						btnj = Mod_Init.listBtnDish.get(j);
						if (btni.getId().equals(btnj.getId())) {
							btnj.sys_rect = btni.getRect();
						}
					}
				}
			}
			// The list is emptied at the end whether or not any button was flagged, so the copied
			// rects remain only in the Btn objects themselves.
			Mod_Init.listBtnDish.clear();
		}
	}

	// 画面跳转（点餐画面）
	public static void startFormOrder() {
		startActivity(FormOrder.class);
	}

	// 画面跳转(属性选择)
	public static void startFormDishSub(String id, String sub, String name,
			String addogroup, double dishcount) {
		// Packs the data into an addoGroup with status 1, and splits sub on commas into
		// subgroupsdata, e.g. "a,b" gives ["a","b"]; sub must be non-null.
		Intent intent = new Intent();
		addoGroup intent_subgroup = new addoGroup(id, sub, name, addogroup,
				dishcount);
		intent_subgroup.status = 1;
		intent_subgroup.subgroupsdata = sub.split(",");
		intent.putExtra("subgroup", intent_subgroup);
		startActivity(FormDishSub.class, intent);
	}

	// 画面跳转（标签选择）
	public static void startFormSubGroup(String id, String addo, String name,
			String addogroup, double dishcount, t_dish dish) {
		// Passes the addoGroup plus the dish's id, name and price as separate extras; dish must be
		// non-null.
		Intent intent = new Intent();
		addoGroup intent_subgroup = new addoGroup(id, addo, name, addogroup,
				dishcount);

		intent.putExtra("subgroup", intent_subgroup);
		intent.putExtra("id", dish.getId());
		intent.putExtra("name", dish.getName());
		intent.putExtra("price", dish.getPrice());

		startActivity(FormSubGroup.class, intent);
	}

	// 画面跳转（标签选择）
	public static void startFormMemoGroup(String id, String addo, String name,
			String addogroup, double dishcount, t_dish dish, int indexno) {
		Intent intent = new Intent();
		addoGroup intent_subgroup = new addoGroup(id, addo, name, addogroup,
				dishcount);

		intent.putExtra("subgroup", intent_subgroup);
		intent.putExtra("id", dish.getId());
		intent.putExtra("name", dish.getName());
		intent.putExtra("price", dish.getPrice());
		// Unlike startFormSubGroup, this also sends the whole t_dish and the caller's indexno.
		intent.putExtra("t_dish", dish);
		intent.putExtra("indexno", indexno);

		startActivity(FormMemoGroup.class, intent);
	}

	// 画面跳转（标签选择）
	public static void startFormMemoGroupFromActivity(String id, String addo,
			String name, String addogroup, double dishcount, t_dish dish,
			ControlActivity actvity) {
		// Sends the same extras as startFormMemoGroup without indexno, and is launched from the
		// given activity instead of from g_FormMain.
		Intent intent = new Intent();
		addoGroup intent_subgroup = new addoGroup(id, addo, name, addogroup,
				dishcount);

		intent.putExtra("subgroup", intent_subgroup);
		intent.putExtra("id", dish.getId());
		intent.putExtra("name", dish.getName());
		intent.putExtra("price", dish.getPrice());
		intent.putExtra("t_dish", dish);

		intent.setClass(actvity, FormMemoGroup.class);
		actvity.startActivity(intent);
	}

	// 画面跳转(数量Form求济方案)
	public static void startFormPriceInput(t_dish dish, String memo,
			String sub, String num, String flg) {
		// Empty memo or sub are sent as a single space, so neither extra is ever an empty string;
		// both must be non-null. The price extra is the dish price run through Mod_Common.ToInt
		// and back to text.
		Intent intent = new Intent();
		intent.putExtra("id", dish.getId());
		intent.putExtra("name", dish.getName());
		intent.putExtra("memo", memo.equals("") ? " " : memo);
		intent.putExtra("sub", sub.equals("") ? " " : sub);
		intent.putExtra("num", num);
		intent.putExtra("flg", flg);
		// 推荐金额
		intent.putExtra("price",
				Mod_Common.ToString(Mod_Common.ToInt(dish.getPrice())));
		startActivity(FormPriceInput.class, intent);
	}

	// 画面跳转(数量Form求济方案)
	public static void startFormPriceInputFromActivity(t_dish dish,
			String memo, String sub, String num, String flg,
			ControlActivity actvity) {
		// Sends the same extras as startFormPriceInput but is started from the given activity
		// rather than g_FormMain.
		Intent intent = new Intent();
		intent.putExtra("id", dish.getId());
		intent.putExtra("name", dish.getName());
		intent.putExtra("memo", memo.equals("") ? " " : memo);
		intent.putExtra("sub", sub.equals("") ? " " : sub);
		intent.putExtra("num", num);
		intent.putExtra("flg", flg);
		// 推荐金额
		intent.putExtra("price",
				Mod_Common.ToString(Mod_Common.ToInt(dish.getPrice())));
		intent.setClass(actvity, FormPriceInput.class);
		actvity.startActivity(intent);
	}

	// 画面跳转（缺货管理）
	public static void startFormUnderstockInput(final Object sys_Tag) {
		// With a null tag nothing happens. Otherwise the tag must be a t_dish, because the
		// handlers below cast Mod_Init.g_FormViewInput to t_dish.
		if (sys_Tag != null) {
			// FormView receives its layout name, input object and OnLayoutListener through these
			// Mod_Init globals, which are all set before FormView is started at the end.
			Mod_Init.g_FormViewFileName = "viewUnderstockInput.xml";
			Mod_Init.g_FormViewInput = sys_Tag;
			Mod_Init.g_FormViewListener = new OnLayoutListener() {

				@Override
				public void onParseXmlPage(String page_id, Element page,
						LinearLayout linearLayoutPage, int width, int height) {
				}

				@Override
				public void onScrollTo() {
				}

				@Override
				public void onTouchBtnDown(Btn btn) {
				}

				@Override
				public void onTouchBtnUp(Btn btn) {
					// Buttons are routed by btntype first; the numeric type picks keypad, up or
					// down handling only when btntype is neither back nor btn.
					String btntype = btn.getBtnType();
					String type = btn.getType();
					String name = btn.getName();
					// Logs the button's type on every release.
					Mod_File.WriteLog(type);

					// finish
					if (btntype.equals("back")) {
						// Back closes only the input screen, and nothing is sent.
						Mod_Common.finish(Mod_Init.g_FormView);
					}
					// Button
					else if (btntype.equals("btn")) {
						if (name.equals("ok")) {
							// OK opens a second generic screen, FormView2, configured through its
							// own set of globals to confirm the entered quantity.
							Mod_Init.g_FormView2FileName = "viewUnderstockMessage.xml";
							Mod_Init.g_FormView2Listener = new OnLayoutListener() {

								@Override
								public void onParseXmlPage(String page_id,
										Element page,
										LinearLayout linearLayoutPage,
										int width, int height) {
								}

								@Override
								public void onScrollTo() {
								}

								@Override
								public void onTouchBtnDown(Btn btn) {
								}

								@Override
								public void onTouchBtnUp(Btn btn) {
									// Back on the confirmation screen closes only FormView2 and
									// leaves the input screen open.
									String name = btn.getName();
									if (name.equals("back")) {
										Mod_Common.finish(Mod_Init.g_FormView2);
									} else if (name.equals("ok")) {
										Context context = Mod_Init.g_FormView2;
										// Falls back to dish id "1" when no input object is set;
										// the quantity sent is the raw text of understockQuantity,
										// not a parsed number.
										String dish_id = "1";
										t_dish dish = (t_dish) Mod_Init.g_FormViewInput;
										if (dish != null) {
											dish_id = dish.getId();
										}
										String quantity = understockQuantity
												.getText();

										// Both screens close only on a reply that passes
										// chkSocketData; on any other reply they stay open.
										OnSocketRetListener listener = new OnSocketRetListener() {
											@Override
											public void onSocketRet(String data) {
												if (Mod_Socket
														.chkSocketData(data)) {
													Mod_Common
															.finish(Mod_Init.g_FormView2);
													Mod_Common
															.finish(Mod_Init.g_FormView);
												}
											}
										};
										// 数据发送
										Mod_Socket
												.net_45(context, dish_id,
														quantity, listener);
									}
								}

								@Override
								public void onAddBtn(Element data, Btn btn) {
									// Fills the confirmation labels from the input dish: quantity1
									// shows the dish's original quantity and quantity2 the text
									// entered on the input screen.
									String name = btn.getName();
									t_dish dish = (t_dish) Mod_Init.g_FormViewInput;
									if (name.equals("dish_id")) {
										// ID
										btn.setText(dish.getId());
									} else if (name.equals("dish_name")) {
										// 名称
										btn.setText(dish.getName());
									} else if (name.equals("dish_price")) {
										// 单价
										btn.setText(Mod_Common.ToPrice(dish
												.getPrice()));
									} else if (name.equals("quantity1")) {
										// 数量
										btn.setText(Mod_Common
												.ToQuantity(dish.getQuantity()));
									} else if (name.equals("quantity2")) {
										// 数量
										btn.setText(Mod_Common
												.ToQuantity(understockQuantity
														.getText()));
									}
								}
							};
							// Started after the FormView2 globals are set; the input FormView
							// stays open underneath.
							startActivity(FormView2.class);
						}
						// 数量
					} else if (type.equals("10")) {
						// 输入
						if (name.equals("ce")) {
							// ce clears the field, and any other keypad button passes its own name
							// to addText; type 11 passes 1 and type 12 passes -1 to the int
							// overload.
							understockQuantity.setText("");
						} else {
							understockQuantity.addText(name);
						}
						Mod_Init.g_FormView.MyInvalidate();
					} else if (type.equals("11")) {
						// 上升
						understockQuantity.addText(1);
					} else if (type.equals("12")) {
						// 下降
						understockQuantity.addText(-1);
					}
				}

				@Override
				public void onAddBtn(Element data, Btn btn) {
					// Fills the input screen's labels only when an input dish is set; with a null
					// input they are left untouched here.
					String name = btn.getName();
					// 点餐计算
					t_dish dish = (t_dish) Mod_Init.g_FormViewInput;
					if (dish != null) {
						if (name.equals("dish_id")) {
							// ID
							btn.setText(dish.getId());
						} else if (name.equals("dish_name")) {
							// 名称
							btn.setText(dish.getName());
						} else if (name.equals("dish_price")) {
							// 单价
							btn.setText(Mod_Common.ToPrice(dish.getPrice()));
						} else if (name.equals("understockQuantity")) {
							// 数量
							understockQuantity = btn; // 缺货数量
							// Keeps this button in the static field so the keypad and the
							// confirmation screen can reach it, caps its length at 3 with
							// setMaxlen and starts it at the dish's current quantity.
							btn.setMaxlen(3);
							btn.setText(Mod_Common.ToQuantity(dish.getQuantity()));
						}
					}
				}
			};
			startActivity(FormView.class);
		}
	}

	// T_B(E4)
	public static void net_40_ManNum(Context context, String deskNo,
			final String Customer, final OnBoolRetListener listener) {
		// Opens the count screen only when no live FormCustomersNum exists; if one is running,
		// nothing is started and the listener slot is left as it was.
		if (Mod_Init.g_FormCustomersNum == null
				|| !Mod_Common.chkActivity(Mod_Init.g_FormCustomersNum)) {
			Intent intent = new Intent();
			intent.putExtra("nowTableId", deskNo);
			intent.putExtra("open_table", true);
			startActivity(FormCustomersNum.class, intent);

			// This slot is shared with net_40_ManNum_Customer and net_change_people, so only the
			// callback set last runs.
			Mod_Interface.FormCustomersNumListener = new OnSocketRetListener() {
				@Override
				public void onSocketRet(String data) {
					// The screen's result has the form "count,flag", so "3,1" sends count 3 with
					// flag 1. net_40 then runs with the given customer type, cancel flag "0" and
					// the count screen as context.
					final String ManNum = data.split(",")[0];
					final String invidival_flg = data.split(",")[1];
					net_40(Mod_Init.g_FormCustomersNum, deskNo, ManNum, Customer,
							"0", listener, invidival_flg);
				}
			};
		}
	}

	// T_B(E4)
	public static void net_40_Customer(Context context, String deskNo,
			final String ManNum, final OnBoolRetListener listener) {
		// Same guard as net_40_ManNum, applied to the customer type screen.
		if (Mod_Init.g_FormCustomerType == null
				|| !Mod_Common.chkActivity(Mod_Init.g_FormCustomerType)) {
			Intent intent = new Intent();
			intent.putExtra("nowTableId", deskNo);
			intent.putExtra("open_table", true);
			startActivity(FormCustomerType.class, intent);

			Mod_Interface.FormCustomersTypeListener = new OnSocketRetListener() {
				@Override
				public void onSocketRet(String data) {
					final String Customer = data;
					// ManNum goes to net_40 unchanged, and only its optional second comma field is
					// taken as the flag, so the callers' empty ManNum gives flag "0".
					String[] manNumArr = ManNum.split(",");
					String invidival_flg = "0";
					if (manNumArr.length > 1) {
						invidival_flg = manNumArr[1];
					}
					net_40(Mod_Init.g_FormCustomerType, deskNo, ManNum, Customer,
							"0", listener, invidival_flg);
				}
			};
		}
	}

	// T_B(E4)
	public static void net_40_ManNum_Customer(Context context,
			final String deskNo, final OnBoolRetListener listener) {
		// Opens the count screen unconditionally and chains the customer type screen after it, so
		// both values are collected before a single net_40 call.
		Intent intent = new Intent();
		intent.putExtra("nowTableId", deskNo);
		intent.putExtra("open_table", true);
		startActivity(FormCustomersNum.class, intent);

		Mod_Interface.FormCustomersNumListener = new OnSocketRetListener() {
			@Override
			public void onSocketRet(String data) {

				final String ManNum = data;
				// This second intent carries only the table id, without the open_table extra the
				// first screen received.
				Intent intent = new Intent();
				intent.putExtra("nowTableId", deskNo);

				startActivity(FormCustomerType.class, intent);

				Mod_Interface.FormCustomersTypeListener = new OnSocketRetListener() {
					@Override
					public void onSocketRet(String data) {
						final String Customer = data;
						// The count result is split here: "3,1" sends count "3" with flag "1",
						// while "3" alone sends "3" with flag "0".
						String[] manNumArr = ManNum.split(",");
						String invidival_flg = "0";
						if (manNumArr.length > 1) {
							invidival_flg = manNumArr[1];
						}
						// The type screen serves as context for the open request.
						net_40(Mod_Init.g_FormCustomerType, deskNo,
								manNumArr[0], Customer, "0", listener,
								invidival_flg);
					}
				};
			}
		};
	}

	// 人数・客层取得(E4)
	public static void net_E4(Context context, String s,
			final OnBoolRetListener listener) {
		// The listener gets true only for a valid reply with exactly three entries, after entries
		// 1 and 2 are stored in Mod_Common as count and customer type; any other reply leaves the
		// listener uncalled.
		Mod_Socket.net_E4(context, s, new OnSocketRetListener() {
			@Override
			public void onSocketRet(String data) {
				if (Mod_Socket.chkSocketData(data)) {
					String ret[] = Mod_Socket.GetSocketArr(data);
					if (ret.length == 3) {
						Mod_Common.setManNum(ret[1]);
						Mod_Common.setNowCustomersType(ret[2]);
						if (listener != null) {
							listener.onBoolRet(true);
						}
					}
				}
			}
		});
	}

	/**
	 * 開卓API(ST_B),用于TP正常开单
	 */
	// 数据发送（画面）
	public static void net_40(Context context, String deskNo, String ManNum,
							  String Customer, String cancel_flag,
			final OnBoolRetListener listener,String invidival_flg) {
		// Sends the open request with the table, count, customer type, cancel flag and
		// invidival_flg; all later work happens in the reply callback.
		Mod_Socket.net_40(context, deskNo, ManNum, Customer, cancel_flag, 
				new OnSocketRetListener() {
					@Override
					public void onSocketRet(String data) {

						// Online, a valid reply yields the ticket id, and B2 is then requested for
						// that ticket before the listener hears anything.
						if (!Mod_Init.bSingleMode) {
							if (Mod_Socket.chkSocketData(data)) {
								// The ticket id is the first comma field of the second array
								// entry; a reply with fewer than two entries leaves the listener
								// uncalled.
								String[] ret = Mod_Socket.GetSocketArrToRight(data);
								if (ret.length >= 2) {
									String[] ss = ret[1].split(",");
									if (ss.length >= 1) {
										String s = ss[0];
										// Both ticket fields get the same id, and count and
										// customer type are stored only after a successful open.
										Mod_Common.nowTicketID = s;
										Mod_Common.TicketID = s;

										Mod_Common.setManNum(ManNum);
										Mod_Common
												.setNowCustomersType(Customer);

										// B2 always uses g_FormTableSelect as context, whichever
										// screen started the open.
										Mod_Socket.net_B2(
												Mod_Init.g_FormTableSelect, s,
												new OnSocketRetListener() {
													@Override
													public void onSocketRet(
															String data) {

														if (!Mod_Init.bSingleMode) {
															// 成功区分
															if (Mod_Socket
																	.chkSocketData(data)) {
																String[] ret = Mod_Socket
																		.GetSocketArrToRight(data);
																if (ret.length == 3) {
																	Mod_Common
																			.setIniMeal(ret[2]);
																}
															}
															// The meal value is stored only for a valid
															// three-entry B2 reply, but the listener gets true
															// after any online B2 reply.
															if (listener != null) {
																listener.onBoolRet(true);
															}
														} else {
															Mod_Common
																	.setIniMeal("0");
															listener.onBoolRet(true);
														}
													}
												});
									}
								}
							} else {
								// 失败返回confirm窗口操作码
								String[] sss = data.split("\r\n");
								// On a failed open, the reply is split into CRLF lines. The second
								// comma field of the first line is read as an error code, but only
								// when the reply has at least two lines and that line has more
								// than two fields.
								if (sss.length > 1) {
									String[] ss = sss[0].split(",");
									if (ss.length > 2) {
										// 错误返回窗口
										if (Mod_Common.ToInt(ss[1]) > 0) {
											// Code 2 shows the net_40_02 message and reports false
											// once OK is pressed; codes of 0 or below report
											// nothing.
											if (Mod_Common.ToInt(ss[1]) == 2) {
												MessageBox1Show1(
														Mod_Common.gContext.getString(R.string.text_common_msg_title),
														Mod_Common.gContext.getString(R.string.net_40_02),
														new OnClickOkListener() {
															@Override
															public void onClickOk() {
																if (listener != null) {
																	listener.onBoolRet(false);
																}
															}
														});
											} else {
												{
													// For other positive codes with three or more lines,
													// a third line of exactly "No this dish" reports
													// false without a box, and any other third line
													// reports nothing. With exactly two lines, the
													// second line is shown and false follows OK; for
													// example "x,5,y\r\nBusy" shows Busy.
													if (sss.length > 2) {
														if (sss[2].equals("No this dish")) {
															if (listener != null) {
																listener.onBoolRet(false);
															}
														}

													} else {
														// 其他错误码
														MessageBox1Show1(
																Mod_Common.gContext
																		.getString(R.string.text_common_msg_title),
																sss[1],
																new OnClickOkListener() {
																	@Override
																	public void onClickOk() {
																		if (listener != null) {
																			listener.onBoolRet(false);
																		}
																	}
																});
													}
												}
											}
										}
									}
								}
							}
						} else {
							// In single mode the reply is not parsed: the meal value becomes "0"
							// and the listener gets true.
							Mod_Common.setIniMeal("0");
							listener.onBoolRet(true);
						}
					}
				},invidival_flg);
	}

	// 顾客点餐待机画面
	public static void LoadViewCustomerModeTableWait() {
		// Clears the current order and the ticket id before sending message 2 to the main form.
		Order.clear();
		Mod_Common.TicketID = "";
		Mod_Init.g_FormMain.sendMsg(2);
	}

	// 开台（预约）（4.0）
	public static void net_BE_40_open(Context context,
			final OnIntRetListener intretlistener) {
		// Requests the table data with BE and then shows FormTableSelect with the raw reply; the
		// rest runs when a table is picked there.
		final FormMain formmain = Mod_Init.g_FormMain;
		// 数据发送（画面）
		Mod_Socket.net_BE(context, new OnSocketRetListener() {
			@Override
			public void onSocketRet(String str) {
				// The reply is only checked for null, not with chkSocketData, and single mode
				// shows the screen even without a reply.
				if (Mod_Init.bSingleMode || str != null) {
					// Tag : A 受理区分

					// 台选択编辑
					Intent intent = new Intent();
					intent.putExtra("ret", str);
					intent.putExtra("type", "A");
					intent.setClass(Mod_Init.g_FormMain,
							FormTableSelect.class);
					Mod_Init.g_FormMain.startActivity(intent);

					// The pick callback goes into the shared FormTableSelectConfirmListener slot
					// and replaces any earlier one.
					Mod_Interface.FormTableSelectConfirmListener = new FormOnItemClickListener() {

						@Override
						public void OnItemClick(String id) {
							// A table entry with at least four comma fields supplies the meal
							// value from field index 3.
							String table = Mod_Init.g_FormTableSelect.has_TableInfo
									.get(id);
							if (table != null
									&& table.split(",").length >= 4) {
								Mod_Common
										.setIniMeal(table.split(",")[3]);
									
							}
							// 打开单据

							if (!Mod_Init.g_FormTableSelect.has_TableInfo
									.containsKey(id)) {
								// Only ids absent from has_TableInfo are opened here; picking a
								// listed table ends the callback once the meal value is set.
								String deskNo = id;
								String ManNum = "1";
								String Customer = "0";
								String invidival_flg = "0";
								Mod_Common.setNowTableId(id);
								Context tableContext = Mod_Init.g_FormTableSelect;
								// On success it closes whichever count and type screens exist.
								// Only when an outer listener is present does it start group
								// selection and report 1, and a false result does nothing.
								OnBoolRetListener listener = new OnBoolRetListener() {
									@Override
									public void onBoolRet(Boolean bol) {
										if (bol) {
											if (Mod_Init.g_FormCustomersNum != null) {
												Mod_Init.g_FormCustomersNum
														.finish();
											}
											if (Mod_Init.g_FormCustomerType != null) {
												Mod_Init.g_FormCustomerType
														.finish();
											}
											if (intretlistener != null) {
												startActivity(FormGroupSelect.class);
												intretlistener.onBoolRet(1);
											}
										}
									}
								};
								// iman and sman choose the input screens. Both positive collects
								// count and type, only sman collects the type, only iman collects
								// the count, and neither opens directly; any value not collected
								// is sent as an empty string.
								if (Xml_Ini.iman > 0 && Xml_Ini.sman > 0) {
									net_40_ManNum_Customer(tableContext, deskNo,
											listener);
								} else if (Xml_Ini.iman <= 0
										&& Xml_Ini.sman > 0) {
									ManNum = "";
									net_40_Customer(tableContext, deskNo, ManNum,
											listener);
								} else if (Xml_Ini.iman > 0
										&& Xml_Ini.sman <= 0) {
									Customer = "";
									net_40_ManNum(tableContext, deskNo, Customer,
											listener);
								} else {
									ManNum = "";
									Customer = "";
									net_40(tableContext, deskNo, ManNum, Customer,
											"0", listener, invidival_flg);
								}
							}
						}
					};
				}
			}
		});
	}

	// T_B(4.0)+无TP开单
	public static void net_BE_40(Context context,
			final OnIntRetListener intretlistener) {
		final FormMain formmain = Mod_Init.g_FormMain;
		// The outer listener is also stored in Mod_Init.intretlistener, where net_bc_40 and
		// net_bc_41 read it later.
		Mod_Init.intretlistener = intretlistener;

		Mod_Socket.net_BE(context, new OnSocketRetListener() {
			@Override
			public void onSocketRet(String str) {
				// The reply is accepted in single mode, or online when it is non-null and passes
				// chkSocketData; otherwise no screen is shown.
				if ( (Mod_Init.bSingleMode || str != null)
						&& (Mod_Init.bSingleMode||Mod_Socket.chkSocketData(str))) {
					{
						// Tag : A 受理区分

						// 台选択编辑
						Intent intent = new Intent();
						// Works like net_BE_40_open, but shows the table map screen
						// FormTableActivity instead of FormTableSelect.
						intent.putExtra("ret", str);
						intent.putExtra("type", "A");
						intent.setClass(Mod_Init.g_FormMain,
								FormTableActivity.class);
						Mod_Init.g_FormMain.startActivity(intent);

						Mod_Interface.FormTableSelectConfirmListener = new FormOnItemClickListener() {

							@Override
							public void OnItemClick(String id) {

								// For a listed table, field index 2 is always read and passed on
								// as Slip, and index 3 becomes the meal value when present.
								String table = Mod_Init.g_FormTableActivity.has_TableInfo
										.get(id);
								String slip = "";
								if (table != null) {
									slip = table.split(",")[2];
								}
								if (table != null && table.split(",").length >= 4) {
									Mod_Common.setIniMeal(table
											.split(",")[3]);

								}
								// 打开单据
								if (Mod_Init.g_FormTableActivity.has_TableInfo
										.containsKey(id)) {
									// With iniMergeTableFlg 1, a listed table opens the slip list
									// through startActivityForResult with request code 1, so the
									// result returns to FormTableActivity.
									if (Xml_Ini.iniMergeTableFlg == 1) {
										Intent intent = new Intent();
										intent.putExtra("Slip", slip);
										intent.putExtra("nowTableId", id);
										intent.putExtra("Form", "1");
										intent.setClass(
												Mod_Init.g_FormTableActivity,
												FormSlipSelect.class);
										Mod_Init.g_FormTableActivity
												.startActivityForResult(intent,
														1);
									} else {
									    // Otherwise the table is reopened directly with BC, for
									    // the screen's SelectTableId rather than the id passed to
									    // this callback.
									    Mod_Socket.net_BC(
                                                Mod_Init.g_FormTableActivity,
                                                        Mod_Init.g_FormTableActivity.SelectTableId,
                                                new OnSocketRetListener() {
                                                    @Override
                                                    public void onSocketRet(String str) {
                                                        if (Mod_Socket.chkSocketData(str)) {
                                                            String ret[] = Mod_Socket
                                                                    .GetSocketArrToRight(str);
                                                            if (ret.length > 1) {
                                                                String[] subArr = ret[1].split(",");
                                                                // The ticket id is the first field of the reply's
                                                                // second entry, and it is written to both ticket
                                                                // fields before B2 is sent.
                                                                Mod_Common.TicketID = subArr[0];
                                                                Mod_Common.nowTicketID = subArr[0];

                                                                Mod_Socket.net_B2(
                                                                        Mod_Init.g_FormTableActivity,
                                                                        Mod_Common.TicketID,
                                                                        new OnSocketRetListener() {
                                                                            @Override
                                                                            public void onSocketRet(
                                                                                    String str_) {
                                                                                if (!Mod_Init.bSingleMode) {
                                                                                    // 成功区分
                                                                                    if (Mod_Socket
                                                                                            .chkSocketData(str_)) {
                                                                                        String[] ret = Mod_Socket
                                                                                                .GetSocketArrToRight(str_);
                                                                                        // Only a valid three-entry B2 reply stores the meal
                                                                                        // value and the table id and moves on; any other
                                                                                        // online reply ends the chain without a message.
                                                                                        if (ret.length == 3) {
                                                                                            Mod_Common
                                                                                                    .setIniMeal(ret[2]);
                                                                                            //保留点餐ID
                                                                                            Mod_Common.setNowTableId(Mod_Init.g_FormTableActivity.SelectTableId);

                                                                                            // Without an outer listener, group selection opens.
                                                                                            // With one, E4 first refreshes count and type, and
                                                                                            // the listener gets 0 only if that E4 reply is
                                                                                            // valid.
                                                                                            if (intretlistener == null) {
                                                                                                Intent intent = new Intent(
                                                                                                        Mod_Init.g_FormTableActivity,
                                                                                                        FormGroupSelect.class);
                                                                                                Mod_Init.g_FormMain
                                                                                                        .startActivity(intent);
                                                                                            } else {
                                                                                                net_E4(context,
                                                                                                        Mod_Common.TicketID,
                                                                                                        new OnBoolRetListener() {
                                                                                                            @Override
                                                                                                            public void onBoolRet(
                                                                                                                    Boolean bol) {
                                                                                                                intretlistener
                                                                                                                        .onBoolRet(0);
                                                                                                            }
                                                                                                        });
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                } else {
                                                                                    // Single mode skips parsing and always opens group
                                                                                    // selection, even when an outer listener exists.
                                                                                    Mod_Common
                                                                                            .setIniMeal("0");
                                                                                    //保留点餐ID
                                                                                    Mod_Common.setNowTableId(Mod_Init.g_FormTableActivity.SelectTableId);

                                                                                    Intent intent = new Intent(
                                                                                            Mod_Init.g_FormTableActivity,
                                                                                            FormGroupSelect.class);
                                                                                    Mod_Init.g_FormMain
                                                                                            .startActivity(intent);
                                                                                }
                                                                            }
                                                                        });
                                                            }
                                                        } else {
                                                            // A failed BC reply shows entry 1 of the server
                                                            // reply as the message and reports 0 after OK.
                                                            String tmpStrs[] = Mod_Socket.GetSocketArr(str);
                                                            // 显示从SERVER返回的错误信息
                                                            MessageBox1Show1(
                                                                    Mod_Common.gContext.getString(R.string.text_common_msg_title),
                                                                    tmpStrs[1],
                                                                    new OnClickOkListener() {
                                                                        @Override
                                                                        public void onClickOk() {
                                                                            if (intretlistener != null) {
                                                                                intretlistener
                                                                                        .onBoolRet(0);
                                                                            }
                                                                        }
                                                                    });
                                                            return;
                                                        }
                                                    }
                                                });
									}

								} else {

									// For an unlisted table, firstOrder is read when the table is
									// picked. The count starts as "1" and the type as "0" unless a
									// branch below clears them.
									final int firstOrder = Xml_Ini.firstOrder;
									String deskNo = id;
									String ManNum = "1";
									String Customer = "0";
									String invidival_flg = "0";
									Mod_Common.setNowTableId(id);
									OnBoolRetListener listener = new OnBoolRetListener() {
										@Override
										public void onBoolRet(
												Boolean bol) {
											if (bol) {
												// On success without an outer listener, firstOrder 1
												// opens group selection and any other value sends
												// message 4 to the table map. With a listener, group
												// selection always opens and the listener gets 1;
												// the count and type screens close in both cases.
												if (intretlistener == null) {
													if (firstOrder == 1) {
														startActivity(FormGroupSelect.class);
													} else {
														Mod_Init.g_FormTableActivity
																.sendMsg(4, null);
													}
												} else {
													startActivity(FormGroupSelect.class);
													intretlistener
															.onBoolRet(1);
												}
												if (Mod_Init.g_FormCustomersNum != null) {
													Mod_Init.g_FormCustomersNum
															.finish();
												}
												if (Mod_Init.g_FormCustomerType != null) {
													Mod_Init.g_FormCustomerType
															.finish();
												}
											} else {

												// A failed open is handled only in single mode; an
												// online failure does nothing more here.
												if (Mod_Init.bSingleMode) {
													Mod_Common.finish(Mod_Init.g_FormCustomersNum);
													Mod_Common.finish(Mod_Init.g_FormCustomerType);

													// firstOrder 0 calls MySendMsg with the menu start
													// layout, and any other value opens
													// viewFirstOrder.xml in FormView.
													if (firstOrder == 0) {
														// 返回画面
														MySendMsg(formmain,
																Mod_Xml.xml_menuStart,
																intretlistener,
																"5");
													} else {
														// 第一次点餐操作
														Mod_Init.g_FormViewFileName = "viewFirstOrder.xml";
														Mod_Init.g_FormViewListener = new OnLayoutListener() {
															@Override
															public void onParseXmlPage(
																	String page_id,
																	Element page,
																	LinearLayout linearLayoutPage,
																	int width,
																	int height) {
															}

															@Override
															public void onScrollTo() {
															}

															@Override
															public void onTouchBtnDown(
																	Btn btn) {
															}

															@Override
															public void onTouchBtnUp(
																	Btn btn) {
																String name = btn
																		.getName();
																// Any button whose name ends in .xml calls MySendMsg
																// and then closes FormView; other buttons do
																// nothing.
																if (name.endsWith(".xml")) {
																	MySendMsg(
																			formmain,
																			name,
																			intretlistener,
																			"6");
																	Mod_Common.finish(Mod_Init.g_FormView);
																}
															}

															@Override
															public void onAddBtn(
																	Element page,
																	Btn btn) {
															}
														};
														startActivity(FormView.class);
													}
												}
											}
										}
									};
									if (Xml_Ini.iman > 0 && Xml_Ini.sman > 0) {
										net_40_ManNum_Customer(
												Mod_Init.g_FormTableActivity,
												deskNo, listener);
									} else if (Xml_Ini.iman <= 0
											&& Xml_Ini.sman > 0) {
										ManNum = "";
										net_40_Customer(
												Mod_Init.g_FormTableActivity,
												deskNo, ManNum, listener);
									} else if (Xml_Ini.iman > 0
											&& Xml_Ini.sman <= 0) {
										Customer = "";
										net_40_ManNum(
												Mod_Init.g_FormTableActivity,
												deskNo, Customer, listener);
									} else {
										// In this case only the customer type is cleared, so
										// unlike net_BE_40_open the count is sent as "1".
										Customer = "";
										net_40(Mod_Init.g_FormTableActivity, deskNo,
												ManNum, Customer, "0",
												listener, invidival_flg);
									}
								}
							}
						};
					}
				}
			}
		});
	}

	// 开台（预约）（4.0）
	public static void startViewOrderTableConfirm(int type) {
		// Type 0 uses the OrderTableConfirm layouts and type 1 the NewOrderTableConfirm ones,
		// taking the 2 variant when iman is above 1 and the 1 variant otherwise.
		if (type == 0) {
			// 桌位确定
			if (Xml_Ini.iman > 1) {
				Mod_Init.g_FormViewFileName = "viewOrderTableConfirm2.xml";
			} else {
				Mod_Init.g_FormViewFileName = "viewOrderTableConfirm1.xml";
			}
		} else if (type == 1) {
			// 桌位确定
			if (Xml_Ini.iman > 1) {
				Mod_Init.g_FormViewFileName = "viewNewOrderTableConfirm2.xml";
			} else {
				Mod_Init.g_FormViewFileName = "viewNewOrderTableConfirm1.xml";
			}
		}
		// Any other type leaves g_FormViewFileName as it was but still starts the screen.
		startActivity(viewOrderTableConfirm.class);
	}

	// 开台（预约）（4.0）+无TP开单
	public static void net_bc_40(String id,
			final OnIntRetListener intretlistener) {
		// iman, sman and firstOrder are read once, here, and captured by the callback below.
		int iman = Xml_Ini.iman;
		int sman = Xml_Ini.sman;
		int firstOrder = Xml_Ini.firstOrder;
		String deskNo = id;
		String ManNum = "1";
		String Customer = "0";
		final String invidival_flg = "0";
		Mod_Common.setNowTableId(id);
		Context context = Mod_Init.g_FormTableSelect;
		// Success closes the count and type screens. With no Mod_Init.intretlistener, only
		// firstOrder 1 opens group selection; with one, the table select screen closes and the
		// listener gets 1.
		OnBoolRetListener listener = new OnBoolRetListener() {
			@Override
			public void onBoolRet(Boolean bol) {
				if (bol) {
					Mod_Common.finish(Mod_Init.g_FormCustomersNum);
					Mod_Common.finish(Mod_Init.g_FormCustomerType);
					if (Mod_Init.intretlistener == null) {
						if (firstOrder == 1) {
							startActivity(FormGroupSelect.class);
						}
					} else {
						Mod_Common.finish(Mod_Init.g_FormTableSelect);
						Mod_Init.intretlistener.onBoolRet(1);
					}
				} else {
					// In single mode a failed open still moves on: firstOrder 0 opens group
					// selection, and other values open ViewFirstOrder.
					if (Mod_Init.bSingleMode) {
						Mod_Common.finish(Mod_Init.g_FormCustomersNum);
						Mod_Common.finish(Mod_Init.g_FormCustomerType);
						if (firstOrder == 0) {
							startActivity(FormGroupSelect.class);
						} else {
							startActivity(ViewFirstOrder.class);
						}
					}
				}
			}
		};
		if (iman > 0 && sman > 0) {
			// 人数输入画面
			net_40_ManNum_Customer(context, deskNo, listener);
		} else if (iman <= 0 && sman > 0) {
			// 顾客类型输入画面
			ManNum = "";
			net_40_Customer(context, deskNo, ManNum, listener);
		} else if (iman > 0 && sman <= 0) {
			// 人数输入画面
			Customer = "";
			net_40_ManNum(context, deskNo, Customer, listener);
		} else {
			// 开台，切换画面菜单分组画面（第一次下单，画面显示方案）
			ManNum = "";
			Customer = "";
			net_40(context, deskNo, ManNum, Customer, "0", listener, invidival_flg);
		}
	}

	// 开台（预约）（4.0）+无TP开单
	public static void net_bc_41(final OnIntRetListener intretlistener) {
		// Reopens the selected table. The ticket is taken from Mod_Init.nowMultiSlip, not from the
		// BC reply, so that slip must be set first.
		// Reached from FormTableSelect or from the table map (FormTableActivity): the open one chose the table.
		final Context context = Mod_Init.g_FormTableSelect != null ? Mod_Init.g_FormTableSelect : Mod_Init.g_FormTableActivity;
		// When FormTableSelect is cached it is used even if FormTableActivity is also alive;
		// otherwise the table map screen must be non-null.
		final String tableId = Mod_Init.g_FormTableSelect != null ? Mod_Init.g_FormTableSelect.SelectTableId
				: Mod_Init.g_FormTableActivity.SelectTableId;
		Mod_Socket.net_BC(context,
				tableId, new OnSocketRetListener() {
					@Override
					public void onSocketRet(String str) {
						// An invalid BC reply, or one with fewer than two entries, ends the flow
						// without a message.
						if (Mod_Socket.chkSocketData(str)) {
							String ret[] = Mod_Socket.GetSocketArrToRight(str);
							if (ret.length > 1) {
								Mod_Common.TicketID = Mod_Init.nowMultiSlip;
								Mod_Common.nowTicketID = Mod_Init.nowMultiSlip;
								Mod_Socket.net_B2(context, Mod_Common.TicketID,
										new OnSocketRetListener() {
											@Override
											public void onSocketRet(String str) {

												if (!Mod_Init.bSingleMode) {
													// 成功区分
													if (Mod_Socket.chkSocketData(str)) {
														String[] ret = Mod_Socket.GetSocketArrToRight(str);
														// Only a valid three-entry B2 reply stores the meal
														// value and the table id. With
														// Mod_Init.intretlistener set, E4 runs first, and
														// the listener gets 0 only after a valid E4 reply.
														if (ret.length == 3) {
															Mod_Common.setIniMeal(ret[2]);
															Mod_Common.setNowTableId(tableId);

															if (Mod_Init.intretlistener == null) {
																startActivity(FormGroupSelect.class);
															} else {
																net_E4(Mod_Init.g_FormMain, Mod_Common.TicketID,
																		new OnBoolRetListener() {
																			@Override
																			public void onBoolRet(Boolean bol) {
																				Mod_Init.intretlistener.onBoolRet(0);
																			}
																		});
															}

															// FormTableSelect closes after a successful reopen
															// in both modes; nothing here closes
															// FormTableActivity.
															Mod_Common.finish(Mod_Init.g_FormTableSelect);
														}
													}
												} else {
													// Single mode skips parsing, sets the meal value to
													// "0" and always opens group selection.
													Mod_Common.setIniMeal("0");
													Mod_Common.setNowTableId(tableId);
													startActivity(FormGroupSelect.class);
													Mod_Common.finish(Mod_Init.g_FormTableSelect);
												}
											}
										});
							}
						}
					}
				});
	}

	// 交易状况
	public static void net_E7(String s) {
		// Requests E7 with flag "0" for s and uses the table map as context, so FormTableActivity
		// must exist.
		Mod_Socket.net_E7(Mod_Init.g_FormTableActivity, s, "0", new OnSocketRetListener() {

			@Override
			public void onSocketRet(String data) {
				// A valid reply with at least three entries opens FormOrderMinus for the map's
				// selected table; Mod_Master.getTable must find that id.
				if (Mod_Socket.chkSocketData(data)) {
					String[] ret = Mod_Socket.GetSocketArr(data);
					if (ret.length >= 3) {
						Intent intent = new Intent();
						intent.putExtra("nowTableId",
								Mod_Init.g_FormTableActivity.SelectTableId);
						intent.putExtra(
								"nowTableName",
								Mod_Master.getTable(
										Mod_Init.g_FormTableActivity.SelectTableId).table_name1);
						intent.putExtra("customersNumStr", ret[1]);// 人数信息
						// The slip extra is the first comma field of the same entry that is sent
						// as customersNumStr.
						intent.putExtra("slip", ret[1].split(",")[0]);// 伝票No
						intent.putExtra("ret", data);
						intent.setClass(Mod_Init.g_FormMain, FormOrderMinus.class);
						Mod_Init.g_FormMain.startActivity(intent);

						Mod_Interface.FormOrderMinusListener = new OnTouchBtnListener() {
							@Override
							public void onTouchBtn(Btn btn) {
								// 获取单号
								String table = Mod_Init.g_FormTableSelect.has_TableInfo
										.get(Mod_Init.g_FormTableSelect.SelectTableId);
								if (table.split(",").length >= 3) {
									String slip = table.split(",")[2];
								}
							}
						};
					}
				}
			}
		});
	}

	// 重発
	public static void net_reprint(String id) {
		// Sends BD for id with FormTableSelect as context. On a valid reply with at least three
		// entries, the slip held in Mod_Init.nowMultiSlip is reissued through g_FormSlipReissue,
		// which must exist.
		Mod_Socket.net_BD(Mod_Init.g_FormTableSelect, id, new OnSocketRetListener() {

			@Override
			public void onSocketRet(String str) {
				// Online, a null reply is dropped before the check; in single mode the reply goes
				// straight to chkSocketData.
				if (!Mod_Init.bSingleMode) {
					if (str == null) {
						return;
					}
				}

				if (Mod_Socket.chkSocketData(str)) {
					String[] ret = Mod_Socket.GetSocketArr(str);
					if (ret.length >= 3) {
						Mod_Init.g_FormSlipReissue.Reissue_ticket(Mod_Init.nowMultiSlip);
					}
				}
			}
		});
	}

	// 删除单据
	public static void net_delete(String id) {
		// Uses the same BD request and checks as net_reprint; a valid reply with at least three
		// entries deletes Mod_Init.nowMultiSlip through g_FormSlipDelete, which must exist.
		Mod_Socket.net_BD(Mod_Init.g_FormTableSelect, id, new OnSocketRetListener() {

			@Override
			public void onSocketRet(String str) {
				if (!Mod_Init.bSingleMode) {
					if (str == null) {
						return;
					}
				}
				if (Mod_Socket.chkSocketData(str)) {
					String[] ret = Mod_Socket.GetSocketArr(str);
					if (ret.length >= 3) {
						Mod_Init.g_FormSlipDelete.del_ticket(Mod_Init.nowMultiSlip);
					}
				}
			}
		});
	}

	// 换人数
	public static void net_change_people(String s) {
		// FormTableSelect is used as context when it is cached, and the table map otherwise; the
		// same preference picks the table id after the reply.
		Activity activity;
		if (Mod_Init.g_FormTableSelect != null)
			activity = Mod_Init.g_FormTableSelect;
		else
			activity = Mod_Init.g_FormTableActivity;
		// E4 supplies the current count, which FormCustomersNum receives as customersNumStr.
		Mod_Socket.net_E4(activity, s, new OnSocketRetListener() {

			@Override
			public void onSocketRet(String str) {

				if (Mod_Socket.chkSocketData(str)) {
					String[] ret = Mod_Socket.GetSocketArr(str);
					if (ret.length >= 3) {
						String nowTableId;
						if (Mod_Init.g_FormTableSelect != null)
							nowTableId = Mod_Init.g_FormTableSelect.SelectTableId;
						else
							nowTableId = Mod_Init.g_FormTableActivity.SelectTableId;

						Intent intent = new Intent();
						intent.putExtra("nowTableId", nowTableId);
						intent.putExtra("nowTableName", Mod_Master
								.getTable(nowTableId).table_name1);
						intent.putExtra("customersNumStr", ret[1]);// 人数信息
						intent.setClass(Mod_Init.g_FormMain, FormCustomersNum.class);
						Mod_Init.g_FormMain.startActivity(intent);

						// After the count is entered, a confirm screen of type "B" shows the table
						// name, the new count and the count screen's customersNumStr as the old
						// value.
						Mod_Interface.FormCustomersNumListener = new OnSocketRetListener() {
							@Override
							public void onSocketRet(String data) {
								final String deskNoNow = Mod_Init.g_FormCustomersNum.nowTableId;
								String nowTableId;
								if (Mod_Init.g_FormTableSelect != null)
									nowTableId = Mod_Init.g_FormTableSelect.SelectTableId_Last;
								else
									nowTableId = Mod_Init.g_FormTableActivity.SelectTableId;

								// The new count is read from the count screen, which must still be
								// open when this callback fires.
								final String ManNum = Mod_Init.g_FormCustomersNum
										.getFormCustomersNum();
								Intent intent = new Intent();
								intent.putExtra("type", "B");
								intent.putExtra("deskNoNowName", Mod_Master
										.getTable(deskNoNow).table_name1);
								intent.putExtra("customersNumStrNow", ManNum);
								intent.putExtra(
										"customersNumStrOld",
										Mod_Init.g_FormCustomersNum.customersNumStr);// 之前人数信息
								intent.setClass(Mod_Init.g_FormMain,
										FormChangeTableConfirm.class);
								Mod_Init.g_FormMain.startActivity(intent);

								Mod_Interface.FormChangeTableConfirmListener = new OnTouchBtnListener() {

									@Override
									public void onTouchBtn(Btn btn) {
										// 发送
										String ManNum = Mod_Init.g_FormCustomersNum
												.getFormCustomersNum();
										// The count is read again when the change is confirmed,
										// not taken from the earlier callback, and is sent with
										// the slip in Mod_Init.nowMultiSlip.
										Mod_Socket.net_E3(Mod_Init.g_FormChangeTableConfirm,
												Mod_Init.nowMultiSlip, ManNum,
												new OnSocketRetListener() {
													@Override
													public void onSocketRet(String str) {
														// An invalid E3 reply leaves every screen open and
														// changes nothing.
														if (!Mod_Socket.chkSocketData(str)) {
															return;
														}
														Mod_File.WriteLog("Change OK");

														// The table id is read from the count screen before
														// Mod_Common.finish closes it. The confirm and table
														// select screens close next, and the map, if
														// present, receives message 4.
														Mod_Common.setNowTableId(Mod_Init.g_FormCustomersNum.nowTableId);
														Mod_Common.finish(Mod_Init.g_FormChangeTableConfirm);
														Mod_Common.finish(Mod_Init.g_FormCustomersNum);
														Mod_Common.finish(Mod_Init.g_FormTableSelect);
														if (Mod_Init.g_FormTableActivity != null)
															Mod_Init.g_FormTableActivity
																	.sendMsg(4, null);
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

	// 会计
	public static void net_account(String s) {
		// Requests E7 with flag "1", always with FormTableSelect as context; a valid reply with at
		// least three entries opens FormAccount.
		Mod_Socket.net_E7(Mod_Init.g_FormTableSelect, s, "1", new OnSocketRetListener() {

			@Override
			public void onSocketRet(String str) {
				if (Mod_Socket.chkSocketData(str)) {
					String[] ret = Mod_Socket.GetSocketArr(str);
					if (ret.length >= 3) {
						String nowTableId;
						String nowTableName;
						// Both callers pick the table in FormTableSelect, so its selection is used
						// whenever that screen exists (as in net_change_people).
						if (Mod_Init.g_FormTableSelect != null) {
							nowTableName = Mod_Master.getTable(
									Mod_Init.g_FormTableSelect.SelectTableId).table_name1;
							nowTableId = Mod_Init.g_FormTableSelect.SelectTableId;
						} else {
							nowTableName = Mod_Master.getTable(
									Mod_Init.g_FormTableActivity.SelectTableId).table_name1;
							nowTableId = Mod_Init.g_FormTableActivity.SelectTableId;
						}

						Intent intent = new Intent();
						intent.putExtra("nowTableId", nowTableId);
						intent.putExtra("nowTableName", nowTableName);

						intent.putExtra("customersNumStr", ret[1]);// 人数信息
						// Unlike net_E7, this takes the slip from Mod_Init.nowMultiSlip rather
						// than from the reply.
						intent.putExtra("slip", Mod_Init.nowMultiSlip);// 伝票No
						intent.putExtra("ret", str);
						intent.setClass(Mod_Init.g_FormMain, FormAccount.class);
						Mod_Init.g_FormMain.startActivity(intent);
						Mod_Interface.FormAccountListener = new OnTouchBtnListener() {
							@Override
							public void onTouchBtn(Btn btn) {
								// 获取单号
								String table = Mod_Init.g_FormTableSelect.has_TableInfo
										.get(Mod_Init.g_FormTableSelect.SelectTableId);
								if (table.split(",").length >= 3) {
									String slip = table.split(",")[2];
								}
							}
						};
					}
				}
			}
		});

	}

	/**
	 * Logs the tag, then sends message 2 to the main form only when there is no outer listener and
	 * formmain is non-null; with a listener only the log line is written.
	 */
	public static void MySendMsg(FormMain formmain, String nextXmlFile,
			OnIntRetListener intretlistener, String log) {
		Mod_File.WriteLog("MySendMsg->" + log);
		if (intretlistener == null && formmain != null) {
			formmain.sendMsg(2);
		}
	}

	/**
	 * True when Mod_File.isDirExist reports the Mod_Init.SDCardRoot directory as present.
	 */
	public static boolean chkAppPath() {
		return (Mod_File.isDirExist(Mod_Init.SDCardRoot));
	}

	/**
	 * Shows an "Error" dialog. The context must be able to host a dialog, such as a running
	 * Activity, and the call must run on the UI thread.
	 */
	public static void AlertDialog(Context context, String msg) {
		new AlertDialog.Builder(context)
				.setTitle("Error")
				.setMessage(msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							// OK ends the app through Mod_Common.Exit, and the dialog has no other
							// button.
							Mod_Common.Exit();
					}
				}).show();
	}

	/**
	 * Treats a dialog as on whenever its static reference is set, without checking whether it is
	 * showing, so the reference must be nulled on dismissal, as closeProgressDialog does.
	 */
	public static Boolean chkProgressDialogOn() {
		if (Mod_Download.mpDialog != null) {
			return true;
		}
		if (SocketClient.mpDialog != null) {
			return true;
		}
		return false;
	}

	/**
	 * Dismisses and nulls each reference, so chkProgressDialogOn returns false afterwards.
	 */
	public static void closeProgressDialog() {
		if (Mod_Download.mpDialog != null) {
			Mod_Download.mpDialog.dismiss();
			Mod_Download.mpDialog = null;
		}
		if (SocketClient.mpDialog != null) {
			SocketClient.mpDialog.dismiss();
			SocketClient.mpDialog = null;
		}
	}

}
