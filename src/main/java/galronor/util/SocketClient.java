/*
 * Sends comma-separated command strings to a server over UDP and keeps pending requests in
 * Mod_Init.socketdatahas, keyed by order number, with the order kept in
 * Mod_Init.socketdatahasList. JoinStr prefixes a hex length, drops a repeat of a command already
 * pending, and queues the request. It then either blocks while polling for the reply or shows a
 * shared progress dialog. SendUDP transmits and restarts a dead receiving SocketService.
 * SendDataHttp posts data over HTTP instead.
 */
package galronor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.model.SocketData;
import galronor.views.MyProgressDialog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SocketClient {

    public int serverPort1 = 10001;
    public int serverPort2 = 10000;
    public DatagramSocket sendSocket = null;
    public InetAddress serverAddress;
    /**
     * Copy of the most recently queued request, shared by all instances; JoinStr uses it to detect
     * repeated commands.
     */
    public static SocketData LastSocketData = null;
    public static MyProgressDialog mpDialog = null;

    public void setAddress(String Address) {
        try {
            // If the host cannot be resolved, the previous address is kept and only a stack trace
            // is printed.
            serverAddress = InetAddress.getByName(Address);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public SocketClient(String Address) {
        try {
            serverAddress = InetAddress.getByName(Address);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // UDP
    public boolean SendUDP(String str) {
        return SendUDP(str, serverPort1);
    }

    public DatagramSocket resetSendSocket() {
        // Only a socket that already exists is recreated. With none, or if creating the new one
        // fails, null is returned.
        if (sendSocket != null) {
            sendSocket.close();
            sendSocket = null;
            // recreate send socket
            try {
                sendSocket = new DatagramSocket();
            } catch (SocketException e) {
                e.printStackTrace();
            }

            Mod_File.WriteLog("---resetSendSocket---");
        }
        return sendSocket;
    }

    // UDP
    public boolean SendUDP(String str, int serverPort) {
        Mod_Common.LogMemoryInfo();
        try {
            // The socket is created lazily on the first send. On later sends, a receiver thread
            // that has died is replaced by a newly started SocketService.
            if (sendSocket == null) {
                sendSocket = new DatagramSocket();
            } else {
                // Socket service
                if (Mod_Init.socketreceive != null
                    && !Mod_Init.socketreceive.isAlive()) {
                    Mod_Init.socketreceive.close();
                    Mod_Init.socketreceive = null;
                    Mod_Init.socketreceive = new SocketService();// Server, start listening port
                    Mod_Init.socketreceive.start();
                }
            }
            // Packets containing ",FF," skip the console log line but are still passed to
            // Mod_File.WriteLog.
            if (str.indexOf(",FF,") < 0) {
                Log.i("Socket", "SendData:\r\n" + str);
            }
            // Encoded with the platform default charset; send errors are only printed and never
            // reach the caller.
            byte[] data = str.getBytes();
            DatagramPacket packet = new DatagramPacket(data, data.length,
                serverAddress, serverPort);
            // Transmit
            sendSocket.send(packet);
            Mod_File.WriteLog("SendUDP" + str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // send data
    public void Send_Str(String str) {
        // Blank or whitespace-only strings are not sent; a null string throws.
        if (!str.trim().equals("")) {

            SendUDP(str);

        }
    }

    // get data command keyword
    public String getMsgCode(String str) {
        // Returns the third comma field, so "0012,A1,CMD,9" gives "CMD". Returns an empty string
        // when there are fewer than three fields.
        String msgCode = "";
        String[] fields = str.split(",");
        if (fields.length >= 3) {
            msgCode = fields[2];
        }
        return msgCode;
    }

    // join data & transmit
    public String JoinStr(String sendstr, String ordernumber,
                          Context context, Mod_Interface.OnSocketRetListener listener) {
        return JoinStr(sendstr, ordernumber, context, listener, "", false);
    }

    // Block Transmit
    public String JoinStr(String sendstr, String ordernumber, boolean BlockFlg) {
        return JoinStr(sendstr, ordernumber, null, null, "", BlockFlg);
    }

    // join data & transmit
    public String JoinStr(String sendstr, String ordernumber,
                          Context context, Mod_Interface.OnSocketRetListener listener, String title) {
        return JoinStr(sendstr, ordernumber, context, listener, title, false);
    }

    // join data & transmit
    public String JoinStr(String sendstr, String ordernumber,
                          Context context, Mod_Interface.OnSocketRetListener listener, String title,
                          boolean BlockFlg) {
        // In single mode nothing is sent or queued, and the listener is told at once with an empty
        // reply.
        if (Mod_Init.bSingleMode) {
            if (listener != null) {
                listener.onSocketRet("");
            }
            return "";
        }
        String datalen = "0001";// length
        // The count covers "0001" plus sendstr, but only the hex count and sendstr go into the
        // packet. Integer.toHexString turns a count of 26 into "1a" before addZeroForNumL brings
        // it to width 4.
        String lenstr = Mod_Common.addZeroForNumL(
            Integer.toHexString(Mod_Common.getWordCount(datalen + sendstr)), 4);
        String packet = lenstr + sendstr;

        // check same data, not transmit(only send 1 time)
        String MsgCodeNow = getMsgCode(packet.trim());
        // A command is skipped when its code matches the last queued request and a request with
        // that code is still in the queue.
        if (LastSocketData != null) {
            if (getMsgCode(LastSocketData.getSenddata().trim()).equals(MsgCodeNow)) {
                if (Mod_Init.socketdatahas != null
                    && Mod_Init.socketdatahas.size() > 0) {
                    Iterator<Map.Entry<String, SocketData>> itr = Mod_Init.socketdatahas
                        .entrySet().iterator();
                    SocketData sdata;

                    while (itr.hasNext()) {
                        Map.Entry<String, SocketData> entry = itr.next();
                        sdata = entry.getValue();
                        if (getMsgCode(sdata.getSenddata().trim()).equals(MsgCodeNow)) {
                            return "";
                        }
                    }

                }
            }
        }

        // An order number already in the queue is neither replaced nor resent, and the call
        // returns an empty string.
        if (!Mod_Init.socketdatahas.containsKey(ordernumber)) {
            // add queue
            final SocketData socketd = new SocketData(ordernumber, "20000");
            socketd.setSenddata(packet);
            socketd.setContext(context);
            socketd.setListener(listener);
            socketd.setBlockFlg(BlockFlg);
            Mod_Init.socketdatahas.put(ordernumber, socketd);
            Mod_Init.socketdatahasList.add(ordernumber);
            // remember last queued data
            LastSocketData = socketd.Clone();

            if (title.trim().equals("")) {
                if (context != null) {
                    title = context.getString(R.string.common_connecting);
                } else {
                    title = "Loading...";
                }
            }
            if (socketd.getBlockFlg()) {
                Date begin_now = new Date();
                Date now;
                // wait
                int max_wait = (SocketService.SocketSendmaxTimes + 3) * SocketService.SocketSendTimerInterval;
                while (true) {
                    try {
                        Thread.sleep(100);
                        if (socketd == null) {
                            return "";
                        }
                        // The loop returns the received data once this queued object's block flag
                        // turns false. A timeout or an interruption returns an empty string, and
                        // the entry stays queued.
                        if (!socketd.getBlockFlg()) {
                            return socketd.getReceivedata();
                        }
                        now = new Date();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return "";
                    }

                    if (now.getTime() - begin_now.getTime() > max_wait) {
                        return "";

                    }

                }

            }

            // show prgressbar
            if (Mod_Init.socketdatahas.size() == 1) {
                try {
                    if (mpDialog == null) {
                        mpDialog = new MyProgressDialog(context, "SocketClient");
                        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                        mpDialog.setMessage(Mod_Common.NLSTR(title));

                        mpDialog.show();
                    }
                } catch (Exception e) {
                    Mod_Common
                        .CatchLog("socketclient++++++++++++++++++++err===mpDialog.new.false==e="
                            + e.getMessage());
                }
            }

        }
        // Non-blocking and skipped calls return an empty string; the listener and context are kept
        // with the queued request.
        return "";

    }

    // open progress
    public static void OpenMpDlg(Context context) {

        // Opens the shared spinner only if no dialog is open, so a dialog already opened by
        // JoinStr keeps its own message.
        if (mpDialog == null) {
            mpDialog = new MyProgressDialog(context, "SocketClient");
            mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mpDialog.setMessage(Mod_Common.gContext.getString(R.string.download_wait));
            mpDialog.show();
        }

    }

    // close progress
    public static void CloseMpDlg() {

        if (mpDialog != null) {
            try {
                // The reference is cleared only after a successful dismiss. If dismiss throws, the
                // dialog stays referenced and OpenMpDlg will not open another.
                mpDialog.dismiss();
                mpDialog = null;
            } catch (Exception e) {
                Mod_File.WriteLog("SC Mod_Init.socketclient.mpDialog.dismiss error:" + e.getMessage());
            }

        }

    }

    // Http Transmit
    public String SendDataHttp(String str) {
        String url = "http://" + Mod_Init.getServerIp()
            + "/webctrl/cloud_server_api.php";
        if (Mod_Init.bTestShanghai) {
            url = "http://" + Mod_Init.getServerIp()
                + ":3180/webctrl/cloud_server_api.php";
        }
        try {
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The form carries a fixed cmd of send, the raw data string, and
            // Mod_Init.getMacAddr1() as macid, encoded as UTF-8.
            params.add(new BasicNameValuePair("cmd", "send"));
            params.add(new BasicNameValuePair("data", str));
            params.add(new BasicNameValuePair("macid", Mod_Init.getMacAddr1()));
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);

            // Only a 200 reply returns its body; any other status or an exception gives an empty
            // string.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();
                return EntityUtils.toString(entity);
            }
        } catch (Exception e) {
            System.out.print("+++++++++++++++++++++++++++++++" + e);

        }
        return "";
    }


}
