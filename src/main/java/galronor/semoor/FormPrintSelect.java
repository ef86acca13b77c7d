/*
 * Shows a summary of one order taken from the "ret" string-array extra and lets the user choose a
 * customer print or a kitchen print. Either choice opens FormViewPrinter with a "type" extra of
 * "1" or "2" and then closes this screen. The array positions are fixed: index 1 is a table code
 * looked up in Mod_Master, 2 is shown as the order number, 3 as the menu count and 4 as the total
 * amount.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Master;

//打印选择
public class FormPrintSelect extends BascActivity implements View.OnClickListener {

    private Button btnCustomerPrint;
    private Button btnBack;
    private Button btnKitchenPrint;
    private TextView txt_OrderNo;
    private TextView txt_TableName;
    private TextView txt_MenuNum;
    private TextView txt_TotalAmount;
    /**
     * Needs at least five elements, because initView reads indices 1 to 4.
     */
    String[] ret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewprintselect_layout);
        initView();
    }

    private void initView() {
        btnCustomerPrint = (Button) findViewById(R.id.btn_custmerprint);
        btnBack = (Button) findViewById(R.id.btn1);
        btnKitchenPrint = (Button) findViewById(R.id.btn_kitchenprint);
        btnCustomerPrint.setOnClickListener(this);
        btnKitchenPrint.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        txt_OrderNo = (TextView) findViewById(R.id.txt_dishno);
        txt_TableName = (TextView) findViewById(R.id.txt_tablename);
        txt_MenuNum = (TextView) findViewById(R.id.txt_menunum);
        txt_TotalAmount = (TextView) findViewById(R.id.txt_totalamount);

        ret = this.getIntent().getStringArrayExtra("ret");


        txt_OrderNo.setText(ret[2]);
        // Index 1 is not shown directly; it is resolved to the table's table_name1 through
        // Mod_Master.getTable.
        txt_TableName.setText(Mod_Master.getTable(ret[1]).table_name1);
        txt_MenuNum.setText(ret[3]);
        txt_TotalAmount.setText(ret[4]);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Type "1" is the customer print; finish removes this screen so back navigation skips it.
        if (v == btnCustomerPrint) {
            Intent intent = new Intent();
            intent.putExtra("type", "1");
            intent.setClass(this, FormViewPrinter.class);
            this.startActivity(intent);
            finish();
        } else if (v == btnKitchenPrint) {
            Intent intent = new Intent();
            intent.putExtra("type", "2");
            intent.setClass(this, FormViewPrinter.class);
            this.startActivity(intent);
            finish();
        }
    }
}
