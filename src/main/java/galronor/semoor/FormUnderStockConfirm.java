/*
 * Shows a dish's id, name, price and current stock beside the new quantity chosen on the input
 * screen, and sends the change when OK is pressed. The values come from the intent extras
 * "master_dish", "dish_id", "dish_name" and "quantity". A reply that passes
 * Mod_Socket.chkSocketData closes this screen and also the tab activity registered in Mod_Init.
 * The instance is published in Mod_Init while it exists.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.master.t_dish;

// 数量確認画面．
public class FormUnderStockConfirm extends ControlActivity implements
		View.OnClickListener {
	private Button btnBack, btnOK;

	private String dish_ID;
	private String dish_Name;
	private TextView txt_DishID;
	private TextView txt_DishName;
	private TextView txt_Price;
	private TextView txt_SrcQuantity;
	private TextView txt_DesQuantity;
	private t_dish dish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormUnderStockConfirm = this;
		this.setContentView(R.layout.formunderstocknum_confirm);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the global does not keep referring to a destroyed activity.
		Mod_Init.g_FormUnderStockConfirm = null;
	}

	/**
	 * 画面初期化
	 */
	private void initView() {
		// master_dish must be present, because its price and quantity are read below without a
		// null check.
		dish = (t_dish) getIntent().getSerializableExtra("master_dish");
		txt_DishID = (TextView) findViewById(R.id.txt_orderno);
		txt_DishName = (TextView) findViewById(R.id.txt_dishname);
		txt_Price = (TextView) findViewById(R.id.txt_price);
		txt_SrcQuantity = (TextView) findViewById(R.id.src_num);
		txt_DesQuantity = (TextView) findViewById(R.id.des_num);
		dish_ID = getIntent().getStringExtra("dish_id");
		dish_Name = getIntent().getStringExtra("dish_name");
		txt_DishID.setText(dish_ID);
		txt_DishName.setText(dish_Name);
		txt_Price.setText(Mod_Common.ToPrice(dish.getPrice()));
		txt_SrcQuantity.setText(Mod_Common.ToQuantity(dish.getQuantity()));
		// The new quantity is shown exactly as the input screen passed it, and it is read back
		// from this view on OK.
		txt_DesQuantity.setText(getIntent().getStringExtra("quantity"));
		// 戻るボタン
		btnBack = (Button) findViewById(R.id.btn1);
		// 【変更】ボタン
		btnOK = (Button) findViewById(R.id.btn2);

		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			// Sends the text as shown, not a parsed number.
			String quantity = txt_DesQuantity.getText().toString();
			Mod_Interface.OnSocketRetListener listener = new Mod_Interface.OnSocketRetListener() {

				@Override
				public void onSocketRet(String data) {
					if (Mod_Socket.chkSocketData(data)) {
						FormUnderStockConfirm.this.finish();
						Mod_Common.finish(Mod_Init.g_FormUnderstockActivity);
					}
				}
			};
			// Sends dish_ID and the quantity; the listener above handles the reply.
			Mod_Socket.net_45(this, dish_ID, quantity, listener);
		} else if (v == btnBack) {
			finish();
		}
	}

}
