/*
 * Shows a confirm box with OK and Cancel for the message extra and registers itself in Mod_Init.
 * OK calls the shared FormMessageBox2Listener if one is set, and either button then closes the
 * activity.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;

public class FormMessageBox2 extends ControlActivity implements View.OnClickListener {

	String str_title;
	String str_message;

	
	TextView message_content = null;
	Button btnOK = null;
	Button btnCancel = null;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Mod_Init.g_FormMessageBox2 = this;
		
		Intent intent = getIntent();
		this.str_message = intent.getStringExtra("message");
		
		setContentView(R.layout.formmessagebox2);
		
		message_content = (TextView) findViewById(R.id.message_content);
		message_content.setText(this.str_message);
		
		btnOK = (Button) findViewById(R.id.btnOK);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		if (v==btnOK) {
			if (Mod_Interface.FormMessageBox2Listener!=null) Mod_Interface.FormMessageBox2Listener.onClickOk();
		}
		
		// Reached for every click, so Cancel just closes without a callback; the listener is not
		// cleared here and stays set for later boxes.
		FormMessageBox2.this.finish();
	}
	
}
