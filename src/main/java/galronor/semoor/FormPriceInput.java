/*
 * Lets the user set a price and a quantity for one dish and then either hand both back to the
 * dish-sub screen or add them as an order line. onCreate reads the dish data from the intent
 * extras, and initView fills and wires the screen. The two input fields take no keyboard focus, so
 * touching one opens a shared CommonNumDialog. The dialog's callback writes into whichever field
 * was touched last, found through indexno and EditList. The order button checks that both values
 * are positive, asks for confirmation, and then branches on flg; it reaches other screens through
 * Mod_Init globals.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.model.Order;

//金额输入
public class FormPriceInput extends BascActivity implements View.OnClickListener {

    private Button btnOrder;
    private Button btnBack;
    /**
     * Created on the first touch of either field and reused afterwards for both of them.
     */
    private CommonNumDialog m_CommonNumDialog;
    private TextView txt_DishName;
    private EditText txt_DishNum;
    private TextView txt_TableCode;
    private EditText txt_Price;
    private String dish_name;
    private String str_price;
    private String dishid;
    private String sub = "", memo = "", num = "";
    private Button btn_Sub, btn_Add;
    /**
     * When "1", the confirmed values go back to g_FormDishSub instead of through Order.Add.
     */
    private String flg = "";
    /**
     * The list order must match the field tags: index 0 is the price field and index 1 is the
     * quantity field.
     */
    private List<EditText> EditList = new ArrayList<EditText>();
    /**
     * Set from the touched field's tag and read by the dialog callback; it is -1 until the first
     * touch.
     */
    private int indexno = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered globally so the dialog and Order.Add below are given this instance.
        Mod_Init.g_FormPriceInput = this;
        Intent dish_intent = getIntent();
        dish_name = dish_intent.getStringExtra("name");
        str_price = dish_intent.getStringExtra("price");
        dishid = dish_intent.getStringExtra("id");
        memo = dish_intent.getStringExtra("memo");
        sub = dish_intent.getStringExtra("sub");
        num = dish_intent.getStringExtra("num");
        flg = dish_intent.getStringExtra("flg");
        setContentView(R.layout.fvpriceinput);
        initView();

    }

    private void initView() {
        txt_DishNum = (EditText) findViewById(R.id.et_searchednum);
        txt_DishName = (TextView) findViewById(R.id.txt_dishname);
        txt_TableCode = (TextView) findViewById(R.id.txt_tablecode);
        txt_Price = (EditText) findViewById(R.id.txt_price);

        btnOrder = (Button) findViewById(R.id.btn2);
        btnOrder.setOnClickListener(this);
        btnBack = (Button) findViewById(R.id.btn1);
        btnBack.setOnClickListener(this);
        btn_Sub = (Button) findViewById(R.id.button_sub);
        btn_Add = (Button) findViewById(R.id.button_add);
        btn_Sub.setOnClickListener(this);
        btn_Add.setOnClickListener(this);
        // Without focus the soft keyboard stays closed, so input only arrives through the touch
        // listener and the numeric dialog.
        txt_Price.setFocusable(false);
        txt_DishNum.setFocusable(false);
        txt_Price.setOnTouchListener(new OnTouchLister(txt_Price));
        txt_DishNum.setOnTouchListener(new OnTouchLister(txt_DishNum));
        // Each tag is the field's position in EditList, so changing the add order at the end of
        // initView would send digits to the wrong field.
        txt_Price.setTag("0");
        txt_DishNum.setTag("1");
        txt_Price.setText(str_price);

        // A passed quantity that converts to zero shows as "1" instead.
        if (Mod_Common.ToDouble(num) == 0) {
            txt_DishNum.setText("1");

        } else {
            txt_DishNum.setText(num);
        }
        txt_DishName.setText(dish_name);
        txt_TableCode.setText(Mod_Common.getNowTableName());
        EditList.add(txt_Price);
        EditList.add(txt_DishNum);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnBack) {
            finish();
        } else if (v == btnOrder) {
            // The price must convert to a positive integer; for example "0" gives the
            // priceinput_err toast and no confirmation.
            if ((txt_Price.getText().toString() != "")
                    && Mod_Common.ToInt(txt_Price.getText().toString()) > 0) {
                // The quantity gets the same positive check, with its own search_numerr message.
                if (txt_DishNum.getText().toString() != ""
                        && (Mod_Common.ToInt(txt_DishNum.getText().toString()) > 0)) {

                    String s = Mod_Common.gContext.getString(R.string.price_confirm);
                    // Fills the {price} placeholder with the entered text, so the message shows
                    // the amount exactly as typed.
                    s = s.replace("{price}", txt_Price.getText().toString());

                    Mod_CommonSpe.MessageBox2Show(
                            getString(R.string.common_confirm),
                            s,
                            new Mod_Interface.OnClickOkListener() {
                                @Override
                                public void onClickOk() {
                                    // The quantity is parsed as a double because Order.Add and
                                    // setSelectDishNum both take it in that form.
                                    double numd = Mod_Common.ToDouble(txt_DishNum.getText().toString());
                                    String orderlevel = "";

                                    // The sub-dish path closes only when g_FormDishSub exists;
                                    // otherwise the screen stays open.
                                    if (flg.equals("1")) {
                                        if (Mod_Init.g_FormDishSub != null) {
                                            Mod_Init.g_FormDishSub.setNum(txt_DishNum.getText().toString());
                                            Mod_Init.g_FormDishSub.setPrice(txt_Price.getText().toString());
                                            finish();
                                        }
                                    } else {
                                        // A result of -1 leaves this screen open and skips the
                                        // follow-up updates.
                                        if (Order.Add(dishid, sub, memo, orderlevel, numd, txt_Price.getText().toString(), Mod_Init.g_FormPriceInput) != -1) {
                                            // The memo-group screen is closed when a memo was
                                            // passed in or the dish's master record has a memo
                                            // group.
                                            if (!memo.trim().equals("") || !Mod_Master.getDish(dishid).getMemogroup().equals("")) {
                                                Mod_Init.g_FormMemoGroup.closememo();
                                            }

                                            // Passes the confirmed quantity back to the
                                            // dish-selection screen.
                                            Mod_Init.g_FormDishSelect.setSelectDishNum(numd);
                                            finish();
                                        }
                                    }


                                }
                            });

                } else {
                    Mod_Common.ToastmakeText(this, getString(R.string.search_numerr));
                }
            } else {
                Mod_Common.ToastmakeText(this, getString(R.string.priceinput_err));
            }
        } else if (v == btn_Sub) {
            // Stops at zero: "1" becomes "0", while "0" stays unchanged.
            int num = Mod_Common.ToInt(txt_DishNum.getText().toString());
            if (num != 0) {
                num--;
                txt_DishNum.setText(Mod_Common.ToQuantity(num));
            }

        } else if (v == btn_Add) {
            // There is no upper limit; "9" becomes "10", formatted by ToQuantity.
            int num = Mod_Common.ToInt(txt_DishNum.getText().toString());
            num++;
            txt_DishNum.setText(Mod_Common.ToQuantity(num));
        }
    }


    /**
     * One instance per input field; it records which field is active and opens the shared numeric
     * dialog.
     */
    public class OnTouchLister implements View.OnTouchListener {

        private EditText et;

        public OnTouchLister(EditText et) {
            this.et = et;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Must run before the dialog opens so the callback writes to the field that was just
            // touched.
            indexno = Mod_Common.ToInt((String) et.getTag());
            if (m_CommonNumDialog == null) {
                m_CommonNumDialog = new CommonNumDialog(Mod_Init.g_FormPriceInput, 5, R.style.dialog);
                m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
                    @Override
                    public void numberOperate(String str) {
                        // Uses indexno as it stands when the digits arrive, so input goes to the
                        // last touched field.
                        EditText edt = EditList.get(indexno);
                        edt.setText(str);
                    }

                    @Override
                    public void okOperate() {
                        // The dialog's OK runs the same validation and confirmation as the order
                        // button.
                        btnOrder.performClick();
                    }
                });
            }
            if (!m_CommonNumDialog.isShowing() && m_CommonNumDialog != null) {
                m_CommonNumDialog.setEdiText(et);
                m_CommonNumDialog.show();
            }
            // Returning false leaves the touch unconsumed, so the view's normal touch handling
            // still runs.
            return false;
        }
    }
}
