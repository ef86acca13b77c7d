/*
 * Edits two stay-time settings, StayTime1 and StayTime2, that are kept through Mod_Common's config
 * read and write calls. Two maps track the values: m_SrcMap holds them as loaded, and m_ConfigMap
 * is updated by a text watcher on each field at every edit. OK saves and closes at once when
 * nothing differs. When the fields were changed, OK shows a confirm dialog: confirming copies the
 * edits into the source map and clicks OK again, which then saves, while cancelling closes without
 * saving.
 */
package galronor.semoor;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_SoundPool;
import galronor.util.CommonDialog;

public class FormStayTimeActivity extends BascActivity implements View.OnClickListener {
	private Button btnOK,btnBack;
	private EditText StayTime1,StayTime2;
	private int mTimeType;	
	private CommonDialog alertDialog;
	private String message;
	private int mHour,mMinute;
	private LayoutInflater factory;
	/**
	 * Values as loaded; it only changes when a confirmed edit is copied into it.
	 */
	private Map<String, Object> m_SrcMap=new HashMap<String, Object>();
	/**
	 * Current trimmed text of each field, kept up to date by OnTextChangelistener.
	 */
	private Map<String, Object> m_ConfigMap=new HashMap<String, Object>();
	public void onCreate(Bundle savedInstanceState) 
	{ 
	    super.onCreate(savedInstanceState);   
	    factory=LayoutInflater.from(this);
	    // Inflated and added into rootLayout, which this class uses as the content container.
	    LinearLayout	contentLayout = (LinearLayout) factory.inflate(R.layout.formstaytimeset_layout, null);
	    ViewGroup.LayoutParams		params = new ViewGroup.LayoutParams( 
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(params);
		rootLayout.addView(contentLayout);
	    /*對配置文件進行讀取*/
		initView();
		Mod_Common.closeKeyboard(FormStayTimeActivity.this);
	}  
	
	private void initView(){
		btnOK = (Button)findViewById(R.id.btn1);	
		btnOK.setOnClickListener(this);
		btnBack = (Button)findViewById(R.id.btn2);	
		btnBack.setOnClickListener(this);
		StayTime1 = (EditText) findViewById(R.id.txt_staytime_1);
		// The watchers are attached before showConfigInfo, so the initial setText calls already
		// fill m_ConfigMap.
		StayTime1.addTextChangedListener(new OnTextChangelistener(StayTime1));
		StayTime2 = (EditText) findViewById(R.id.txt_staytime_2);
		StayTime2.addTextChangedListener(new OnTextChangelistener(StayTime2));
		showConfigInfo();
	}

	 private void showAlertDialog(String title){
		 alertDialog = new CommonDialog(this);
		 alertDialog.setCallBack(new CommonDialog.dialogCallBack() {

				@Override
				public void advanceOperateRight() {
					alertDialog.dismiss();					
					// mark the edited values as the source so the OK click saves them
					m_SrcMap.putAll(m_ConfigMap);
					// With the maps now equal, this click finds no change, writes both values and
					// finishes.
					btnOK.performClick();
					finish();	
				}

				@Override
				public void advanceOperateLeft() {
					alertDialog.dismiss();					
					finish();					
				}
			});

		 	alertDialog.setMessage(title);

		 	alertDialog.setLeftBtnText(getString(R.string.btn_pay_cancel));
		 	
		 	alertDialog.setRightBtnText(getString(R.string.text_common_confirm));
		 	alertDialog.show();
	 }	
	  
	 private void showConfigInfo(){		 
		  // "10" is passed as the fallback value for StayTime1, as "30" is for StayTime2 below.
		  String stayTimeInfo = Mod_Common.readConfig(FormStayTimeActivity.this,"StayTime1","10");
		  StayTime1.setText(stayTimeInfo);
		  // Stores the same trimmed value in both maps so they start equal and isDataModifyed
		  // begins false.
		  saveTmpMap("StayTime1",StayTime1.getText().toString().trim());
		  
		  stayTimeInfo = Mod_Common.readConfig(FormStayTimeActivity.this,"StayTime2","30");
		  StayTime2.setText(stayTimeInfo);
		  saveTmpMap("StayTime2",StayTime2.getText().toString().trim());
	  }
	 
	@Override
	public void onClick(View v) {
		Mod_SoundPool.play("soundtest");
		if(v==btnOK){
			// Changed values go through the confirm dialog; unchanged ones are written straight
			// back.
			if(isDataModifyed()){
				message = getResources().getString(R.string.staytime_msg5);
				showAlertDialog(message);
			}else{				
				Mod_Common.writeConfig(FormStayTimeActivity.this,"StayTime1", StayTime1.getText().toString());											
				Mod_Common.writeConfig(FormStayTimeActivity.this,"StayTime2", StayTime2.getText().toString());									
				finish();
			}
		}else if(v==btnBack){
			finish();
		}
	}	
	/**
	 * Checks only keys present in both maps; StayTime1 loaded as "10" and edited to "15" returns
	 * true.
	 */
	private boolean isDataModifyed(){//判断页面数据是否被待更改	 
		Set<String> key = m_ConfigMap.keySet();
		for(Iterator<String> it = key.iterator(); it.hasNext();){
			String s = it.next();
			if(m_SrcMap.containsKey(s)){
				if(!m_SrcMap.get(s).equals(m_ConfigMap.get(s)))
					return true;
			}
		}
		return false;
	}
	
	private  void saveTmpMap(String key,String value){
		m_SrcMap.put(key, value);
		m_ConfigMap.put(key, value);
	}
	/**
	 * Highlights the first button and greys the rest; it expects at least one button.
	 */
	public void changeButtonBg(Button... v)
	{
		for (int i = 1; i < v.length; i++) 
		{
			v[i].setBackgroundResource(R.drawable.button_whitebg);
			v[i].setTextColor(Color.GRAY);
		}
		v[0].setBackgroundResource(R.drawable.btn_blue_top_back);
		v[0].setTextColor(Color.BLACK);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes the soft keyboard.
		Mod_Common.closeKeyboard(FormStayTimeActivity.this);
		return super.onTouchEvent(event);
	}
	class OnTextChangelistener implements TextWatcher {

		private EditText editText;

		public OnTextChangelistener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,

		int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,

		int count) {
		
			// Picks the map key by which field this watcher was built for.
			if (editText == StayTime1) {
				m_ConfigMap.put("StayTime1", editText.getText().toString().trim());
			}else if(editText == StayTime2){
				m_ConfigMap.put("StayTime2", editText.getText().toString().trim());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
