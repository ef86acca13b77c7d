/*
 * Edits four settings rows by toggling them on tap. addListViewData reads the current Xml_Ini
 * values into local fields and row labels. function flips the local field for the tapped row,
 * copies it into the matching Xml_Ini field at once and relabels the row. Only OK writes the
 * values to local XML, while back just finishes. The Xml_Ini fields already changed by function
 * keep their toggled values either way.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.ManageSettingAdapter;
import galronor.common.Mod_Init;
import galronor.common.Xml_Ini;

public class FormManageSetting extends ControlActivity implements View.OnClickListener {
	private Button btnBack;
	private Button btnOK;
	private ListView listView;
	private ManageSettingAdapter m_Adapter;
	
	/**
	 * showLogin, accountMode, firstOrder and allPattern are never changed here, so OK always
	 * writes 0, 1, 0 and 0 for them.
	 */
	private  int showLogin=0;
	private int sman=0;
	private int accountMode=1;
	/**
	 * iman only records whether customer count is on (0 or 1); iiman holds the sex-input mode (1
	 * or 2). The stored "iman" value combines both.
	 */
	private int iman=0;
	private int iiman=0;
	private int firstOrder=0;
	private int memoConfirm=0;
	private int allPattern=0;
	private  List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseset_layout);
		Mod_Init.g_FormManageSetting = this;
		initView();
	}
	private void initView() {
		
		btnOK = (Button) findViewById(R.id.btn2);
		btnBack = (Button) findViewById(R.id.btn1);
		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.baseset_listview);
		addListViewData();
		m_Adapter = new ManageSettingAdapter(this,data);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Ignores positions outside the list before toggling, then refreshes the adapter
				// so the new label shows.
				if (position>-1&&position<data.size()) {
					function(position);
					m_Adapter.notifyDataSetChanged();
				}
			}
		});
	}
	private void function(int position) {
		// This is the row's own map inside data, so putting "fucset" changes the adapter's row in
		// place.
		HashMap<String, Object> hashMap = data.get(position);
		String fucset="";
		switch (position) {
		case 0:
			if (sman==0) {
				sman=1;
				fucset=getString(R.string.common_Have);
			}else {
				sman=0;
				fucset=getString(R.string.common_None);
			}
			Xml_Ini.sman = sman;
			break;
		case 1:
			if (iman==0) {
				iman=1;
				fucset=getString(R.string.common_Have);
			}else {
				iman=0;
				fucset=getString(R.string.common_None);
			}
			// Stored value is 0 when count is off, otherwise iiman; for example, turning count on
			// with iiman 2 stores 2.
			if (iman!=0) {
				Xml_Ini.iman = iiman;
			}else {
				Xml_Ini.iman = iman;
			}
			break;
		case 2:
			if (iiman==1) {
				iiman=2;
				fucset=getString(R.string.systemset_have_sex);
			}else {
				iiman=1;
				fucset=getString(R.string.systemset_no_sex);
			}
			if (iman!=0) {
				Xml_Ini.iman = iiman;
			}else {
				Xml_Ini.iman = iman;
			}
			break;
		case 3:
			if (memoConfirm==0) {
				memoConfirm=1;
				fucset=getString(R.string.systemset_yes);
			}else {
				memoConfirm=0;
				fucset=getString(R.string.systemset_no);
			}
			Xml_Ini.memoConfirm= memoConfirm;
			break;
		}
		// fucset stays empty only for positions without a case, which leaves that row's label
		// unchanged.
		if (!fucset.equals("")) {
			hashMap.put("fucset", fucset);
		}
	}
	private void addListViewData() {
		HashMap<String, Object> hashMap=new HashMap<String,Object>();
		hashMap.put("fucname", getString(R.string.systemset_customerstype_set));
		sman = Xml_Ini.sman;
		String fucset="";
		if (sman==0) {
			fucset = getString(R.string.common_None);
		}else {
			fucset = getString(R.string.common_Have);
		}
		hashMap.put("fucset", fucset);

		data.add(hashMap);
		HashMap<String,Object> hashMap1=new HashMap<String, Object>();
		hashMap1.put("fucname", getString(R.string.systemset_customers_set));
		// Decodes the combined value: for example, 2 gives iman 1 and iiman 2, 1 gives iman 1 and
		// iiman 1, and 0 gives iman 0 and iiman 1.
		if (Xml_Ini.iman>0) {
			iman=1;
			fucset = getString(R.string.common_Have);
		}else {
			iman=0;
			fucset = getString(R.string.common_None);
		}
		hashMap1.put("fucset", fucset);
		data.add(hashMap1);
		HashMap<String,Object> hashMap2=new HashMap<String, Object>();
		hashMap2.put("fucname", getString(R.string.systemset_customers_set));
		if (Xml_Ini.iman<2) {
			iiman=1;
			fucset = getString(R.string.systemset_no_sex);
		}else {
			iiman=2;
			fucset = getString(R.string.systemset_have_sex);
		}
		hashMap2.put("fucset", fucset);
		data.add(hashMap2);
		HashMap<String,Object> hashMap3=new HashMap<String, Object>();
		hashMap3.put("fucname", getString(R.string.systemset_memo_set));
		memoConfirm=Xml_Ini.memoConfirm;
		if (memoConfirm==0) {
			fucset = getString(R.string.systemset_no);
		}else {
			fucset = getString(R.string.systemset_yes);
		}
		hashMap3.put("fucset", fucset);
		data.add(hashMap3);
	}
	
	@Override
	public void onClick(View v) {
		
		if (v == btnOK) {
			Xml_Ini.WriteLocalXml("showLogin", showLogin);
			Xml_Ini.WriteLocalXml("sman", sman);
			Xml_Ini.WriteLocalXml("memoConfirm", memoConfirm);
			Xml_Ini.WriteLocalXml("allPattern", allPattern);
			Xml_Ini.WriteLocalXml("firstOrder", firstOrder);
			Xml_Ini.WriteLocalXml("accountMode", accountMode);
			
			// when customer count is enabled, the stored value carries the sex-input mode
			if (iman!=0) {
				iman = iiman;
			}
			// For example, count off stores 0, while count on with iiman 1 stores 1.
			Xml_Ini.WriteLocalXml("iman", iman);
			Mod_Init.bolStartLogin = true;
			finish();
		}
		else if (v == btnBack) {
			finish();
		}
	}

}
