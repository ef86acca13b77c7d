/*
 * Splits a bill evenly among guests. The total comes in as a double ("sumf"), and the number of
 * guests is typed on a CommonNumDialog that a touch on the guest field opens. Pressing the account
 * button computes the share per guest, rounded up to a whole unit, or shows an error text when the
 * entered count is not positive.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;

public class FormAccountAA extends ControlActivity implements View.OnClickListener
{

    private TextView txt_TotalAmount;
    private TextView txt_TotalCustomerNum;
    private TextView txt_TableNo;
    private TextView txt_AAMoney;
    private EditText txt_Num;
    private Button btnAccount;
    private Button btnBack;

    private double lab_sum;
    private String lab_man;
    private String lab_table;

    private CommonNumDialog m_CommonNumDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Mod_Init.g_FormAccountAA = this;
        Intent intent = getIntent();
        // A missing extra gives a total of 0, so every share is 0.
        lab_sum = intent.getDoubleExtra("sumf", 0);
        Mod_File.WriteLog("Account AA sum " + Mod_Common.ToString(lab_sum));
        lab_man = intent.getStringExtra("man");
        lab_table = intent.getStringExtra("table");

        setContentView(R.layout.formcheckaccount);
        initView();
    }

    private void initView()
    {
        txt_Num = (EditText) findViewById(R.id.txt_num);
        txt_TotalAmount = (TextView) findViewById(R.id.txt_totalamount);
        txt_TotalCustomerNum = (TextView) findViewById(R.id.txt_totalcustomers);
        txt_TableNo = (TextView) findViewById(R.id.txt_tableno);
        txt_AAMoney = (TextView) findViewById(R.id.txt_aamoney);
        btnAccount = (Button) findViewById(R.id.btn2);
        btnAccount.setOnClickListener(this);
        btnBack = (Button) findViewById(R.id.btn1);
        btnBack.setOnClickListener(this);

        txt_TotalAmount.setText(Mod_Common.ToPrice(lab_sum));
        txt_TotalCustomerNum.setText(lab_man);
        txt_TableNo.setText(lab_table);

        if (m_CommonNumDialog == null)
        {
            // A two-character limit keeps the guest count between 1 and 99.
            m_CommonNumDialog = new CommonNumDialog(this, 2, R.style.dialog);
            m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack()
            {

                // OK adds no action of its own. Because a callback is set, pressing OK still
                // closes the dialog, and the value is already in txt_Num.
                public void okOperate()
                {
                }

                public void numberOperate(String num)
                {
                    txt_Num.setText(num);
                }
            });
        }

        // Not focusable, so tapping it opens the keypad dialog instead of the soft keyboard.
        txt_Num.setFocusable(false);
        txt_Num.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Opens only when the dialog is not already showing, and seeds it with the field's
                // current text. Returning false lets the touch continue to the view.
                if (!m_CommonNumDialog.isShowing() && m_CommonNumDialog != null)
                {
                    m_CommonNumDialog.setEdiText(txt_Num);
                    m_CommonNumDialog.show();
                }
                return false;
            }
        });
    }

    public void onClick(View v)
    {
        if (v == btnBack)
        {
            finish();
        }
        else if (v == btnAccount)
        {
            int num = Mod_Common.ToInt(txt_Num.getText().toString());
            if (num > 0)
            {
                // Ceiling division on the integer part of the total. For 1000 among 3: 1000 / 3 =
                // 333, and 333 * 3 = 999 < 1000, so the share becomes 334. With 1000.5 the integer
                // part is still 1000, and 999 < 1000.5 also gives 334.
                int share = Mod_Common.ToInt(lab_sum) / num;
                if (share * num < lab_sum)
                    share++;
                txt_AAMoney.setText(Mod_Common.ToPrice(share));
            }
            else
            {
                // Shown for zero or for input that converts to 0.
                txt_AAMoney.setText(getString(R.string.check_err));
            }
        }
    }

}
