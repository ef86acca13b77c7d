/*
 * Shows a fixed list of seven management entries and maps each tapped row position to a screen or
 * a network request. addListViewData adds the rows in the same order that the cases of function
 * expect, so a row's position picks its action. Positions 0, 1, 2, 4 and 6 open another activity
 * and finish this one. Positions 3 and 5 send a socket request and open the next screen from the
 * reply callback, leaving this activity open. The activity stores itself in
 * Mod_Init.g_FormManageFunction on creation, and only the back button clears that reference.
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

import galronor.adapter.ManageAdapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.common.Mod_Struct;
import galronor.common.Xml_Ini;

public class FormManageFunction extends ControlActivity implements View.OnClickListener {
	private Button btnBack;
	private ListView listView;
	private ManageAdapter m_Adapter;
	/**
	 * Row maps keyed "fucname"; a row's index in this list is the case number handled by function.
	 */
	private  List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Mod_Init.g_FormManageFunction = this;
		setContentView(R.layout.manage_layout);
		initView();
	}
	
	private void initView() {
		btnBack = (Button) findViewById(R.id.btn1);
		btnBack.setOnClickListener(this);
		 listView = (ListView) findViewById(R.id.manager_listview);
		 // Fills data before the adapter wraps it, so row positions line up with the switch cases
		 // from the start.
		 addListViewData();
		m_Adapter = new ManageAdapter(this,data);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				function(position);
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the foreground resets Xml_Ini.firstOrder to 0.
		Xml_Ini.firstOrder  = 0;
	}
	private void function(int position) {
		// No default case, so positions outside 0 to 6 do nothing; for example, tapping the fourth
		// row (position 3) runs the stock request.
		switch (position) {
		case 0://版本确认
            Intent versionIntent = new Intent();
            versionIntent.setClass(FormManageFunction.this, ViewVersionConfirm.class);
            startActivity(versionIntent);
            finish();	
			break;
			
		case 1:
			Intent it=new Intent(FormManageFunction.this, LanguageChangeActivity.class);
			startActivity(it);
			finish();
			break;
			
		case 2://手动修改ip
			 Intent intent=new Intent();
			intent.setClass(FormManageFunction.this, FormIPManage.class);
			startActivity(intent);
			finish();
			break;
		case 3://欠品
			// The reply arrives in the callback; if chkSocketData rejects it, nothing is opened
			// and this screen stays as it is.
			Mod_Socket.net_4E(FormManageFunction.this, new Mod_Interface.OnSocketRetListener() {
				public void onSocketRet(String data) {
					if (Mod_Socket.chkSocketData(data)) {
						{
					String rets[] = Mod_Socket.GetSocketArr(data);

					// Clears the list on g_FormMain before refilling it, so it holds only this
					// reply's rows; g_FormMain must already be set.
					Mod_Init.g_FormMain.tmpunderstock.clear();
					// first element is skipped; each following one is "shopID,id,quantity"
					for (int i=1;i<rets.length;i++) {
							String s[] =rets[i].split(",");
							// Lines without exactly three fields are skipped; for example,
							// "S1,D5,3" gives shopID "S1", id "D5" and quantity from
							// Mod_Common.ToInt("3").
							if (s.length == 3) {
								Mod_Struct.UNDERSTOCK ustock = new Mod_Struct.UNDERSTOCK();
								ustock.shopID = s[0];
								ustock.id = s[1];
								ustock.quantity = Mod_Common.ToInt(s[2]);
								Mod_Init.g_FormMain.tmpunderstock.add(ustock);
							}
					}
					
					// Started through the Mod_CommonSpe helper rather than this activity, and this
					// screen is not finished.
					Mod_CommonSpe.startActivity(FormUnderStockActivity.class);
					return;
				}
				}
				}
				});
			break;
		case 4:
            Intent intent1 = new Intent();
            intent1.setClass(FormManageFunction.this, FormCustomerInputSetting.class);
            startActivity(intent1);
            finish();
			break;
		case 5:
			Mod_Socket.net_BE(this, new Mod_Interface.OnSocketRetListener() {
		            public void onSocketRet(String str)
		            {
		                // In single mode the null check is skipped, so chkSocketData receives the
		                // reply even when it is null.
		                if (Mod_Init.bSingleMode || str != null) {
		                    if (Mod_Socket.chkSocketData(str) == true) {
								Intent intent = new Intent();
								// The raw reply goes to FormTableSelect as "ret", with type "D".
								intent.putExtra("ret", str);
								intent.putExtra("type", "D");
								intent.setClass(FormManageFunction.this, FormTableSelect.class);
								startActivity(intent);
		                    }
		                }
		            }
		        },false);
			break;
		case 6:
			Intent intent2 = new Intent();
			intent2.setClass(FormManageFunction.this, FormTabletSetting.class);
			startActivity(intent2);
			finish();
		break;

		}
	}
	private void addListViewData() {
		HashMap<String, Object> hashMap=new HashMap<String,Object>();
		hashMap.put("fucname", getString(R.string.manage_version));
		data.add(hashMap);
		HashMap<String,Object> hashMap1=new HashMap<String, Object>();
		hashMap1.put("fucname", getString(R.string.setting_language_change));
		data.add(hashMap1);
		HashMap<String,Object> hashMap2=new HashMap<String, Object>();
		hashMap2.put("fucname", getString(R.string.manage_ip_set));
		data.add(hashMap2);
		HashMap<String,Object> hashMap3=new HashMap<String, Object>();
		hashMap3.put("fucname", getString(R.string.setting_menu_manage));
		data.add(hashMap3);
		
		HashMap<String,Object> hashMap4=new HashMap<String, Object>();
		hashMap4.put("fucname", getString(R.string.setting_customer_input_type));
		data.add(hashMap4);
		
		HashMap<String,Object> hashMap5=new HashMap<String, Object>();
		hashMap5.put("fucname", getString(R.string.setting_all_dish_change));
		data.add(hashMap5);
		
		HashMap<String,Object> hashMap6=new HashMap<String, Object>();
		hashMap6.put("fucname", getString(R.string.setting_table_setting));
		data.add(hashMap6);
	}
	@Override
	public void onClick(View v) {
		if (v==btnBack) {
			// The menu entries that finish this activity leave the global reference set; only this
			// path clears it.
			Mod_Init.g_FormManageFunction = null;
			finish();

		}
		
	}

}
