/*
 * Lets the user find a slip to delete, either by typing its number through a number dialog or by
 * picking a table, then looks it up with net_EC and opens FormSlipDeleteConfirm. The screen stores
 * itself in Mod_Init.g_FormSlipDelete, which the callbacks use as a Context and which later
 * screens use to close it after a delete succeeds. The table path chains three steps. net_BE
 * fetches table data for FormTableSelect, and a shared selection listener receives the chosen
 * table id. The table's slip list then decides between FormSlipSelect and a net_BD lookup that
 * feeds del_ticket.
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
import galronor.model.Btn;

public class FormSlipDelete extends ControlActivity implements View.OnClickListener {
    Btn txt;
    private Button btnOK;
    private Button btnBack;
    private Button btnTable;
    private EditText etOrderNo;
    private String m_name;
    private String m_id;
    private CommonNumDialog m_CommonNumDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the layout is built, because the number dialog, the socket calls and other
        // screens all reach this activity through this global rather than through `this`.
        Mod_Init.g_FormSlipDelete = this;
        setContentView(R.layout.fvdeleteslip_layout);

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
        // With focus turned off, a tap does not hand the field to the soft keyboard, so numbers
        // come only from CommonNumDialog.
        etOrderNo.setFocusable(false);
        etOrderNo.setOnTouchListener(new OnTouchLister(etOrderNo));
    }

    /**
     * Touch handler that routes entry into the given EditText through a single shared
     * CommonNumDialog.
     */
    public class OnTouchLister implements  View.OnTouchListener{
        private EditText et;
        public OnTouchLister(EditText et){
            this.et = et;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The input type is cleared while the touch is forwarded and then restored. The
            // EditText still handles the touch, but the soft keyboard does not open.
            int inType = et.getInputType();
            et.setInputType(0);
            et.onTouchEvent(event);
            et.setInputType(inType);

            // The dialog is built on the first touch and reused after that. Its callback copies
            // each number the user enters into the field.
            if(m_CommonNumDialog == null){
                m_CommonNumDialog = new CommonNumDialog(Mod_Init.g_FormSlipDelete, 8, R.style.dialog);
                m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
                    public void numberOperate(String number) {
                        et.setText(number);
                    }

                    public void okOperate() {
                    }
                });
            }
            // A single tap sends several touch events, such as down and up. This check keeps the
            // later ones from calling show() again on a dialog that is already open.
            if(!m_CommonNumDialog.isShowing()){
                if(m_CommonNumDialog != null){
                    m_CommonNumDialog.setEdiText(et);
                    m_CommonNumDialog.show();
                }
            }
            // Returning false leaves the event unconsumed, so later handlers still see it.
            return false;
        }

    }

    /**
     * Sends the slip number with net_EC. The reply is used only when chkSocketData accepts it, or
     * in single mode, and only when GetSocketArr splits it into exactly 5 fields. Any other reply
     * does nothing. FormSlipDeleteConfirm reads index 1 as the table id, 2 as the slip number, 3
     * as the menu count and 4 as the total.
     */
    public void del_ticket(String ticket){
        Mod_Socket.net_EC(Mod_Init.g_FormSlipDelete, ticket,new Mod_Interface.OnSocketRetListener() {
            @Override
            public void onSocketRet(String data) {
                if (Mod_Init.bSingleMode || (data != null)) {
                    if (Mod_Socket.chkSocketData(data)) {
                        // 如果数据正确
                        String[] ret = Mod_Socket.GetSocketArr(data);
                        if (ret.length == 5) {
                            Intent intent = new Intent(Mod_Init.g_FormSlipDelete, FormSlipDeleteConfirm.class);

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
                del_ticket(etOrderNo.getText().toString());
            }

        }else if(v == btnBack){
            finish();
        }else if(v == btnTable){
            // Fetches table data, opens FormTableSelect from the main screen with that data, and
            // then waits for a table to be chosen through the shared listener.
            Mod_Socket.net_BE(Mod_Init.g_FormSlipDelete, new Mod_Interface.OnSocketRetListener() {
                public void onSocketRet(String data) {
                    if (Mod_Init.bSingleMode || (data != null)) {
                        if (Mod_Socket.chkSocketData(data)) {
                            Intent intent = new Intent();
                            intent.putExtra("ret",data);
                            intent.setClass(Mod_Init.g_FormMain, FormTableSelect.class);
                            Mod_Init.g_FormMain.startActivity(intent);
                            // FormTableSelectConfirmListener is one static slot. Assigning it here
                            // replaces whatever another screen, such as FormSlipReissue, set
                            // before, so selections go to the last screen that assigned it.
                            Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {
                                public void OnItemClick(final String id) {
                                    // A table id missing from has_TableInfo is ignored.
                                    if (Mod_Init.g_FormTableSelect.has_TableInfo.containsKey(id)) {
                                        String tableInfo = Mod_Init.g_FormTableSelect.has_TableInfo.get(id);
                                        String slipStr = "";
                                        if (tableInfo != null) {
                                            // The third comma field of the table info lists its
                                            // slips, separated by '|'. For example, "x,y,101|102"
                                            // gives "101|102", which is two slips. When tableInfo
                                            // is null, slipStr stays "" and split yields one
                                            // element, so the net_BD path is taken.
                                            slipStr = tableInfo.split(",")[2];
                                        }
                                        // With two or more slips, the user picks one in
                                        // FormSlipSelect, which is started from FormTableSelect
                                        // with Form "4" and request code 4. FormSlipSelect puts
                                        // the chosen slip in Mod_Init.nowMultiSlip and returns
                                        // result code 4.
                                        if (slipStr.split("\\|").length > 1) {
                                            Intent intent = new Intent();
                                            intent.putExtra("Slip",slipStr);
                                            intent.putExtra("nowTableId",id);
                                            intent.putExtra("Form", "4");
                                            intent.setClass(Mod_Init.g_FormTableSelect, FormSlipSelect.class);
                                            Mod_Init.g_FormTableSelect.startActivityForResult(intent,4);
                                        } else {
                                            // With one slip or none, net_BD asks for the table's
                                            // slip. Field 2 of a reply with at least 3 fields goes
                                            // to del_ticket, which starts the same confirm flow as
                                            // typing the number.
                                            Mod_Socket.net_BD(Mod_Init.g_FormTableSelect, id, new Mod_Interface.OnSocketRetListener () {
                                                @Override
                                                public void onSocketRet(String data) {
                                                    if (Mod_Init.bSingleMode || (data != null)) {
                                                        if (Mod_Socket.chkSocketData(data)) {
                                                            // 如果数据正确
                                                            String[] ret = Mod_Socket.GetSocketArr(data);
                                                            if(ret.length >= 3){
                                                                del_ticket(ret[2]);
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
