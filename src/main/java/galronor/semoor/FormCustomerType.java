/*
 * Shows the entries of Mod_Master.Customer in a list. Tapping a row hands that entry's id to
 * Mod_Interface.FormCustomersTypeListener if one is set, and Back finishes the activity. The
 * activity stores itself in Mod_Init.g_FormCustomerType when created.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import jp.galronor.semoorescort.R;

import galronor.adapter.CustomersType_Adapter;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;

public class FormCustomerType extends ControlActivity implements View.OnClickListener{

	private Button btnBack;
	private ListView listView;
	private CustomersType_Adapter m_Adapter;
	private int CustomerIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fvcustomerstype_layout);
		Mod_Init.g_FormCustomerType = this;
		initView();
	}

	private void initView(){
		btnBack = (Button)findViewById(R.id.btnback);
		btnBack.setOnClickListener(this);
		// The adapter and the click handler both read Mod_Master.Customer, so a row position is
		// also an index into that list.
		m_Adapter = new CustomersType_Adapter(this,Mod_Master.Customer);
		listView = (ListView)findViewById(R.id.customerstype_listview);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			      @Override
			       public void onItemClick(AdapterView<?> arg0, View arg1,
			         int arg2, long arg3) {
			    	  // With no listener set, a tap does nothing; this handler never finishes the
			    	  // activity, so the list stays open after a pick.
			    	  if(Mod_Interface.FormCustomersTypeListener!=null){
			    		  String data = Mod_Master.Customer.get(arg2).getId();
			    		  Mod_Interface.FormCustomersTypeListener.onSocketRet(data);
			    	  }
			    	
			       }
			  });
	}
	
	@Override
	public void onClick(View v) {
		if(v==btnBack){
			this.finish();
		}
	}
	
	

}
