/*
 * Shows one terminal's details from the "ret" string array extra. ret[1] is looked up for its
 * table name, ret[2] and ret[3] are status codes turned into text, and ret[4] and ret[5] show the
 * lent table and borrowed terminal, or None when blank. The back button only closes the screen.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Init;
import galronor.common.Mod_Master;

public class FormTerminalConfirm extends ControlActivity implements View.OnClickListener
{
	private Button btnBack;
	private TextView txt_Table;
	private TextView txt_TableStatus;
	private TextView txt_PowerStatus;
	private TextView txt_LentTable;
	private TextView txt_BorrowTerminal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formterimal_confirm);
		Mod_Init.g_FormTerminalConfirm = this;
		initView();

	}
	
	private void initView()
	{
		txt_Table = (TextView)findViewById(R.id.txt_table);
		txt_TableStatus = (TextView)findViewById(R.id.table_status);
		txt_PowerStatus = (TextView)findViewById(R.id.power_status);
		txt_LentTable = (TextView)findViewById(R.id.ter_no);
		txt_BorrowTerminal = (TextView)findViewById(R.id.txt_charge);
		
		// ret needs at least six entries, and ret[1] must match a table, because getTable's result
		// is dereferenced at once.
		String[] ret = getIntent().getStringArrayExtra("ret");
		
		String table = Mod_Master.getTable(ret[1]).table_name1;
		String status = ret[2];
		// Codes 0, 1 and 2 become vacant, using and preparing. Any other code is shown as
		// received, so "3" displays as "3".
		if(ret[2].equals("0")){
			status = getString(R.string.common_vacant);//"空";
		}else if(ret[2].equals("1")){
			status = getString(R.string.common_using);//"使用中";
		}else if(ret[2].equals("2")){
			status = getString(R.string.common_preparing);//"準備中";
		}
		
		String charge = ret[3];
		// Charge codes 0 and 1 become text, and any other code is shown raw.
		if(ret[3].equals("0")){
			charge =  getString(R.string.common_uncharge);//未充電";
		}else if(ret[3].equals("1")){
			charge = getString(R.string.common_charging);//"充電中";
		}
		
		String lentTable = ret[4];
		// Trimming makes a whitespace-only value count as none.
		if(lentTable.trim().equals("")){
			lentTable = getString(R.string.common_None);//"なし";
		}
		
		String borrowTerminal = ret[5];
		if(borrowTerminal.trim().equals("")){
			borrowTerminal = getString(R.string.common_None);//"なし";
		}
		
		
		txt_Table.setText(table);
		txt_TableStatus.setText(status);
		txt_PowerStatus.setText(charge);
		txt_LentTable.setText(lentTable);
		txt_BorrowTerminal.setText(borrowTerminal);
		
		btnBack = (Button) findViewById(R.id.btn1);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if(v == btnBack){
			finish();
		}
	}
	
}
