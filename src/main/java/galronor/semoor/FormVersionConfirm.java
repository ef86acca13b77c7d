/*
 * Shows version information that can only be read: the master version and its current and previous
 * update dates from Xml_Local, plus the app version from Mod_Init. The activity can be reached
 * through Mod_Init.g_FormVersionConfirm while it exists, and onDestroy clears that reference.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Init;
import galronor.common.Xml_Local;

public class FormVersionConfirm extends ControlActivity implements View.OnClickListener {
	private Button btnBack ;
	private TextView master_Version,versonAppVersion;
	private TextView verson_Date,verson_Olddate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormVersionConfirm = this;
		setContentView(R.layout.formversion_layout);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Mod_Init.g_FormVersionConfirm = null;
	}

	private void initView() {
		btnBack = (Button)findViewById(R.id.btn1);
		btnBack.setOnClickListener(this);
		master_Version = (TextView)findViewById(R.id.masterversion);
		verson_Date = (TextView)findViewById(R.id.verson_date);
		verson_Olddate = (TextView)findViewById(R.id.verson_olddate);
		versonAppVersion = (TextView)findViewById(R.id.verson_appVersion);
		
		master_Version.setText(Xml_Local.getVersion());
		verson_Date.setText(Xml_Local.update_date);
		verson_Olddate.setText(Xml_Local.update_oldDate);
		versonAppVersion.setText(Mod_Init.AppVersion);
	}

	public void onClick(View v) {
		if (v == btnBack) {
			// Back starts FormManageFunction without calling finish(), so this activity is not
			// ended here.
			Intent intent = new Intent(this,FormManageFunction.class);
			startActivity(intent);
		}
	}
}
