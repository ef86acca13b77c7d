/*
 * Builds the text requests this client sends to a server and reads the header of the replies and
 * pushed messages that come back. Each net_ method takes the next sequence number, joins a header
 * line, a staff or manager line with the training mode, and request-specific lines with "\r\n",
 * and then hands the string to Mod_Init.socketclient.JoinStr together with that sequence number
 * and the caller's listener. net_FF and net_255 send over UDP instead. The parsing helpers split a
 * reply into lines and read fields from its first line. SetSocketDataEnd uses those helpers to
 * dispatch each incoming message, updating shared state in Mod_Init and Mod_CommonSpe or notifying
 * open forms. The sequence counters and all session values (client ID, staff, table, training
 * mode) are static fields in Mod_Init and Mod_Common, so whatever those hold when a method runs
 * goes into the request.
 */
package galronor.common;

import android.content.Context;
import android.os.Build;

import java.net.InetAddress;
import java.net.UnknownHostException;

import jp.galronor.semoorescort.R;

import galronor.master.t_dish;
import galronor.model.Order;

/**
 * Every member except net_255 is static, and no instance state is declared, so all state the class
 * reads or changes lives in Mod_Init, Mod_Common and the other modules it calls.
 */
public class Mod_Socket {



    /**
     * Advances the shared request counter Mod_Init.SocketNo and returns it as text through
     * addZeroForNumL with width 4. Every net_ method except net_41 calls this, so any request
     * advances the same sequence.
     */
    public static String getorderNumber() {
        Mod_Init.SocketNo = Mod_Init.SocketNo + 1;
        // Because the test is > and not >=, 10000 is itself issued. Trace: 9999 becomes 10000 and
        // is returned; the next call makes 10001, which is reset to 1, so the values run from 1 to
        // 10000.
        if (Mod_Init.SocketNo > 10000) {
            Mod_Init.SocketNo = 1;
        }
        // The returned string appears twice in each request: in the header line and as the second
        // argument to JoinStr.
        return Mod_Common.addZeroForNumL(Mod_Common.ToString(Mod_Init.SocketNo), 4);
    }

    /**
     *多注文用の訂正データ番号
     * */
    public static String getorderNumber41() {
        // Uses its own counter, SocketNo41, with the same 1 to 10000 wrap as getorderNumber.
        // Requests of other types therefore never advance the numbers used by net_41.
        Mod_Init.SocketNo41 = Mod_Init.SocketNo41 + 1;
        if (Mod_Init.SocketNo41 > 10000) {
            Mod_Init.SocketNo41 = 1;
        }
        return Mod_Common.addZeroForNumL(Mod_Common.ToString(Mod_Init.SocketNo41), 4);
    }

    /**受信データのヘッダが正常応答("00")かどうかを判定する*/
    public static Boolean chkSocketData(String m_data) {
        // Returns true only when the first line of the reply, split by Mod_Init.SplitChar, has a
        // second field equal to "00". Every other outcome returns false and writes a log entry.
        Boolean ret;
        String[] src = GetSocketArr(m_data);
        // GetSocketArr returns null only for a null or empty reply, so this branch covers exactly
        // those two inputs.
        if (src == null) {
            ret = false;
            Mod_File.WriteLog("chkSocketData!Error--1", "NULL");
        } else if (src.length > 0) {
            String[] str_no = src[0].split(Mod_Init.SplitChar);
            // The length check stops a header with a single field from throwing; such a header
            // counts as a failure.
            if (str_no.length > 1 && str_no[1].equals("00")) {
                ret = true;
            } else {
                ret = false;
                Mod_File.WriteLog("chkSocketData!Error--2", src.toString());
            }
        } else {
            ret = false;
            Mod_File.WriteLog("chkSocketData!Error--2", src.toString());
        }
        return ret;
    }

    /**受信データのヘッダから応答コードを取得する*/
    public static int getSocketDataRet(String m_data) {
        // Starts at 1, so a null, empty or one-field header gives 1 rather than 0. Otherwise the
        // second header field, converted by Mod_Common.ToInt, is returned.
        int ret = 1;
        String[] src = GetSocketArr(m_data);
        if (src != null && src.length > 0) {
            String[] str_no = src[0].split(Mod_Init.SplitChar);
            if (str_no.length > 1) {
                ret = Mod_Common.ToInt(str_no[1]);
            }
        }
        return ret;
    }

    //正常応答の場合のみ行配列を返す
    public static String[] GetSocketArrToRight(String m_data) {
        // Runs the same "00" test as chkSocketData but returns the reply's lines instead of a
        // boolean. The result is null for a missing reply and for any non-"00" code, so callers
        // get the lines only after a normal response.
        String[] src = GetSocketArr(m_data);
        if (src == null) {
            src = null;
        } else {
            boolean Is_suc = false;
            if (src.length > 0) {
                String[] str_no = src[0].split(Mod_Init.SplitChar);
                if (str_no.length > 1 && str_no[1].equals("00")) {
                    Is_suc = true;
                }
            }
            if (!Is_suc) {
                src = null;
            }
        }
        return src;
    }

    //受信電文処理に使う配列に返します
    public static String[] GetSocketArr(String m_data) {
        // A null or empty reply gives null, not an empty array, so every caller in this class
        // checks for null before indexing.
        if (m_data == null || m_data.equals("")) return null;
        // trim removes the whitespace around the whole message, including a trailing "\r\n", so no
        // empty last element appears. Trace: "H\r\nA\r\nB\r\n" gives the three elements H, A and
        // B. Lines separated only by "\n" are not split.
        return (m_data.trim()).split("\r\n");
    }
    /**
     * 受信データ番号
     * */
    public static String GetSocketDataNo(String m_data) {
        // Returns header field index 2, the field SetSocketDataEnd uses to choose how to handle a
        // message.
        return GetSocketData(m_data, 2);
    }
    /**
     * Returns header field index 1, the same field chkSocketData compares with "00".
     */
    public static String GetSocketheadNo(String m_data) {
        return GetSocketData(m_data, 1);
    }
    /**
     * Returns the third line of the reply whole, or an empty string when the reply is missing or
     * has fewer than three lines.
     */
    public static String GetSocketE9OrderID(String m_data) {
        String OrderID = "";
        String[] str = GetSocketArr(m_data);
        if (str != null && str.length > 2 ) {
            OrderID = str[2];
        }
        return OrderID;
    }
    /**
     * Splits the first line by SplitChar and returns the field at index, or "" when the reply or
     * the field is missing. Callers can therefore call equals on the result without a null check.
     * Trace: a header with fields f0, f1 and f2 gives f2 for index 2 and f1 for index 1.
     */
    private static String GetSocketData(String m_data, int index) {
        String ret = "";
        String[] str = GetSocketArr(m_data);
        if (str != null && str.length > 0) {
            String[] str_no = str[0].split(Mod_Init.SplitChar);
            if (str_no.length > index) {
                ret = str_no[index];
            }
        }
        return ret;
    }

    public static void StopSocketThread() {
    }

    //- 要求内容：(B1)開くテーブルと営業開始
    public static void net_B1(Context context, String flg, String tables, final Mod_Interface.OnSocketRetListener listener) {
        // The header built here ends at the sequence number with no "," and MAC address, unlike
        // most requests below. The body is the staff and mode line, then flg, then tables with no
        // trailing line break.
        String machno = Mod_Init.getClientID();
        String optionNo = "B1";
        String ordernumber = getorderNumber();
        String emploreer = Mod_Init.nowStaff;
        int optionmode = Mod_Common.TrainingMode;

        String sendstr = Mod_Init.SplitChar + machno + Mod_Init.SplitChar + optionNo + Mod_Init.SplitChar + ordernumber + "\r\n" + emploreer + Mod_Init.SplitChar + optionmode + "\r\n" + flg + "\r\n" + tables;
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //- 要求内容：本日の締めデータの呼び出し
    public static void net_4AC(Context context, String cmd, String report, final Mod_Interface.OnSocketRetListener listener) {
        // The request code is not fixed here: cmd is placed where the other methods put their
        // literal code, so the caller chooses which request this sends.
        String machno = Mod_Init.getClientID();
        String donumber = cmd;
        String ordernumber = getorderNumber();
        String emploreer = Mod_Init.nowStaff;
        int optionmode = Mod_Common.TrainingMode;

        // A constant "1" is sent as its own line, between the staff and mode line and report.
        String op = "1";
        String sendstr = Mod_Init.SplitChar + machno + Mod_Init.SplitChar + donumber + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n" + emploreer + Mod_Init.SplitChar + optionmode + "\r\n" + op + "\r\n" + report;
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //- 要求内容：プリンターと帳票の受信完了
    public static void net_4B(Context context, final Mod_Interface.OnSocketRetListener listener) {
        String machno = Mod_Init.getClientID();
        String donumber = "4B";
        String ordernumber = getorderNumber();
        String emploreer = Mod_Init.nowStaff;
        int optionmode = Mod_Common.TrainingMode;

        // Besides the local MAC address that is appended to the header, the value from
        // Mod_Init.getMacAddr1 is sent as the only body line.
        String macstr = Mod_Init.getMacAddr1();
        String sendstr = Mod_Init.SplitChar + machno + Mod_Init.SplitChar + donumber + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n" + emploreer + Mod_Init.SplitChar + optionmode + "\r\n" + macstr;
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //- 要求内容：当日売上総計を呼び出す
    public static void net_4E(Context context, final Mod_Interface.OnSocketRetListener listener) {
        // Unlike most requests, this header carries no MAC address, and the second line uses
        // Mod_Common.nowManager rather than Mod_Init.nowStaff. The message ends with "\r\n" after
        // that line.
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "4E" + Mod_Init.SplitChar + ordernumber + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //- 要求内容：選択した表お渡し状態の呼び出し
    public static void net_85(Context context, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "85" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        // The current table from Mod_Common.getNowTable is the only body line.
        sendstr = sendstr + Mod_Common.getNowTable() + "\r\n";
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //- 要求内容：テーブルの使用状態を設定する
    public static void net_40(Context context, String deskNo, String ManNum, String Customer, String cancel_flag, final Mod_Interface.OnSocketRetListener listener, String invidival_flg) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        // This request has no separate staff line. Everything after the header is one line whose
        // fields are joined by SplitChar.
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "40" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        // Field order: desk, people count, current time as HH_MM_SS, staff, training mode,
        // Customer, a fixed "1", cancel_flag, an empty field made by two adjacent SplitChars, then
        // invidival_flg. Note that listener comes before invidival_flg in the parameter list.
        sendstr = sendstr + deskNo + Mod_Init.SplitChar + ManNum + Mod_Init.SplitChar + Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS) + Mod_Init.SplitChar + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + Mod_Init.SplitChar + Customer + Mod_Init.SplitChar + "1" + Mod_Init.SplitChar + cancel_flag + Mod_Init.SplitChar + Mod_Init.SplitChar + invidival_flg + "\r\n";
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //メニュー注文
    //ロック中の再送では前回の番号と時刻を使う
    public static void net_41(Context context, String orderNo, String deskNo, String ManNum, String Customer, final Mod_Interface.OnSocketRetListener listener) {
        String machno = Mod_Init.getClientID();
        String optionNo = "41";
        String ordernumber;
        String deskno;
        String OrderNo;
        String mannum;
        String nowtimer;
        String emploreer;
        int optionmode;
        String customer;
        String MenuArr = "";
        // When an order is locked, the number saved by the previous unlocked send is reused and
        // the SocketNo41 counter does not move.
        if(Mod_Init.bol_LocakOrder){
            ordernumber = Mod_Init.sendSocketNo41;
        }else{
            ordernumber = getorderNumber41();
            // The new number is stored so that a later locked send can repeat it.
            Mod_Init.sendSocketNo41 =ordernumber;
        }
        deskno = deskNo;
        OrderNo = orderNo;
        mannum = ManNum;
        // The send time is refreshed on every unlocked send. A locked send refreshes it only when
        // no time has been stored yet.
        if(!Mod_Init.bol_LocakOrder ||Mod_Init.send41time.equals("")){
            Mod_Init.send41time =Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS);
        }
        nowtimer =  Mod_Init.send41time;
        emploreer = Mod_Init.nowStaff;
        optionmode = Mod_Common.TrainingMode;
        customer = Customer;
        MenuArr = Order.getOrderString();
        // The menu string from Order.getOrderString is added directly after the customer field; no
        // separator or line break is inserted here. JoinStr also gets the fn_sendingorder string
        // resource as an extra argument.
        String sendstr = Mod_Init.SplitChar + machno + Mod_Init.SplitChar + optionNo + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n" + deskno + Mod_Init.SplitChar + OrderNo + Mod_Init.SplitChar + mannum + Mod_Init.SplitChar + nowtimer + Mod_Init.SplitChar + emploreer + Mod_Init.SplitChar + optionmode + Mod_Init.SplitChar + customer + MenuArr;
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener,Mod_Common.gContext.getString(R.string.fn_sendingorder));
    }

    //メニュー訂正
    public static void net_42(Context context, String orderNo, String deskNo, String ManNum, String Customer, String dish, final Mod_Interface.OnSocketRetListener listener) {
        String machno = Mod_Init.getClientID();
        String optionNo = "42";
        String ordernumber;
        String OrderNo;
        String mannum;
        String nowtimer;
        String emploreer;
        int optionmode;
        String customer;
        String MenuArr = "";
        // A correction takes its number from the general counter, not from SocketNo41, and always
        // uses the current time, so it never repeats an earlier send.
        ordernumber = getorderNumber();
        OrderNo = orderNo;
        mannum = ManNum;
        nowtimer =  Mod_Common.getcurrentime(Mod_Common.DateTime.HH_MM_SS);
        emploreer = Mod_Init.nowStaff;
        optionmode = Mod_Common.TrainingMode;
        customer = Customer;
        MenuArr = dish;
        // The body line starts with SplitChar, so its first field is empty in the place where
        // net_41 puts the desk number. The dish text is appended after the customer with no
        // separator.
        String sendstr = Mod_Init.SplitChar + machno + Mod_Init.SplitChar + optionNo + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n" + Mod_Init.SplitChar + OrderNo + Mod_Init.SplitChar + mannum + Mod_Init.SplitChar + nowtimer + Mod_Init.SplitChar + emploreer + Mod_Init.SplitChar + optionmode + Mod_Init.SplitChar + customer + MenuArr;
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener,Mod_Common.gContext.getString(R.string.fn_SendingMinusOrder));
    }

    //- 要求内容：単品を注文する
    public static void net_45(Context context,String dish_id, String quantity, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        // The fields inside the body lines of this request are separated by literal commas rather
        // than SplitChar.
        ordernumber = getorderNumber();
        t_dish dish;
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "45" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n" ;
        sendstr = sendstr + Mod_Common.getNowTable() + "," ;
        sendstr = sendstr + Mod_Common.TicketID + "," ;
        // The people field depends on Xml_Ini.iman. With 1, only nowMan is sent. Above 1, it sends
        // man, woman and child joined by ";", for example "2;1;0". At 0 or below the field is left
        // empty, but its commas remain.
        if  (Xml_Ini.iman == 1)  {
            sendstr = sendstr + Mod_Common.nowMan;
        } else if (Xml_Ini.iman > 1)  {
            sendstr = sendstr + Mod_Common.nowMan + ";" + Mod_Common.nowWoman + ";"+ Mod_Common.nowChild;
        }
        // This request uses time format YYYY_MM_DD_HH_MM_SS, while the other requests here use HH_MM_SS.
        sendstr = sendstr + "," + Mod_Common.getcurrentime(Mod_Common.DateTime.YYYY_MM_DD_HH_MM_SS) ;
        sendstr = sendstr + "," + Mod_Common.nowManager ;
        sendstr = sendstr + "," + Mod_Common.TrainingMode ;
        sendstr = sendstr + "," + Mod_Common.getNowCustomersType() ;
        // Shop ID and price come from the master record found by dish_id. Only the ID and the
        // quantity come from the caller.
        dish = Mod_Master.getDish(dish_id);
        // The dish line holds shop ID, dish ID, quantity, price and a fixed "0", and it ends with
        // a trailing comma.
        sendstr = sendstr + "\r\n" + dish.getShop_id() + "," + dish_id + "," + quantity + "," + dish.getPrice() + "," + "0" + "," ;
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //BC要求：テーブル番号を送信
    public static void net_BC(Context context,String deskno, final Mod_Interface.OnSocketRetListener listener) {
        String machno = Mod_Init.getClientID();
        String optionNo = "BC";
        String ordernumber = getorderNumber();
        String emploreer = Mod_Init.nowStaff;
        int optionmode = Mod_Common.TrainingMode;

        // The body is the staff and mode line, then deskno with no trailing line break.
        String sendstr = Mod_Init.SplitChar + machno + Mod_Init.SplitChar + optionNo + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n" + emploreer + Mod_Init.SplitChar + optionmode + "\r\n" + deskno;
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //- 要求内容：選択した表と全て未処理注文を呼出す
    public static void net_BE(Context context, final Mod_Interface.OnSocketRetListener listener,boolean hidedialog) {
        // Sends with type "8" and lets the caller decide whether the dialog is hidden.
        net_BE(context,"8",listener,hidedialog);
    }

    public static void net_BE(Context context, final Mod_Interface.OnSocketRetListener listener) {
        // Shortest form: type "8" and the dialog shown (hidedialog false).
        net_BE(context,"8",listener,false);
    }

    /**
     * All the BE overloads end here. JoinStr gets an empty fifth argument and the hidedialog flag,
     * so only this request can suppress the dialog through its caller.
     */
    public static void net_BE(Context context,String type, final Mod_Interface.OnSocketRetListener listener,boolean hidedialog) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
          sendstr = sendstr + Mod_Init.SplitChar;
        sendstr = sendstr + Mod_Init.getClientID() + Mod_Init.SplitChar;
        sendstr = sendstr + "BE" + Mod_Init.SplitChar;
        sendstr = sendstr + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Init.nowStaff + Mod_Init.SplitChar;
        sendstr = sendstr + Mod_Common.TrainingMode + "\r\n";
        // type is the last line and has no "\r\n" after it.
        sendstr = sendstr + type ;

        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener,"",  hidedialog);

    }

    //- 要求内容：一覧表状態の呼び出し
    public static void net_C1(Context context,String pattern, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "C1" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        // pattern has its own line, and Mod_Common.udtTableAll is appended after it as given, with
        // no line break added.
        sendstr = sendstr + pattern + "\r\n";
        sendstr = sendstr + Mod_Common.udtTableAll;
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    public static void net_D8(Context context,String pattern, final Mod_Interface.OnSocketRetListener listener) {
    }

    //- 要求内容：ダウンロードステータス呼び出し
    public static void net_A0(Context context, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "A0" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        // The message ends after the training mode, with no request-specific lines.
        sendstr = sendstr + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode;
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //スタッフコール
    public static void net_AA(Context context,String StaffCallArr, final Mod_Interface.OnSocketRetListener listener) {
        String machno = Mod_Init.getClientID();
        String bookno = "AA";
        String ordernumber = getorderNumber();
        String emploreer = Mod_Init.nowStaff;
        int optionmode = Mod_Common.TrainingMode;
        String Mode;
        String staffcallarr;
        // Mod_Common.opMode is sent as text on the third line. It is followed by the current
        // table, the ticket ID and the caller's StaffCallArr, each on its own line.
        Mode = Mod_Common.ToString(Mod_Common.opMode);
        staffcallarr = StaffCallArr;

        String sendstr = Mod_Init.SplitChar + machno + Mod_Init.SplitChar + bookno + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n" + emploreer + Mod_Init.SplitChar + optionmode + "\r\n" + Mode + "\r\n" + Mod_Common.getNowTable() + "\r\n" + Mod_Common.TicketID + "\r\n" + staffcallarr;
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //リストカード修正(E6)
    public static void net_E6(Context context, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "E6" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        // Mod_Common.TicketID is the only body line, with no trailing line break.
        sendstr = sendstr + Mod_Common.TicketID;
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //メニュー状態呼び出し(E7)
    public static void net_E7(Context context,String orderNo,String Para, final Mod_Interface.OnSocketRetListener listener) {
        String machno = Mod_Init.getClientID();
        String optionNo = "E7";
        String ordernumber = getorderNumber();
        // The body is orderNo and then Para on separate lines. net_E9 uses the same layout and
        // differs only in the request code.
        String sendstr = Mod_Init.SplitChar + machno + Mod_Init.SplitChar + optionNo + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() +
                 "\r\n" + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n" + orderNo + "\r\n" + Para;
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

     //メニュー修正(E9)
     public static void net_E9(Context context,String orderNo,String Para, final Mod_Interface.OnSocketRetListener listener) {
         String machno = Mod_Init.getClientID();
         String optionNo = "E9";
         String ordernumber = getorderNumber();

         // Same layout as net_E7: orderNo on one line, then Para.
         String sendstr = Mod_Init.SplitChar + machno + Mod_Init.SplitChar + optionNo + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n" + Mod_Init.nowStaff + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n" + orderNo + "\r\n" + Para;
         //非同期TCPを起動
         Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //- 要求内容：全部持ち帰り(全部出品時間変更。)
    public static void net_EA(Context context, String ticketID, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        // Uses the manager line, then ticketID with no trailing line break. net_EB has the same
        // layout and differs only in the request code.
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "EA" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        sendstr = sendstr + ticketID;
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //- 要求内容：指定時間(指定時間出品時間変更。)
    public static void net_EB(Context context, String ticketID, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        // Identical to net_EA except for the code "EB".
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "EB" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        sendstr = sendstr + ticketID;
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //- 要求内容：モニタリング
    public static void net_FF() {
        // Needs no context or listener. The message goes out over UDP instead of JoinStr, so no
        // reply is delivered to a caller.
        String optionNo = "FF";
        String ordernumber = getorderNumber();
        // Unlike the TCP requests, the header adds the app version as a field after the sequence
        // number. The following lines carry the power state and battery percent, then 0, opMode
        // and the OS release, then the last server operator, the ticket ID, the terminal type with
        // the app version, and the meal, drink and clear-table values.
        String sendstr = Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + optionNo + Mod_Init.SplitChar + ordernumber + Mod_Init.SplitChar + Xml_Local.getVersion() + "," + Mod_Common.getLocalMacAddress() + "\r\n" + Mod_Common.ToString(Mod_Power.ACLineStatus) + Mod_Init.SplitChar + Mod_Power.getPercent() + "\r\n" + 0 + Mod_Init.SplitChar + Mod_Common.opMode + Mod_Init.SplitChar + Build.VERSION.RELEASE + "\r\n" + Mod_Init.sLastServerOprator + "\r\n" + Mod_Common.TicketID + "\r\n" + Mod_Init.TerminalType2 + "," + Mod_Init.AppVersion + "\r\n" + Mod_Common.getIniMeal() + "," +Mod_CommonSpe.int_NowDrinkBool+","+Mod_Init.int_ClearTableWait;
        // The placeholder "0001" is four characters wide, the same width as the final prefix, so
        // the length counted below already includes the prefix.
        String datalen = "0001";
        //先頭にデータ長(16進4桁)を付加する
        datalen = Mod_Common.addZeroForNumL(Integer.toHexString(Mod_Common.getWordCount(datalen + sendstr)), 4);
        sendstr = datalen + sendstr;
        //UDP送信
        Mod_Init.socketclient.SendUDP(sendstr, Mod_Init.socketclient.serverPort2);
    }

    public static void net_AB(boolean dialog_show_flg, Context context, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        // Only the header and the manager line are sent. dialog_show_flg is not passed on, so
        // JoinStr is called exactly as in the other plain requests.
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "AB" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

     public static void net_E4(Context context, String s, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "E4" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        // The caller's s follows the manager line as a single line ending in "\r\n".
        sendstr = sendstr + s + "\r\n";
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //レポート設定を取得
    public static void net_E1(Context context, String s, String t1, String t2, String h, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        // The body is s, t1, t2 and h, each on its own line in that order, and each ends with
        // "\r\n".
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "E1" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        sendstr = sendstr + s + "\r\n";
        sendstr = sendstr + t1 + "\r\n";
        sendstr = sendstr + t2 + "\r\n";
        sendstr = sendstr + h + "\r\n";
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }


    //E2 - 要求内容：座席移動
    public static void net_E2(Context context, String org_slipcd, String des_slipcd, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "E2" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        // The origin slip code comes first and the destination second; swapping the arguments
        // reverses the move.
        sendstr = sendstr + org_slipcd + "\r\n";
        sendstr = sendstr + des_slipcd + "\r\n";
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

     //- 要求内容：支払信号
     public static void net_E3(Context context, String s, String h, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "E3" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        // s and then h follow as two lines, each ending with "\r\n".
        sendstr = sendstr + s + "\r\n";
        sendstr = sendstr + h + "\r\n";
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //食材別座席の使用消費数量を取得(86)
    public static void net_86(Context context, String t, String s, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "86" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        // t and s share one line, joined by a literal comma.
        sendstr = sendstr + t + "," + s + "\r\n";
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //食材別単品の使用数と券数を取得
    public static void net_87(Context context, String t, String s, String drink, String drink_time, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "87" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        // t, s, drink and drink_time share one comma-separated line.
        sendstr = sendstr + t + "," + s + "," + drink + "," + drink_time + "\r\n";
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //伝票修正(B2)
    public static void net_B2(Context context, String t, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        // net_B2, net_BA and net_BD build the same message except for the code: the header, the
        // manager line, then t as one line.
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "B2" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        sendstr = sendstr + t + "\r\n";
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //伝票情報(BA)
    public static void net_BA(Context context, String t, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        // Same layout as net_B2, with the code "BA".
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "BA" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        sendstr = sendstr + t + "\r\n";
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //プリンター設定情報を取得する
    public static void net_BD(Context context, String t, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        // Same layout as net_B2, with the code "BD".
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "BD" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        sendstr = sendstr + t + "\r\n";
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //サイドメニュー追加NET（EC）
    public static void net_EC(Context context, String s, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "EC" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        // s is the only body line and ends with "\r\n".
        sendstr = sendstr + s + "\r\n";
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    public static void net_E8(Context context, String s, String t, String p, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "E8" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        // s, t and p follow in that order, one per line.
        sendstr = sendstr + s + "\r\n";
        sendstr = sendstr + t + "\r\n";
        sendstr = sendstr + p + "\r\n";
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //表フラグ変更
    public static void net_46(Context context, String table_cd, String order_flg, final Mod_Interface.OnSocketRetListener listener) {
        String sendstr = "";
        String ordernumber;
        ordernumber = getorderNumber();
        sendstr = sendstr + Mod_Init.SplitChar + Mod_Init.getClientID() + Mod_Init.SplitChar + "46" + Mod_Init.SplitChar + ordernumber + "," + Mod_Common.getLocalMacAddress() + "\r\n";
        sendstr = sendstr + Mod_Common.nowManager + Mod_Init.SplitChar + Mod_Common.TrainingMode + "\r\n";
        // Table code and flag are joined by SplitChar on one line, with no trailing line break.
        sendstr = sendstr + table_cd + Mod_Init.SplitChar + order_flg;
        //非同期TCPを起動
        Mod_Init.socketclient.JoinStr(sendstr, ordernumber, context, listener);
    }

    //- ブロードキャストでUDP送信する
    public void net_255(String sendstr) {

        //IP設定を保存
        InetAddress bak_serverAddress = Mod_Init.socketclient.serverAddress;
        // The address and the port are copied first so that they can be restored after the
        // broadcast. They are fields of the shared socketclient, so any other code that reads them
        // before the restore sees the temporary values.
        int bak_serverPort1 = Mod_Init.socketclient.serverPort1;

        //一時的にブロードキャストIPを設定
        try {
            // The port is set after the address inside the same try. If getByName throws, neither
            // field changes, and the send below uses the normal server settings.
            Mod_Init.socketclient.serverAddress = InetAddress.getByName("255.255.255.255");
            Mod_Init.socketclient.serverPort1 = 11111;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        //UDP送信 BroadCast
        Mod_Init.socketclient.SendUDP(sendstr);

        //IP設定の復旧
        Mod_Init.socketclient.serverAddress = bak_serverAddress;
        // The restore always runs after the send, whether or not the temporary settings were
        // applied.
        Mod_Init.socketclient.serverPort1 = bak_serverPort1;

    }

    /**
     * 受信データの処理（Server→Client）
     */

    public static void SetSocketDataEnd(String rec_str) {
        // A message that is blank after trimming is ignored before anything is logged or parsed.
        // This also means GetSocketArr below never returns null here.
        if (rec_str.trim().equals("")) return;
        //無効情報を跳越す
        Mod_File.WriteLog("SetSocketDataEnd" + rec_str);

        // Field index 2 of the header selects the branch below.
        String m_headNo = GetSocketDataNo(rec_str.trim());
        String[] ss = GetSocketArr(rec_str);
        if(ss.length > 0){
            // This check splits the header by a literal "," rather than SplitChar. The fourth
            // field is stored as the last server operator only when it is longer than 6
            // characters, so shorter values leave the previous operator in place.
            String[] headArr =   ss[0].split(",");
            if(headArr.length >= 4 ){
                if(headArr[3].length() > 6)
                    Mod_Init.sLastServerOprator = headArr[3];
            }
        }
        // Codes C1 and E9 are recognised here but need no handling; any code not listed is ignored
        // in the same way.
        if (m_headNo.equals("C1")) {
            //処理なし
        } else if (m_headNo.equals("E9") ) {
            //処理なし
        } else if (m_headNo.equals("81") ) {
            // Code 81 is acted on only when all of these hold: chkNowXmlFile is true, the message
            // has exactly three lines, opMode is not 1, and the table on the third line equals the
            // current table.
            if (Mod_CommonSpe.chkNowXmlFile()) {
                if (ss.length == 3 && Mod_Common.opMode!=1) {
                    if (Mod_Common.getNowTable().equals(ss[2])) {
                        // The second line sets the drink flag. Any value above 0 sets it to true,
                        // and 0 or below sets it to false. Trace: "15" gives true, "0" gives
                        // false, "-1" gives false.
                        int value = Mod_Common.ToInt(ss[1]);
                        if (value > 0) {
                            if (!Mod_CommonSpe.NowDrinkBool ) {
                                Mod_CommonSpe.NowDrinkBool = true;
                            }
                        } else {
                            if (Mod_CommonSpe.NowDrinkBool) {
                                Mod_CommonSpe.NowDrinkBool = false;
                            }
                        }


                        // A message is shown only for values from 0 to 1000. Trace: "1500" sets
                        // the flag to true but shows nothing, and "-1" shows nothing.
                        if (value >= 0 && value <= 1000) {
                            // The exact text "0" selects the 810 message. Any other value in range
                            // uses the 81 message with the time filled in.
                            if (ss[1].equals("0") ) {
                                String msg = Mod_Common.NLSTR("FormMain/receiveAsyncCallback810");
                                Mod_CommonSpe.MessageBox1Show(Mod_Common.gContext.getString(R.string.text_common_msg_title), msg, "3000");
                            } else {
                                //待ち時間をメッセージに埋め込む
                                String msg = Mod_Common.NLSTR("FormMain/receiveAsyncCallback81");
                                // The raw text of the second line is substituted for {time}, not
                                // the parsed number.
                                msg = msg.replace("{time}", ss[1]);
                                Mod_CommonSpe.MessageBox1Show(Mod_Common.gContext.getString(R.string.text_common_msg_title), msg, "3000");
                            }
                        }
                    }
                }

            }
        }else if (m_headNo.equals("F0") ) {
            // 内包データにヘッダを付け直して再処理する
            if (ss.length > 0) {
                // F0 wraps another message. Every line after the header is rejoined with "\r\n",
                // so the wrapped message's first line becomes the header of the rebuilt message.
                String strtmp = "";
                for (int ilen = 1; ilen < ss.length; ilen++) {
                    strtmp = strtmp + ss[ilen] + "\r\n";
                }
                // When the wrapped text starts with "AA", the character at index 3 of that text is
                // appended at the end after the new header is added.
                if(strtmp.substring(0, 2).equals("AA")){
                    // The 8 added to the length equals the four-digit length plus ",00,". Trace: a
                    // wrapped text of 12 characters gives 20, formatted by ToString with width 4,
                    // followed by ",00,". The wrapped message's first field therefore lands at
                    // header index 2 and is read as the data number.
                    strtmp = Mod_Common.ToString(strtmp.length() + 8, 4) + ",00," + strtmp + strtmp.substring(3,3+1);
                }else{
                    strtmp = Mod_Common.ToString(strtmp.length() + 8, 4) + ",00," + strtmp;
                }

                // The rebuilt message goes back through this method, so it is handled by its own
                // code's branch, including another F0 if it wraps one.
                SetSocketDataEnd(strtmp);
            }
        }  else if (m_headNo.equals("AA") ) {
            // スタッフコール
            if (ss.length == 2) {
                // Code AA is acted on only when the message has exactly two lines. The second line
                // is the call state.
                String sData = ss[1];

                // The sound plays only for "1". Values "0" and "2" update the form silently.
                if (sData.equals("1"))  Mod_SoundPool.play ( "staffcall.wav" ) ;
                // Only "0", "1" and "2" are forwarded; any other value is ignored. The form
                // receives the value as an int and is skipped when it is not open or is finishing.
                if (sData.equals("1") || sData.equals("0") || sData.equals("2")) {
                    if ( Mod_Init.g_FormStaffCallManage != null && !Mod_Init.g_FormStaffCallManage.isFinishing()) {
                        Mod_Init.g_FormStaffCallManage.sendMsg(Mod_Common.ToInt(sData));
                    }
                }
            }
        } else if (m_headNo.equals("A0") ) { //在庫不足情報
            // With one line, the under-stock list is emptied. With two lines, it is rebuilt from
            // entries separated by ";". With more lines, the list is left as it was, but the main
            // form is still notified below.
            if ( ss.length == 1) {
                Mod_Init.understock.clear();
            } else if (ss.length ==2) {
                String[] sss = ss[1].split(";");
                Mod_Init.understock.clear();
                for( int i = 0; i < sss.length; i++ ){
                    String[] ssss = sss[i].split(",");
                    // Only entries with exactly an ID and a quantity are kept. Trace: "A,3;B;C,0"
                    // keeps A with 3 and C with 0 and skips B.
                    if(ssss.length == 2 ){
                        Mod_Struct.UNDERSTOCK  ustock = new Mod_Struct.UNDERSTOCK();
                        // Every entry gets the current shop ID, because the message itself carries
                        // no shop field.
                        ustock.shopID = Mod_Common.nowShopID;
                        ustock.id = ssss[0];
                        ustock.quantity =Mod_Common.ToInt(ssss[1]);
                        Mod_Init.understock.add(ustock);
                    }
                }
            }
            // Message 10 is sent to the main form only when chkActivity accepts it, and this
            // happens for every A0 message, including the one-line case that only clears the list.
            if (Mod_Common.chkActivity(Mod_Init.g_FormMain)) {
                Mod_Init.g_FormMain.sendMsg(10);
            }
        } else if (m_headNo.equals("A1") ) {
            Mod_File.WriteLog("\u6536\u5230"+m_headNo+"\u547d\u4ee4");
            // Unlike the A0 branch, this sends message 7 to Mod_Init.g_FormMain without a
            // chkActivity check.
            Mod_Init.g_FormMain.sendMsg(7);
        }
    }


}
