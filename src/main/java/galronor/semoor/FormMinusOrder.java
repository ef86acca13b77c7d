/*
 * Lets the user reduce the quantity of one order line, with the slip, table, line number, name,
 * current quantity and price passed in as extras. The count field takes input only through a
 * numeric keypad dialog or the plus and minus buttons. On OK it finds the matching line in the
 * FormOrderMinus screen held in Mod_Init. A partial reduction of a multi-input memo dish is handed
 * to FormMemoGroup. Otherwise the count is moved into the minus list and that screen is flagged
 * for refresh.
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
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.common.Xml_Ini;
import galronor.master.t_dish;
import galronor.model.addoGroup;
import galronor.util.CommonDialog;

public class FormMinusOrder extends ControlActivity implements View.OnClickListener{

	private String slip;
	private String table;
	private String line;
	private String artname;
	private int num;
	private float price;
	
	private TextView txt_TableNo;
	private TextView txt_OrderNo;
	private TextView txt_LineNo;
	private TextView txt_DishName;
	private TextView txt_DishNum;
	private TextView txt_Price;
	
	private EditText et_Count;
	
	private Button btnBack,btnOK;
	private Button btnAddDish,btnSubDish;
	
	private String m_ID = "";			//商品ID
	private String m_Name = "";			//商品名称

	private t_dish dish;
	
	//numberkeys
	private CommonNumDialog m_CommonNumDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Mod_Init.g_FormMinusOrder = this;
		
		Intent intent = getIntent();
		
		this.slip = intent.getStringExtra("slip");
		this.table = intent.getStringExtra("table");
		this.line = intent.getStringExtra("line");
		this.artname = intent.getStringExtra("name");
		// A missing num or price defaults to 0; with num 0 no count can pass validation, since it
		// must be above 0 and at most num.
		this.num = intent.getIntExtra("num", 0);
		this.price = intent.getFloatExtra("price", 0);
		
		m_ID = getIntent().getStringExtra("id");
		// m_Name reads the same "name" extra as artname.
		m_Name = getIntent().getStringExtra("name");

		setContentView(R.layout.formminusorder_layout);
		

		initView();
		
		if (Xml_Ini.firstOrder == 2) {
			changetodialog();
		}
	}
	private CommonDialog alterDialog;
	private void initView(){
		btnBack = (Button) findViewById(R.id.btn1);
		btnOK = (Button) findViewById(R.id.btn2);
		btnAddDish = (Button) findViewById(R.id.btnadditem);
		btnSubDish = (Button) findViewById(R.id.btnsubitem);
		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		btnAddDish.setOnClickListener(this);
		btnSubDish.setOnClickListener(this);
		
		txt_TableNo = (TextView) findViewById(R.id.txt_tableno);
		txt_OrderNo = (TextView) findViewById(R.id.txt_orderno);
		txt_LineNo = (TextView) findViewById(R.id.txt_lineno);
		txt_DishName = (TextView) findViewById(R.id.txt_dishname);
		txt_DishNum = (TextView) findViewById(R.id.txt_dishnum);
		txt_Price = (TextView) findViewById(R.id.txt_price);
		
		txt_TableNo.setText(table);
		txt_OrderNo.setText(this.slip);
		txt_LineNo.setText(this.line);
		txt_DishName.setText(this.artname);
		txt_DishNum.setText(Mod_Common.ToQuantity(this.num));
		txt_Price.setText(Mod_Common.ToPrice(price));

		et_Count = (EditText) findViewById(R.id.et_minunum);
		// Not focusable, so the soft keyboard does not open; a touch shows the numeric dialog
		// instead, and returning false from onTouch lets normal touch handling continue.
		et_Count.setFocusable(false);
		
		et_Count.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (m_CommonNumDialog.isShowing()==false && m_CommonNumDialog!=null){
					m_CommonNumDialog.setEdiText(et_Count);
					m_CommonNumDialog.show();
				}
				return false;
			}
		});
		
		if(m_CommonNumDialog==null){
			// The keypad is created once, and its number callback writes the typed string back
			// into et_Count.
			m_CommonNumDialog = new CommonNumDialog(this, 4, R.style.dialog);
			m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
				
				@Override
				public void okOperate() {
					
				}
				
				@Override
				public void numberOperate(String str) {
					et_Count.setText(str);
				}
			});
		}
		
		
		
	}
	
	
	@Override
	public void onClick(View v) {
		if(v == btnOK){
			// The parsed count must lie in 1..num and the text must be non-empty; for example,
			// with num 3 the values 1, 2 and 3 pass, while 0 or 4 shows the quantity alert.
			if(Mod_Common.ToInt(et_Count.getText().toString()) <= this.num
					&& Mod_Common.ToInt(et_Count.getText().toString()) > 0
					&& !et_Count.getText().toString().equals("")){
				int over = 0;
				
				for(int i = 0;i < Mod_Init.g_FormOrderMinus.dishList.length;i++){
					if(over == 1){
						break;
					}
					t_dish dish = Mod_Init.g_FormOrderMinus.dishList[i].dish;
					// Lines are matched by comparing the line extra with each dish's line number
					// converted to a string.
					if (this.line.equals(Mod_Common.ToString(dish.getLine()))){
						// Only a partial reduction of a dish whose memo takes multiple inputs goes
						// to the memo group screen; removing the whole quantity takes the direct
						// path below.
						if(dish.bMemoMultiInput &&
								this.num != Mod_Common.ToInt(et_Count.getText().toString())){
							String memo = dish.MemoString;
							double quantity =Mod_Common.ToDouble(et_Count.getText().toString());
							Intent intent = new Intent();
							addoGroup intent_subgroup = new addoGroup(m_ID, memo, m_Name, getMemoGroupByDishID(m_ID), quantity);
							intent.putExtra("subgroup", intent_subgroup);
							
							intent.putExtra("id", dish.getId());
							intent.putExtra("name", dish.getName());
							intent.putExtra("price", dish.getPrice());
							intent.putExtra("t_dish", dish);
							intent.putExtra("orderMinus", true);
							// indexno is the zero-based position, taken as line minus 1 from the
							// FormMinusOrder registered in Mod_Init; for example, line "3" gives
							// index 2.
							intent.putExtra("indexno", Mod_Common.ToInt(Mod_Init.g_FormMinusOrder.line)-1);
							intent.putExtra("minusNum", Mod_Common.ToInt(et_Count.getText().toString()));

							Mod_CommonSpe.startActivity(FormMemoGroup.class, intent);
						}else{
							// Quantity falls by count while dishList[i] and minusDishList[i] grow
							// by count, so the two arrays must share index i. For example,
							// quantity 3 with count 2 leaves 1 and adds 2 to each num.
							dish.setQuantity(dish.getQuantity()-Mod_Common.ToDouble(et_Count.getText().toString()));
							Mod_Init.g_FormOrderMinus.dishList[i].num 
								+= Mod_Common.ToInt(et_Count.getText().toString());
							
							FormOrderMinus.ListDish minusDish = Mod_Init.g_FormOrderMinus.minusDishList[i];
							minusDish.num 
							= (int)(minusDish.num+Mod_Common.ToDouble(et_Count.getText().toString()));					
							// Resetting formtype to 0 and setting m_IsRefresh flag the changed
							// lists for FormOrderMinus.
							Mod_Init.g_FormOrderMinus.formtype = 0;
							Mod_Init.g_FormOrderMinus.m_IsRefresh = true;
						}
						break;
					}
				}
				// finish runs after either branch, and also when no line matched, in which case
				// the screen closes without changes.
				finish();
			}else {
				showAlertDialog(getString(R.string.orderminus_message));
			}
			
		}
		else if(v == btnBack){
			Mod_Init.g_FormOrderMinus.formtype = 0;
			finish();
		}else if(v == btnAddDish){
			int count = Mod_Common.ToInt(et_Count.getText().toString());
			// Plus stops at num and minus at 0, so the buttons keep the count within 0..num.
			if(count < num){
				et_Count.setText(Mod_Common.ToString(count+1));
			}
		}else if(v == btnSubDish){
			int count = Mod_Common.ToInt(et_Count.getText().toString());
			if(count > 0){
				et_Count.setText(Mod_Common.ToString(count-1));
			}else{
				et_Count.setText("0");
			}
		}
	}
	
	/**
	 * Linear search over the master dish list that returns the first matching dish's memo group,
	 * or an empty string if no ID matches.
	 */
	private String getMemoGroupByDishID(String dishid){
		String memogroup = "";
		for(t_dish dish:Mod_Master.Dish){
			if(dish.getId().equals(dishid)){
				memogroup = dish.getMemogroup();
				break;
			}
		}
		return memogroup;
	}
	
	/*
	 * 数量不正时的提示框
	 */
	private void showAlertDialog(String title){
		alterDialog = new CommonDialog(this, true);
		alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
			
			@Override
			public void advanceOperateRight() {
				alterDialog.dismiss();
			}
			
			@Override
			public void advanceOperateLeft() {
				alterDialog.dismiss();
			}
		});
		
		alterDialog.setMessage(title);
		alterDialog.setRightBtnText(getString(R.string.btn_pay_cancel));		
		alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
		alterDialog.show();
	}
}
