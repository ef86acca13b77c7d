/*
 * Lets the user choose between the "normal" and "stay_time" table display modes. The choice is
 * held in inputMode and takes effect only on OK, which stores it in Mod_Init.tableShowMode and in
 * the "TableShowMode" config entry. Back discards it. Both buttons return to FormManageFunction.
 */
package galronor.semoor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;

public class FormTabletSetting extends ControlActivity implements View.OnClickListener
{
	private Button btnBack;
	private Button btnOK;
	
	private Button btn_NormalMode;
	private Button btn_StayTimeMode;
	
	private String inputMode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formtablesetting_layout);
		Mod_Init.g_FormTabletSetting = this;
		
		btnBack = (Button) findViewById(R.id.btn1);
		btnOK = (Button) findViewById(R.id.btn2);
		btn_NormalMode = (Button) findViewById(R.id.btn_normal);
		btn_StayTimeMode = (Button) findViewById(R.id.btn_staytime);
		
		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		btn_NormalMode.setOnClickListener(this);
		btn_StayTimeMode.setOnClickListener(this);
		
		// Any stored mode other than "normal" highlights the stay-time button.
		if (Mod_Init.tableShowMode.equals("normal"))
		{
			changeButtonBg(btn_NormalMode,btn_StayTimeMode);
		}
		else
		{
			changeButtonBg(btn_StayTimeMode,btn_NormalMode);
		}
		
		// Starting from the current mode means OK without a new choice writes back the same value.
		inputMode = Mod_Init.tableShowMode;
	}

	/**
	 * The first argument is drawn as selected and the rest as unselected. For example, (normal,
	 * stayTime) gives normal a yellow background with black text and stayTime a white background
	 * with gray text. At least one button must be passed.
	 */
	public void changeButtonBg(Button...buttons){
		
		//默认颜色和背景
		for (int i = 1; i < buttons.length; i++) {
			buttons[i].setBackgroundResource(R.drawable.button_whitebg);
			buttons[i].setTextColor(Color.GRAY);
		}
		
		//选中颜色和背景
		buttons[0].setBackgroundResource(R.drawable.sellpaybtn_yellow_selector);

		buttons[0].setTextColor(Color.BLACK);
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == btn_NormalMode)
		{
			changeButtonBg(btn_NormalMode,btn_StayTimeMode);
			inputMode = "normal";
		}
		else if (v == btn_StayTimeMode)
		{
			changeButtonBg(btn_StayTimeMode,btn_NormalMode);
			inputMode = "stay_time";
		}
		else if (v == btnBack)
		{
			Intent intent = new Intent();
			intent.setClass(this, FormManageFunction.class);
			startActivity(intent);
			finish();
			 
		}
		else if(v == btnOK)
		{
			// The new mode is written to memory and to config, so it holds for the running app and
			// after a restart.
			Mod_Init.tableShowMode = inputMode;
			Mod_Common.writeConfig(this,"TableShowMode",inputMode);
			Intent intent = new Intent();
			intent.setClass(this, FormManageFunction.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Mod_Init.g_FormTabletSetting = null;
	}
}
