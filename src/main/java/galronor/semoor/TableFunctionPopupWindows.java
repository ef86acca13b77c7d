/*
 * Shows a popup of actions for one selected table and turns each button press into a socket
 * request, an HTTP call or the launch of another activity from the table screen held in
 * Mod_Init.g_FormTableActivity. setTable must run before any press, because each handler reads
 * SelectTableId and looks it up in that screen's has_TableInfo map, whose comma-separated records
 * carry the table's slips in their third field. Merge and move store a first table and slip in the
 * screen's SelectTableId_Last and SelectOrder_Last fields, then leave a listener in Mod_Interface
 * that runs once a second table is picked. Results go back through the popupwindowDialogCallBack
 * given to setCallBack. showPopupWindow picks the visible buttons and the size before display.
 */
package galronor.semoor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.common.Mod_SoundPool;
import galronor.common.Xml_Ini;
import galronor.master.t_table;
import galronor.model.Btn;

/**
 * One onClick serves every button, telling them apart by comparing the pressed view against each
 * button field.
 */
public class TableFunctionPopupWindows extends PopupWindow implements View.OnClickListener {

    private Button btn_order;

    private Button btn_matchcancel;

    private Button btn_tablemove;

    private Button btn_self_order;

    private Button btn_change_customer_num;

    private Button btn_pattern_change;

    private Button btn_orderdata_print;
    private Button btn_paydata_print;

    private Button btn_OrderMinus;
    private Button btn_mergeorder;
    private Button btn_reprint;

    private Context mContext = null;

    private int mType = 1;

    /**
     * The layout inflated in the constructor; initViews finds every widget inside it, so it must
     * be inflated before initViews runs.
     */
    private View contentView = null;

    /**
     * Serial code of the table the actions apply to; setTable sets it, and the merge listener
     * later replaces it with the id of the second table picked.
     */
    private String SelectTableId = "";
    private int mWidth = 0;
    private int mHeight = 0;

    private TextView txt_titleTextView;

    /**
     * Receives the chosen action code and the close notice. Every use checks it for null, so with
     * none set the popup never reports actions and never dismisses itself after a press.
     */
    private popupwindowDialogCallBack callBack;

    /**
     * Created at the first merge confirmation and reused for later ones.
     */
    private MergeOrder_Dialog mMergeOrder_Dialog;

    public TableFunctionPopupWindows(Context context) {
        super(context);
        this.mContext = context;

        // 加载布局
        LayoutInflater inflater = LayoutInflater.from(mContext);
        contentView = inflater.inflate(R.layout.tablefunc_dialog, null);
        // On older Android versions a PopupWindow only reacts to outside touches when it has a
        // background, so an empty one is set here to let the outside touch below close it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // 设置弹出窗体的宽和高
        this.setContentView(contentView);
        // This fixed 600 by 400 size is only a starting value; showPopupWindow replaces it with
        // four fifths of the screen.
        this.setWidth(600);
        this.setHeight(400);

        this.update();
        // 设置弹出窗体的风格
        this.setAnimationStyle(R.style.mystyle);
        Mod_Common.closeKeyboard(mContext);

        initViews();

        Xml_Ini.firstOrder = 1;
    }

    /**
     * Binds the title and every button from the inflated layout and makes this popup the listener
     * of each, so onClick receives the button instance itself.
     */
    private void initViews() {

        txt_titleTextView = (TextView) contentView.findViewById(R.id.table_cd);

        this.btn_order = (Button) contentView.findViewById(R.id.btn_order);
        this.btn_order.setOnClickListener(this);
        this.btn_matchcancel = (Button) contentView.findViewById(R.id.btn_matchcancel);
        this.btn_matchcancel.setOnClickListener(this);
        this.btn_tablemove = (Button) contentView.findViewById(R.id.btn_tablemove);
        this.btn_tablemove.setOnClickListener(this);
        this.btn_change_customer_num = (Button) contentView.findViewById(R.id.btn_change_customer_num);
        this.btn_change_customer_num.setOnClickListener(this);
        this.btn_self_order = (Button) contentView.findViewById(R.id.btn_self_order);
        this.btn_self_order.setOnClickListener(this);
        this.btn_pattern_change = (Button) contentView.findViewById(R.id.btn_pattern_change);
        this.btn_pattern_change.setOnClickListener(this);
        this.btn_orderdata_print = (Button) contentView.findViewById(R.id.btn_orderdata_print);
        this.btn_orderdata_print.setOnClickListener(this);
        this.btn_paydata_print = (Button) contentView.findViewById(R.id.btn_paydata_print);
        this.btn_paydata_print.setOnClickListener(this);

        this.btn_OrderMinus = (Button) contentView.findViewById(R.id.btn_orderminus);
        this.btn_OrderMinus.setOnClickListener(this);
        this.btn_mergeorder = (Button) contentView.findViewById(R.id.btn_mergeorder);
        this.btn_mergeorder.setOnClickListener(this);

        this.btn_reprint = (Button) contentView.findViewById(R.id.btn_reprint);
        this.btn_reprint.setOnClickListener(this);
    }

    /**
     * Must run before the popup is used: every action reads the serial code stored here, and
     * table_name1 becomes the title.
     */
    public void setTable(t_table table) {
        SelectTableId = table.serial_cd;
        txt_titleTextView.setText(table.table_name1);
    }


    @Override
    public void onClick(View v) {
        Mod_SoundPool.play("soundtest");

        try {
            // bRet decides whether the end of this method dismisses the popup and reports type.
            // Actions that finish asynchronously set it to false and report "A" from their own
            // reply.
            boolean bRet = true;

            // Action code for callBack.advanceOperate; it stays empty for buttons that set none.
            String type = "";

            // A second-table listener left by an earlier merge or move is dropped, so only the
            // action chosen now can react to the next table pick.
            Mod_Interface.FormTableFuctionConfirmListener = null;

            // Order sits outside the else-if chain below: it only sets type "B" and falls through
            // to the final dismiss and report.
            if (v == btn_order) {
                //オーダー
                Mod_File.WriteLog("Order");
                type = "B";

            }

            // Opens staff login from the table screen; type stays empty, so the final report
            // passes an empty code.
            if (v == btn_OrderMinus) {
                //ログイン
                Mod_File.WriteLog("OrderMinus");

                Intent intent = new Intent();
                intent.setClass(Mod_Init.g_FormTableActivity, FormStaffLogin.class);
                Mod_Init.g_FormTableActivity.startActivity(intent);

            } else if (v == btn_matchcancel) {
                //マッチキャンセル
                Mod_File.WriteLog("Match Cancel");
                // The end of this method will not dismiss the popup; the socket reply reports "A"
                // instead.
                bRet = false;


                Mod_Init.bol_LocakOrder = false;


                Mod_Socket.net_40(mContext, SelectTableId, "0", "0", "1", new Mod_Interface.OnSocketRetListener() {
                    @Override
                    public void onSocketRet(String data) {
                        String msgString = "";

                        // The reply only decides which message string is shown, success or
                        // failure.
                        if (Mod_Socket.chkSocketData(data)) {
                            msgString = mContext.getString(R.string.order_cancel_success);
                        } else {
                            msgString = mContext.getString(R.string.order_cancel_failed);
                        }

                        // All feedback depends on callBack: without one the result is never shown,
                        // and this handler never dismisses the popup.
                        if (callBack != null) {
                            callBack.advanceOperate("A");
                            Mod_Init.g_FormTableActivity.sendMsg(4, null);
                            Mod_Init.g_FormTableActivity.sendMsg(3, msgString);
                        }


                    }
                }, "0");


            } else if (v == btn_mergeorder) {
                //テーブル結合
                Mod_File.WriteLog("Merge Table");
                type = "G";

                // The record is comma separated, and its third field holds the slips joined by
                // "|". For example "a,b,S1|S2" gives two slips and opens FormSlipSelect. With
                // fewer than three fields order stays "", and "".split gives one element, so the
                // single-slip path runs with an empty order.
                if (Mod_Init.g_FormTableActivity.has_TableInfo.containsKey(SelectTableId)) {

                    // The first-table step runs only while no slip is stored from an earlier pick;
                    // once SelectOrder_Last is set, only the listener below is installed.
                    if (Mod_Init.g_FormTableActivity.SelectOrder_Last.equals("")) {


                        String rec = Mod_Init.g_FormTableActivity.has_TableInfo.get(Mod_Init.g_FormTableActivity.SelectTableId);

                        String order = "";
                        if (rec.split(",").length >= 3) {
                            order = rec.split(",")[2];
                        }

                        String[] slips = order.split("\\|");

                        // With several slips, FormSlipSelect picks one and returns to the table
                        // screen with request code 6; the remembered table and slip are not set in
                        // this path.
                        if (slips.length > 1) {
                            //複数伝票

                            Intent intent = new Intent();
                            intent.putExtra("Slip", order);
                            intent.putExtra("nowTableId", SelectTableId);
                            intent.putExtra("Form", "6");
                            intent.setClass(Mod_Init.g_FormTableActivity, FormSlipSelect.class);
                            Mod_Init.g_FormTableActivity.startActivityForResult(intent, 6);

                        } else {
                            // One slip, or an empty one: this table and its slip become the merge
                            // source, kept on the table screen so the listener can read them after
                            // the second pick.
                            Mod_Init.nowMultiSlip = order;

                            Mod_Init.g_FormTableActivity.SelectOrder_Last = order;
                            Mod_Init.g_FormTableActivity.SelectTableId_Last = SelectTableId;

                            Mod_Init.g_FormTableActivity.sendMsg(2, null);
                        }

                    }

                    // Runs when the table screen reports a second table id. It does nothing until
                    // a source table is stored in SelectTableId_Last.
                    Mod_Interface.FormTableFuctionConfirmListener = new Mod_Interface.FormOnItemClickListener() {
                        @Override
                        public void OnItemClick(String id) {

                            if (!Mod_Init.g_FormTableActivity.SelectTableId_Last.equals("")) {
                                // The popup's own table is replaced by the target, so later
                                // presses on this same popup act on the target table.
                                SelectTableId = id;

                                String rec = Mod_Init.g_FormTableActivity.has_TableInfo.get(SelectTableId);

                                // If the target record has fewer than three fields, nowMultiSlip
                                // keeps whatever value it had before.
                                if (rec.split(",").length >= 3) {
                                    Mod_Init.nowMultiSlip = rec.split(",")[2];
                                }

                                if (mMergeOrder_Dialog == null)
                                    mMergeOrder_Dialog = new MergeOrder_Dialog(mContext);

                                // The dialog receives source table, target table, source slip and
                                // target slip in that order; for example, source T1 with slip S1
                                // and a target T2 whose record is "a,b,S5" give {T1, T2, S1, S5}.
                                String[] data = new String[]{Mod_Init.g_FormTableActivity.SelectTableId_Last, SelectTableId, Mod_Init.g_FormTableActivity.SelectOrder_Last, Mod_Init.nowMultiSlip};

                                mMergeOrder_Dialog.showData(data);
                            }

                        }
                    };

                }

            } else if (v == btn_tablemove) {
                //テーブル移動
                Mod_File.WriteLog("MOve Table");
                type = "C";

                if (Mod_Init.g_FormTableActivity.has_TableInfo.containsKey(SelectTableId)) {

                    // The source step runs only while SelectTableId_Last is empty; once a source
                    // table is stored, only the listener below is installed.
                    if (Mod_Init.g_FormTableActivity.SelectTableId_Last.equals("")) {


                        String rec = Mod_Init.g_FormTableActivity.has_TableInfo.get(Mod_Init.g_FormTableActivity.SelectTableId);

                        // Same third-field extraction as in merge: "a,b,S1|S2" gives two slips and
                        // opens FormSlipSelect with request code 6, while one slip becomes the
                        // move source.
                        String order = "";
                        if (rec.split(",").length >= 3) {
                            order = rec.split(",")[2];
                        }

                        String[] slips = order.split("\\|");

                        if (slips.length > 1) {
                            //複数伝票

                            Intent intent = new Intent();
                            intent.putExtra("Slip", order);
                            intent.putExtra("nowTableId", SelectTableId);
                            intent.putExtra("Form", "6");
                            intent.setClass(Mod_Init.g_FormTableActivity, FormSlipSelect.class);
                            Mod_Init.g_FormTableActivity.startActivityForResult(intent, 6);

                        } else {
                            Mod_Init.nowMultiSlip = order;
                            Mod_Init.g_FormTableActivity.SelectOrder_Last = order;
                            Mod_Init.g_FormTableActivity.SelectTableId_Last = SelectTableId;

                            Mod_Init.g_FormTableActivity.sendMsg(2, null);
                        }

                    }

                    //選択したテーブルIDを選択する画面開く
                    Mod_Interface.FormTableFuctionConfirmListener = new Mod_Interface.FormOnItemClickListener() {

                        @Override
                        public void OnItemClick(String id) {

                            if (!Mod_Init.g_FormTableActivity.SelectTableId_Last.equals("")) {
                                // The source record is read again through SelectTableId_Last, but
                                // its slip is used only when nowMultiSlip is still empty, so a
                                // slip already stored there takes priority.
                                String rec = Mod_Init.g_FormTableActivity.has_TableInfo.get(Mod_Init.g_FormTableActivity.SelectTableId_Last);

                                String order = "";
                                if (rec.split(",").length >= 3) {
                                    order = rec.split(",")[2];
                                }

                                if (Mod_Init.nowMultiSlip.length() == 0) {
                                    Mod_Init.nowMultiSlip = order;
                                }

                                // Only a reply that passes chkSocketData and splits into at least
                                // three fields opens the guest count screen, with the second field
                                // passed as customersNumStr.
                                Mod_Socket.net_E4(Mod_Init.g_FormTableActivity, Mod_Init.nowMultiSlip, new Mod_Interface.OnSocketRetListener() {
                                    @Override
                                    public void onSocketRet(String ret) {
                                        if (Mod_Socket.chkSocketData(ret)) {
                                            String[] arrdata = Mod_Socket.GetSocketArr(ret);

                                            if (arrdata.length >= 3) {
                                                Intent intent = new Intent();
                                                intent.putExtra("nowTableId", Mod_Init.g_FormTableActivity.SelectTableId);
                                                intent.putExtra("nowTableName", Mod_Master.getTable(Mod_Init.g_FormTableActivity.SelectTableId).table_name1);
                                                intent.putExtra("customersNumStr", arrdata[1]);

                                                intent.setClass(Mod_Init.g_FormTableActivity, FormCustomersNum.class);
                                                Mod_Init.g_FormTableActivity.startActivity(intent);

                                                // Installed for FormCustomersNum: when called, it
                                                // builds the move confirmation from the new table
                                                // (that form's nowTableId), the source table, the
                                                // entered count and the original count.
                                                Mod_Interface.FormCustomersNumListener = new Mod_Interface.OnSocketRetListener() {
                                                    @Override
                                                    public void onSocketRet(String data) {
                                                        String deskNoNow = Mod_Init.g_FormCustomersNum.nowTableId;
                                                        String deskNoOld = Mod_Init.g_FormTableActivity.SelectTableId_Last;

                                                        String ManNum = Mod_Init.g_FormCustomersNum.getFormCustomersNum();

                                                        Intent intent = new Intent();
                                                        intent.putExtra("deskNoNow", deskNoNow);
                                                        intent.putExtra("deskNoNowName", Mod_Master.getTable(deskNoNow).table_name1);

                                                        intent.putExtra("deskNoOld", deskNoOld);
                                                        intent.putExtra("deskNoOldName", Mod_Master.getTable(deskNoOld).table_name1);

                                                        intent.putExtra("customersNumStrNow", ManNum);
                                                        intent.putExtra("customersNumStrOld", Mod_Init.g_FormCustomersNum.customersNumStr);

                                                        intent.setClass(Mod_Init.g_FormTableActivity, FormChangeTableConfirm.class);

                                                        Mod_Init.g_FormTableActivity.startActivity(intent);
                                                    }
                                                };
                                            }

                                        }

                                    }

                                });

                            }


                        }
                    };


                }


            } else if (v == btn_change_customer_num) {
                //人数変更

                Mod_File.WriteLog("Change People");

                final String table = SelectTableId;

                // Without a record for this table nothing is sent, yet bRet stays true, so the
                // popup still dismisses and reports an empty type.
                if (Mod_Init.g_FormTableActivity.has_TableInfo.containsKey(SelectTableId)) {

                    String rec = Mod_Init.g_FormTableActivity.has_TableInfo.get(SelectTableId);

                    String order = "";
                    if (rec.split(",").length >= 3) {
                        order = rec.split(",")[2];
                    }

                    //人数振り分け画面開く
                    String[] slips = order.split("\\|");

                    // Several slips open FormSlipSelect with Form "5" and request code 5. A single
                    // slip goes straight to net_change_people, and so does an empty one when the
                    // record has fewer than three fields.
                    if (slips.length > 1) {

                        //複数伝票時
                        Intent intent = new Intent();
                        intent.putExtra("Slip", order);
                        intent.putExtra("nowTableId", table);
                        intent.putExtra("Form", "5");
                        intent.setClass(Mod_Init.g_FormTableActivity, FormSlipSelect.class);
                        Mod_Init.g_FormTableActivity.startActivityForResult(intent, 5);

                    } else {
                        Mod_Init.nowMultiSlip = order;
                        Mod_CommonSpe.net_change_people(order);
                    }


                }

            } else if (v == btn_pattern_change) {
                //治具パターン
                Intent intent = new Intent();
                // The two listeners installed after this launch handle the pick. The confirm
                // listener only logs, while a touched button's id is stored in
                // Mod_Common.udtTableAll before FormManagePatternSetting opens.
                intent.putExtra("type", "D1");
                intent.setClass(Mod_Init.g_FormTableActivity, FormTableSelect.class);
                Mod_Init.g_FormTableActivity.startActivity(intent);

                Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {
                    @Override
                    public void OnItemClick(String id) {
                        Log.e("", "OnItemClick");
                    }
                };

                Mod_Interface.FormTableSelectListener = new Mod_Interface.OnTouchBtnListener() {
                    @Override
                    public void onTouchBtn(Btn btn) {

                        Mod_Common.udtTableAll = btn.getId();

                        Intent intent = new Intent();
                        intent.setClass(Mod_Init.g_FormTableActivity, FormManagePatternSetting.class);
                        Mod_Init.g_FormTableActivity.startActivity(intent);

                    }
                };


            } else if (v == btn_self_order) {
                //セルフオーダー
                Mod_File.WriteLog("Self Order");

                if (Mod_Init.g_FormTableActivity.has_TableInfo.containsKey(SelectTableId)) {

                    String rec = Mod_Init.g_FormTableActivity.has_TableInfo.get(SelectTableId);

                    String order = "";
                    if (rec.split(",").length >= 3) {
                        order = rec.split(",")[2];
                    }

                    // The slip sent is the record's third field, or empty if there is none. Only a
                    // nonempty reply with exactly three comma-separated fields opens
                    // FormManageBuffet, which receives the whole reply.
                    Mod_Socket.net_86(Mod_Init.g_FormTableActivity, SelectTableId, order, new Mod_Interface.OnSocketRetListener() {
                        @Override
                        public void onSocketRet(String ret) {
                            if (!ret.equals("")) {
                                String[] arrRet = ret.split(",");
                                if (arrRet.length == 3) {
                                    Intent intent = new Intent();
                                    intent.putExtra("ret", ret);
                                    intent.putExtra("table_id", Mod_Init.g_FormTableActivity.SelectTableId);
                                    intent.setClass(Mod_Init.g_FormTableActivity, FormManageBuffet.class);
                                    Mod_Init.g_FormTableActivity.startActivity(intent);
                                }
                            }
                        }
                    });
                }

            } else if (v == btn_orderdata_print) {
                //注文伝票印刷

                Mod_File.WriteLog("Print Order Bill");
                bRet = false;

                // Code "1" is sent for the order slip button and "3" for the pay slip button; the
                // reply reports "A" itself, so the final dismiss is skipped.
                printBill("1");


            } else if (v == btn_paydata_print) {
                //会計伝票印刷

                Mod_File.WriteLog("Print Pay Bill");
                bRet = false;

                printBill("3");


            } else if (v == btn_reprint) {

                Mod_File.WriteLog("Reprint open slip");

                // replace runs on the literal before concatenation, putting the table code in
                // place of tableNo, so table 12 gives a query ending in table_cd=12.
                String requestUrl = "http://" + Mod_Init.getUpdateIp()
                        + "/webctrl/ss_api.php?cmd=ReprintOpenReceipt&table_cd=tableNo".replace("tableNo", SelectTableId);
                // The request runs off the UI thread through MyNetTask, and the response text is
                // shown as a toast once the task finishes. On an error, that text is whatever body
                // was read before the error, or empty.
                MyNetTask myNetTask = new MyNetTask(new CallBack() {

                    @Override
                    public void resultCallBack(String result) {
                        Mod_Common.ToastmakeText(mContext, result);
                    }
                });

                myNetTask.execute(requestUrl);


            } else if (v == btn_mergeorder) {
                Mod_File.WriteLog("Merge Order");
            }


            // Final step for actions that finish here: dismiss runs first and calls
            // callBack.close, then type is reported.
            if (callBack != null && bRet) {
                dismiss();
                callBack.advanceOperate(type);
            }

        } catch (Exception e) {
            // An exception in any handler is only logged; if it occurs before the final step, the
            // popup stays open and no action is reported.
            Log.e("TableFunctionPopupWindows ", "onclick err+" + e.toString());
        }


    }

    /**
     * Stores the table's slip in nowMultiSlip and sends an E8 print request for it with print kind
     * t. Nothing happens when the table has no record, and the result reaches the user only when a
     * callback is set.
     */
    private void printBill(final String t) {
        if (Mod_Init.g_FormTableActivity.has_TableInfo.containsKey(SelectTableId)) {

            String rec = Mod_Init.g_FormTableActivity.has_TableInfo.get(SelectTableId);

            String order = "";
            if (rec.split(",").length >= 3) {
                order = rec.split(",")[2];
            }

            Mod_Init.nowMultiSlip = order;
            Mod_Socket.net_E8(mContext, order, t, "1", new Mod_Interface.OnSocketRetListener() {
                @Override
                public void onSocketRet(String data) {
                    String msgString = "";
                    if (Mod_Socket.chkSocketData(data)) {
                        msgString = mContext.getString(R.string.order_print_success);
                    } else {
                        msgString = mContext.getString(R.string.order_print_failed);
                    }

                    if (callBack != null) {
                        callBack.advanceOperate("A");
                        Mod_Init.g_FormTableActivity.sendMsg(3, msgString);
                    }

                }
            });

        }
    }


    //監聽器
    public void setCallBack(popupwindowDialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void dismiss() {
        if (callBack != null) {
            callBack.close();
        }
        Mod_Init.g_FormTableActivity.m_StopThread = false;
        super.dismiss();
    }


    /**
     * advanceOperate receives the codes this class sends ("A", "B", "C", "G" or empty), and
     * dismiss calls close.
     */
    public interface popupwindowDialogCallBack {
        void advanceOperate(String type);

        void close();
    }


    /**
     * 显示popupWindow
     **/
    public void showPopupWindow(View parent, int x, int y, String type) {

        // The size is four fifths of the screen and the offset below is one tenth, which centres
        // the window; a 1280 by 800 screen gives 1024 by 640 at (128, 80).
        int popupwindowHeight = Mod_Init.ScreenHeight * 4 / 5;
        int popupwindowWidth = Mod_Init.ScreenWidth * 4 / 5;

        // Type "Open" shows match cancel and hides order minus and self order; any other type does
        // the reverse.
        if (type.equals("Open")) {
            btn_matchcancel.setVisibility(View.VISIBLE);
            btn_OrderMinus.setVisibility(View.GONE);
            btn_self_order.setVisibility(View.GONE);
        } else {
            btn_matchcancel.setVisibility(View.GONE);
            btn_OrderMinus.setVisibility(View.VISIBLE);
            btn_self_order.setVisibility(View.VISIBLE);
        }

        setHeight(popupwindowHeight);
        setWidth(popupwindowWidth);

        int ScreenX = Mod_Init.ScreenWidth / 10;
        int ScreenY = Mod_Init.ScreenHeight / 10;
        this.showAtLocation(parent, Gravity.NO_GRAVITY, ScreenX, ScreenY);
        Log.e("showPopupWindow", "show");


    }

    /**
     * Receives the response text from MyNetTask on the UI thread.
     */
    interface CallBack {
        void resultCallBack(String result);
    }

    /**
     * Runs SendRequest on its first parameter off the UI thread and passes the result to its
     * callback in onPostExecute, skipping the call when the callback is null.
     */
    class MyNetTask extends AsyncTask<String, Void, String> {
        private CallBack callBack;

        public MyNetTask(CallBack callBack) {
            super();
            this.callBack = callBack;
        }

        @Override
        protected String doInBackground(String... params) {
            return SendRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (callBack != null) {
                callBack.resultCallBack(result);
            }
        }
    }

    /**
     * Sends a GET and joins the response lines with no separator, so lines "OK" and "done" give
     * "OKdone". On any error it logs and returns what was read so far, which is empty if nothing
     * was read.
     */
    private String SendRequest(String adress_Http) {
        String returnLine = "";
        try {
            System.out.println("**************开始http通讯**************");
            Mod_File.WriteLog("**************调用的接口地址为**************" + adress_Http);
            URL my_url = new URL(adress_Http);
            HttpURLConnection connection = (HttpURLConnection) my_url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            connection.connect();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), "utf-8"));
            String line = "";
            System.out.println("Contents of post request start");
            while ((line = reader.readLine()) != null) {
                returnLine += line;
                System.out.println(line);
            }
            System.out.println("Contents of post request ends");
            reader.close();
            connection.disconnect();
            Mod_File.WriteLog("========返回的结果的为========" + returnLine);
            return returnLine;
        } catch (Exception e) {
            e.printStackTrace();
            Mod_File.WriteLog("TableFunctionPopupWindows SendRequest err" + e.toString());
        }
        return returnLine;
    }

}
