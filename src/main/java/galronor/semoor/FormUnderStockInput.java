/*
 * Lets the user set a new stock quantity for one dish, then passes it to the confirm screen. The
 * dish object, id and name arrive as intent extras from the list fragment. The quantity field
 * starts at the dish's current quantity and changes through the plus and minus buttons or through
 * a number dialog opened by touching the field. OK sends all the values on as extras and finishes
 * this screen.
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
import galronor.common.Mod_Init;
import galronor.master.t_dish;

// 数量設定画面．
public class FormUnderStockInput extends ControlActivity implements
		View.OnClickListener {
	private Button btnBack, btnOK, btn_Sub, btn_Add;

	/**
	 * Created on the first touch and reused afterwards.
	 */
	private CommonNumDialog m_CommonNumDialog;
	private String dish_ID;
	private String dish_Name;
	private TextView txt_DishID;
	private TextView txt_DishName;
	private TextView txt_Price;
	private EditText underStockNum;

	private t_dish dish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormUnderStockInput = this;
		this.setContentView(R.layout.formunderstocknuminput);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Mod_Init.g_FormUnderStockInput = null;
	}

	/**
	 * 画面初期化
	 */
	private void initView() {
		dish = (t_dish) getIntent().getSerializableExtra("master_dish");
		txt_DishID = (TextView) findViewById(R.id.txt_orderno);
		txt_DishName = (TextView) findViewById(R.id.txt_dishname);
		txt_Price = (TextView) findViewById(R.id.txt_price);
		underStockNum = (EditText) findViewById(R.id.et_understock_num);
		dish_ID = getIntent().getStringExtra("dish_id");
		txt_DishID.setText(dish_ID);
		dish_Name = getIntent().getStringExtra("dish_name");
		txt_DishName.setText(dish_Name);
		txt_Price.setText(Mod_Common.ToPrice(dish.getPrice()));
		// ToQuantity formats the current stock; the same formatting is applied after each plus or
		// minus.
		underStockNum.setText(Mod_Common.ToQuantity(dish.getQuantity()));
		// Not focusable, so the soft keyboard does not open; input goes through the number dialog.
		underStockNum.setFocusable(false);
		underStockNum.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Built once. Its callback writes each number string from the dialog into the
				// field.
				if (m_CommonNumDialog == null) {
					m_CommonNumDialog = new CommonNumDialog(
							FormUnderStockInput.this,
							3,
							R.style.dialog);
					m_CommonNumDialog
							.setCallBack(new CommonNumDialog.paydialogCallBack() {
								@Override
								public void okOperate() {
								}

								@Override
								public void numberOperate(String str) {
									underStockNum.setText(str);
								}
							});
				}
				// Shown only when not already visible, so repeated touch events while the dialog
				// is open do nothing.
				if (m_CommonNumDialog.isShowing() == false) {
					if (m_CommonNumDialog != null) {
						m_CommonNumDialog.setEdiText(underStockNum);
						m_CommonNumDialog.show();
					}
				}
				// Returning false leaves the touch event unconsumed, so the view's normal handling
				// still runs.
				return false;
			}
		});

		// 戻るボタン
		btnBack = (Button) findViewById(R.id.btn1);
		// 【変更】ボタン
		btnOK = (Button) findViewById(R.id.btn2);

		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);

		btn_Sub = (Button) findViewById(R.id.button_sub);
		btn_Add = (Button) findViewById(R.id.button_add);
		btn_Sub.setOnClickListener(this);
		btn_Add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			// The extra id is sent on only when a dish object came in; otherwise the literal "1"
			// is sent.
			String dish_id = "1";
			if (dish != null)
				dish_id = dish_ID;
			String quantity = underStockNum.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("dish_id", dish_id);
			intent.putExtra("dish_name", dish_Name);
			intent.putExtra("master_dish", dish);
			intent.putExtra("quantity", quantity);
			intent.setClass(this, FormUnderStockConfirm.class);
			startActivity(intent);
			// Because this screen finishes here, the confirm screen's back button returns to the
			// tab activity, not to this input screen.
			finish();
		} else if (v == btnBack) {
			finish();
		} else if (v == btn_Sub) {
			// The decrement stops at zero: 3 becomes 2, and 0 stays 0.
			int quantity = Mod_Common.ToInt(underStockNum.getText().toString());
			if (quantity != 0) {
				quantity = quantity - 1;
				underStockNum.setText(Mod_Common.ToQuantity(quantity));
			}
		} else if (v == btn_Add) {
			// No upper bound: 5 becomes 6.
			int quantity = Mod_Common.ToInt(underStockNum.getText().toString());
			quantity = quantity + 1;
			underStockNum.setText(Mod_Common.ToQuantity(quantity));
		}
	}

}
