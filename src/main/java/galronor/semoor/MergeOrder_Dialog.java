/*
 * Shows a confirmation dialog for merging one order slip into another and reports the result to
 * the table screen. showData opens the dialog and takes the two table codes and two slip codes. OK
 * sends the merge request for the two slips over the socket layer. The reply or the Back button is
 * turned into a numbered message to Mod_Init.g_FormTableActivity. Every close also clears the
 * selection state shared with that activity.
 */
package galronor.semoor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;

/**
 * 合并单据界面
 */

public class MergeOrder_Dialog extends BaseDialog implements View.OnClickListener {

    private TextView tableOrgName;
    private TextView tableDesName;

    private Button btnOK, btnBack;
    private Context mContext;

    private String orgSlipcd = "";
    private String desSlipcd = "";

    public MergeOrder_Dialog(Context context) {
        super(context);
        mContext = context;
        setContentView(R.layout.mergedialog);
        initView();
    }

    private void initView() {
        tableOrgName = (TextView) findViewById(R.id.txt_orgtable);
        tableDesName = (TextView) findViewById(R.id.txt_destable);
        btnOK = (Button) findViewById(R.id.btn2);
        btnBack = (Button) findViewById(R.id.btn1);

        btnOK.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // The window is sized to a fixed 600 px width and the screen height from Mod_Init minus
        // 40, for example 1040 when ScreenHeight is 1080.
        p.width = 600;
        p.height = Mod_Init.ScreenHeight - 40;
        getWindow().setAttributes(p); // 设置生效

    }

    /**
     * data needs at least four entries in this order: origin table code, destination table code,
     * origin slip, destination slip. The table codes are used only for the displayed names and the
     * log, while the slips are kept for the merge request.
     */
    public void showData(String[] data) {
        super.show();
        String orgTableCD = data[0];
        String desTableCD = data[1];
        orgSlipcd = data[2];
        desSlipcd = data[3];
        tableOrgName.setText(Mod_Master.getTable(orgTableCD).table_name1);
        tableDesName.setText(Mod_Master.getTable(desTableCD).table_name1);
        Mod_File.WriteLog("showData 原始桌：" + orgTableCD + " 目标单据：" + desTableCD);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnOK) {
            Mod_File.WriteLog("合并单据开始！ 原始单据：" + orgSlipcd + " 目标单据：" + desSlipcd);
            Mod_Socket.net_E2(Mod_Init.g_FormTableActivity, orgSlipcd, desSlipcd, new Mod_Interface.OnSocketRetListener() {
                @Override
                public void onSocketRet(String data) {
                    // chkSocketData decides success. On success the dialog closes and message 4 is
                    // sent, otherwise the dialog stays open and message 3 carries the failure
                    // text.
                    if (Mod_Socket.chkSocketData(data)) {
                        Mod_File.WriteLog("合并单据结束");
                        //合并成功
                        dismiss();
                        Mod_Init.g_FormTableActivity.sendMsg(4, null);
                    } else {
                        // The raw reply goes through GetSocketArr before the failure message is
                        // sent.
                        Mod_Socket.GetSocketArr(data);
                        Mod_Init.g_FormTableActivity.sendMsg(3, mContext.getString(R.string.merge_order_failed));
                    }
                }
            });
        } else if (v == btnBack) {
            dismiss();
            // Back closes the dialog without any network call and sends message 2.
            Mod_Init.g_FormTableActivity.sendMsg(2, null);
        }
    }

    /**
     * Clears the multi-slip marker and the activity's last selected order, table and type, so the
     * next action starts with nothing selected.
     */
    private void reset() {
        Mod_Init.nowMultiSlip = "";
        Mod_Init.g_FormTableActivity.SelectOrder_Last = "";
        Mod_Init.g_FormTableActivity.SelectTableId_Last = "";
        Mod_Init.g_FormTableActivity.SelectTableId_Last = "";
        Mod_Init.g_FormTableActivity.mType = "";
    }

    /**
     * Overridden so that every close path, whether a successful merge, Back or any other dismiss,
     * also runs reset.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        reset();
    }
}
