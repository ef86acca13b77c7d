/*
 * Lets the user pick a slip to reissue, either by typing its number in a number dialog or by
 * choosing a table, then looks it up with net_EC and opens FormPrintSelect with the five reply
 * fields. The flow matches FormSlipDelete. The table path calls net_BE, opens FormTableSelect, and
 * claims the shared selection listener. A table with several slips goes to FormSlipSelect with
 * Form "3" and request code 3, and a single slip is looked up with net_BD. The screen stores
 * itself in Mod_Init.g_FormSlipReissue for the callbacks.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;

public class FormSlipReissue extends ControlActivity implements View.OnClickListener{
    private Button btnOK;
    private Button btnBack;
    private Button btnTable;
    private EditText etOrderNo;
    /**
     * Set to the last number passed to Reissue_ticket before the lookup starts, so it holds that
     * number whether or not the reply is accepted.
     */
    public String m_ticket = "";
    private CommonNumDialog m_CommonNumDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog and socket callbacks use this global as their Context, so it has to be set
        // before any touch or click.
        Mod_Init.g_FormSlipReissue = this;
        setContentView(R.layout.fvslipreissue_layout);

        initView();
        Mod_Common.closeKeyboard(this);
    }
    /**
     * 初始化界面
     */
    private void initView(){
        btnOK = (Button)findViewById(R.id.btn2);
        btnBack = (Button)findViewById(R.id.btn1);
        btnTable = (Button)findViewById(R.id.tableno_btn);
        etOrderNo = (EditText)findViewById(R.id.tablenoet);

        btnOK.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnTable.setOnClickListener(this);
        // Unlike FormSlipDelete, this handler does not change focus or input type. Each touch only
        // makes sure the shared number dialog exists and is shown.
        etOrderNo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(m_CommonNumDialog == null){
                    // Created once, on the first touch. The callback writes every number the user
                    // enters into etOrderNo.
                    m_CommonNumDialog = new CommonNumDialog(Mod_Init.g_FormSlipReissue, 12, R.style.dialog);
                    m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {

                        public void numberOperate(String number) {
                            etOrderNo.setText(number);
                        }

                        public void okOperate() {
                        }
                    });
                }
                // Keeps the several touch events of one tap from calling show() on a dialog that
                // is already open.
                if(!m_CommonNumDialog.isShowing()){
                    if(m_CommonNumDialog != null){
                        m_CommonNumDialog.setEdiText(etOrderNo);
                        m_CommonNumDialog.show();
                    }
                }
                // Returning false leaves the touch for the EditText's own handling.
                return false;
            }
        });
    }

    /**
     * Records the ticket in m_ticket, then asks for it with net_EC. Only an accepted reply that
     * splits into exactly 5 fields opens FormPrintSelect. Any other reply is dropped without a
     * message.
     */
    public void Reissue_ticket(String ticket){
        m_ticket = ticket;
        Mod_Socket.net_EC(Mod_Init.g_FormSlipReissue, ticket,new Mod_Interface.OnSocketRetListener() {
            @Override
            public void onSocketRet(String data) {
                if (Mod_Init.bSingleMode || (data != null)) {
                    if (Mod_Socket.chkSocketData(data)) {
                        // 如果数据正确

                        String[] ret = Mod_Socket.GetSocketArr(data);
                        if (ret.length == 5) {
                            Intent intent = new Intent(Mod_Init.g_FormSlipReissue, FormPrintSelect.class);
                            intent.putExtra("ret", ret);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == btnOK){
            // An empty field sends nothing.
            if(!etOrderNo.getText().toString().equals("")){

                Reissue_ticket(etOrderNo.getText().toString());
            }

        }else if(v == btnBack){
            finish();
        }else if(v == btnTable){
            // Fetches table data and opens FormTableSelect from the main screen. The chosen table
            // id comes back through the shared listener set below.
            Mod_Socket.net_BE(Mod_Init.g_FormSlipReissue, new Mod_Interface.OnSocketRetListener() {
                public void onSocketRet(String data) {
                    if (Mod_Init.bSingleMode || (data != null)) {
                        if (Mod_Socket.chkSocketData(data)) {
                            Intent intent = new Intent();
                            intent.putExtra("ret",data);
                            intent.setComponent(getCallingActivity());
                            intent.setClass(Mod_Init.g_FormMain, FormTableSelect.class);
                            Mod_Init.g_FormMain.startActivity(intent);
                            // Replaces any listener another screen left in this static slot, so
                            // table selections now come to this screen.
                            Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {
                                public void OnItemClick(final String id) {
                                    if (Mod_Init.g_FormTableSelect.has_TableInfo.containsKey(id)) {
                                        String tableInfo = Mod_Init.g_FormTableSelect.has_TableInfo.get(id);
                                        String slipStr = "";
                                        if (tableInfo != null) {
                                            // Takes the table's slip list from the third comma
                                            // field. For example, "x,y,101|102" gives two slips. A
                                            // null entry leaves "", which counts as one.
                                            slipStr = tableInfo.split(",")[2];
                                        }
                                        // With two or more slips, FormSlipSelect is started from
                                        // FormTableSelect with Form "3" and request code 3. The
                                        // chosen slip is placed in Mod_Init.nowMultiSlip.
                                        if (slipStr.split("\\|").length > 1) {
                                            Intent intent = new Intent();
                                            intent.putExtra("Slip",slipStr);
                                            intent.putExtra("nowTableId",id);
                                            intent.putExtra("Form", "3");
                                            intent.setClass(Mod_Init.g_FormTableSelect, FormSlipSelect.class);
                                            Mod_Init.g_FormTableSelect.startActivityForResult(intent,3);
                                        } else {
                                            // With one slip or none, net_BD fetches the table's
                                            // slip. Field 2 of a reply with at least 3 fields is
                                            // reissued directly.
                                            Mod_Socket.net_BD(Mod_Init.g_FormTableSelect, id, new Mod_Interface.OnSocketRetListener () {
                                                @Override
                                                public void onSocketRet(String data) {
                                                    if (Mod_Init.bSingleMode || (data != null)) {
                                                        if (Mod_Socket.chkSocketData(data)) {
                                                            // 如果数据正确
                                                            String[] ret = Mod_Socket.GetSocketArr(data);
                                                            if(ret.length >= 3) {
                                                                Reissue_ticket(ret[2]);
                                                            }
                                                        }
                                                    }
                                                }
                                            });

                                        }

                                    }
                                }
                            };
                        }
                    }
                }
            });
        }
    }
}
