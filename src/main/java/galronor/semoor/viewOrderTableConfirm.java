/*
 * A confirmation screen shown before an order, which fills the table number, guest counts and
 * customer level into placeholder templates taken from its own layout text. LoadData uses the
 * three-count template when Xml_Ini.iman is above 1 and the single-count template otherwise. It
 * shows the level line only when Xml_Ini.sman is 1. Both buttons close the screen through the
 * global reference stored in onCreate, and the second also calls ok2 on the order form held in
 * Mod_Init.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Xml_Ini;

public class viewOrderTableConfirm extends  ControlActivity implements  View.OnClickListener{
	private TextView tableNO,txt_customerLevel,txt_customercount1,txt_customercount2;
	private Button  btnOrderConfirm,btnOrder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before the layout is set, because onClick finishes the screen through this global
		// rather than through this.
		Mod_Init.g_viewOrderTableConfirm=this;
		setContentView(R.layout.viewordertableconfirm);
		initView();
	}
	private void initView(){
		tableNO=(TextView)findViewById(R.id.txt_table);
		txt_customercount1=(TextView)findViewById(R.id.txt_customercount1);
		txt_customercount2=(TextView)findViewById(R.id.txt_customerCount2);
		txt_customerLevel=(TextView)findViewById(R.id.txt_customerLevel);	
		btnOrderConfirm=(Button)findViewById(R.id.btn1);
		btnOrderConfirm.setOnClickListener(this);
		btnOrder=(Button)findViewById(R.id.btn2);
		btnOrder.setOnClickListener(this);
		LoadData();
	}
	private void LoadData()
	{
		// Each value starts as the layout's template text, so LoadData must run on fresh views; a
		// second run would find no placeholders left to replace.
		String table=tableNO.getText().toString();
		String customerCount1=txt_customercount1.getText().toString();
		String customerCount2=txt_customercount2.getText().toString();		
		String customerLevel=txt_customerLevel.getText().toString();
		
	if(Xml_Ini.iman>1){
		customerCount2=customerCount2.replace("{nowMan}", Mod_Common.ToString(Mod_Common.nowMan));
		customerCount2=customerCount2.replace("{nowWoman}", Mod_Common.ToString(Mod_Common.nowWoman));
		customerCount2=customerCount2.replace("{nowChild}", Mod_Common.ToString(Mod_Common.nowChild));
		txt_customercount2.setText(customerCount2);
		txt_customercount2.setVisibility(View.VISIBLE);
		txt_customercount1.setVisibility(View.GONE);
	}else{		
		// The single-count template receives only the men count.
		customerCount1=customerCount1.replace("{nowManWomanChild}", Mod_Common.ToString(Mod_Common.nowMan));
		txt_customercount1.setText(customerCount1);
		txt_customercount1.setVisibility(View.VISIBLE);
		txt_customercount2.setVisibility(View.GONE);
	}
		if(Xml_Ini.sman==1){
			customerLevel=customerLevel.replace("{nowCustomersType}", Mod_Common.getNowCustomersTypeName());
			txt_customerLevel.setVisibility(View.VISIBLE);
			txt_customerLevel.setText(customerLevel);
		}else{
			
			txt_customerLevel.setVisibility(View.GONE);
		}
		table=table.replace("{nowTicketID}", Mod_Common.nowTicketID);
		tableNO.setText(table);

	}

	@Override
	public void onClick(View v) {
		if(v==btnOrderConfirm){								
			Mod_Common.finish(Mod_Init.g_viewOrderTableConfirm);
		}
		else if(v==btnOrder){
			Mod_Common.finish(Mod_Init.g_viewOrderTableConfirm);
			Mod_Init.g_FormOrder.ok2();
			
			
			
		}
		
		
	}
}
