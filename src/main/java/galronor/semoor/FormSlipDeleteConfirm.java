/*
 * Shows the slip that FormSlipDelete looked up and, after a confirmation box, deletes it with
 * net_EB. The data comes in the "ret" extra: field 2 is the slip number, field 1 is the table id
 * (shown by table name), field 3 is the menu count and field 4 is the total. A successful delete
 * closes the table selection screen, the slip delete screen and this screen.
 */
package galronor.semoor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_table;

public class FormSlipDeleteConfirm extends BascActivity implements View.OnClickListener {
    private Button btnOK;
    private Button btnBack;
    private TextView txt_OrderNo;
    private TextView txt_TableName;
    private TextView txt_MenuNum;
    private TextView txt_TotalAmount;
    /**
     * The five reply fields from FormSlipDelete.del_ticket. The OK handler reuses index 2 as the
     * slip number to delete.
     */
    String[] ret;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fvslipdeleteconfirm_layout);

        initView();
    }
    /**
     * 初始化界面
     */
    private void initView(){
        btnOK = (Button)findViewById(R.id.btn2);
        btnBack = (Button)findViewById(R.id.btn1);

        btnOK.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        txt_OrderNo = (TextView)findViewById(R.id.txt_dishno);
        txt_TableName = (TextView)findViewById(R.id.txt_tablename);
        txt_MenuNum = (TextView)findViewById(R.id.txt_menunum);
        txt_TotalAmount = (TextView)findViewById(R.id.txt_totalamount);

        ret =getIntent().getStringArrayExtra("ret");

        txt_OrderNo.setText(ret[2]);
        // The table id in ret[1] is resolved to its first name through the master data.
        t_table tmpTable = Mod_Master.getTable(ret[1]);
        txt_TableName.setText(tmpTable.table_name1);
        txt_MenuNum.setText(ret[3]);
        txt_TotalAmount.setText(ret[4]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == btnOK){
            // Nothing is sent until the user confirms in the message box.
            Mod_CommonSpe.MessageBox2Show(Mod_Common.gContext.getString(R.string.fvSlipDeleteconfirm_msgTitle),Mod_Common.gContext.getString(R.string.slip_delete_confirm) ,
                    new Mod_Interface.OnClickOkListener() {
                        @Override
                        public void onClickOk() {
                            // Sends the slip number from ret[2], using the FormView global as the
                            // Context for the call.
                            Mod_Socket.net_EB(Mod_Init.g_FormView, ret[2],new Mod_Interface.OnSocketRetListener() {
                                public void onSocketRet(String data) {
                                    if (Mod_Init.bSingleMode || (data != null)) {
                                        if (Mod_Socket.chkSocketData(data)) {
                                            // The earlier screens are closed through their
                                            // globals, so the user does not return to the slip
                                            // entry or table picker after the delete.
                                            Mod_Common.finish(Mod_Init.g_FormTableSelect);
                                            Mod_Common.finish(Mod_Init.g_FormSlipDelete);
                                            FormSlipDeleteConfirm.this.finish();
                                        }
                                    }
                                }
                            });
                        }
                    });
        }
        else if(v == btnBack){
            finish();
        }
    }
    

}
