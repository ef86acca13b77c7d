/*
 * Numeric keypad dialog that builds a string in a buffer one key press at a time. Each change is
 * mirrored into the dialog's own display field and reported through
 * paydialogCallBack.numberOperate. The OK key calls okOperate and then closes the dialog. The
 * caller sets the callback and can seed the buffer from an outside EditText with setEdiText. On
 * show the dialog is pinned to the bottom of the screen, and its width depends on
 * Xml_Ini.firstOrder.
 */
package galronor.semoor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_SoundPool;
import galronor.common.Xml_Ini;

public class CommonNumDialog extends BaseDialog implements View.OnClickListener
{
    private Button btnPoint;

    /**
     * Filled in the order of the id array in initViews, so index 11 is the OK key and index 12 is
     * the clear key.
     */
    private List<Button> btnNumList = new ArrayList<Button>();
    private EditText numEt;
    private paydialogCallBack callBack;
    private StringBuffer buffer = new StringBuffer();

    /**
     * Upper limit on the buffer's length in characters, not on its numeric value.
     */
    private int maxNum = 4;
    private double maxValue = 0;

    private Context mContext = null;
    private int minNum = 0;
    public boolean bCallbackShutdown = false;

    private int flag = 0;

    public void setMaxNum(int maxNum)
    {
        this.maxNum = maxNum;
    }

    public void setMaxValue(double maxValue)
    {
        this.maxValue = maxValue;
    }

    public void setFlag(int flag)
    {
        this.flag = flag;
    }

    public int getFlag()
    {
        return flag;
    }

    public CommonNumDialog(Context context, int maxNum, int theme)
    {
        super(context, theme);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.initialsetting_num_dialog);
        mContext = context;
        this.maxNum = maxNum;
        initViews();
        setCanceledOnTouchOutside(true);
        Mod_Common.closeKeyboard(context);
    }

    /**
     * Replaces the whole buffer with the field's current text, so further key presses continue
     * from that value instead of starting empty.
     */
    public void setEdiText(EditText et)
    {
        this.buffer.setLength(0);
        this.buffer.append(et.getText().toString());
        numEt.setText(this.buffer.toString());
    }

    private void initViews()
    {
        // The order matters: setCallBack reaches the clear key by position 12, so inserting an id
        // before it would change which button that is.
        int[] id =
        {R.id.btn_0, R.id.btn_00, R.id.btn_1, R.id.btn_3, R.id.btn_4, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_5,
                R.id.btn_2, R.id.btn_9, R.id.okbtn, R.id.ini_clear_btn};
        for (Integer i : id)
        {
            btnNumList.add((Button) findViewById(i));
            ((Button) findViewById(i)).setOnClickListener(this);
        }
        numEt = (EditText) findViewById(R.id.txt_num);
        numEt.setTag("numEt");
        // With focus disabled the soft keyboard never opens, and text can only come from the
        // keypad buttons.
        numEt.setFocusable(false);
        btnPoint = (Button) findViewById(R.id.btn_point);
        btnPoint.setOnClickListener(this);
        // The decimal point key starts hidden; setBtnPointVisible shows it.
        btnPoint.setVisibility(View.INVISIBLE);
    }

    public void setBtnPointVisible(boolean visible)
    {
        btnPoint.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void onClick(View v)
    {
        Mod_SoundPool.play("soundtest");

        if (v.getId() == R.id.okbtn)
        {
            // With no callback set, OK does nothing and the dialog stays open.
            if (callBack != null)
            {
                callBack.okOperate();
                dismiss();
            }

        }
        else if (v.getId() == R.id.ini_clear_btn)
        {

            // Clear is a backspace: it removes only the last character, and it does nothing when
            // the buffer is empty. The callback must already be set, because numberOperate is
            // called without a null check.
            if (this.buffer.length() != 0)
            {
                int location = buffer.length() - 1;
                this.buffer.deleteCharAt(location);
                numEt.setText(this.buffer.toString());
                callBack.numberOperate(this.buffer.toString());
                Log.e("delete", (String) numEt.getTag());
            }
        }
        else if (v.getId() == R.id.btn_point)
        {
            // Unlike the digit keys, the point key's text is appended without a length check
            // against maxNum.
            this.buffer.append(btnPoint.getText().toString());
            numEt.setText(this.buffer.toString());
            callBack.numberOperate(this.buffer.toString());
            Log.e("point", (String) numEt.getTag());
        }
        else
        {
            // OK and clear are also in btnNumList, but they are handled by the branches above, so
            // only digit keys reach this lookup.
            int m = btnNumList.indexOf(v);
            if (m >= 0)
            {
                // The key's text counts against the limit, so btn_00 is refused with one place
                // left: with maxNum 2 and buffer "9" it does nothing.
                if (this.buffer.length() + btnNumList.get(m).getText().length() <= maxNum)
                {
                    this.buffer.append(btnNumList.get(m).getText().toString());
                    numEt.setText(this.buffer.toString());
                    callBack.numberOperate(this.buffer.toString());
                    Log.e("numberOperate", (String) numEt.getTag());

                }
            }
        }
    }

    public void setCallBack(paydialogCallBack callBack)
    {
        // Index 12 is ini_clear_btn, so setting a callback always makes the clear key visible.
        btnNumList.get(12).setVisibility(View.VISIBLE);
        this.callBack = callBack;
    }

    public interface paydialogCallBack
    {
        void numberOperate(String num);

        void okOperate();
    }

    public void show()
    {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        super.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int ScreenWidth = dm.widthPixels;
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width is applied after super.show(). When firstOrder is 2 the dialog is a fixed 600
        // px wide. Otherwise it spans the display: on a 1080 px wide screen, p.width is 1080.
        if (Xml_Ini.firstOrder == 2)
            p.width = 600;
        else
            p.width = ScreenWidth;
        getWindow().setAttributes(p);

    }
}
