/*
 * Lets the user choose between the "normal" and "simple" ways of entering customer counts, and
 * highlights the chosen button. A tap only changes the pending inputMode. OK copies it to
 * Mod_Init.customerInputMode, saves it under "InputMode" and returns to FormManageFunction, while
 * Back returns without saving. The activity is kept in Mod_Init.g_FormCustomerInputSetting while
 * it exists.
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

public class FormCustomerInputSetting extends ControlActivity implements View.OnClickListener{

	
	private Button btnBack,btnOK,btn_NormalMode,btn_SimpleMode;
	/**
	 * Pending choice, seeded from the current mode in onCreate and committed only by OK.
	 */
	private String inputMode="";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formcustomernum_inputtype_layout);
		Mod_Init.g_FormCustomerInputSetting = this;

		btnBack = (Button)findViewById(R.id.btn1);
		btnOK = (Button)findViewById(R.id.btn2);

		btn_NormalMode = (Button)findViewById(R.id.btn_normal);
		btn_SimpleMode = (Button)findViewById(R.id.btn_simple);

		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		
		btn_NormalMode.setOnClickListener(this);
		btn_SimpleMode.setOnClickListener(this);

		// Any stored value other than "normal" highlights the simple button.
		if(Mod_Init.customerInputMode.equals("normal")){
			changeButtonBg(btn_NormalMode,btn_SimpleMode);
		}else{
			changeButtonBg(btn_SimpleMode,btn_NormalMode);
		}
		inputMode = Mod_Init.customerInputMode;
	}
	
	//设置按钮颜色
	public void changeButtonBg(Button... buttons){
		// The first argument is highlighted and every later one is grayed, so callers must pass at
		// least one button; (simple, normal) selects simple.
		for(int i=1;i<buttons.length;i++){
			buttons[i].setBackgroundResource(R.drawable.button_whitebg);
			buttons[i].setTextColor(Color.GRAY);
		}
		buttons[0].setBackgroundResource(R.drawable.sellpaybtn_yellow_selector);
		buttons[0].setTextColor(Color.BLACK);
	}
	
	@Override
	public void onClick(View v) {
		
		if(v==btn_NormalMode){
			changeButtonBg(btn_NormalMode,btn_SimpleMode);
			inputMode = "normal";
		}else if(v==btn_SimpleMode){
			changeButtonBg(btn_SimpleMode,btn_NormalMode);
			inputMode = "simple";
		}else if(v==btnBack){
			Intent  intent = new Intent();
			intent.setClass(this,FormManageFunction.class);
			this.startActivity(intent);
			this.finish();
		}
		else if(v==btnOK){
			// Only this branch changes the global mode and the saved config; Back discards
			// inputMode.
			Mod_Init.customerInputMode = inputMode;
			Mod_Common.writeConfig(this,"InputMode",inputMode);
			
			Intent  intent = new Intent();
			intent.setClass(this,FormManageFunction.class);
			this.startActivity(intent);
			this.finish();
		}
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Clears the global reference so it does not point at a destroyed activity.
    	Mod_Init.g_FormCustomerInputSetting = null;
    }
}
