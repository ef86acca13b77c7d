/*
 * Shows the master version and the current and previous update dates from Xml_Local, plus the app
 * version from Mod_Init. The OK button opens FormManageFunction and closes this screen. From
 * onCreate until onDestroy the screen is registered in Mod_Init.g_ViewVersionConfirm.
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

public class ViewVersionConfirm extends BascActivity implements View.OnClickListener{
	private Button btnOK;
	
	private TextView version_masterVersion;
	private TextView version_date;
	private TextView version_oldDate;
	private TextView version_appVersion;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mod_Init.g_ViewVersionConfirm = this;
		setContentView(R.layout.viewversionconfirm_layout);
		
		this.initView();
    }
    
    private void initView(){
    	// The OK button is the layout's btn2.
    	this.btnOK = (Button)this.findViewById(R.id.btn2);
    	this.btnOK.setOnClickListener(this);
    	
    	this.version_masterVersion = (TextView)this.findViewById(R.id.version_masterVersion);
    	this.version_date = (TextView)this.findViewById(R.id.version_date);
    	this.version_oldDate = (TextView)this.findViewById(R.id.version_oldDate);
    	this.version_appVersion = (TextView)this.findViewById(R.id.version_appVersion);

    	// The values are read once when the view is built and are not refreshed while the screen
    	// stays open.
    	this.version_masterVersion.setText(Xml_Local.getVersion());
    	this.version_date.setText(Xml_Local.update_date);
    	this.version_oldDate.setText(Xml_Local.update_oldDate);
    	this.version_appVersion.setText(Mod_Init.AppVersion);
    }
    
	@Override
    public void onClick(View v) {
		super.onClick(v);
		
		if(v == this.btnOK){
			Intent intent = new Intent(this,FormManageFunction.class);
			this.startActivity(intent);
			this.finish();
		}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Mod_Init.g_ViewVersionConfirm = null;
    }
    

}
