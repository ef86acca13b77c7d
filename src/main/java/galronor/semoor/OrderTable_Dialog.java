/*
 * Lists tables for reserving or cancelling a reservation and sends the chosen action to the
 * server. Tapping a row stores its serial code and name and enables Order or Cancel Order
 * depending on the table's flag. Order sends net_46 with "1" directly. Cancel Order first asks for
 * confirmation through a CommonDialog and then sends net_46 with "0". Each reply becomes a message
 * and a type, 0 for success and 1 for failure, passed to the optional orderTableDialogCallBack,
 * and success also closes the dialog. Closing always resets the selection, and construction stores
 * the context as the global FormTableActivity.
 */
package galronor.semoor;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.OrderTable_Dialog_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.master.t_table;
import galronor.model.MyButton;
import galronor.util.CommonDialog;

/**
 * 预定界面
 */

public class OrderTable_Dialog extends BaseDialog implements View.OnClickListener {

    private Button btnOrder, btnCancelOrder, btnBack;
    private ListView listView;
    private Context mContext;
    /**
     * Row clicks read each row's t_table from the tags of this list, so position indexes must
     * match the rows the adapter shows.
     */
    private List<MyButton> tableList = new ArrayList<MyButton>();
    /**
     * mTableCd and mTableName are always assigned together, so the name is empty whenever the code
     * is.
     */
    private String mTableCd = "";
    private String mTableName = "";
    private OrderTable_Dialog_Adapter m_Adapter;
    private CommonDialog alterDialog;
    /**
     * Optional. When null, replies are not reported, and Back does not close the dialog.
     */
    private orderTableDialogCallBack callBack;

    public OrderTable_Dialog(Context context, List<MyButton> btn_List) {
        super(context);
        mContext = context;
        tableList = btn_List;
        setContentView(R.layout.ordertable_dialog);
        btnOrder = (Button) findViewById(R.id.btn_order);
        btnOrder.setOnClickListener(this);
        btnOrder.setEnabled(false);
        btnCancelOrder = (Button) findViewById(R.id.btn_cancelorder);
        btnCancelOrder.setOnClickListener(this);
        btnCancelOrder.setEnabled(false);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.table_listview);
        m_Adapter = new OrderTable_Dialog_Adapter(mContext, btn_List);
        listView.setAdapter(m_Adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping the row that is already selected does nothing, so the button state is
                // not recomputed.
                if (m_Adapter.getmSelectedIndex() != position) {
                    m_Adapter.setmSelectedIndex(position);
                    t_table table = (t_table) tableList.get(position).getTag();
                    // Flag 0 allows only Order and flag 4 allows only Cancel Order. For example, a
                    // row with table_flg 4 stores its code and name, disables Order and enables
                    // Cancel Order.
                    if (table.table_flg == 0) {
                        btnOrder.setEnabled(true);
                        btnCancelOrder.setEnabled(false);
                        mTableCd = table.serial_cd;
                        mTableName = table.table_name1;
                    } else if (table.table_flg == 4) {
                        btnOrder.setEnabled(false);
                        btnCancelOrder.setEnabled(true);
                        mTableCd = table.serial_cd;
                        mTableName = table.table_name1;
                    } else {
                        // Any other flag clears the stored table, so both buttons are off and any
                        // later action would hit the empty-code toast.
                        mTableCd = "";
                        mTableName = "";
                        btnOrder.setEnabled(false);
                        btnCancelOrder.setEnabled(false);
                    }
                    // Redraws the list so the new selected index is highlighted.
                    m_Adapter.notifyDataSetChanged();
                }
            }
        });

        // The confirmation dialog is created once per instance. Its right button confirms the
        // cancellation and its left button only closes the prompt.
        if (alterDialog == null) {
            alterDialog = new CommonDialog(context);
            alterDialog.setCallBack(new CommonDialog.dialogCallBack() {
                @Override
                public void advanceOperateRight() {
                    alterDialog.dismiss();
                    // The cancellation is sent for whatever table is stored when the prompt is
                    // confirmed.
                    Mod_Socket.net_46(mContext, mTableCd, "0", new Mod_Interface.OnSocketRetListener() {
                        @Override
                        public void onSocketRet(String data) {
                            String message = "";
                            int type = 0;
                            if (Mod_Socket.chkSocketData(data)) {
                                message = mContext.getString(R.string.table_msg13);
                                // Success closes this dialog, which also runs reset, before the
                                // callback sees the message.
                                dismiss();
                            } else {
                                message = mContext.getString(R.string.table_msg14);
                                type = 1;
                            }
                            if (callBack != null) {
                                callBack.advanceOperateRight(message, type);
                            }
                        }
                    });
                }

                @Override
                public void advanceOperateLeft() {
                    alterDialog.dismiss();

                }
            });
        }

        // Starts with no row highlighted (-1), nothing stored, and both actions disabled.
        reset();

        // The context must be a FormTableActivity, otherwise this cast throws ClassCastException.
        Mod_Init.g_FormTableActivity = (FormTableActivity) mContext;

    }

    /**
     * Refreshes the adapter with the new list before showing the dialog.
     */
    public void ShowData(List<MyButton> btn_List) {
        m_Adapter.refresh(btn_List);
        show();
    }

    private void reset() {
        mTableCd = "";
        mTableName = "";
        btnOrder.setEnabled(false);
        btnCancelOrder.setEnabled(false);
        m_Adapter.setmSelectedIndex(-1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnOrder) {
            // Reserves the stored table. If no table is stored, a toast is shown instead, and
            // because the name is empty too, its placeholder is replaced with an empty string.
            if (!mTableCd.equals("")) {
                Mod_Socket.net_46(mContext, mTableCd, "1", new Mod_Interface.OnSocketRetListener() {
                    @Override
                    public void onSocketRet(String data) {
                        String message = "";
                        int type = 0;
                        if (Mod_Socket.chkSocketData(data)) {
                            message = mContext.getString(R.string.table_msg15);
                            dismiss();
                        } else {
                            message = mContext.getString(R.string.table_msg16);
                            type = 1;
                        }
                        if (callBack != null) {
                            callBack.advanceOperateRight(message, type);
                        }
                    }
                });
            } else {
                Mod_Common.ToastmakeText(mContext, mContext.getString(R.string.table_msg17).replace("{table_name}", mTableName));
            }
        } else if (v == btnCancelOrder) {
            if (mTableCd.equals("")) {
                Mod_Common.ToastmakeText(mContext, mContext.getString(R.string.table_msg18).replace("{table_name}", mTableName));
            } else {
                // Does not reopen the prompt while it is already showing. The message names the
                // table being cancelled.
                if (!alterDialog.isShowing() && alterDialog != null) {
                    String message = mContext.getString(R.string.table_msg12);
                    alterDialog.setMessage(message.replace("{table_name}", mTableName));
                    alterDialog.show();
                }

            }
        } else if (v == btnBack) {
            // Notifies the owner and closes only when a callback is set.
            if (callBack != null) {
                callBack.advanceOperateLeft();
                dismiss();
            }
        }
    }

    public void setCallBack(orderTableDialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Every close, including those after successful replies, resets the selection and disables
     * both buttons.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        reset();
    }
    /**
     * advanceOperateRight receives the result text and a type, 0 for success and 1 for failure.
     * advanceOperateLeft is called when Back is pressed.
     */
    public interface orderTableDialogCallBack {
        public void advanceOperateRight(String message, int type);

        public void advanceOperateLeft();
    }
}
