/*
 * Runs the app's update sequence on a worker thread and reports progress through a static Handler
 * that drives a shared progress dialog. UpdateUrl sets up the dialog, then the thread fetches the
 * update package or manifest, downloads the floor layout and table data, and checks an APK
 * descriptor for a newer app build. The thread and the handler share state through static fields:
 * str_Message and the two progress counters. The thread sets these first and then posts a message
 * code (0 shows the text, 1 shows a percentage, 2 ends the flow). Code 2 is sent exactly once,
 * either directly or from the OK button of an error box, which bMsgBox tracks.
 */
package galronor.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import jp.galronor.semoorescort.R;

import galronor.http.RequestResult;
import galronor.master.t_floor;
import galronor.master.t_table;
import galronor.util.Mod_Api;
import galronor.views.MyProgressDialog;

import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "rawtypes" })
public class Mod_Download {
    // Total number of files expected in the manifest loop. The handler reads it for message 1 as
    // the divisor of the percentage.
    static int int_ContentLength;
    // Count of manifest entries started so far. The worker thread increments it, and the handler
    // reads it for message 1.
    static int int_downLoadFileSize;
    // Text the handler shows for message 0. The worker thread must assign it before calling
    // sendMsg(0), because the message carries no payload. A null value leaves the dialog text
    // unchanged.
    public static String str_Message;
    //handler
    private static Handler handler = new Handler() {
        // Runs on the looper of whichever thread first initialised this class. Dialog updates are
        // therefore posted here rather than made from the download thread. Every exception is
        // caught and logged, so a failed UI update never stops message processing.
        @Override
        public void handleMessage(Message msg) {
            try {
                // Messages that arrive while the handler's thread is flagged as interrupted are
                // ignored entirely.
                if(!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 0:
                            if (str_Message != null)
                                mpDialog.setMessage(str_Message);
                            break;
                        case 1:
                            // Integer percentage of manifest entries started. For example, 2 of 3
                            // entries gives 200 / 3 = 66, shown as the string resource followed by
                            // "66%". If int_ContentLength is 0, the division throws and the catch
                            // below only logs it.
                            int result=(int_downLoadFileSize * 100) / int_ContentLength ;
                            mpDialog.setMessage(Mod_Common.gContext.getString(R.string.download_b1b) + result+"%");
                            break;
                        case 2:
                            // Final step of the flow. It does nothing in tablet-POS mode.
                            // Otherwise it either uploads the week's log over FTP or tells the
                            // main form to continue with message 61.
                            if (!Mod_Init.bTabletPos) {
                                if (Mod_Init.bUploadLog) {
                                    Mod_Ftp.transferOneWeekLogToServer();
                                }else{
                                    Mod_Init.g_FormMain.sendMsg(61);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                Mod_File.WriteLog("handleMessage error:" + e.getMessage());
            }

        }
    };

    // Returns true only when path resolves to SDCardRoot itself or to something under it.
    // Canonical paths remove "." and ".." segments, so a value such as SDCardRoot + "../x"
    // resolves outside the root and is rejected. Any IOException while resolving also returns
    // false.
    private static boolean isInsideSDCardRoot(String path) {
        try {
            String base = new File(Mod_Init.SDCardRoot).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator keeps a sibling such as "/data/rootX" from passing for a
            // base of "/data/root".
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // Posts only a numeric code. Any data the handler needs must already be in the static fields
    // before this call.
    static void sendMsg(int flag) {
        try {
            Message msg = new Message();
            msg.what = flag;
            handler.sendMessage(msg);
        } catch (Exception e) {
            Mod_File.WriteLog("sendMsg error:" + e.getMessage());
        }
    }

    // The one progress dialog shared by the worker thread, the handler and the OK callbacks. Every
    // dismissal nulls it, and most dismiss sites check for null first, so closing it twice is
    // harmless.
    public static MyProgressDialog mpDialog = null;
    // Copied from UpdateUrl's bAll. When true, the update URL is built with version "0" instead of
    // Mod_Init.VersionTo.
    public static boolean bAllDownload=false;
    /**
     * master.xmlを更新する
     * @param context
     */
    public static void UpdateUrl(Context context,boolean bAll) {
        // Creates the dialog and starts the worker thread, then shows the dialog on the calling
        // thread. The method returns right away, and all later results arrive through the handler
        // or message boxes. bAll picks a full download over an incremental one.
        mpDialog = new MyProgressDialog(context, "Mod_Download");
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        bAllDownload=bAll;
        // Every network and file step below runs on this thread, in order. Each step's result only
        // affects later steps through bMsgBox and the shared dialog.
        new Thread() {
            @SuppressWarnings("deprecation")
            public void run() {
                str_Message = Mod_Common.gContext.getString(R.string.download_c3);
                sendMsg(0);
                Mod_File.WriteLog("Boot","サーバーに接続中。。。reloadall");
                // Reloads the main form once before anything is downloaded. The manifest branch
                // reloads again after its files arrive.
                Mod_Init.g_FormMain.ReLoadAll();

                //--------------------------------------------------

                Cls_Download hd = new Cls_Download();
                // A separate downloader instance is used for the APK descriptor, apart from hd,
                // which handles the update, master and layout downloads.
                Cls_Download hdapkurl = new Cls_Download();
                int result;
                boolean bMsgBox = false; // エラーボックスを出した場合、そのOKが2を送る

                // Tablet-POS mode downloads one update.zip and unpacks it, instead of walking a
                // file manifest.
                if (Mod_Init.bTabletPos) {
                    //updateを移動
                    String zipfileName = Mod_Init.SDCardRoot + "update.zip";
                    File zipFile = new File(zipfileName);
                    // Removes any zip left from an earlier run, so the extraction below never uses
                    // a stale archive.
                    zipFile.delete();

                    str_Message = Mod_Common.gContext.getString(R.string.download_b1a);
                    sendMsg(0);

                    if(bAllDownload){
                        result = hd.downloadFile(Mod_Init.getUpdateUrl("0"), zipfileName);
                    } else {
                        result = hd.downloadFile(Mod_Init.getUpdateUrl(Mod_Init.VersionTo), zipfileName);
                    }


                    // Cls_Download signals failure with -1; any other value counts as success. The
                    // zip is unpacked into SDCardRoot and then deleted before its contents are
                    // copied.
                    if (result != -1) {
                        str_Message = Mod_Common.NLSTR("FormUpdate/decompress");
                        sendMsg(0);
                        Mod_File.Ectract(zipfileName);
                        Mod_File.DeleteSDFile(zipfileName);

                        //updateのmaster.xmlをmasterに移動
                        File srcFile = new File(Mod_Init.SDCardRoot + "update/master.xml");
                        File dstFile = new File(Mod_Init.SDCardRoot + "master.xml");
                        try {
                            // A failed copy is only printed, and the sequence goes on with the
                            // files already in place.
                            Mod_File.copyFile(srcFile, dstFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //updateのview folderをviewに移動
                        srcFile = new File(Mod_Init.SDCardRoot + "update/view/");
                        dstFile = new File(Mod_Init.SDCardRoot + "view/");
                        try {
                            Mod_File.copyFolder(srcFile, dstFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // On failure the dialog is closed before the error box appears. The box's
                        // OK sends message 2, so bMsgBox is set to stop the end of run() from
                        // sending it again.
                        try {
                            if (mpDialog != null) {
                                mpDialog.dismiss();
                                mpDialog = null;
                            }
                        } catch (Exception e) {
                            Mod_File.WriteLog("mpDialog.dismiss error:" + e.getMessage());
                        }
                        Mod_CommonSpe.MessageBox1Show1(Mod_Common.gContext.getString(R.string.text_common_msg_title), Mod_Common.gContext.getString(R.string.update_downloadErr1), new Mod_Interface.OnClickOkListener() {
                            @Override
                            public void onClickOk() {
                                if (mpDialog != null) {
                                    mpDialog.dismiss();
                                    mpDialog = null;
                                }
                                sendMsg(2);
                            }
                        });
                        bMsgBox = true;
                    }
                } else {
                    // Other terminals download an XML manifest whose child elements each name a
                    // file to fetch. The old manifest is deleted first, so a failed download
                    // cannot leave a stale copy that would be parsed.
                    Mod_File.DeleteSDFile(Mod_Init.getUpdateFile());
                    if(bAllDownload){
                        result = hd.downloadFile(Mod_Init.getUpdateUrl("0"), Mod_Init.getUpdateFile());
                    } else {
                        result = hd.downloadFile(Mod_Init.getUpdateUrl(Mod_Init.VersionTo), Mod_Init.getUpdateFile());
                    }
                    Mod_File.WriteLog(result);

                    // The manifest path runs only when the download succeeded and produced a
                    // non-empty file. An empty file falls through to the direct master.xml
                    // download further down.
                    if (result != -1 && !Mod_File.isFileEmpty(Mod_Init.getUpdateFile())) {
                        String fileName = Mod_Init.getUpdateFile();
                        // update.xmlファイルを取得

                        Document document = Mod_Xml.parse(fileName, false);
                        // When parsing fails the dialog is closed, root stays null, and the loop
                        // is skipped. The code still continues to the cleanup and reload steps.
                        if (document == null) {
                            if (mpDialog != null) {
                                mpDialog.dismiss();
                                mpDialog = null;
                            }
                        }
                        Element root = document == null ? null : document.getRootElement();
                        if (root != null && root.getName().equals("update")) {
                            String version = root.attributeValue("version");
                            String time = root.attributeValue("time");
                            // The current version and date are saved as the "old" values before
                            // the new ones from the manifest replace them. The local store and the
                            // in-memory copies are updated together.
                            if (version != null && time != null) {
                                Xml_Local.WriteLocalXml("update_oldVersion",Xml_Local.getVersion());
                                Xml_Local.WriteLocalXml("update_oldDate",Xml_Local.update_date);
                                Xml_Local.WriteLocalXml("version", version);
                                Xml_Local.WriteLocalXml("update_date", time);
                                Xml_Local.setVersion(version);
                                Xml_Local.update_date = time;
                            }

                            String basePath = root.attributeValue("basePath");
                            // On this server type, the manifest's basePath is ignored and rebuilt
                            // from the configured server IP, using port 3180 in the test setting.
                            if(Mod_Init.getServerType()){
                                if(Mod_Init.bTestShanghai){
                                    basePath = "http://" + Mod_Init.getServerIp() + ":3180/semoor/1/";
                                }else{
                                    basePath = "http://" + Mod_Init.getServerIp() + "/semoor/1/";
                                }

                            }
                            // 配下ノードを取得する
                            int_ContentLength = root.nodeCount() / 2;
                            // nodeCount() also counts the whitespace text nodes between elements,
                            // so halving it estimates the element count. For example, three
                            // indented elements give 7 nodes, and 7 / 2 = 3.
                            int_downLoadFileSize = 0;
                            for (Iterator i = root.elementIterator(); i.hasNext();) {
                                Element element = (Element) i.next();
                                // The counter is increased before sendMsg(1), so the percentage
                                // shows entries started, not entries completed.
                                int_downLoadFileSize = int_downLoadFileSize + 1;
                                Mod_File.WriteLog("int_downLoadFileSize："+int_downLoadFileSize);
                                sendMsg(1);
                                String file = element.attributeValue("file");
                                String urlStr = basePath + file;
                                // The remote URL keeps the manifest's file path, but the local
                                // copy drops every occurrence of the terminal-type string. This
                                // lets terminal-specific server folders map onto one local layout.
                                String fileStr = Mod_Init.SDCardRoot + file;

                                // 端末種別の文字列をローカルパスから除く
                                fileStr = fileStr.replace(Mod_Init.TerminalType, "");

                                // Entries with no file attribute, or whose local path would fall
                                // outside SDCardRoot, are logged and skipped. Nothing is deleted
                                // or written for them.
                                if (file == null || !isInsideSDCardRoot(fileStr)) {
                                    Mod_File.WriteLog("invalid file path:" + file);
                                    continue;
                                }

                                // An existing zip is simply deleted because it gets unpacked
                                // again. Other existing files are moved aside, and the checks
                                // below expect the moved copy at fileStr + ".1".
                                if (Mod_File.isFileExist(fileStr)) {
                                    if (fileStr.endsWith("zip")) {
                                        Mod_File.DeleteSDFile(fileStr);
                                    } else {
                                        Mod_File.MovetoSDFile(fileStr);
                                    }
                                }

                                // ダウンロード実行
                                result = hd.downloadFile(urlStr, fileStr);
                                // On failure the ".1" backup is moved back into place. On success
                                // the backup is deleted, so a failed download keeps the previous
                                // file.
                                if (result == -1) {
                                    if (Mod_File.isFileExist(fileStr + ".1")) {
                                        Mod_File.MovefromSDFile(fileStr);
                                    }
                                } else {
                                    if (Mod_File.isFileExist(fileStr + ".1")) {
                                        Mod_File.DeleteSDFile(fileStr + ".1");
                                    }
                                }
                                // ファイルが.zipの場合解凍する
                                if (fileStr.endsWith("zip")) {
                                    // Any path ending in "zip" is extracted and then removed,
                                    // whatever the download result was.
                                    Mod_File.Ectract(fileStr);
                                    Mod_File.DeleteSDFile(fileStr);
                                }
                            }
                        }

                        // After the loop the manifest is deleted and the success text is prepared.
                        // The form is reloaded so it picks up the new files before the text is
                        // shown.
                        Mod_File.DeleteSDFile(fileName);
                        str_Message = Mod_Common.gContext.getString(R.string.download_downloadSuc);
                        Mod_File.WriteLog("Boot","after download。。。reloadall");
                        Mod_Init.g_FormMain.ReLoadAll();
                        sendMsg(0);

                    }else if(Mod_File.isFileEmpty(Mod_Init.getUpdateFile())){
                        // update.xmlが空の場合はmaster.xmlを直接ダウンロードする
                        result = hd.downloadFile(Mod_Init.getMasterUrl(), Mod_Init.SDCardRoot+"master.xml");
                        // The master.xml fallback counts any non-negative result as success. A
                        // failure shows the same error box as the other branches.
                        if(result>=0){
                            Mod_File.WriteLog("Boot","after download。。。reloadall");
                            Mod_Init.g_FormMain.ReLoadAll();
                            sendMsg(0);
                        }else{
                            Mod_File.WriteLog("Update.xml is empty or too small.");
                            Mod_CommonSpe.MessageBox1Show1(Mod_Common.gContext.getString(R.string.text_common_msg_title), Mod_Common.gContext.getString(R.string.update_downloadErr1), new Mod_Interface.OnClickOkListener() {
                                @Override
                                public void onClickOk() {
                                    if (mpDialog != null) {
                                        mpDialog.dismiss();
                                        mpDialog = null;
                                    }
                                    sendMsg(2);
                                }
                            });
                            bMsgBox = true;
                        }
                    }
                }
                // Runs on every terminal type after the update step. It fetches floor and table
                // layout data from getLayout.php, and a failed check is only logged.
                Mod_Api mod_api= new Mod_Api(Mod_Common.gContext, Mod_Init.getTableInfoUrl("getLayout.php"));
                RequestResult data = mod_api.doTask();
                if(mod_api.checkData(data)){
                    JSONObject obj=(JSONObject) data.getData();
                    try {
                        if(t_floor.getFloorData(obj)){
                            // The "{0}" placeholder in pic_path is replaced with the floor_cd of
                            // the first floor group. This expects getFloorData to have filled
                            // Mod_Master.Floorgroup.
                            String pic_path = obj.getString("pic_path").replace("{0}",Mod_Master.Floorgroup.get(0).floor_cd);

                            String file_path = Mod_Init.SDCardRoot+pic_path;
                            if (isInsideSDCardRoot(file_path)) {
                                String rootdir = Mod_File.getSDDir(file_path);
                                // The file name is what remains after removing the directory part,
                                // and the File is rebuilt from the two parts. Any existing copy is
                                // deleted before the fresh download.
                                String filename = file_path.replace(rootdir,"");

                                File file = new File(rootdir + File.separator + filename);
                                if (file.exists()) {
                                    file.delete();
                                }

                                //フロアレイアウトダウンロードする
                                result = hd.downloadFile(Mod_Init.getTableInfoUrl(pic_path),file_path);
                                // A failed layout image download shows the error box and sets
                                // bMsgBox. The table list below is still built.
                                if(result==-1){
                                    Mod_CommonSpe.MessageBox1Show1(Mod_Common.gContext.getString(R.string.text_common_msg_title), Mod_Common.gContext.getString(R.string.update_downloadErr1), new Mod_Interface.OnClickOkListener() {
                                        @Override
                                        public void onClickOk() {
                                            if (mpDialog != null) {
                                                mpDialog.dismiss();
                                                mpDialog = null;
                                            }
                                            sendMsg(2);
                                        }
                                    });
                                    bMsgBox = true;
                                }
                            } else {
                                Mod_File.WriteLog("invalid file path:" + pic_path);
                            }
                        }

                        // Runs whether or not the floor data loaded, as long as no JSONException
                        // was thrown earlier.
                        t_table.addTolList(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    Mod_File.WriteLog("getTableInfoUrl_false");
                }

				try {
                    // Waits one second before the dialog is closed on non-tablet terminals, so the
                    // last message stays visible briefly.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!Mod_Init.bTabletPos) {

					try {
						if (mpDialog != null) {
							mpDialog.dismiss();
							mpDialog = null;
						}
					} catch (Exception e) {
						Mod_File.WriteLog("mpDialog.dismiss error:" + e.getMessage());
					}

                }

                //apkファイル
                Mod_File.DeleteSDFile(Mod_Init.getUpdateApkFile());
                // Fetches a small descriptor for the app package, not the package itself. Its root
                // attributes decide whether to offer an install.
                int result_apk = hdapkurl.downloadFile(Mod_Init.getApkUrl(),Mod_Init.getUpdateApkFile());
                Mod_File.WriteLog(result_apk);
                try {
                    // mpDialog may already be null here. The resulting exception is caught and
                    // only logged.
                    mpDialog.dismiss();
                    mpDialog = null;
                } catch (Exception e) {
                    Mod_File.WriteLog("mpDialog.dismiss error:" + e.getMessage());
                }

                // A failed or empty descriptor goes to the error box in the else branch. A valid
                // descriptor with no newer version ends without a box.
                if(result_apk != -1 && !Mod_File.isFileEmpty(Mod_Init.getUpdateApkFile())){
                    String fileName = Mod_Init.getUpdateApkFile();
                    // update.xmlファイルを取得

                    Document document = Mod_Xml.parse(fileName, false);
                    if (document == null) {
                        if (mpDialog != null) {
                            mpDialog.dismiss();
                            mpDialog = null;
                        }
                    }
                    Element root = document == null ? null : document.getRootElement();
                    if (root != null && root.getName().equals("update")) {
                        final String tertype = root.attributeValue("tertype");
                        final String pathfile = root.attributeValue("pathfile"); //apkバイナリファイルurlより
                        final String flownumber = root.attributeValue("flownumber");
                        root.attributeValue("msg");
                        // An install is offered only for the "escort" terminal type, and only when
                        // both pathfile and flownumber are present.
                        if(tertype != null && tertype.equals("escort")
                                &&  pathfile != null
                                &&  flownumber != null ){
                            //編集Apk
                            if (Mod_Common.ToInt(Mod_Init.AppFlowVersion) < Mod_Common.ToInt(flownumber)){
                                // flownumber is compared numerically against the installed
                                // AppFlowVersion through Mod_Common.ToInt. For example, local 3
                                // and server 4 prompts the user, while 4 and 4 does not.
                                Mod_CommonSpe.MessageBox2Show("更新", "新しいアプリがあります。\r\nダウンロードしますか？", new Mod_Interface.OnClickOkListener() {
                                    @Override
                                    public void onClickOk() {
                                        // The OK callback opens a new dialog on the main form and
                                        // downloads on its own thread. The outer thread has
                                        // already returned by then.
                                        mpDialog = new MyProgressDialog(Mod_Init.g_FormMain, "Mod_Download");
                                        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        mpDialog.setMessage("新しいアプリをダウンロード中．．．");
                                        mpDialog.setTitle("お待ちください");
                                        mpDialog.show();
                                        // ダウンロードはUIスレッドで行わない
                                        new Thread() {
                                            public void run() {
                                                Cls_Download hdapk = new Cls_Download();
                                                // A server-side filesystem prefix in the built URL
                                                // is swapped for the web path before downloading.
                                                String urlStr = Mod_Init.getUpdateApkUrl(pathfile).replace("/home/appuser/www/output", "/semoor");
                                                String fileStr = Mod_Init.getLocalApkFile();
                                                if (Mod_File.isFileExist(fileStr)) {
                                                    Mod_File.DeleteSDFile(fileStr);
                                                }

                                                int result = hdapk.downloadFile(urlStr, fileStr);
                                                if (result == -1) {
                                                    Mod_File.WriteLog("Download apk failed");
                                                } else {
                                                    Mod_File.WriteLog("Download apk success");
                                                    File installfile = new File(fileStr);
                                                    if (installfile.exists()) {
                                                        Intent intent = new Intent();
                                                        // FLAG_ACTIVITY_NEW_TASK is added because the intent
                                                        // is sent with startActivity from a background
                                                        // thread. The package-archive MIME type sends the
                                                        // file to the system installer.
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.setAction(Intent.ACTION_VIEW);
                                                        intent.setDataAndType(
                                                                Uri.fromFile(installfile),
                                                                "application/vnd.android.package-archive");
                                                        Mod_Init.g_FormMain.startActivity(intent);
                                                    }
                                                }
                                                // The descriptor file is deleted whether the
                                                // download succeeded or not.
                                                Mod_File.DeleteSDFile(fileName);
                                            }
                                        }.start();
                                    }
                                });
                                try {
                                    if (mpDialog != null) {
                                        mpDialog.dismiss();
                                        mpDialog = null;
                                    }
                                } catch (Exception e) {
                                    Mod_File.WriteLog("mpDialog.dismiss error:"+e.getMessage());
                                }
                                // Returns right after the prompt is shown. The final sendMsg(2) is
                                // skipped, so message 2 is not sent on this path.
                                return;
                            }

                        }

                    }
                }else{
                    // The empty-file check here looks at the update manifest path, not the APK
                    // descriptor. It only adds a log line before the error box.
                    if(Mod_File.isFileEmpty(Mod_Init.getUpdateFile())){
                        Mod_File.WriteLog("Update.xml is empty or too small.");
                    }
                    Mod_CommonSpe.MessageBox1Show1(Mod_Common.gContext.getString(R.string.text_common_msg_title), Mod_Common.gContext.getString(R.string.update_downloadErr1), new Mod_Interface.OnClickOkListener() {
                        @Override
                        public void onClickOk() {
                            if (mpDialog != null) {
                                mpDialog.dismiss();
                                mpDialog = null;
                            }
                            sendMsg(2);
                        }
                    });
                    bMsgBox = true;

                }

                try {
                    if (mpDialog != null) {
                        mpDialog.dismiss();
                        mpDialog = null;
                    }
                } catch (Exception e) {
                    Mod_File.WriteLog("mpDialog.dismiss error:"+e.getMessage());
                }

				// Message 2 is sent here only when no error box was shown, because every box's OK
				// handler sends it itself.
				if (!bMsgBox) {
					sendMsg(2);
				}

            }

        }.start();

        mpDialog.show();
    }
}
