/*
 * Collects an optional discount for a bill and passes it on to FormStaffAccount. onCreate takes
 * the table, man, slip and sum extras and shows the sum. The amount field can only be filled
 * through a numeric keypad dialog that opens when the field is touched. onClick either rejects the
 * input with a toast or starts FormStaffAccount with the sum, the discount, a reason code and the
 * three pass-through extras. The "confirm" button means no discount and sends reason "0". Each of
 * the four reason buttons sends its own code from "1" to "4".
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;

public class FormAccountDiscount extends BascActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before initView, because the keypad dialog and every outgoing intent use
		// Mod_Init.g_FormAccountDiscount as their context.
		Mod_Init.g_FormAccountDiscount = this;
		setContentView(R.layout.formaccountdiscount_layout);
		

		Intent intent = getIntent();
		table = intent.getStringExtra("table");
		man = intent.getStringExtra("man");
		slip = intent.getStringExtra("slip");
		
		// The sum stays a string. It is converted with Mod_Common.ToInt only when compared with
		// the discount or forwarded.
		lab_sum = intent.getStringExtra("sum");
		
		initView();
		
	}

	/** 控件 */
	private EditText discountAmount;
	private TextView totalAmount;
	private Button btnBack;
	private Button btnConfirm;
	private Button btnR_Late;
	private Button btnR_Service;
	private Button btnR_BadCook;
	private Button btnR_Complaint;
	
	/** 数据 */
	private String lab_sum;
	private String table;
	private String man;
	private String slip;
	
	
	private void initView() {
		discountAmount = (EditText) findViewById(R.id.txt_discountamount);
		totalAmount = (TextView) findViewById(R.id.txt_totalamount);
		
		// Without focus the field never opens the soft keyboard, so text reaches it only through
		// numberOperate in the keypad callback.
		discountAmount.setFocusable(false);

		this.totalAmount.setText(this.lab_sum);

		btnBack = (Button) findViewById(R.id.btn1);
		btnConfirm = (Button) findViewById(R.id.btn2);

		btnR_Late = (Button) findViewById(R.id.btn_reason1);
		btnR_Service = (Button) findViewById(R.id.btn_reason2);
		btnR_BadCook = (Button) findViewById(R.id.btn_reason3);
		btnR_Complaint = (Button) findViewById(R.id.btn_reason4);
		
		btnBack.setOnClickListener(this);
		btnR_Late.setOnClickListener(this);
		btnR_Service.setOnClickListener(this);
		btnR_BadCook.setOnClickListener(this);
		btnR_Complaint.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);

		discountAmount.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The dialog is built on the first touch and reused for every later touch, so the
				// callback is attached once.
				if (m_CommonNumDialog == null) {
					m_CommonNumDialog = new CommonNumDialog(
							Mod_Init.g_FormAccountDiscount, 9,
							R.style.dialog);
					m_CommonNumDialog
							.setCallBack(new CommonNumDialog.paydialogCallBack() {
								@Override
								public void numberOperate(String s) {
									discountAmount.setText(s);

								}

								@Override
								public void okOperate() {
									// The keypad's OK goes through the confirm button's
									// no-discount check. With a positive amount typed, it shows
									// discount_err1 instead of applying the discount.
									btnConfirm.performClick();
								}
							});
				}

				// A single tap delivers several touch events. Returning early while the dialog is
				// up avoids calling show again, and returning false leaves the event unconsumed.
				if (m_CommonNumDialog != null
						&& m_CommonNumDialog.isShowing()) {
					return false;
				}

				// 显示数字键盘
				if (m_CommonNumDialog != null) {
					m_CommonNumDialog
							.setEdiText(discountAmount);
					m_CommonNumDialog.show();
				}

				return false;
			}
		});
	}

	private CommonNumDialog m_CommonNumDialog;

	public void onClick(View v) {
		super.onClick(v);
		// 返回
		if (v == btnBack) {
			finish();
		}
		// 无折扣确认
		else if (v == btnConfirm) {
			// Confirm only accepts "no discount". "500" shows discount_err1, while an empty field
			// or "0" goes on and sends discount "0".
			if (discountAmount.getText().toString().length() > 0 && Integer.parseInt(discountAmount.getText().toString()) > 0) {
				Mod_Common.ToastmakeText(FormAccountDiscount.this, 
						this.getString(R.string.discount_err1));
			} else {
				Mod_File.WriteLog("No Reason Account");			
				Intent intent = new Intent();
				// The sum is sent as Mod_Common.ToString(Mod_Common.ToInt(lab_sum)) rather than
				// the string as received; every branch does the same.
				intent.putExtra(
						"sum",
						Mod_Common.ToString(Mod_Common
								.ToInt(this.lab_sum)));
				intent.putExtra("discount", "0");
				intent.putExtra("reason", "0");
				intent.putExtra("table", this.table);
				intent.putExtra("man", this.man);
				intent.putExtra("slip", this.slip);				
				intent.setClass(Mod_Init.g_FormAccountDiscount,
						FormStaffAccount.class);
				// This screen is not finished here, so going back from FormStaffAccount returns to
				// it.
				startActivity(intent);
				Mod_File.WriteLog("Open Final Account from ok");
			}
		}
		// 折扣原因：迟到
		else if (v == btnR_Late) {
			// 金额为空
			if (discountAmount.getText().toString().equals("")) {
				Mod_Common.ToastmakeText(FormAccountDiscount.this, 
						this.getString(R.string.discount_err2));
			} 
			// 折扣金额大于合计金额
			else if (Mod_Common.ToInt(this.discountAmount.getText()
						.toString()) > Mod_Common.ToInt(this.lab_sum)) {
				Mod_Common.ToastmakeText(FormAccountDiscount.this, 
						this.getString(R.string.discount_err3));
			} else {
				Mod_File.WriteLog("Reason1 Account");
				Intent intent = new Intent();
				intent.putExtra(
						"sum",
						Mod_Common.ToString(Mod_Common
								.ToInt(this.lab_sum)));
				intent.putExtra("discount", discountAmount.getText().toString());
				// Reason codes map to buttons: late "1", service "2", bad cooking "3", complaint
				// "4".
				intent.putExtra("reason", "1");
				intent.putExtra("table", this.table);
				intent.putExtra("man", this.man);
				intent.putExtra("slip", this.slip);				
				intent.setClass(Mod_Init.g_FormAccountDiscount,
						FormStaffAccount.class);
				startActivity(intent);
				Mod_File.WriteLog("Open Final Account from 1");
			}
		}
		// 折扣原因：サービス
		else if (v == btnR_Service) {
			// 金额为空
			if (discountAmount.getText().toString().equals("")) {
				Mod_Common.ToastmakeText(FormAccountDiscount.this, 
						this.getString(R.string.discount_err2));
			} 
			// 折扣金额大于合计金额
			else if (Mod_Common.ToInt(this.discountAmount.getText()
						.toString()) > Mod_Common.ToInt(this.lab_sum)) {
				Mod_Common.ToastmakeText(FormAccountDiscount.this, 
						this.getString(R.string.discount_err3));
			} else {
				Mod_File.WriteLog("Reason2 Account");
				Intent intent = new Intent();
				intent.putExtra(
						"sum",
						Mod_Common.ToString(Mod_Common
								.ToInt(this.lab_sum)));
				intent.putExtra("discount", discountAmount.getText().toString());
				intent.putExtra("reason", "2");	
				intent.putExtra("table", this.table);
				intent.putExtra("man", this.man);
				intent.putExtra("slip", this.slip);				
				intent.setClass(Mod_Init.g_FormAccountDiscount,
						FormStaffAccount.class);
				startActivity(intent);
				Mod_File.WriteLog("Open Final Account from 2");
			}
		}
		// 折扣原因：料理
		else if (v == btnR_BadCook) {
			// 金额为空
			if (discountAmount.getText().toString().equals("")) {
				Mod_Common.ToastmakeText(FormAccountDiscount.this, 
						this.getString(R.string.discount_err2));
			} 
			// 折扣金额大于合计金额
			else if (Mod_Common.ToInt(this.discountAmount.getText()
						.toString()) > Mod_Common.ToInt(this.lab_sum)) {
				Mod_Common.ToastmakeText(FormAccountDiscount.this, 
						this.getString(R.string.discount_err3));
			} else {
				Mod_File.WriteLog("Reason3 Account");
				Intent intent = new Intent();
				intent.putExtra(
						"sum",
						Mod_Common.ToString(Mod_Common
								.ToInt(this.lab_sum)));
				intent.putExtra("discount", discountAmount.getText().toString());
				intent.putExtra("reason", "3");				
				intent.putExtra("table", this.table);
				intent.putExtra("man", this.man);
				intent.putExtra("slip", this.slip);
				intent.setClass(Mod_Init.g_FormAccountDiscount,
						FormStaffAccount.class);
				startActivity(intent);
				Mod_File.WriteLog("Open Final Account from 3");
			}

		}
		// 折扣原因：クレーム
		else if (v == btnR_Complaint) {
			// 金额为空
			if (discountAmount.getText().toString().equals("")) {
				Mod_Common.ToastmakeText(FormAccountDiscount.this, 
						this.getString(R.string.discount_err2));
			} 
			// 折扣金额大于合计金额
			else if (Mod_Common.ToInt(this.discountAmount.getText()
						.toString()) > Mod_Common.ToInt(this.lab_sum)) {
				Mod_Common.ToastmakeText(FormAccountDiscount.this, 
						this.getString(R.string.discount_err3));
			} else {
				Mod_File.WriteLog("Reason4 Account");
				Intent intent = new Intent();
				intent.putExtra(
						"sum",
						Mod_Common.ToString(Mod_Common
								.ToInt(this.lab_sum)));
				intent.putExtra("discount", discountAmount.getText().toString());
				intent.putExtra("reason", "4");			
				intent.putExtra("table", this.table);
				intent.putExtra("man", this.man);
				intent.putExtra("slip", this.slip);
				intent.setClass(Mod_Init.g_FormAccountDiscount,
						FormStaffAccount.class);
				startActivity(intent);
				Mod_File.WriteLog("Open Final Account from 4");
			}

		}
	};
}
