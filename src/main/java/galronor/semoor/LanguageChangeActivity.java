/*
 * Screen for choosing two language settings: "jiemian" on the left panel (ja, en, cn, cnt) and
 * "kexian" on the right panel (ja, en), starting from Mod_Common.langSetArr[0] and [1]. A tap
 * stores a pending choice in params and highlights the pick, and the two top buttons swap which
 * panel is visible. Confirm applies only choices that differ from the current ones, writing them
 * to config and to langSetArr, then returns to FormManageFunction. Back returns without applying
 * anything. Buttons are looked up once and cached by id in viewHolder, and that lookup also sets
 * this activity as their click listener.
 */
package galronor.semoor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_SoundPool;

public class LanguageChangeActivity extends ControlActivity implements View.OnClickListener{
	private List<Map<String, Object>> languageList = new ArrayList<Map<String, Object>>();
	// jiemian ja/en/cn/cnt kexian ja/en
	private Map<String, Object> m_SrcMap = new HashMap<String, Object>();
	/**
	 * Starts with the same values as m_SrcMap through saveTmpMap; each language tap then puts its
	 * choice here under "jiemian" or "kexian".
	 */
	private Map<String, Object> m_ConfigMap = new HashMap<String, Object>();
	private Button btnBack, confirmBtn, button;
	private LinearLayout containerLayout_left,containerLayout_right;
	/**
	 * params[0] is the pending left choice and params[1] the pending right one. Both stay null
	 * until a button is tapped, and Confirm skips an empty entry.
	 */
	private String[] params = new String[2];
	private String message;
	private LayoutInflater factory;
	/**
	 * Button cache keyed by view id. It is created on first lookup and cleared in onDestroy.
	 */
	public SparseArray<View> viewHolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_LanguageChangeActivity = this;
		setContentView(R.layout.languagechange_layout);
		initView();
		Mod_Common.closeKeyboard(this);
	}
	private void initView() {
		containerLayout_left = (LinearLayout) findViewById(R.id.containerlayout_left);
		// These calls only fetch the two panel switch buttons and set their listener. The soft one
		// is highlighted at the end of initView.
		getView(this, R.id.soft_languagebtn);
		getView(this, R.id.customer_languagebtn);
		
		// left
		getView(containerLayout_left, R.id.japanesebtn_left, this);
		getView(containerLayout_left, R.id.chinesebtn_left, this);
		getView(containerLayout_left, R.id.englishbtn_left, this);
		getView(containerLayout_left, R.id.traditionalbtn_left, this);
		getView(this, R.id.confirmbtn_left).setOnClickListener(this);
		confirmBtn = (Button) findViewById(R.id.confirmbtn_left);
		confirmBtn.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.btn1);
		btnBack.setOnClickListener(this);
		
		// right
		getView(this, R.id.confirmbtn_right).setOnClickListener(this);
		Log.e("-------------------",Mod_Common.langSetArr[0]+Mod_Common.langSetArr[1]);
		saveTmpMap("jiemian", Mod_Common.langSetArr[0]);
		saveTmpMap("kexian", Mod_Common.langSetArr[1]);
		// The current left setting picks which button stays highlighted. A value other than these
		// four leaves all four highlighted.
		if (Mod_Common.langSetArr[0].equals("cn")) {
			changeButtonBg(R.id.chinesebtn_left, R.id.japanesebtn_left, R.id.englishbtn_left, R.id.traditionalbtn_left);
		} else if (Mod_Common.langSetArr[0].equals("ja")) {
			changeButtonBg(R.id.japanesebtn_left, R.id.englishbtn_left, R.id.chinesebtn_left, R.id.traditionalbtn_left);
		} else if (Mod_Common.langSetArr[0].equals("en")) {
			changeButtonBg(R.id.englishbtn_left, R.id.japanesebtn_left, R.id.chinesebtn_left, R.id.traditionalbtn_left);
		} else if (Mod_Common.langSetArr[0].equals("cnt")){
			changeButtonBg(R.id.traditionalbtn_left, R.id.englishbtn_left, R.id.japanesebtn_left, R.id.chinesebtn_left);
		}
		((Button) getView(this, R.id.soft_languagebtn)).setBackgroundResource(R.drawable.btn_blue_top_back);
	}

	@Override
	public void onClick(View v) {
		// The sound plays on every click, Back and Confirm included.
		Mod_SoundPool.play("soundtest");
		if (v.getId() == R.id.japanesebtn_left) {
			params[0] = "ja";
			changeButtonBg(R.id.japanesebtn_left, R.id.englishbtn_left,R.id.chinesebtn_left, R.id.traditionalbtn_left);
			m_ConfigMap.put("jiemian", "ja");
		} else if (v.getId() == R.id.englishbtn_left) {
			params[0] = "en";
			changeButtonBg(R.id.englishbtn_left, R.id.japanesebtn_left,R.id.chinesebtn_left, R.id.traditionalbtn_left);
			m_ConfigMap.put("jiemian", "en");
		} else if (v.getId() == R.id.chinesebtn_left) {
			params[0] = "cn";
			changeButtonBg(R.id.chinesebtn_left, R.id.japanesebtn_left,R.id.englishbtn_left, R.id.traditionalbtn_left);
			m_ConfigMap.put("jiemian", "cn");
		} else if (v.getId() == R.id.traditionalbtn_left) {
			params[0] = "cnt";
			changeButtonBg(R.id.traditionalbtn_left, R.id.chinesebtn_left,R.id.japanesebtn_left, R.id.englishbtn_left);
			m_ConfigMap.put("jiemian", "cnt");
		} else if (v.getId() == R.id.japanesebtn_right) {
			params[1] = "ja";
			changeButtonBg(R.id.japanesebtn_right, R.id.englishbtn_right);
			m_ConfigMap.put("kexian", "ja");
		} else if (v.getId() == R.id.englishbtn_right) {
			params[1] = "en";
			changeButtonBg(R.id.englishbtn_right,R.id.japanesebtn_right);
			m_ConfigMap.put("kexian", "en");
		} else if (v.getId() == R.id.soft_languagebtn) {
			changeButtonBg(R.id.soft_languagebtn, R.id.customer_languagebtn);
			changeLayoutVisi(true);
		} else if (v.getId() == R.id.customer_languagebtn) {
			changeButtonBg(R.id.customer_languagebtn, R.id.soft_languagebtn);
			changeLayoutVisi(false);
		} else if (v.getId() == R.id.confirmbtn_left || v.getId() == R.id.confirmbtn_right) {
			// Example: with langSetArr[0] at "ja", picking "en" switches the language, stores
			// "setting_language_soft" and updates langSetArr[0]; picking "ja" again writes
			// nothing.
			if (!TextUtils.isEmpty(params[0])&& !params[0].equals(Mod_Common.langSetArr[0])) {
				Mod_Common.switchLanguage(params[0], this);
				Mod_Common.writeConfig(this, "setting_language_soft", params[0]);
				Mod_Common.langSetArr[0] = params[0];
			}
			// The right setting is only stored and recorded; unlike the left one, it does not call
			// switchLanguage.
			if (!TextUtils.isEmpty(params[1])&& !params[1].equals(Mod_Common.langSetArr[1])) {
				Mod_Common.writeConfig(this, "setting_language_cust", params[1]);
				Mod_Common.langSetArr[1] = params[1];
			}
			// The flag on g_FormMain is set on every Confirm, whether or not a setting changed.
			Mod_Init.g_FormMain.iSwitchLanguage = 1;
			Intent intent = new Intent(this,FormManageFunction.class);
			startActivity(intent);
			this.finish();
		} else if(v.getId() == R.id.btn1){
			Intent intent = new Intent(this,FormManageFunction.class);
			startActivity(intent);
			this.finish();
		}
	}
	
	/**
	 * false shows the right panel, binding its buttons on the first call. true shows the left
	 * panel again, but only once the right panel is bound.
	 */
	public void changeLayoutVisi(boolean showTag) {
		if (!showTag) {
			if (containerLayout_right == null) {
				containerLayout_right = (LinearLayout) findViewById(R.id.containerlayout_right);
				getView(containerLayout_right, R.id.japanesebtn_right, this);
				getView(containerLayout_right, R.id.englishbtn_right, this);
				if (Mod_Common.langSetArr[1].equals("ja")){
					changeButtonBg(R.id.japanesebtn_right, R.id.englishbtn_right);
				} else if (Mod_Common.langSetArr[1].equals("en")) {
					changeButtonBg(R.id.englishbtn_right, R.id.japanesebtn_right);
				}
				containerLayout_right.setVisibility(View.VISIBLE);
				containerLayout_left.setVisibility(View.GONE);
			} else {
				// On later calls the highlight follows the saved langSetArr[1], not a pending
				// params[1] pick.
				containerLayout_right.setVisibility(View.VISIBLE);
				containerLayout_left.setVisibility(View.GONE);
				if (Mod_Common.langSetArr[1].equals("ja")) {
					changeButtonBg(R.id.japanesebtn_right, R.id.englishbtn_right);
				} else if (Mod_Common.langSetArr[1].equals("en")) {
					changeButtonBg(R.id.englishbtn_right, R.id.japanesebtn_right);
				}
			}
		} else {
			if (containerLayout_right != null) {
				containerLayout_left.setVisibility(View.VISIBLE);
				containerLayout_right.setVisibility(View.GONE);
			} 
		}
	}
	
	// cached lookup of a child of view; also gives it the selected background
	public <T extends View> T getView(View view, int id, Context context) {
		// The parent is searched only on the first request for an id. After that, the cached view
		// comes back for that id whatever parent is passed. context must be this activity, since
		// it is cast to become the click listener.
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = (View) view.findViewById(id);
			childView.setOnClickListener((LanguageChangeActivity) context);
			viewHolder.put(id, childView);
		}
		// Every call paints the selected background, even when the view comes from the cache.
		childView.setBackgroundResource(R.drawable.btn_blue_top_back);
		return (T) childView;
	}
	

	/**
	 * Uses the same cache as the other overload, but looks the id up in the whole activity and
	 * leaves the background unchanged.
	 */
	public <T extends View> T getView(Context context, int id) {
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = (View) ((Activity) context).findViewById(id);
			childView.setOnClickListener((LanguageChangeActivity) context);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Mod_Init.g_LanguageChangeActivity = null;
		viewHolder.clear();
		viewHolder=null;
	}
	
	// first id is highlighted, the rest are shown as unselected
	public void changeButtonBg(int... arg) {
		// At least one id is needed, since arg[0] is read below. Each later id gets the white
		// background and gray text.
		for (int i = 1; i < arg.length; i++) {
			getView(this, arg[i]).setBackgroundResource(R.drawable.button_whitebg);
			button = (Button) findViewById(arg[i]);
			button.setTextColor(Color.GRAY);
		}
		getView(this, arg[0]).setBackgroundResource(R.drawable.btn_blue_top_back);
		button = (Button) findViewById(arg[0]);
		button.setTextColor(Color.BLACK);
	}

	private boolean isDataModifyed() {
		boolean isModify = false;
		Set<String> key = m_ConfigMap.keySet();
		Iterator<String> it = key.iterator();
		while (it.hasNext()) {
			String s = it.next();
			if (m_SrcMap.containsKey(s)) {
				if (!m_SrcMap.get(s).equals(m_ConfigMap.get(s))) {
					isModify = true;
					break;
				}
			}
		}
		return isModify;

	}

	/**
	 * Stores the starting value under key in both maps, so the two match until a tap changes
	 * m_ConfigMap.
	 */
	private void saveTmpMap(String key, String value) {
		m_SrcMap.put(key, value);
		m_ConfigMap.put(key, value);
	}
}
