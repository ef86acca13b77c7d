/*
 * Shows the report entries from Mod_Master.Report as a checkable list and sends the ones chosen to
 * the server through Mod_Socket.net_4AC. Each row's state is kept as a "checkflag" of "0" or "1"
 * in the data maps, which the adapter displays. Both action buttons build the same report string
 * from the checked ids. The OK button sends it at once with code "4A". The day-deal button sends
 * it with code "4C" only after a confirmation dialog, whose callback reads the report field. The
 * screen closes once chkSocketData accepts the reply.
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

import galronor.adapter.Report_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_report;
import galronor.util.CommonDialog;

public class FormPrintReport extends ControlActivity implements View.OnClickListener {
    private Button btnOK;
    private Button btnBack;
    private Button btnDayDeal;
    private Report_Adapter m_Adapter;
    private ListView listView;
    private CommonDialog alterDialog;
    public int reportcount = 0;
    /**
     * Rebuilt on each button press and read later by the dialog callback, so it holds the
     * selection as it was when the button was pressed.
     */
    public String report = "";
    /**
     * Holds one map per report, with the keys fucid, fucname and checkflag.
     */
    private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mod_Init.g_FormPrintReport = this;
        this.setContentView(R.layout.report_layout);
        initView();
    }

    private void initView() {
        btnOK = (Button) findViewById(R.id.btn2);
        btnBack = (Button) findViewById(R.id.btn1);
        btnDayDeal = (Button) findViewById(R.id.btn_daydeal);
        listView = (ListView) findViewById(R.id.report_listview);
        btnOK.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnDayDeal.setOnClickListener(this);


        for (t_report m : Mod_Master.Report) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("fucid", m.getId());
            map.put("fucname", m.getName());
            // Every entry starts unchecked.
            map.put("checkflag", "0");
            this.data.add(map);
        }
        m_Adapter = new Report_Adapter(this, data);
        listView.setAdapter(m_Adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Each tap toggles the row between "0" and "1"; tapping twice returns it to
                // unchecked.
                if (data.get(position).get("checkflag")
                        .toString().equals("1")) {
                    data.get(position).put("checkflag", "0");
                } else {
                    data.get(position).put("checkflag", "1");
                }
                // Also passes the tapped position to the adapter before the list redraws.
                m_Adapter.setmSelectedIndex(position);
                m_Adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        } else if (v == btnOK) {
            report = "";
            // Checked ids are joined with CRLF after each one; for example, with ids A and C
            // checked the string is "A\r\nC\r\n".
            for (int i = 0; i < data.size(); i++) {
                HashMap<String, Object> map = data.get(i);
                if (Mod_Common.ObjectToString(map.get("checkflag")).equals("1")) {
                    report += Mod_Common.ObjectToString(map.get("fucid"));
                    report += "\r\n";
                }
            }
            // With nothing checked, OK just closes the screen without contacting the server.
            if (report.length() == 0) {
                finish();
                return;
            }
            Mod_Socket.net_4AC(Mod_Init.g_FormPrintReport, "4A", report, new Mod_Interface.OnSocketRetListener() {
                @Override
                public void onSocketRet(String result) {
                    // The screen stays open unless chkSocketData accepts the reply.
                    if (Mod_Socket.chkSocketData(result)) {
                        finish();
                    }
                }
            });

        } else if (v == btnDayDeal) {
            report = "";
            for (int i = 0; i < data.size(); i++) {
                HashMap<String, Object> map = data.get(i);
                if (Mod_Common.ObjectToString(map.get("checkflag")).equals("1")) {
                    report += Mod_Common.ObjectToString(map.get("fucid"));
                    report += "\r\n";
                }
            }
            // Unlike OK, day-deal with nothing checked does nothing and keeps the screen open.
            if (report.length() == 0) {
                return;
            }
            this.showAlertDialog(getString(R.string.report_message));
        }
    }

    private void showAlertDialog(String message) {
        // A new dialog is built on each call, and the field keeps only the latest one for its
        // callbacks to dismiss.
        alterDialog = new CommonDialog(this);
        alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
            @Override
            public void advanceOperateLeft() {
                // The left button cancels, so nothing is sent.
                alterDialog.dismiss();
            }

            @Override
            public void advanceOperateRight() {
                alterDialog.dismiss();
                // Sends the day-deal request only after the user confirms, using the report string
                // built when the button was pressed.
                Mod_Socket.net_4AC(Mod_Init.g_FormPrintReport, "4C", report, new Mod_Interface.OnSocketRetListener() {
                    @Override
                    public void onSocketRet(String result) {
                        if (Mod_Socket.chkSocketData(result)) {
                            finish();
                        }
                    }
                });
            }
        });
        alterDialog.setMessage(message);
        alterDialog.setLeftBtnText(getString(R.string.btn_pay_cancel));
        alterDialog.setRightBtnText(getString(R.string.text_common_confirm));
        alterDialog.show();
    }
}
