/*
 * Lets the user pick a quantity for a dish before choosing memo groups, with the dish ID, memo,
 * name, memo group, master dish and starting number passed as extras. An index of -1 marks a new
 * item: Next opens the memo group flow through Mod_CommonSpe, and Back returns to FormGroupSelect.
 * With an index, Next reopens FormMemoGroup for that line. Back then goes to FormOrder when
 * fromType is above 0, and to FormMemoDetail otherwise.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.master.t_dish;
import galronor.model.addoGroup;

public class FormNumInput extends ControlActivity implements View.OnClickListener{
	
	private String dishID;//ID
	private double quantity;//quantity
	private TextView tv_DishNum;
	private Button btnBack,btnNext;
	private String memo;
	private TextView dishNameTV;
	private String master_dish_name;
	private String memogroup;
	private Button btn_Sub,btn_Add;
	private int m_Index = -1;
	private int fromType = -1;
	private t_dish master_dish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Mod_Init.g_FormNumInput = this;
		
		
		super.setContentView(R.layout.fvnuminput);
		
		this.initView();
	}

	private void initView(){
		dishID = getIntent().getStringExtra("dishID");
		memo = getIntent().getStringExtra("memo");
		master_dish_name = getIntent().getStringExtra("master_dish_name");
		memogroup = getIntent().getStringExtra("memogroup");
		quantity = getIntent().getDoubleExtra("quantity", 0);
		master_dish = (t_dish)getIntent().getSerializableExtra("master_dish");
		
		m_Index = getIntent().getIntExtra("index", -1);
		fromType = getIntent().getIntExtra("fromType", -1);
		tv_DishNum = (TextView)findViewById(R.id.dishnum);
		btnBack = (Button)findViewById(R.id.btn1);
		btnNext = (Button)findViewById(R.id.btn2);
		
		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btn_Sub = (Button)findViewById(R.id.button_sub);
		btn_Add = (Button)findViewById(R.id.button_add);
		btn_Sub.setOnClickListener(this);
		btn_Add.setOnClickListener(this);
		
		
		dishNameTV = (TextView)findViewById(R.id.txt_dishname);
		dishNameTV.setText(this.master_dish_name);
		String number = getIntent().getStringExtra("number");
		// The shown number comes from the "number" extra, and the buttons below parse this text as
		// the current quantity.
		tv_DishNum.setText(number);
	}
	
	@Override
	public void onClick(View v) {
		if (v==btnNext) {
			int n = Mod_Common.ToInt(tv_DishNum.getText().toString());
			
			// Next does nothing while the count is 0 or below, so the screen stays open.
			if(n > 0){
				if (m_Index==-1){
					Mod_CommonSpe.startFormMemoGroup(dishID, memo, master_dish_name, memogroup, n, master_dish, m_Index);
				}else {
					// existing line: reopen the memo group screen with the entered quantity
					Intent intent = new Intent();
					// The addoGroup carries the count parsed as a double, together with the same
					// dish fields, so FormMemoGroup edits the line at m_Index.
					addoGroup intent_subgroup = new addoGroup(dishID, memo, master_dish_name, memogroup, Mod_Common.ToDouble(tv_DishNum.getText().toString()));
					intent.putExtra("subgroup", intent_subgroup);
					
					intent.putExtra("id", dishID);
					intent.putExtra("name", master_dish_name);
					intent.putExtra("price", master_dish.getPrice());
					intent.putExtra("t_dish", master_dish);
					intent.putExtra("indexno", m_Index);
					intent.setClass(this, FormMemoGroup.class);
                    startActivity(intent);
				}
				finish();
			}
		}else if(v==btnBack){
			if (m_Index==-1) {
				// FormGroupSelect is started only when Mod_Common.chkActivity returns false for
				// the instance registered in Mod_Init. Either way this screen then closes.
				if (!Mod_Common.chkActivity(Mod_Init.g_FormGroupSelect)) {
					Intent intent=new Intent(Mod_Init.g_FormNumInput,FormGroupSelect.class);
					startActivity(intent);
				}
				Mod_Common.finish(Mod_Init.g_FormNumInput);
			}else if(fromType > 0){
				Intent intent = new Intent(this, FormOrder.class);
				startActivity(intent);
				Mod_Common.finish(Mod_Init.g_FormNumInput);
			}else {
				Intent intent=new Intent(this,FormMemoDetail.class);
				intent.putExtra("index", m_Index);
				startActivity(intent);
				Mod_Common.finish(Mod_Init.g_FormNumInput);
			}
		}else if(v == btn_Sub){
			int quantity = Mod_Common.ToInt(tv_DishNum.getText().toString());
			// Minus stops at 0, so with 1 shown one press gives 0 and further presses change
			// nothing; plus has no upper bound here.
			if(quantity != 0){
				quantity--;
				tv_DishNum.setText(Mod_Common.ToQuantity(quantity));
			}
		}else if(v == btn_Add){
			int quantity = Mod_Common.ToInt(tv_DishNum.getText().toString());
				quantity++;
				tv_DishNum.setText(Mod_Common.ToQuantity(quantity));
		}
	}


	
}
