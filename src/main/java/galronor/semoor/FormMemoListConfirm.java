/*
 * Shows the dish name, the picked memos of up to four groups and an editable quantity, then passes
 * the quantity to FormMemoGroup.add2Order on OK. It reads intent_subgroup from
 * Mod_Init.g_FormMemoGroup, so it depends on that screen being open, and publishes itself in
 * Mod_Init.g_FormMemoListConfirm so FormMemoGroup can close it.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.master.t_memo;
import galronor.model.addoGroup;

/**
 * 点餐 备注确认
 */

public class FormMemoListConfirm extends ControlActivity implements
        View.OnClickListener {
	private Button btnBack;
	private TextView dishName;
	private TextView txt_MemoDetail_1;
	private TextView txt_MemoDetail_2;
	private TextView txt_MemoDetail_3;
	private TextView txt_MemoDetail_4;
	/**
	 * The four memo rows in group order, filled by the loop in initView.
	 */
	private List<TextView> edtList = new ArrayList<TextView>();
	private Button btnOK;
	private EditText dishNum;
	private CommonNumDialog m_CommonNumDialog;
	// "-"
	private Button btn_Sub;
	// "+"
	private Button btn_Add;
	public addoGroup intent_subgroup;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Mod_Init.g_FormMemoListConfirm = this;

		setContentView(R.layout.fvmemolistconfirm_layout);
		intent_subgroup = Mod_Init.g_FormMemoGroup.intent_subgroup;
		initView();
	}

	private void initView() {
		dishName = (TextView) findViewById(R.id.txt_dishname);
		txt_MemoDetail_1 = (TextView) findViewById(R.id.txt_memodetail1);
		txt_MemoDetail_2 = (TextView) findViewById(R.id.txt_memodetail2);
		txt_MemoDetail_3 = (TextView) findViewById(R.id.txt_memodetail3);
		txt_MemoDetail_4 = (TextView) findViewById(R.id.txt_memodetail4);
		edtList.add(txt_MemoDetail_1);
		edtList.add(txt_MemoDetail_2);
		edtList.add(txt_MemoDetail_3);
		edtList.add(txt_MemoDetail_4);
		dishNum = (EditText) findViewById(R.id.et_dishnum);
		// Not focusable, so the number comes from the dialog or the +/- buttons.
		dishNum.setFocusable(false);
		dishNum.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// The dialog is built on first touch and then reused; its number callback writes
				// straight into the field.
				if (m_CommonNumDialog == null) {
					m_CommonNumDialog = new CommonNumDialog(
							FormMemoListConfirm.this, 2, R.style.dialog);
					m_CommonNumDialog
							.setCallBack(new CommonNumDialog.paydialogCallBack() {

								@Override
								public void numberOperate(String str) {
									dishNum.setText(str);
								}

								@Override
								public void okOperate() {
								}
							});
				}

				if (!m_CommonNumDialog.isShowing()
						&& null != m_CommonNumDialog) {
					m_CommonNumDialog.setEdiText(dishNum);
					m_CommonNumDialog.show();
				}
				// Returning false leaves the touch to the view's own handling.
				return false;
			}
		});
		// 确定
		btnOK = (Button) findViewById(R.id.btn2);
		// 返回
		btnBack = (Button) findViewById(R.id.btn1);
		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		// "-"
		btn_Sub = (Button) findViewById(R.id.btnsubitem);
		// "+"
		btn_Add = (Button) findViewById(R.id.btnadditem);
		btn_Sub.setOnClickListener(this);
		btn_Add.setOnClickListener(this);
		dishName.setText(intent_subgroup.name);
		// Starts at the set's DishCount.
		dishNum.setText(Mod_Common.ToQuantity(intent_subgroup.DishCount));
		// Row i shows group i as "name×count " for each saved entry whose memo exists and whose
		// count is positive, so "m1!2|m2!0" shows only m1 ×2; rows past the group count are hidden
		// and groups past four are not shown.
		for (int i = 0; i < 4; i++) {
			TextView edt = edtList.get(i);
			if (i < intent_subgroup.subgroupsdata.length) {
				String[] s = intent_subgroup.subgroupsdata[i].split("\\|");
				String showText = "";
				for (int j = 0; j < s.length; j++) {
					String[] ss = s[j].split("!");
					t_memo memo = Mod_Master.getMemo(ss[0]);
					if (null != memo && Mod_Common.ToDouble(ss[1]) > 0) {
						showText = showText + memo.getName() + "×" + ss[1]
								+ " ";
					}
				}
				edt.setText(showText);
				edt.setVisibility(View.VISIBLE);
			} else {
				edt.setText("");
				edt.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			// The text goes as typed; add2Order converts it.
			Mod_Init.g_FormMemoGroup.add2Order(dishNum.getText().toString());
		} else if (v == btnBack) {
			this.finish();
		} else if (v == btn_Sub) {
			int num = Mod_Common.ToInt(dishNum.getText().toString());
			// Minus stops at 0; plus has no upper bound.
			if (num == 0) {
				return;
			} else {
				num = num - 1;
			}
			dishNum.setText(Mod_Common.ToQuantity(num));
		} else if (v == btn_Add) {
			int num = Mod_Common.ToInt(dishNum.getText().toString());
			num = num + 1;
			dishNum.setText(Mod_Common.ToQuantity(num));
		}
	}
}
