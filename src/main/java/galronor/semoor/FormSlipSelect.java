/*
 * Lets the user choose among a table's slips. The screen is started with a '|'-separated "Slip"
 * string, a table id and a "Form" code. Up to three buttons show the first three entries. Tapping
 * one puts its entry in Mod_Init.nowMultiSlip and returns the Form code, parsed to an int, as the
 * result code. Form "1" changes the display: entries longer than 10 characters show as "0", an
 * empty second or third slot becomes a check-in button worth "0", and one such long entry can be
 * deleted with net_EB. Back clears nowMultiSlip and sets no result.
 */
package galronor.semoor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.master.t_table;

public class FormSlipSelect extends BascActivity implements View.OnClickListener {
    private Button btn_SlipNo1;
    private Button btn_SlipNo2;
    private Button btn_SlipNo3;
    private Button btnBack;
    private Button btnDelete;
    private String slipStr;
    private String Form;
    private Context context;
    private TextView tableName;
    /**
     * The table id from the "nowTableId" extra. It is public, so other code holding
     * g_FormSlipSelect can read it.
     */
    public String nowTableId;
    private String nowTableName;
    /**
     * A slot that is never filled keeps "", so its button would pass "" to nowMultiSlip. Buttons
     * for such slots stay hidden.
     */
    private String slip1 = "";
    private String slip2 = "";
    private String slip3 = "";
    private String deleteSlip="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // The global is used as the Context of the result Intent and by other screens.
        Mod_Init.g_FormSlipSelect = this;
        final Intent intent =getIntent();

        slipStr = intent.getStringExtra("Slip");

        Form = intent.getStringExtra("Form");

        nowTableId = intent.getStringExtra("nowTableId");

        t_table tmpTable = Mod_Master.getTable(nowTableId);
        // When the table id is unknown, the screen closes without a layout and initView never
        // runs.
        if(tmpTable == null){
            finish();
        }
        else{
            nowTableName = tmpTable.table_name1;
            setContentView(R.layout.formslipselect_layout);
            initView();
        }

    }

    /**
     * 初始化界面
     */
    private void initView(){
        tableName = (TextView)findViewById(R.id.txt_table);
        tableName.setText(nowTableName);
        btnBack = (Button)findViewById(R.id.btn1);
        btnDelete = (Button)findViewById(R.id.btn_d1);
        btnDelete.setEnabled(false);
        // Only in Form "1", an entry longer than 10 characters counts as deletable. The first such
        // entry enables btnDelete and is kept in deleteSlip. For example, "101|ABCDEFGHIJK" keeps
        // "ABCDEFGHIJK".
        if(Form.equals("1")){
            for(int si=0;si<slipStr.split("\\|").length;si++){
                if(slipStr.split("\\|")[si].length() > 10){
                    btnDelete.setEnabled(true);
                    deleteSlip =slipStr.split("\\|")[si];
                    break;
                }
            }

        }

        btn_SlipNo1 = (Button)findViewById(R.id.btn_slipNo1);
        btn_SlipNo2 = (Button)findViewById(R.id.btn_slipNo2);
        btn_SlipNo3 = (Button)findViewById(R.id.btn_slipNo3);
        // Buttons 2 and 3 start hidden and are shown only when a slip or a check-in slot fills
        // them.
        btn_SlipNo2.setVisibility(View.INVISIBLE);
        btn_SlipNo3.setVisibility(View.INVISIBLE);
        btnBack.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btn_SlipNo1.setOnClickListener(this);
        btn_SlipNo2.setOnClickListener(this);
        btn_SlipNo3.setOnClickListener(this);
        if(Form.equals("1")){
            // For a long entry, the button shows "0" but the slot keeps the full string. For
            // example, "ABCDEFGHIJK|102" shows "0" on button 1, and slip1 is "ABCDEFGHIJK".
            if(slipStr.split("\\|")[0].length() > 10){
                btn_SlipNo1.setText("0");
            }else{
                btn_SlipNo1.setText(slipStr.split("\\|")[0]);
            }
            slip1 = slipStr.split("\\|")[0];
            // With a single entry, slot 2 becomes check-in with value "0" and slot 3 stays hidden.
            if(slipStr.split("\\|").length == 1){
                btn_SlipNo2.setText(R.string.slipselect_checkIn);
                slip2 = "0";
            }else{
                if(slipStr.split("\\|")[1].length() > 10){
                    btn_SlipNo2.setText("0");
                }
                else{
                    btn_SlipNo2.setText(slipStr.split("\\|")[1]);
                }
                slip2 = slipStr.split("\\|")[1];
            }
            btn_SlipNo2.setVisibility(View.VISIBLE);
            // With exactly two entries, slot 3 becomes check-in. Because that case is handled
            // here, the next branch runs only for three or more entries, and anything after the
            // third is ignored.
            if(slipStr.split("\\|").length == 2){
                btn_SlipNo3.setText(R.string.slipselect_checkIn);
                slip3 = "0";
                btn_SlipNo3.setVisibility(View.VISIBLE);
            }
            else if(slipStr.split("\\|").length >= 2){
                if(slipStr.split("\\|")[2].length() > 10){
                    btn_SlipNo3.setText("0");
                }else{
                    btn_SlipNo3.setText(slipStr.split("\\|")[2]);
                }

                slip3 = slipStr.split("\\|")[2];
                btn_SlipNo3.setVisibility(View.VISIBLE);
            }

        }else if(Form.equals("2") || Form.equals("3")|| Form.equals("4")|| Form.equals("5")|| Form.equals("6")|| Form.equals("7")){
            btn_SlipNo1.setText(slipStr.split("\\|")[0]);
            slip1 = slipStr.split("\\|")[0];
            if(slipStr.split("\\|").length > 1){
                btn_SlipNo2.setText(slipStr.split("\\|")[1]);
                slip2 = slipStr.split("\\|")[1];
                btn_SlipNo2.setVisibility(View.VISIBLE);
            }
            if(slipStr.split("\\|").length > 2){
                btn_SlipNo3.setText(slipStr.split("\\|")[2]);
                slip3 = slipStr.split("\\|")[2];
                btn_SlipNo3.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == btn_SlipNo1){
            Mod_Init.nowMultiSlip = slip1;
            Intent intent = new Intent(Mod_Init.g_FormSlipSelect,FormTableSelect.class);
            // The result code is the Form number. For example, Form "4" gives 4, which matches the
            // request code that FormSlipDelete's table path used. The slip itself is passed
            // through nowMultiSlip, not through the Intent.
            setResult(Mod_Common.ToInt(Form),intent);
            finish();
        }
        else if(v == btn_SlipNo2){
            Mod_Init.nowMultiSlip = slip2;
            Intent intent = new Intent(Mod_Init.g_FormSlipSelect,FormTableSelect.class);
            setResult(Mod_Common.ToInt(Form),intent);
            finish();
        }
        else if(v == btn_SlipNo3){
            Mod_Init.nowMultiSlip = slip3;
            Intent intent = new Intent(Mod_Init.g_FormSlipSelect,FormTableSelect.class);
            setResult(Mod_Common.ToInt(Form),intent);
            finish();
        }else if(v == btnBack){
            // Clears any earlier choice so a stale slip is not picked up, and closes without
            // setting a result.
            Mod_Init.nowMultiSlip = "";
            finish();
        }else if(v == btnDelete){
            // Clears nowMultiSlip before the delete starts, so no slip choice is left behind
            // whether or not the call succeeds.
            Mod_Init.nowMultiSlip = "";
            // Deletes the slip kept in deleteSlip. On success FormView, FormTableSelect and
            // FormSlipDelete close along with this screen.
            Mod_Socket.net_EB(Mod_Init.g_FormView, deleteSlip,new Mod_Interface.OnSocketRetListener() {
                public void onSocketRet(String data) {
                    if (Mod_Init.bSingleMode || (data != null)) {
                        if (Mod_Socket.chkSocketData(data)) {
                            Mod_Common.finish(Mod_Init.g_FormView);
                            Mod_Common.finish(Mod_Init.g_FormTableSelect);
                            Mod_Common.finish(Mod_Init.g_FormSlipDelete);
                            FormSlipSelect.this.finish();
                        }
                    }
                }
            });
        }
    }
}
