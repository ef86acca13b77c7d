/*
 * Hosts the stock screen's three tabs, a dish list, a group list and a search view, each a
 * fragment shown in R.id.container under the tag "one", "two" or "three". The tab buttons call
 * onClick, which highlights the chosen button and then calls switchView. switchView detaches the
 * outgoing fragment and reattaches or adds the incoming one, reusing one pending transaction
 * through checkTransaction. currentFgTag names the tab being shown, frag holds the outgoing
 * fragment, and group_id carries the chosen group from the group fragment to the list fragment.
 */
package galronor.semoor;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_SoundPool;

public class FormUnderStockActivity extends FragmentActivity implements View.OnClickListener {

	private FragmentManager fgManager;
	/**
	 * The pending transaction shared by all switching code. Each commit is followed by setting it
	 * to null, so checkTransaction starts a fresh one, because a committed transaction cannot be
	 * committed again.
	 */
	private FragmentTransaction fgTransaction;
	/**
	 * Public so the group fragment can click it to return to the list tab.
	 */
	public Button fragbtnOne;
	private Button fragbtnTwo, fragbtnThree, btnBack;
	/**
	 * Written by the group fragment and read by the list fragment when it loads. Empty means all
	 * dishes are shown.
	 */
	public String group_id = ""; // 選択したグループのID
	private GradientDrawable drawable;
	private String currentFgTag = "";// 現在のタグ．

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // タイトルバーを表示しない。
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// フルスクリーンに

		setContentView(R.layout.formunderstock_layout);
		// Registered globally so the confirm screen can finish this activity after a successful
		// save.
		Mod_Init.g_FormUnderstockActivity = this;
		fgManager = getSupportFragmentManager();
		// Begun here but left open. The first switchView call adds the list fragment through it,
		// because checkTransaction begins a new transaction only when this field is null.
		fgTransaction = fgManager.beginTransaction();
		fragbtnOne = (Button) findViewById(R.id.onebtn);
		fragbtnTwo = (Button) findViewById(R.id.twobtn);
		fragbtnOne.setOnClickListener(this);
		fragbtnTwo.setOnClickListener(this);
		fragbtnThree = (Button) findViewById(R.id.threebtn);
		fragbtnThree.setOnClickListener(this);

		btnBack = (Button) findViewById(R.id.btn1);

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FormUnderStockActivity.this.finish();
			}
		});

		// Highlights the first tab and shows the list fragment at start.
		changeButtonBg(fragbtnOne, fragbtnTwo, fragbtnThree);
		switchView("one");
		currentFgTag = "one";
		// Fragmentの切替時キーボードが表示されるので、閉じる。
		Mod_Common.closeKeyboard(this);
	}

	@SuppressWarnings("deprecation")
	private void changetodialog() {
		final DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = 600;
		getWindow().setAttributes(p);
	}

	/**
	 * Detaches the fragment shown under the previous tag, then shows the fragment for tag. An
	 * existing one is reattached; otherwise a new one is created and added under that tag.
	 * Detaching keeps the fragment in the manager, so findFragmentByTag finds it on later
	 * switches.
	 */
	public void switchView(String tag) {
		// frag is the fragment that onClick captured under the previous tag. It is null on the
		// first call from onCreate, so nothing is detached then.
		if ((frag != null) && (!frag.isDetached())) {
			checkTransaction();
			fgTransaction.detach(frag);
			checkTransaction();
			fgTransaction.commit();
			fgTransaction = null;
		}

		Fragment fg = fgManager.findFragmentByTag(tag);
		if (fg == null) {
			if (tag.equals("one")) {
				// Flags the registered list fragment to refresh its adapter on its next resume.
				if (Mod_Init.g_FormUnderstock != null)
					Mod_Init.g_FormUnderstock.m_IsRefresh = true;
				fg = new FormUnderstock();
			} else if (tag.equals("two")) {
				fg = new FormUnderstockGroups();
			} else if (tag.equals("three")) {
				fg = new FormUnderstockSearch();
			}
		} else {
			// Reattaches an existing fragment; its view is built again when the transaction runs.
			checkTransaction();
			fgTransaction.attach(fg);
			currentFgTag = tag;
			fgTransaction.commit();
			fgTransaction = null;
		}
		// attachFragment acts only if fg is still detached or not yet added. An unknown tag leaves
		// fg null, and nothing is added.
		attachFragment(R.id.container, fg, tag);
	}

	private void attachFragment(int layout, Fragment f, String tag) {
		if (f != null) {
			if (f.isDetached()) {
				checkTransaction();
				fgTransaction.attach(f);
				fgTransaction.commit();
				fgTransaction = null;
			} else if (!f.isAdded()) {
				checkTransaction();
				fgTransaction.add(layout, f, tag);
				fgTransaction.commit();
				fgTransaction = null;
			}
		}
	}

	/**
	 * Begins a transaction with a fade transition only when none is pending, and returns the
	 * pending one. Callers commit it and then set it to null.
	 */
	public FragmentTransaction checkTransaction() {
		if (fgTransaction == null) {
			fgTransaction = fgManager.beginTransaction();
			fgTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		return fgTransaction;
	}

	Fragment frag = null;

	/**
	 * Clicking the tab that is already selected returns early. Example: on tab "one", pressing the
	 * second button captures the list fragment as frag and sets the tag to "two". switchView then
	 * detaches the list and shows the groups fragment.
	 */
	public void onClick(View v) {
		Mod_SoundPool.play("soundtest");
		// Looked up before currentFgTag changes, so switchView can detach the outgoing fragment.
		frag = fgManager.findFragmentByTag(currentFgTag);
		// 何かしらのFragmentがいなかったらnull.いるとFragmentFormUnderStock.

		// 選択されたBUTTONの背景を変える。
		if (v == fragbtnOne) {
			if (TextUtils.equals(currentFgTag, "one")) {
				return;
			}
			changeButtonBg(fragbtnOne, fragbtnTwo, fragbtnThree);
			currentFgTag = "one";
		} else if (v == fragbtnTwo) {
			if (TextUtils.equals(currentFgTag, "two")) {
				return;
			}
			changeButtonBg(fragbtnTwo, fragbtnOne, fragbtnThree);
			currentFgTag = "two";
		} else if (v == fragbtnThree) {
			if (TextUtils.equals(currentFgTag, "three")) {
				return;
			}
			changeButtonBg(fragbtnThree, fragbtnOne, fragbtnTwo);
			currentFgTag = "three";
		}

		// 何かしらのFragmentがいなかったらnull.いるとFragmentFormUnderStock.
		if (frag instanceof FormUnderstock) {
			switchView(currentFgTag);
		} else if (frag instanceof FormUnderstockGroups) {
			switchView(currentFgTag);
		} else if (frag instanceof FormUnderstockSearch) {
			switchView(currentFgTag);
		}
	}

	/**
	 * ボタン背景変更メソッド
	 * 
	 * @param buttons
	 */
	public void changeButtonBg(Button... buttons) {
		// The first argument is the selected tab, and every other argument gets a white background
		// with gray text. At least one button is required, since buttons[0] is read. For example,
		// (two, one, three) highlights two.
		for (int i = 1; i < buttons.length; i++) {
			buttons[i].setBackgroundResource(R.drawable.button_whitebg);
			buttons[i].setTextColor(Color.GRAY);
		}
		buttons[0].setBackgroundResource(R.drawable.btn_blue_top_back);
		buttons[0].setTextColor(Color.BLACK);
	}

	/**
	 * Reports every key as unhandled without calling the superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
