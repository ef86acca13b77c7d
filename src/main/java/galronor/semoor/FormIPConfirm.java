/*
 * Confirms a change of server address. It shows the current address from Mod_Init, and it takes
 * the proposed address and the server kind from the intent extras. On OK it stores the new
 * address, rewrites semoor.xml and exits the app. WriteSemoorXml sets the network serverAddress
 * and the update url from the same address, adding either element when it is missing, and records
 * the server type as "0" for HTTP or "1" for UDP.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Xml;
import galronor.model.Btn;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;

public class FormIPConfirm extends ControlActivity implements View.OnClickListener {
	private Button btnOK, btnBack;
	private CommonNumDialog m_CommonNumDialog;
	private TextView tv_NowIP,tv_ChangedIP, txt_server_type;
	private Btn toIP, toIP1, toIP2, toIP3, toIP4;
	private String type;
	private boolean first = true;
	/**
	 * Read from the isHttp extra, defaulting to false (UDP). It drives both the label and the type
	 * stored by WriteSemoorXml.
	 */
	private boolean bHttpServer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formipconfirm_layout);
		initView();
		Mod_Common.closeKeyboard(this);
	}

	private void initView() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		String changedIP = intent.getStringExtra("changedIP");
		bHttpServer =  intent.getBooleanExtra("isHttp", false);
		btnOK = (Button) findViewById(R.id.btn2);
		btnBack = (Button) findViewById(R.id.btn1);
		tv_NowIP = (TextView) findViewById(R.id.nowlinkedip);
		tv_ChangedIP = (TextView) findViewById(R.id.changedipet);
		txt_server_type =(TextView) findViewById(R.id.txt_server_type);
		if(bHttpServer){
			txt_server_type.setText("HTTP");
		}else{
			txt_server_type.setText("UDP");
		}
		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// The number dialog is created only once. Each value it reports replaces the proposed
		// address text.
		if(m_CommonNumDialog==null) {//增加视图组件
			m_CommonNumDialog = new CommonNumDialog(this, 4, R.style.dialog);
			m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
				@Override
				public void numberOperate(String str) {
					tv_ChangedIP.setText(str);
				}		
				@Override
				public void okOperate() {
				}
			});
		}
		tv_NowIP.setText(Mod_Init.getServerIp());
		tv_ChangedIP.setText(changedIP);
	}

	/*
	 * Semoor.xml寫入 WriteSemoorXml
	 */
	public void WriteSemoorXml(String strip) {
		// When parsing yields null, nothing is written, the server type is left unchanged and only
		// a log line is added.
		Document document = Mod_Xml.parse("semoor.xml");
		Mod_File.WriteLog("WriteSemoorXml："+strip);
		if (document != null) {
			Element root, element;
			boolean bHasNetwork = false;
			boolean bHasUpdate = false;
			root = document.getRootElement(); // 获取根节点
			// Only direct children of the root are checked. Every network or update child found
			// gets the new value, and the two flags record which element kinds are missing.
			for (Iterator i = root.elementIterator(); i.hasNext();) {
				element = (Element) i.next();
				String name = element.getName();
				if (name.equals("network")) {
					bHasNetwork = true;
					if (element != null) {
						element.addAttribute("serverAddress", strip);
					}
				}
				else if (name.equals("update")) {
					bHasUpdate = true;
					if (element != null) {
						element.addAttribute("url","http://"+ strip +"/semoor/update.php");
					}
				}
			}
			if(!bHasNetwork){
				element = root.addElement("network");
				element.addAttribute("serverAddress", strip);
			}
			if (!bHasUpdate) {
				element = root.addElement("update");
				element.addAttribute("url", "http://" + strip + "/semoor/update.php");
			}
			// An IOException is only printed, so the server type below is still set even when the
			// file was not saved.
			try {
				String sFullFileName = Mod_Common.getFileName("semoor.xml");
				FileWriter fw = new FileWriter(sFullFileName);
				XMLWriter output = new XMLWriter(fw);
				output.write(document);
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(bHttpServer){
				Mod_Init.setServerType("0");
			}else{
				Mod_Init.setServerType("1");
			}
		} else {
			Mod_File.WriteLog("Write SemoorXml failed");
		}

	}

	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			// The typed address is set in Mod_Init as both the server and the update address and
			// then saved to semoor.xml. The whole app exits after this screen closes.
			String strip = tv_ChangedIP.getText().toString();
			Mod_Init.setServerIp(strip);
			Mod_Init.setUpdateIp(strip);
			WriteSemoorXml(strip);
			finish();
			Mod_Common.Exit();
		} else if (v == btnBack) {
			finish();
		} 
	}

}
