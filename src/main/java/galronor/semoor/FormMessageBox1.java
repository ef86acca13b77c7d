/*
 * Shows a one-button message activity whose title, message text and optional auto-close delay in
 * milliseconds come from intent extras. onCreate registers the instance in Mod_Init, logs the
 * contents, binds the layout and, given a non-empty wait extra, starts a countdown that finishes
 * the activity when it ends. Pressing OK takes the one-shot listener held in Mod_Interface, calls
 * it, then finishes.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;

public class FormMessageBox1 extends ControlActivity implements View.OnClickListener {

	String str_title;
	String str_message;
	String str_wait;
	
	TextView message_content = null;
	Button btnOK = null;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Mod_Init.g_FormMessageBox1 = this;
		
		Intent intent = getIntent();
		this.str_title = intent.getStringExtra("title");
		this.str_message = intent.getStringExtra("message");
		this.str_wait = intent.getStringExtra("wait");
		
		// A missing title falls back to the shared default message title; str_title is only
		// written to the log here and is not placed on any view.
		if (this.str_title == null) this.str_title = Mod_Common.gContext.getString(R.string.text_common_msg_title);
		Mod_File.WriteLog("MessageBox show->Title:" + this.str_title + " Message:" + this.str_message + " AutoCloseCounter:" + this.str_wait + "ms");

		setContentView(R.layout.formmessagebox);
		
		message_content = (TextView) findViewById(R.id.message_content);
		message_content.setText(this.str_message);
		
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		
		// The wait extra is optional: without it the box stays until OK.
		if (str_wait != null && str_wait.equals("")==false) {
			// The wait text is parsed as the total duration in milliseconds, with one-second
			// ticks; for example "3000" closes the box after about three seconds. onTick is empty,
			// so only onFinish has an effect.
			new CountDownTimer(Mod_Common.ToInt(str_wait), 1000)
			{
				@Override
				public void onFinish()
				{
					Mod_File.WriteLog("MessageBox Close.");
					FormMessageBox1.this.finish();
				}
				
				@Override
				public void onTick(long millisUntilFinished)
				{
				}
			}.start();
		}
		
	}
	
	@Override
	public void onClick(View v)
	{
		if (v==btnOK) {
			Mod_File.WriteLog("MessageBox Close.");
			// OK hands on to the listener of MessageBox1Show1, once (MessageBox1Show sets none)
			Mod_Interface.OnClickOkListener listener = Mod_Interface.FormMessageBox1Listener1;
			// Clearing the static field before the call means a listener runs at most once, and a
			// later box does not inherit it.
			Mod_Interface.FormMessageBox1Listener1 = null;
			if (listener != null) listener.onClickOk();
			FormMessageBox1.this.finish();
		}
	}

}
