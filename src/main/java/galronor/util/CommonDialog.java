/*
 * Builds a message dialog with a title, a message and up to two buttons, and forwards button
 * presses to a registered dialogCallBack. The constructor chooses the mode. The one-argument form
 * is non-cancelable and shows both buttons, while the confirm form hides the left button and its
 * divider. Setters change texts only for non-empty input, and show writes the current message to
 * the log.
 */
package galronor.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_File;
import galronor.common.Mod_SoundPool;
import galronor.semoor.BaseDialog;

public class CommonDialog extends BaseDialog implements android.view.View.OnClickListener {

    private Button btnLeft;

    private Button btnRight;

    private TextView txtTitle;

    private TextView txtMessage;

    /**
     * Public flag that callers toggle through setmShowing; nothing else in this class reads or
     * writes it.
     */
    public boolean mShowing = false;

    private boolean is_Confirm = false;

    dialogCallBack callBack;

    private Context context;

    public void setmShowing(boolean mShowing) {
        this.mShowing = mShowing;
    }

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set Dialog layout xml
        setContentView(R.layout.commondialog);
        // The back key cannot cancel this form. The confirm constructor does not call this, so it
        // keeps the default.
        setCancelable(false);
        this.context = context;
        is_Confirm = false;
        initViews();
    }

    public CommonDialog(Context context, boolean is_Confirm) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set Dialog layout xml
        LinearLayout contentLayout = (LinearLayout) getLayoutInflater()
            .inflate(R.layout.commondialog, null);
        setContentView(contentLayout);
        this.context = context;
        this.is_Confirm = is_Confirm;
        initViews();
    }

    /**
     * message box_ Initialize layout controls
     */
    private void initViews() {
        // confirm button
        btnLeft = (Button) findViewById(R.id.btnleft);
        btnLeft.setOnClickListener(this);
        // cancel button
        btnRight = (Button) findViewById(R.id.btnright);
        btnRight.setOnClickListener(this);

        // Title control
        txtTitle = (TextView) findViewById(R.id.dialog_title);
        // Message control
        txtMessage = (TextView) findViewById(R.id.messagetxt);

        // In confirm mode only the right button remains, so callers receive only
        // advanceOperateRight unless setLeftBtnVisible(true) shows the left button again.
        if (is_Confirm) {
            View line = findViewById(R.id.line);
            line.setVisibility(View.GONE);
            btnLeft.setVisibility(View.GONE);
        }
    }

    // ClICK status_ Event trigger
    @Override
    public void onClick(View v) {

        // The sound plays on every click, even with no callback registered. onClick does not
        // dismiss the dialog, so the callback has to do that.
        Mod_SoundPool.play("soundtest");
        
        if (v == btnLeft) { // confirm
            if (callBack != null){
                callBack.advanceOperateLeft();
            }
        } else if (v == btnRight) { // cancel
            if (callBack != null){
                callBack.advanceOperateRight();
            }
        }
    }

    /**
     * Register template state callback events
     *
     * @param callBack
     */
    public void setCallBack(dialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * set title
     *
     * @param title
     */
    public void setTitle(String title) {
        // Null or empty titles are ignored, leaving the layout's text in place; the button and
        // message setters follow the same rule.
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
        }
    }

    /**
     * set Left btn text
     *
     * @param title
     */
    public void setLeftBtnText(String title) {
        if (!TextUtils.isEmpty(title)) {
            btnLeft.setText(title);
        }
    }

    /**
     * set Left btn visible
     *
     * @param bShow
     */
    public void setLeftBtnVisible(boolean bShow) {
        if (btnLeft != null) {
            if (bShow)
            {
                btnLeft.setVisibility(View.VISIBLE);
            }
            else
            {
                btnLeft.setVisibility(View.GONE);
            }
        }
    }

    /**
     * set Right btn text
     *
     * @param title
     */
    public void setRightBtnText(String title) {
        // nop
    }

    /**
     * set message info
     *
     * @param title
     */
    public void setMessage(String title) {
        if (!TextUtils.isEmpty(title)) {
            txtMessage.setText(title);
        }
    }

    /**
     * show dialog and log its message
     */
    @Override
    public void show() {
        super.show();
        // Logs after super.show(), so the logged text is whatever setMessage last set before this
        // call.
        Mod_File.WriteLog("Alert Dialog:" + txtMessage.getText().toString());
    }

    /**
     * comfirm/cancel notify
     */
    public interface dialogCallBack {
        /**
         * left action
         */
        public void advanceOperateLeft();

        /**
         * right action
         */
        public void advanceOperateRight();
    }
}
