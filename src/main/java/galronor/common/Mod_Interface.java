/*
 * Declares the callback interfaces the forms use to report button touches, OK, cancel and yes/no
 * choices, socket replies and layout events. It also holds one static slot per form for its
 * current callback. Because each slot is a single shared static field, assigning a new listener
 * replaces the previous one for every caller.
 */
package galronor.common;

import android.widget.LinearLayout;

import galronor.model.Btn;

import org.dom4j.Element;

public class Mod_Interface {

	////////////////////////////////////////////////////////////////////////////
	// 各画面用クラス定義
	////////////////////////////////////////////////////////////////////////////

	public interface OnDialogListener {
		public void onDialog();
	}
	public interface OnTouchBtnListener {
		public void onTouchBtn(Btn btn);
	}
	public interface OnClickOkListener {
		public void onClickOk();
	}
	public interface OnClickOkCancelListener {
		public void onClickOk();
		public void onClickCancel();
	}
	public interface OnClickNoListener {
		public void onClickNo();
	}
	public interface OnClickYesNoListener {
		public void onClickYes();
		public void onClickNo();
	}
	public interface OnFormOrderListener {
		public void onClickOk();
		public void onClickCancel();
		public void onClickBack();
	}
	public interface OnSocketRetListener {
		public void onSocketRet(String ret);
	}
	public interface OnBoolRetListener {
		public void onBoolRet(Boolean ret);
	}
	public interface OnIntRetListener {
		/**
		 * Uses the method name onBoolRet but delivers an int; Mod_Init.intretlistener holds this
		 * type.
		 */
		public void onBoolRet(int ret);
	}

	/**
	 * The paging contract for list screens: the four navigation calls move the page, LoadData
	 * fills it, and getPageNow and getPageCount report the position.
	 */
	public interface DataGridView {
		public void firstPage();
		public void prevPage();
		public void nextPage();
		public void lastPage();
		public void LoadData();
		public int getPageNow();
		public int getPageCount();
	}

	/**
	 * Mod_Init keeps g_FormViewListener and g_FormView2Listener of this type. onParseXmlPage
	 * receives the XML element, the parent layout and the default size to lay out a page.
	 */
	public interface OnLayoutListener {
		public void onAddBtn(Element elm, Btn btn);
		public void onTouchBtnDown(Btn btn);
		public void onTouchBtnUp(Btn btn);
		public void onScrollTo();
		public void onParseXmlPage(final String xmlpage, Element elm, LinearLayout llParent, int defWidth, int defHeight);
	}

	public interface FormOnItemClickListener{
		public void OnItemClick(String str);
	}

	/**
	 * Every slot starts null until assigned, so invoking one before it is set throws
	 * NullPointerException.
	 */
	public static OnClickOkListener FormGroupListener = null;
	public static OnClickOkListener FormDishAddoListener = null;
	public static OnClickOkListener FormLoginListener = null;
	public static OnClickOkListener FormExitLoginListener = null;
	public static OnClickOkListener FormAlcoholTypeListener = null;
	public static OnClickOkListener FormMessageBox2Listener = null;
	public static OnClickOkListener FormOrderOkListener = null;
	public static OnClickOkListener FormStaffLoginListener = null;
	public static OnClickOkCancelListener FormMessageBox2Listener2 = null;
	public static OnFormOrderListener FormOrderListener = null;
	public static OnTouchBtnListener FormOrderMinusListener = null;
	public static OnTouchBtnListener FormTableSelectListener = null;
	public static FormOnItemClickListener FormTableSelectConfirmListener = null;
	public static FormOnItemClickListener FormTableFuctionConfirmListener = null;
	public static OnSocketRetListener FormCustomersNumListener = null;
	public static OnSocketRetListener FormCustomersTypeListener = null;
	public static OnTouchBtnListener FormSlipSelectListener = null;
	public static OnTouchBtnListener FormAccountListener = null;
	public static OnTouchBtnListener FormChangeTableConfirmListener = null;
	public static OnTouchBtnListener FormSlipConfirmListener = null;
	public static OnClickYesNoListener FormTableSelectChangeModeListener = null;
	public static OnClickYesNoListener ApkDownloadListener = null;
	public static OnClickOkListener FormMessageBox1Listener1 = null;

}
