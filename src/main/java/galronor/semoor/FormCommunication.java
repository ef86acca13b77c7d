/*
 * Edits connection settings: server address display and the single-mode, log-upload and tablet-POS
 * toggles. The toggles start from the Mod_Init flags. OK copies them back and stores them with
 * Xml_Local.WriteLocalXml only if at least one differs, then closes. Close exits without writing
 * anything.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Xml_Local;

public class FormCommunication extends BascActivity {
	private ToggleButton tglSingleMode;
	private ToggleButton tglLogUpload;
	private ToggleButton tglTpos;
	private Button btnOk;
	private Button btnClose;
	private EditText txtIp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mod_Init.g_FormCommunication = this;
		setContentView(R.layout.communication);

		txtIp = (EditText) findViewById(R.id.ServerIpAddr);
		txtIp.setText(Mod_Init.getServerIp());

		// 单机模式/连接模式
		tglSingleMode = (ToggleButton) findViewById(R.id.toggleButton1);
		// 日志上传
		tglLogUpload = (ToggleButton) findViewById(R.id.toggleButton2);

		tglTpos = (ToggleButton) findViewById(R.id.toggleButton3);
		tglSingleMode.setChecked(Mod_Init.bSingleMode);
		tglLogUpload.setChecked(Mod_Init.bUploadLog);
		tglTpos.setChecked(Mod_Init.bTabletPos);

		btnOk = (Button) findViewById(R.id.btnOk);
		btnClose = (Button) findViewById(R.id.btnClose);
		btnOk.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Nothing is written when all three toggles match their current flags.
				if (Mod_Init.bSingleMode != tglSingleMode.isChecked()
						|| Mod_Init.bUploadLog != tglLogUpload.isChecked()
						|| Mod_Init.bTabletPos != tglTpos.isChecked()) {
					Mod_Init.bSingleMode = tglSingleMode.isChecked();
					Mod_Init.bUploadLog = tglLogUpload.isChecked();
					Mod_Init.bTabletPos = tglTpos.isChecked();

					// uploadLog is stored inverted: "0" when upload is on, "1" when off.
					// singleMode and withTabletPos store "1" for on.
					Xml_Local.WriteLocalXml("uploadLog",
							((Mod_Init.bUploadLog) ? "0" : "1"));
					Xml_Local.WriteLocalXml("singleMode",
							((Mod_Init.bSingleMode) ? "1" : "0"));

					// 是否连接平板POS
					Xml_Local.WriteLocalXml("withTabletPos",
							((Mod_Init.bTabletPos) ? "1" : "0"));

					// Switching to connection mode, or saving while already in it, triggers
					// Mod_CommonSpe.LoadViewCustomerModeTableWait.
					if (!Mod_Init.bSingleMode) {
						Mod_CommonSpe.LoadViewCustomerModeTableWait();
					}
				}
				// Every OK sets the in-memory tablet-POS flag to false after any save, so it can
				// differ from the withTabletPos value just written.
				Mod_Init.bTabletPos = false;
				UnloadMe();
			}
		});
		btnClose.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				UnloadMe();
			}
		});
	}

	private void UnloadMe() {
		this.finish();
	}
}
