/*
 * Start screen with two choices: menu start opens FormGroupSelect and closes this screen, while
 * staff mode closes it and calls Mod_CommonSpe.finishAll with 15. From onCreate until onDestroy
 * the screen is registered in Mod_Init.g_ViewFirstOrder.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;

public class ViewFirstOrder extends BascActivity implements View.OnClickListener{
	private Button btn_menuStart;
	private Button btn_viewStaffModeSelect;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mod_Init.g_ViewFirstOrder = this;
		setContentView(R.layout.viewfirstorder);
		
		this.initView();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Mod_Init.g_ViewFirstOrder = null;
    }
    
    private void initView(){
    	this.btn_menuStart = (Button)this.findViewById(R.id.btn_menuStart);
    	this.btn_viewStaffModeSelect = (Button)this.findViewById(R.id.btn_viewStaffModeSelect);
    	
    	this.btn_menuStart.setOnClickListener(this);
    	this.btn_viewStaffModeSelect.setOnClickListener(this);
    }
    
	@Override
    public void onClick(View v) {
		// The base class handles the click first, then this screen acts on its own two buttons.
		super.onClick(v);
		
		
		if(v == this.btn_menuStart){
			Intent intent = new Intent(this,FormGroupSelect.class);
			this.startActivity(intent);
			this.finish();
		} else if(v == this.btn_viewStaffModeSelect) {
			this.finish();
			Mod_CommonSpe.finishAll(15);
		}
	}
}
