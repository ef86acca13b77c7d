/*
 * Shows the text of a bill received as a socket reply in the "data" extra, along with the table,
 * guest count, total and slip. The reply is split into CRLF lines, and the four lines before the
 * detail are skipped. At most the first page of ten detail lines is displayed. Buttons lead to the
 * split screen with the same total, guests and table, to the print screen with the slip, or back.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;

public class FormAccountDetail extends ControlActivity implements View.OnClickListener
{

    private TextView tableNO;
    private TextView customerNum;
    private TextView dishNum;
    private TextView orderNO;
    private TextView orderDetail;
    private Button btnCheck;
    private Button btnPrint;
    private Button btnBack;

    private String table;
    private String man;
    private String slip;
    private double sum;
    private String[] data;
    private int count;

    /**
     * Page size in lines. linenow and maxline are public so they can be read or changed from
     * outside this class.
     */
    private int pagesize = 10;
    public int linenow = 0;
    public int maxline = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Mod_Init.g_FormAccountDetail = this;
        Intent intent = getIntent();
        sum = intent.getDoubleExtra("sumf", 0);
        man = intent.getStringExtra("man");
        table = intent.getStringExtra("table");
        slip = intent.getStringExtra("slip");
        // Tabs become spaces before the split. "data" must be present, since it is dereferenced
        // without a check.
        data = intent.getStringExtra("data").replaceAll("\t", " ").split("\r\n");
        // Count of detail lines after the four leading lines. With fewer than four lines it is
        // negative, and the display loop then shows nothing.
        maxline = (data.length - 4);

        setContentView(R.layout.formaccount_detail_layout);
        initView();
    }

    private void initView()
    {

        tableNO = (TextView) findViewById(R.id.txt_tableno);
        customerNum = (TextView) findViewById(R.id.txt_customers);
        dishNum = (TextView) findViewById(R.id.txt_dishnum);
        orderNO = (TextView) findViewById(R.id.txt_orderno);
        orderDetail = (TextView) findViewById(R.id.textView_show);

        tableNO.setText(table);
        customerNum.setText(man);
        // Shows the total passed as "sumf", formatted with ToString rather than ToPrice.
        dishNum.setText(Mod_Common.ToString(sum));
        orderNO.setText(slip);

        btnCheck = (Button) findViewById(R.id.btncheck);
        btnPrint = (Button) findViewById(R.id.btnprint);
        btnBack = (Button) findViewById(R.id.btn1);
        btnCheck.setOnClickListener(this);
        btnPrint.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        String detailText = "";
        // Shows at most one page starting at data[4], with no trailing line break. For example, 14
        // lines give maxline 10 and all ten are shown, while 20 lines give maxline 16 and only the
        // first ten are shown.
        int line = pagesize;
        linenow = 1;
        if (maxline <= pagesize)
            line = maxline;
        for (int i = 0; i < line; i++)
        {
            detailText += data[i + 4];
            if (i < line - 1)
                detailText += "\r\n";
        }
        orderDetail.setText(detailText);
    }


    @Override
    public void onClick(View v)
    {
        if (v == btnCheck)
        {
            Intent intent = new Intent();
            intent.putExtra("sumf", sum);
            intent.putExtra("man", man);
            intent.putExtra("table", table);
            intent.setClass(Mod_Init.g_FormAccountDetail, FormAccountAA.class);
            startActivity(intent);
        }
        else if (v == btnPrint)
        {
            Intent intent = new Intent();
            intent.putExtra("slip_cd", slip);
            intent.setClass(Mod_Init.g_FormAccountDetail, FormAccountPrint.class);
            startActivity(intent);
        }
        else if (v == btnBack)
        {
            // Closes through Mod_Common.finish on the static reference instead of calling finish()
            // directly.
            Mod_Common.finish(Mod_Init.g_FormAccountDetail);
        }

    }

}
