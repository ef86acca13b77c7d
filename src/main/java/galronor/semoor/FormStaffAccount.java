/*
 * Settlement screen for one slip: it takes the sum, discount, guest count, table, slip and reason
 * from the launching intent. It shows the amount due as sum minus discount, and lets the user fill
 * the card, coupon and cash fields through one shared numeric dialog. Each keypad entry recomputes
 * the remaining balance and the change from all three fields. On confirm it joins the values into
 * one CRLF-separated string, logs it and sends it with the slip through net_E9. A reply whose
 * second comma field is "00" leads to Mod_CommonSpe.finishAll(9).
 */
package galronor.semoor;

import android.content.Intent;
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
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;

public class FormStaffAccount  extends BascActivity{	
	private Button btnBack;
	private Button btnConfirm;
	/**
	 * Created on the first touch of any amount field and then reused for all three fields.
	 */
	private CommonNumDialog m_CommonNumDialog;
	
	private TextView totalAmount;
	private TextView balance;
	private TextView staffName;
	private TextView tableName;
	private TextView customersNum;
	private TextView changeAmount;
	
	private EditText txt_card;
	private EditText txt_coupon;
	private EditText txt_paymoney;
	
	/**
	 * Amount due as a decimal string, used as the base for balance and change: sum "5000" with
	 * discount "500" gives "4500".
	 */
	private String lab_sum;

	private String lab_man;
	private String lab_remain;
	private String lab_table;	
	private String str_card;
	private String str_coupon;
	private String str_paymoney;
	private String str_discount;

	private String str_reason;

	private String para="";

	private List<EditText> EditList = new ArrayList<EditText>();
	/**
	 * Position in EditList of the field touched last; the keypad callback reads it to pick the
	 * field to write. It stays -1 until the first touch.
	 */
	private int indexno=-1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormStaffAccount=this;
		setContentView(R.layout.formstaffaccount);
		initView();
	}
	
	private void initView() {

		txt_card=findViewById(R.id.txt_card);
		txt_coupon=findViewById(R.id.txt_coupon);
		txt_paymoney=findViewById(R.id.txt_deposit);

		// With focus off, the fields take no typing, so values come only through the numeric
		// dialog opened from the touch listeners.
		txt_card.setFocusable(false);
		txt_coupon.setFocusable(false);
		txt_paymoney.setFocusable(false);
		
		txt_card.setOnTouchListener(new OnTouchLister(txt_card));
		txt_paymoney.setOnTouchListener(new OnTouchLister(txt_paymoney));
		txt_coupon.setOnTouchListener(new OnTouchLister(txt_coupon));

		
		
		totalAmount=(TextView)findViewById(R.id.txt_totalamount);
		balance=(TextView)findViewById(R.id.txt_balance);
		staffName=(TextView)findViewById(R.id.txt_staff);
		tableName=(TextView)findViewById(R.id.txt_tableno);
		customersNum=(TextView)findViewById(R.id.txt_man);
		changeAmount=(TextView)findViewById(R.id.txt_change);
		
		
		Intent intent = getIntent();
		
		String nMan = intent.getStringExtra("man"); 
		String nTableNo = intent.getStringExtra("table"); 
			
		lab_sum= String.valueOf(Mod_Common.ToInt(intent.getStringExtra("sum")) - Mod_Common.ToInt(intent.getStringExtra("discount")));
		
		totalAmount.setText(lab_sum);
		staffName.setText(Mod_Init.nowStaff);
		tableName.setText(nTableNo);
		customersNum.setText(nMan);
		balance.setText(lab_sum);
		
		btnBack = findViewById(R.id.btn1);
		btnConfirm = findViewById(R.id.btn2);
		
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		
		// The tags 0, 1 and 2 must match the order of the EditList.add calls below, because
		// onTouch turns the tag into an index into EditList.
		txt_card.setTag("0");
		txt_coupon.setTag("1");
		txt_paymoney.setTag("2");
		changeAmount.setText("0");
		EditList.add(txt_card);
		EditList.add(txt_coupon);
		EditList.add(txt_paymoney);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v==btnConfirm){

			
			str_card=txt_card.getText().toString();
			// Blank fields are sent as "0" so that every line of the payload holds a number.
			if(str_card.trim().equals("")){
				str_card="0";
			}
			str_coupon=txt_coupon.getText().toString();
			if(str_coupon.trim().equals("")){
				str_coupon="0";
			}
			str_paymoney=txt_paymoney.getText().toString();
			if(str_paymoney.trim().equals("")){
				str_paymoney="0";
			}
			
			// The payload uses the raw "sum" and "discount" extras, not lab_sum, and its seventh
			// line is a fixed "0".
			Intent intent = getIntent();
			//总价   现金  刷卡  代换  平衡  找零   赠送   折扣  折扣理由
			String para=intent.getStringExtra("sum")+"\r\n"+str_paymoney+"\r\n"+str_card+"\r\n"+str_coupon+"\r\n"+balance.getText().toString()+"\r\n"+
					changeAmount.getText().toString()+"\r\n"+"0"+"\r\n"+intent.getStringExtra("discount")+"\r\n"+intent.getStringExtra("reason");
			Mod_File.WriteLog("Final Account:"+para);
			
			// Replies that fail chkSocketData, or lack a "00" second field, do nothing, so the
			// screen stays open for another try.
			Mod_Socket.net_E9(Mod_Init.g_FormStaffAccount, intent.getStringExtra("slip"), para, new Mod_Interface.OnSocketRetListener(){

				@Override
				public void onSocketRet(String str) {
					if(Mod_Socket.chkSocketData(str)){

						final String[] ret= str.split(",");
						// The length check comes first so that ret[1] is only read when it exists;
						// for example, "x,00,y" passes.
						if(ret.length >= 3 && ret[1].equals("00")){	
							Mod_File.WriteLog("Final Account Success");							
							Mod_CommonSpe.finishAll(9);
						}
					}
				}
			});
		}else if(v==btnBack){
			finish();
		}
	}
	/**
	 * One listener per amount field, bound to that field: a touch records the field's index and
	 * opens the shared dialog on it.
	 */
	public class OnTouchLister implements View.OnTouchListener{
		private EditText et;

		public OnTouchLister(EditText et){
			this.et=et;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			indexno= Mod_Common.ToInt((String) et.getTag());
			
			
			// Because the callback is built only once, it reads the outer indexno at call time to
			// find the field it should update.
			if(m_CommonNumDialog==null){
				m_CommonNumDialog= new CommonNumDialog(Mod_Init.g_FormStaffAccount, 9, R.style.dialog);
				m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {	   
		
				@Override
				public void numberOperate(String str) {
						
							EditText edt=EditList.get(indexno);
							edt.setText(str);

							str_card=txt_card.getText().toString();
							if(str_card.trim().equals("")){
								str_card="0";
							}
							str_coupon=txt_coupon.getText().toString();
							if(str_coupon.trim().equals("")){
								str_coupon="0";
							}
							str_paymoney=txt_paymoney.getText().toString();
							if(str_paymoney.trim().equals("")){
								str_paymoney="0";
							}
							
							// For example, with 4500 due, card 1000, coupon 0 and cash 5000, the
							// total is 6000 and 1500 is at least 0, so balance becomes 0 and
							// change 1500. With cash 3000 the total is 4000, so balance becomes
							// 500 and change 0.
							if(Mod_Common.ToInt(str_card) + Mod_Common.ToInt(str_coupon) + Mod_Common.ToInt(str_paymoney) - Mod_Common.ToInt(lab_sum) >= 0){
								balance.setText("0");
								int change=Mod_Common.ToInt(str_card) + Mod_Common.ToInt(str_coupon) + Mod_Common.ToInt(str_paymoney)- Mod_Common.ToInt(lab_sum);
								changeAmount.setText(Mod_Common.ToString(change));
							}else{
								int amount=Mod_Common.ToInt(lab_sum) - (Mod_Common.ToInt(str_card) + Mod_Common.ToInt(str_coupon) + Mod_Common.ToInt(str_paymoney)) ;
								balance.setText(Mod_Common.ToString(amount));
								changeAmount.setText("0");	
							}
															
						
				}
		
				@Override
				public void okOperate() {
				}
		           
			}
			
				
		    		);
			}
			// The dialog is only re-targeted and shown when it is not already up, so touches while
			// it is open do not switch fields.
			if(!m_CommonNumDialog.isShowing()&&m_CommonNumDialog!=null){
				m_CommonNumDialog.setEdiText(et);
				m_CommonNumDialog.show();
			}
			// Returning false leaves the touch unconsumed, so the view's own touch handling still
			// runs.
			return false;
		}
		
	}
}
