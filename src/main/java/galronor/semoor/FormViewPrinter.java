/*
 * Lets the user pick printers of one type and send them a reissue request. Every printer that
 * Mod_Master returns for the intent's "type" is listed and starts unselected ("0"); tapping a row
 * toggles it between "0" and "1". OK joins the selected ids and sends them, with the ticket from
 * g_FormSlipReissue, through Mod_Socket.net_E8. A valid reply ends with
 * Mod_CommonSpe.finishAll(7).
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.ViewPrinter;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_print;

public class FormViewPrinter extends BascActivity {
	
	private ListView listView;
	private Button btnBack,btnOK;
	private ViewPrinter m_Adapter;
	private int m_PageCount;
	private int m_PageNow;
	private int m_location = 0;
	/**
	 * Stays empty when the intent has no "type" extra, and is then used as it is for both the
	 * printer lookup and the request.
	 */
	private String type = "";
	/**
	 * One map per row, each holding its t_print under the key "print". A row's selection is kept
	 * in that printer's type field.
	 */
	private List<HashMap<String,t_print>> btn_selected = new ArrayList<HashMap<String,t_print>>();
	
	@Override
	protected void onDestroy() {
		Mod_File.WriteLog("FormViewPrinter Destroy....");	
		btn_selected.clear();
		btn_selected=null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormViewPrinter = this;
		Intent intent = getIntent(); //传过来的数据，type
		if(intent.getStringExtra("type")!=null){
			type = intent.getStringExtra("type");
        }

        setContentView(R.layout.formviewprinter_layout);
        initView();
	}

	private void initView() {
		btnBack = (Button)findViewById(R.id.btn1);
		btnBack.setOnClickListener(this);
		btnOK = (Button)findViewById(R.id.btn2);
		btnOK.setOnClickListener(this);

		//根据选择的类型，创建t_print，并将其加入btn_selected中
		while(m_location < Mod_Master.getPrint(type).size()){
			 // Every printer of the type is added in master order; m_location moves past each.
			 // If the type has no printers, the list stays empty.
			 t_print print = Mod_Master.getPrint(type).get(m_location);
			 m_location++;
			 HashMap<String, t_print> mp = new HashMap<String, t_print>();
			 print.setType("0");
		 	 mp.put("print", print);
			 btn_selected.add(mp);
		}
		
		listView = (ListView)findViewById(R.id.viewprinter_listview);
		m_Adapter = new ViewPrinter(this,btn_selected);
		listView.setAdapter(m_Adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				t_print print = btn_selected.get(position).get("print");
				if(print.getType().equals("0")){
					print.setType("1");
				}else{
					print.setType("0");
				}
				btn_selected.get(position).put("print", print);
				// The adapter is told which row was tapped and is redrawn, so the toggle shows at
				// once.
				m_Adapter.setmSelectedIndex(position);
				m_Adapter.notifyDataSetChanged();
			}

		});
	}
	
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnBack) {
			FormViewPrinter.this.finish();
		}else if(v == btnOK){
			System.out.print(btn_selected.size());
			if(btn_selected.size() == 0){

			}else{
				String ticket = Mod_Init.g_FormSlipReissue.m_ticket;
				String reissue = type;
				String printId = "";
				String separator = "";
				// Example: rows with ids 1, 2 and 3, where 1 and 3 are "1", give printId "1,3".
				// The separator is empty only before the first selected id.
				for (int i = 0; i < btn_selected.size(); i++) {
					t_print print = btn_selected.get(i).get("print");
					if(print.getType().equals("1")){
						printId = printId + separator + print.getId();
						separator = ",";
					}
				}
				// With no row selected, nothing is sent and the screen stays open.
				if(!printId.equals("")){
					Mod_Socket.net_E8(Mod_Init.g_FormViewPrinter, ticket, reissue, printId, new Mod_Interface.OnSocketRetListener() {
						@Override
						public void onSocketRet(String retStr) {
							// Only a reply that passes chkSocketData closes screens; with any
							// other reply this screen stays open.
							if(Mod_Socket.chkSocketData(retStr)){
								Mod_CommonSpe.finishAll(7);
							}
						}
					});
				}
			}
		}
	}
}
