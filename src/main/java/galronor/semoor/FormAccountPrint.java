/*
 * Prints a bill for the slip code passed in the intent. Both print buttons call Mod_Socket.net_E8
 * with that slip code and the pressed button's own label. The screen closes only when
 * chkSocketData accepts the server reply; otherwise it stays open so the user can retry. The back
 * button closes it without sending anything.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.model.Btn;

/**
 * 该类用于 账单打印
 */
public class FormAccountPrint extends ControlActivity implements
		View.OnClickListener {
	private String slip_cd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormAccountPrint = this;

		Intent intent = getIntent();
		this.slip_cd = intent.getStringExtra("slip_cd");
		
		setContentView(R.layout.formaccount_print_layout);
		initView();
	}

	/** 控件 */
	private Button btnCustomerPrint;// [顧客用注文]
	private Button btnDetailPrint;// [明細]
	private Button btnBack;// 返回
	private Btn customer;
	private Btn expenditure;
	private Btn cancel;

	/** 初始化控件 */
	private void initView() {
		btnCustomerPrint = (Button) findViewById(R.id.btn_customerorder);
		btnDetailPrint = (Button) findViewById(R.id.btn_orderdetail);
		btnBack = (Button) findViewById(R.id.btn1);

		btnCustomerPrint.setOnClickListener(this);
		btnDetailPrint.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	public void onClick(View v) {
		Button btn = (Button)v;
		// The label shown on the pressed button is what gets sent as the menu name, so editing the
		// button text in the layout changes the request. The cast holds because every registered
		// listener target is a Button.
		String menuName = btn.getText().toString();
		if(v == btnCustomerPrint) {
			Mod_Socket.net_E8(Mod_Init.g_FormAccountPrint,
					this.slip_cd, menuName, "",
					new Mod_Interface.OnSocketRetListener() {
						@Override
						public void onSocketRet(String sRet) {
							// A rejected reply returns without finishing, leaving this screen up.
							if (!Mod_Socket.chkSocketData(sRet)) {
								return;
							}
							finish();
							return;
						}
					});
		}
		else if (v == btnDetailPrint) {
			Mod_Socket.net_E8(Mod_Init.g_FormAccountPrint,
					this.slip_cd, menuName, "",
					new Mod_Interface.OnSocketRetListener() {
						@Override
						public void onSocketRet(String sRet) {
							if (!Mod_Socket.chkSocketData(sRet)) {
								return;
							}
							finish();
							return;
						}
					});
		}
		else if (v == btnBack) {
			// Closed through Mod_Common.finish on the registered instance rather than a plain
			// finish().
			Mod_Common.finish(Mod_Init.g_FormAccountPrint);
		}
	}
}
