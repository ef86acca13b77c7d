/*
 * Collects the customer count for one table through an on-screen keypad, either as a single total
 * or as man/woman/child counts when Xml_Ini.iman is 2. The intent supplies the table id, an
 * open-table flag and an earlier count string used to prefill the fields. In normal mode, digits
 * build up in buffer and are mirrored into the field chosen by indexno; in simple mode, one tap on
 * keys 1 to 9 sets the count and confirms at once. Confirm and separate-pay send "a;b;c,flag" to
 * Mod_Interface.FormCustomersNumListener. getFormCustomersNum also stores the total in
 * Mod_Common.getFormCustomersNum, and TextFilter reads that total to enable separate pay.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Xml_Ini;
import galronor.master.t_table;
import galronor.util.CommonDialog;

public class FormCustomersNum extends ControlActivity implements
		View.OnClickListener {

	private String nowTableName;
	public String nowTableId;
	private Button btnBack, btnComfirm;
	/**
	 * Holds the intent's count string only when it split into one or three parts.
	 */
	public String customersNumStr = "";//客人数信息
	/**
	 * Either man, woman, child, or total followed by "0", "0"; it stays empty when no string was
	 * passed.
	 */
	private List<String> customersNumArr = new ArrayList<String>();

	private EditText numEt;// 客人数
	private List<Button> btnNumList = new ArrayList<Button>();// 0-9按钮集合

	/**
	 * Digits typed since the current field was selected; its length never exceeds maxNum.
	 */
	private StringBuffer buffer = new StringBuffer();// 客人数信息StringBuffer
	private int maxNum = 4;// 0-9按钮最大长度

	public EditText vtb_man;// 输入成人人数
	public EditText vtb_woman; // 输入女性人数
	public EditText vtb_child; // 输入儿童人数
	public EditText totalnum;// 客人总数
	private TextView tableNo;
	private boolean bOpenTable = false;// 是否正在开台
	/**
	 * Order matches the tags set in initView: 0 total, 1 man, 2 woman, 3 child; indexno indexes
	 * this list.
	 */
	private List<EditText> EditList = new ArrayList<EditText>();
	private LinearLayout customer_layout, detailcustomer_layout,simplemode_layout,normalmode_layout;// 不同模式下的布局
	private Button btnSepratePay;// 各自买单
	private int indexno=-1;//editview的下标
	
	
	private CommonDialog alterDialog;// 提示框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Mod_Init.g_FormCustomersNum = this;
		Intent intent = getIntent();
		nowTableId = intent.getStringExtra("nowTableId");
		bOpenTable = intent.getBooleanExtra("open_table", false);
		t_table table = Mod_Master.getTable(nowTableId);
		// An unknown table ends the activity before any layout or view is set up, and the else
		// branch keeps view code from running in that case.
		if (table == null) {
			this.finish();
		} else {
			nowTableName = table.table_name1;
			int customersNumStrLength = 0;
			
			System.out.println("customersNumStr"+intent.getStringExtra("customersNumStr"));
			// For a null or empty string, customersNumStrLength stays 0 and no field is prefilled.
			if(intent.getStringExtra("customersNumStr")!=null&&!intent.getStringExtra("customersNumStr").equals("")){
				// "2;1;0" gives three parts and "5" gives one. split drops trailing empty strings,
				// so "2;;" also counts as one part (a total of 2), and "2;1" falls to the zero
				// branch.
				String[] customersNumStrArr = intent.getStringExtra("customersNumStr").split(";");
				if(customersNumStrArr.length==3){
					customersNumStr = intent.getStringExtra("customersNumStr");
					customersNumArr.add(customersNumStrArr[0]);
					customersNumArr.add(customersNumStrArr[1]);
					customersNumArr.add(customersNumStrArr[2]);
				}else if(customersNumStrArr.length==1){
					customersNumStr = intent.getStringExtra("customersNumStr");
					customersNumArr.add(customersNumStrArr[0]);
					customersNumArr.add("0");
					customersNumArr.add("0");
				}else{
					customersNumArr.add("0");
					customersNumArr.add("0");
					customersNumArr.add("0");
				}
				// initView prefills fields only for lengths 1 and 3, so a string of two parts, or
				// of more than three, prefills nothing.
				customersNumStrLength = customersNumStrArr.length;
			}
			
			// The layout must be set before initView, which looks up all its views.
			setContentView(R.layout.customernum_layout);

			initView(customersNumStrLength);
			int[] id; 
			 
			// The normal keypad list also contains okbtn and ini_clear_btn; onClick matches those
			// two by id before the digit branch, and digits are read from each button's text, so
			// the order here does not matter.
			if(Mod_Init.customerInputMode.equals("normal")){
				id = new int[]{R.id.btn_0, R.id.btn_00, R.id.btn_1, R.id.btn_3,R.id.btn_4,R.id.btn_6,R.id.btn_7,R.id.btn_8,R.id.btn_5,R.id.btn_2,R.id.btn_9,R.id.okbtn,R.id.ini_clear_btn};
				simplemode_layout.setVisibility(View.GONE);
				normalmode_layout.setVisibility(View.VISIBLE);
				btnComfirm.setVisibility(View.VISIBLE);
				// When iman is 2, only the per-person fields are shown; otherwise only the total
				// field is shown.
				if(Xml_Ini.iman == 2){
					detailcustomer_layout.setVisibility(View.VISIBLE);
					customer_layout.setVisibility(View.GONE);
				}else{
					detailcustomer_layout.setVisibility(View.GONE);
					customer_layout.setVisibility(View.VISIBLE);
				}
			}else{
				// In simple mode the position in this list sets the count: btn_001 is at index 0
				// and means 1.
				id = new int[]{R.id.btn_001, R.id.btn_002, R.id.btn_003, R.id.btn_004,R.id.btn_005,R.id.btn_006,R.id.btn_007,R.id.btn_008,R.id.btn_009};
				simplemode_layout.setVisibility(View.VISIBLE);
				normalmode_layout.setVisibility(View.GONE);
				// INVISIBLE hides confirm but keeps its space; simple mode confirms through
				// performClick.
				btnComfirm.setVisibility(View.INVISIBLE);
				detailcustomer_layout.setVisibility(View.GONE);
				customer_layout.setVisibility(View.GONE);
			}
			
			
			for (Integer i : id) {
				btnNumList.add((Button) findViewById(i));
				((Button) findViewById(i)).setOnClickListener(this);
			}
			// numEt is hidden and cannot take focus; it only mirrors buffer.
			numEt = (EditText) findViewById(R.id.txt_num);
			numEt.setTag("numEt");
			numEt.setFocusable(false);
			numEt.setVisibility(View.GONE);
			// okbtn was wired in the loop above but is hidden here.
			Button okbtn = (Button)findViewById(R.id.okbtn);
			okbtn.setVisibility(View.GONE);
			Mod_Common.closeKeyboard(this);
		}
	}

	/**
	 * @Method: initView
	 * @return void
	 * 
	 * @Description: 初始化界面 设置TextChanger
	 */
	private void initView(int customersNumStrLength) {
		vtb_man = (EditText) findViewById(R.id.manet);
		vtb_woman = (EditText) findViewById(R.id.womenet);
		vtb_child = (EditText) findViewById(R.id.childrenet);
		totalnum = (EditText) findViewById(R.id.custemnumet);
		// Each TextFilter recomputes the total whenever its field changes.
		vtb_man.addTextChangedListener(new TextFilter(vtb_man));
		vtb_woman.addTextChangedListener(new TextFilter(vtb_woman));
		vtb_child.addTextChangedListener(new TextFilter(vtb_child));
		totalnum.addTextChangedListener(new TextFilter(totalnum));// 对输入事件进行监听
		tableNo = (TextView) findViewById(R.id.tablecode);
		// The total field cannot take focus, so a tap reaches onClick, which adds one to it.
		totalnum.setFocusable(false);
		totalnum.setOnClickListener(this);
		vtb_child.setOnClickListener(this);
		vtb_woman.setOnClickListener(this);
		vtb_man.setOnClickListener(this);
		// Tags are positions in EditList; onClick turns a tapped field's tag into indexno.
		totalnum.setTag("0");
		vtb_child.setTag("3");
		vtb_woman.setTag("2");
		vtb_man.setTag("1");
		EditList.add(totalnum);
		EditList.add(vtb_man);
		EditList.add(vtb_woman);
		EditList.add(vtb_child);
		btnBack = (Button) findViewById(R.id.btnback);
		btnComfirm = (Button) findViewById(R.id.btnnext);

		// Must be assigned before the prefill below, because setText fires TextFilter, which
		// enables or disables this button.
		btnSepratePay = (Button) findViewById(R.id.btn_sepratepay);
		btnSepratePay.setOnClickListener(this);
		if (bOpenTable && Xml_Ini.iniSmachew_Flg)
			btnComfirm.setBackgroundResource(R.drawable.sellpaybtn_redbg_selector);

		customer_layout = (LinearLayout) findViewById(R.id.customers_layout);
		detailcustomer_layout = (LinearLayout) findViewById(R.id.customerdetail_layout);
		simplemode_layout = (LinearLayout) findViewById(R.id.simplemode_layout);
		normalmode_layout = (LinearLayout) findViewById(R.id.normalmode_layout);

		btnBack.setOnClickListener(this);
		btnComfirm.setOnClickListener(this);

		tableNo.setText(nowTableName);
		// Three parts prefill man, woman and child; one part prefills the total.
		if(customersNumStrLength==3){
			vtb_child.setText(customersNumArr.get(2));
			vtb_woman.setText(customersNumArr.get(1));
			vtb_man.setText(customersNumArr.get(0));
		}
		else if(customersNumStrLength==1){
			totalnum.setText(customersNumArr.get(0));
		}
		// The keypad writes to the total field until another field is tapped.
		indexno = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
			// Back also resets the table screen's last selection and sends it message 2.
			if (v == btnBack) {
				this.finish();
				if (Mod_Init.g_FormTableActivity != null) {
					Mod_Init.g_FormTableActivity.SelectTableId_Last = "";
					Mod_Init.g_FormTableActivity.SelectOrder_Last = "";
					Mod_Init.g_FormTableActivity.sendMsg(2, null);
				}
			} else if (v == btnComfirm || v == btnSepratePay) {
				//check that at least one customer was entered
				if(Mod_Common.ToInt(vtb_man.getText().toString())<=0&&Mod_Common.ToInt(vtb_woman.getText().toString())<=0&&Mod_Common.ToInt(vtb_child.getText().toString())<=0&&Mod_Common.ToInt(totalnum.getText().toString())<=0){
					showAlertDialog(getString(R.string.customer_err));
				}else{
					// Accepted when any of the four fields is positive, including a hidden one.
					// The flag is "1" for separate pay and "0" for confirm, so the listener gets a
					// value such as "2;1;0,1".
					Mod_Common.setNowTableId(nowTableId);
					String invidival_flg = "0";
					if(v == btnSepratePay){
						invidival_flg = "1";
					}
					if (Mod_Interface.FormCustomersNumListener != null)
					Mod_Interface.FormCustomersNumListener.onSocketRet(getFormCustomersNum()+","+invidival_flg);
				}
			} else if (v == totalnum) {
				// Each tap adds one, e.g. "3" becomes "4"; at 9999 the value stays unchanged.
				// buffer is not cleared here.
				indexno = 0;
				int num = Mod_Common.ToInt(totalnum.getText().toString());
				if (num < 9999)
					totalnum.setText(Mod_Common.ToString(++num));
			} else if (v == vtb_man || v == vtb_woman || v == vtb_child) {
				// the keypad fills the tapped field (its tag is its place in EditList)
				indexno = Mod_Common.ToInt((String) v.getTag());
				// Clearing buffer makes new digits replace the tapped field's value instead of
				// continuing the last field's entry.
				buffer.setLength(0);
			} else if(v.getId() == R.id.okbtn){//完成按钮点击监听
				if (!buffer.toString().equals("")){//不为空，复制填写的人数 点击完成进行下一个
					// Commits buffer to the selected field and starts a new entry; a tap with an
					// empty buffer does nothing.
					EditList.get(indexno).setText(buffer.toString());
					buffer.setLength(0);
					numEt.setText(buffer.toString());
					// Called for its side effect: it refreshes the stored total that the next line
					// reads.
					getFormCustomersNum();
					// When opening a table with a total of 3, the screen waits for confirm or
					// separate pay; a total of 1, or any count when not opening a table, confirms
					// at once.
					if(!bOpenTable||(Mod_Common.ToInt(Mod_Common.getFormCustomersNum)<=1)){
						btnComfirm.performClick();	
					}//开台且多于1人时，由用户选择下一步或各自买单
				}
			}
			else if(v.getId() == R.id.ini_clear_btn){//清空按钮
				// Removes only the last digit, e.g. "120" becomes "12" in both numEt and the
				// selected field.
				if(buffer.length() != 0){
					int location = buffer.length()-1;
					buffer.deleteCharAt(location);
					numEt.setText(buffer.toString());
					EditList.get(indexno).setText(buffer.toString());
				}
			}
			
			else {
				// m is -1 for views that are not keypad keys. Because "00" adds two digits, "99"
				// becomes "9900", but "999" plus "00" is rejected.
				int m = btnNumList.indexOf(v);
				if (m >= 0) {
					// At most maxNum (4) digits are accepted, so the largest entry is 9999 ("00"
					// counts two).
					if (buffer.length() + btnNumList.get(m).getText().length() > maxNum)
						return;
					buffer.append(btnNumList.get(m).getText().toString());
					numEt.setText(buffer.toString());
				}
				// This runs even when m is -1, and then rewrites the selected field from the
				// current buffer.
				EditList.get(indexno).setText(buffer.toString());
				
				// Simple mode overwrites the field with m+1 (index 2 gives "3"), confirms at once,
				// and then clears buffer for the next entry.
				if(!Mod_Init.customerInputMode.equals("normal")){
					EditList.get(indexno).setText(Mod_Common.ToString(++m));
					btnComfirm.performClick();
					buffer.setLength(0);
				}
					
			}
	}

	/**
	 * Reads the fields through Mod_Init.g_FormCustomersNum, not this. Returns "man;woman;child"
	 * when iman is 2 and "total;0;0" otherwise, e.g. "2;1;0" with the sum "3" stored in
	 * Mod_Common.getFormCustomersNum, or "5;0;0" with "5".
	 */
	public String getFormCustomersNum() {
		String[] nowManNum = new String[] { "0", "0", "0" };

		if(Xml_Ini.iman == 2){
			nowManNum[0] = Mod_Init.g_FormCustomersNum.vtb_man.getText().toString();
			nowManNum[1] = Mod_Init.g_FormCustomersNum.vtb_woman.getText().toString();
			nowManNum[2] = Mod_Init.g_FormCustomersNum.vtb_child.getText().toString();
		}else{
			nowManNum[0] = Mod_Init.g_FormCustomersNum.totalnum.getText().toString();
		}

		int total = Mod_Common.ToInt(nowManNum[0])
				+ Mod_Common.ToInt(nowManNum[1])
				+ Mod_Common.ToInt(nowManNum[2]);

		Mod_Common.getFormCustomersNum = Mod_Common.ToString(total);

		return nowManNum[0] + ";" + nowManNum[1] + ";" + nowManNum[2];
	}

	
	//显示提示框
	private void showAlertDialog(String title){
			// The dialog is built once and reused; both of its buttons only dismiss it.
			if (alterDialog == null) {
				alterDialog = new CommonDialog(this, true);
				alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
					
					@Override
					public void advanceOperateRight() {
						alterDialog.dismiss();
					}
					
					@Override
					public void advanceOperateLeft() {
						alterDialog.dismiss();
					}
				});
			}
			alterDialog.setMessage(title);
			alterDialog.setLeftBtnText(getString(R.string.btn_pay_cancel));
			alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
			// Showing is skipped when the dialog is already up, so repeated errors do not stack
			// dialogs.
			if(!alterDialog.isShowing())	
			alterDialog.show();
	}
	
	//客人数信息监听
	class TextFilter implements TextWatcher {
		private EditText editText;
		private String rt;

		public TextFilter(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every change to any of the four fields: a total of 2 or more enables
			// separate pay, and 1 or 0 disables it.
			getFormCustomersNum();
			if(Mod_Common.ToInt(Mod_Common.getFormCustomersNum)>1){
				btnSepratePay.setEnabled(true);
			}else{
				btnSepratePay.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
}
