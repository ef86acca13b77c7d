/*
 * Lists the entries of Mod_Master.Meal and, when one is tapped, sends that entry's id with net_C1.
 * The screen closes when the reply callback runs, whatever the reply.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import jp.galronor.semoorescort.R;

import galronor.adapter.FormManagePatternSet_Adapter;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;

public class FormManagePatternSetting extends BascActivity {

	private Button btnBack;
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormManagePatternSetting = this;
		setContentView(R.layout.formmanagepattern_set_layout);
		initView();

	}
	private FormManagePatternSet_Adapter m_Adapter;
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initView() {
		btnBack = (Button) findViewById(R.id.btn1);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.mean_listview);
		m_Adapter = new FormManagePatternSet_Adapter(this, Mod_Master.Meal);
		listView.setAdapter(m_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// The position indexes Mod_Master.Meal directly, because the adapter was built
				// from that same list.
				String pattern = Mod_Master.Meal.get(position).getId();
				// Passes the global reference set in onCreate as the context for the request.
				Mod_Socket.net_C1(Mod_Init.g_FormManagePatternSetting,pattern,new Mod_Interface.OnSocketRetListener() {
					@Override
					public void onSocketRet(String str) {
						// A rejected reply is reported to g_FormTableSelect as message -1 with no
						// payload, so that activity must exist.
						if (!Mod_Socket.chkSocketData(str)) {
							Mod_Init.g_FormTableSelect.sendMsg(-1, null);
						}
					FormManagePatternSetting.this.finish();
					}
				});

			}

		});
}
}
