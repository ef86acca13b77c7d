/*
 * Bill summary screen for one slip. It parses the socket reply passed in the "ret" extra twice:
 * once into a dish list for the adapter, and once for the header record. The header gives the
 * guest count, item count and total. The screen shows the total and a per-guest amount, and its
 * buttons branch to the split, discount/pay, detail and print screens. Each button carries the
 * slip, table, guest count or sum as intent extras. The detail button first fetches data over the
 * socket with net_EA and only opens the detail screen from the callback.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.FormAccount_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.common.Xml_Ini;
import galronor.master.t_dish;

public class FormAccount extends ControlActivity implements View.OnClickListener
{

    private ListView listView;
    private TextView tableNO;
    private TextView customerNum;
    private TextView totalAmount;
    private TextView aaCount;
    private Button btnCheck;
    private Button btnBack;
    private Button btnPrint;
    private Button btnPay;
    private Button btnList;

    private String slip;
    private String lab_table;
    private String lab_man;
    private String lab_count;
    private String lab_total;
    private String lab_point;
    private String lab_sum;
    private String lab_aa;

    private FormAccount_Adapter m_Adapter;

    private List<t_dish> dishList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Kept in a static field so that the click handlers and the socket callback can use it as
        // the context for the intents they start.
        Mod_Init.g_FormAccount = this;

        Intent intent = getIntent();
        String ret = intent.getStringExtra("ret");
        slip = intent.getStringExtra("slip");

        String ss[] = Mod_Socket.GetSocketArr(ret);
        t_dish dish_history[] = Mod_CommonSpe.FillDISH(Mod_Socket.GetSocketArr(ret));
        dishList = Mod_CommonSpe.ToArrayList(dish_history);
        if (ss != null && ss.length > 1)
        {
            // Record 1 is the header, a comma-separated record: fields[1] holds guest counts,
            // fields[2] the item count and fields[3] the total.
            String fields[] = ss[1].split(",");
            lab_table = intent.getStringExtra("nowTableId");

            String cusArr[] = fields[1].split(";");
            // Guests are summed only when exactly three ';' parts are present, so "2;1;0" gives
            // "3". Any other shape leaves lab_man unset.
            if (cusArr.length == 3)
            {
                lab_man = Mod_Common.ToString(Mod_Common.ToInt(cusArr[0]) + Mod_Common.ToInt(cusArr[1]) + Mod_Common.ToInt(cusArr[2]));
            }

            lab_count = fields[2];
            lab_total = fields[3];
            lab_point = Mod_Init.PriceUnit;
            lab_sum = fields[3];
            lab_aa = fields[3];
        }

        setContentView(R.layout.formaccount_layout);

        initView();
        // When accountMode is 1 the pay/discount route is removed and only split, detail and print
        // remain.
        if (Xml_Ini.accountMode == 1)
        {
            btnPay.setVisibility(View.GONE);
        }
        else
        {
            btnPay.setVisibility(View.VISIBLE);
        }
    }

    private void initView()
    {
        tableNO = (TextView) findViewById(R.id.txt_tableno);
        customerNum = (TextView) findViewById(R.id.txt_customers);
        totalAmount = (TextView) findViewById(R.id.txt_totalamount);
        aaCount = (TextView) findViewById(R.id.txt_aacount);

        tableNO.setText(lab_table);
        customerNum.setText(lab_man);
        totalAmount.setText(Mod_Common.ToPrice(Mod_Common.ToDouble(lab_sum)));
        // The per-guest figure is the total divided by the guest count, for example 3000 / 3 =
        // 1000. With zero guests the whole total is shown instead, so there is no division by
        // zero.
        if (Mod_Common.ToInt(lab_man) == 0)
            aaCount.setText(Mod_Common.ToPrice(Mod_Common.ToDouble(lab_aa)));
        else
            aaCount.setText(Mod_Common.ToPrice(Mod_Common.ToDouble(lab_aa) / Mod_Common.ToDouble(lab_man)));

        //=======底部按钮=================================================
        btnBack = (Button) findViewById(R.id.btn1);
        btnCheck = (Button) findViewById(R.id.btncheck);
        btnPrint = (Button) findViewById(R.id.btnprint);
        btnList = (Button) findViewById(R.id.btnlist);
        btnPay = (Button) findViewById(R.id.btn_pay);
        btnBack.setOnClickListener(this);
        btnCheck.setOnClickListener(this);
        btnPrint.setOnClickListener(this);
        btnList.setOnClickListener(this);
        btnPay.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.order_listview);
        m_Adapter = new FormAccount_Adapter(this, dishList);
        listView.setAdapter(m_Adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id)
            {

                // Only highlights the tapped row. The adapter redraws to show the new selected
                // index.
                m_Adapter.setmSelectedIndex(position);
                m_Adapter.notifyDataSetChanged();
            }
        });
    }


    public void onClick(View v)
    {
        if (v == btnCheck)
        {
            Intent intent = new Intent();
            // The split screen reads the total as a double from "sumf". "sum" carries the total
            // truncated to an integer string.
            intent.putExtra("sumf", Mod_Common.ToDouble(lab_sum));
            intent.putExtra("sum", Mod_Common.ToString(Mod_Common.ToInt(lab_sum)));
            Mod_File.WriteLog("Account sum " + lab_sum);
            intent.putExtra("man", lab_man);
            intent.putExtra("table", lab_table);
            intent.setClass(Mod_Init.g_FormAccount, FormAccountAA.class);
            startActivity(intent);
        }
        else if (v == btnPay)
        {
            Intent intent = new Intent();
            intent.putExtra("sum", lab_sum);
            intent.putExtra("table", lab_table);
            intent.putExtra("man", lab_man);
            intent.putExtra("slip", slip);
            intent.setClass(Mod_Init.g_FormAccount, FormAccountDiscount.class);
            startActivity(intent);
        }
        else if (v == btnList)
        {
            // The request uses g_FormView as its context, not this activity. The detail screen
            // opens only when the reply passes chkSocketData, and a null reply is let through only
            // in single mode. The raw reply is forwarded as "data".
            Mod_Socket.net_EA(Mod_Init.g_FormView, slip, new Mod_Interface.OnSocketRetListener()
            {
                public void onSocketRet(String ret)
                {
                    if ((Mod_Init.bSingleMode || ret != null) && Mod_Socket.chkSocketData(ret))
                    {
                        Intent intent = new Intent();
                        intent.putExtra("sumf", Mod_Common.ToDouble(lab_sum));
                        intent.putExtra("sum", lab_sum);
                        intent.putExtra("table", lab_table);
                        intent.putExtra("man", lab_man);
                        intent.putExtra("slip", slip);
                        intent.putExtra("data", ret);
                        intent.setClass(Mod_Init.g_FormAccount, FormAccountDetail.class);
                        startActivity(intent);
                    }
                }
            });

        }
        else if (v == btnBack)
        {
            finish();
        }
        else if (v == btnPrint)
        {
            Intent intent = new Intent();
            // The print screen expects the slip under the key "slip_cd", not "slip".
            intent.putExtra("slip_cd", slip);
            intent.setClass(Mod_Init.g_FormAccount, FormAccountPrint.class);
            startActivity(intent);
        }

    }

}
