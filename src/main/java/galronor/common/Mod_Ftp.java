/*
 * Zips up to seven days of daily log files into one archive and uploads it to the server over FTP.
 * transferOneWeekLogToServer shows a spinner on the calling thread. A background thread then
 * builds the zip, calls ftpUpload, dismisses the dialog through the shared static mpDialog and
 * sends message 61 to the main form. ftpUpload connects, logs in and sets up the remote directory
 * and transfer mode, then hands the byte copy to uploadFile. uploadFile streams the local file,
 * deletes it and reports the outcome as an UploadStatus.
 */
package galronor.common;

import android.app.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import galronor.views.MyProgressDialog;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class Mod_Ftp {
	/**
	 * Created on the calling thread and dismissed and cleared by the worker thread.
	 */
	public static MyProgressDialog mpDialog=null;
	public static void transferOneWeekLogToServer(){
		// When uploads are disabled it returns before any dialog or thread is created.
		if(!Mod_Init.bUploadLog){
			//上传日志未设置，不执行该函数
			Mod_File.WriteLog("Exit transferOneWeekLogToServer for setting disabled");
			return;
		} else {
			mpDialog = new MyProgressDialog(Mod_Init.g_FormMain,"Mod_Download");
	       	mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	       	mpDialog.setMessage("Upload log...");
	       	mpDialog.show(); 
		}
        // Zipping and the FTP transfer run on a separate thread, so they can block while the
        // dialog stays up.
        new Thread() {  
            @Override 
            public void run() {
            	ArrayList<File> fileC= new ArrayList<File>(7);
            	Mod_Init.setIpAddr(Mod_Init.getLocalIpAddress());
        		// With no local IP address nothing is zipped or uploaded, but the dialog is still
        		// dismissed and message 61 still sent, so the form sees completion on both paths.
        		if(!Mod_Init.getIpAddr().equals("")){
        			String DstFileName="escort-" +Mod_Init.getIpAddr()+"-"+Mod_Common.getcurrenday(0)+".zip";
	        		File dstFile=new File(Mod_Init.getPathLog()+DstFileName);
	        		
	        		for(int i=0;i<7;i++){
	        			// Offsets run from -6 up to 0, oldest day first; days without a log file
	        			// are skipped.
	        			String fileName = Mod_Init.getPathLog() + Mod_Common.getcurrenday(i-6) + ".log";
	        			File logf=new File(fileName);
		        		if (logf.exists()) {
		        			fileC.add(logf);
		        		}
	        		}
	        		// If no log exists or zipping throws, the upload of DstFileName is still
	        		// attempted; the exception is only printed.
	        		try {
	        			if(!fileC.isEmpty()){
	        				Mod_File.zipFiles(fileC, dstFile);
	        			}
					} catch (IOException e) {
						e.printStackTrace();
					}
        			// The two calls differ only in the port.
        			if(Mod_Init.bTestShanghai){
    	        		Mod_Ftp.ftpUpload(Mod_Init.getServerIp(), "3121","uploader", "<FTP_PASSWORD>","semoor/log/",Mod_Init.getPathLog(),DstFileName);
    	        	}else{
    	        		Mod_Ftp.ftpUpload(Mod_Init.getServerIp(), "21","uploader", "<FTP_PASSWORD>","semoor/log/",Mod_Init.getPathLog(),DstFileName);
    	        	}
    	        	
        			if(mpDialog!=null){
        				mpDialog.dismiss();
        				mpDialog=null;
        			}
        			Mod_Init.g_FormMain.sendMsg(61);	
        		}else{
        			Mod_File.WriteLog("ftp","IP address is empty");
        			if(mpDialog!=null){
        				mpDialog.dismiss();
        				mpDialog=null;
        			}
        			Mod_Init.g_FormMain.sendMsg(61);
        		}
            }
        }.start(); 

	}
	
	public static String ftpUpload(String url,String port,String username,String password,String remotePath, String fileNamePath,String fileName) {
        FTPClient ftpClient = new FTPClient();
        String rvflag="0";
        try {
            // A non-numeric port throws NumberFormatException, which the IOException handler does
            // not catch.
            ftpClient.connect(url,Integer.parseInt(port));
            boolean loginResult=ftpClient.login(username, password);
            int returnCode = ftpClient.getReplyCode();
            if (loginResult&&FTPReply.isPositiveCompletion(returnCode)) {// 如果登录成功
                
            	// The makeDirectory result is ignored, so an already existing directory does not
            	// stop the upload; changing into it lets fileName be used as a relative name.
            	ftpClient.makeDirectory(remotePath);
            	ftpClient.changeWorkingDirectory(remotePath);
            	
            	/*************************上传文件*******************************/
                // 设置上传文件的类型为二进制类型 
            	ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            	ftpClient.setBufferSize(1024);
            	// 设置字符集
            	ftpClient.setControlEncoding("UTF-8");
            	// 本地被动模式
            	ftpClient.enterLocalPassiveMode();
                // The path is plain concatenation, so fileNamePath must end with a separator.
                File   fis = new File(fileNamePath+fileName);
                UploadStatus result; 
               	// A remoteSize of 0 requests a fresh store rather than a resume.
               	result = uploadFile(fileName, fis, ftpClient, 0); 
               	if(result==UploadStatus.Upload_From_Break_Failed){
               		Mod_File.WriteLog("Upload_From_Break_Failed");
               		//删除服务器上文件以正确进行下次上传
               		boolean deleteSucess = ftpClient.deleteFile(fileName);
               		if(!deleteSucess){
               			 Mod_File.WriteLog("deleteFile Failed!!");
               		}
               	}else if(result==UploadStatus.Upload_New_File_Success){
               		Mod_File.WriteLog("Upload_New_File_Success !!");
               	}else{
               		Mod_File.WriteLog("Upload_New_File_faild....");
               	}
                ftpClient.logout();
                // The return is "1" whenever login succeeded; the transfer outcome is only logged.
                rvflag="1";
        	}else{
        		rvflag="0";        	
            }
        } catch (IOException e) {
            e.printStackTrace();
			Mod_File.WriteLog("Upload_New_File Exception...."+e.getLocalizedMessage());
        }finally{
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		return rvflag;
    }	
	
    static public UploadStatus uploadFile(String remoteFile, File localFile, FTPClient ftpClient, long remoteSize) throws IOException {
        // step is one percent of the file length, e.g. a 250000-byte file gives step 2500 and
        // progress values from 0 to 100.
        long step = localFile.length() / 100;
        long process = 0;
        long localreadbytes = 0L;
        RandomAccessFile raf = new RandomAccessFile(localFile, "r");
        // The name's UTF-8 bytes are re-read as ISO-8859-1, one char per byte.
        OutputStream out = ftpClient.storeFileStream(new String(remoteFile.getBytes("UTF-8"),"iso-8859-1"));
        // null when the server refuses the store command
        if (out == null) {
            raf.close();
            return UploadStatus.Upload_New_File_Failed;
        }
        // 断点续传
        if (remoteSize > 0) {
            ftpClient.setRestartOffset(remoteSize);
            process = remoteSize / step;
            raf.seek(remoteSize);
            localreadbytes = remoteSize;
        }
        byte[] bytes = new byte[1024];
        int c;
        while ((c = raf.read(bytes)) != -1) {
            out.write(bytes, 0, c);
            localreadbytes += c;
            // Progress is printed only when the whole percentage changes.
            if (localreadbytes / step != process) {
                process = localreadbytes / step;
                System.out.println("上传进度:" + process);
            }
        }
        out.flush();
        raf.close();
        out.close();
        // The local file is deleted before the server's final reply is checked.
        localFile.delete();
        // Reads the server's final reply for the store; it must follow closing the stream.
        boolean result =ftpClient.completePendingCommand();
        if (remoteSize > 0) {
            return result ? UploadStatus.Upload_From_Break_Success : UploadStatus.Upload_From_Break_Failed;
        } else {
            return result ? UploadStatus.Upload_New_File_Success : UploadStatus.Upload_New_File_Failed;
        }
    }	
	
    /**
     * uploadFile returns only the New_File and From_Break success and failure values.
     */
    public enum UploadStatus {
        Create_Directory_Fail,
        Create_Directory_Success,
        Upload_New_File_Success,
        Upload_New_File_Failed,
        File_Exits,
        Remote_Bigger_Local,
        Upload_From_Break_Success,
        Upload_From_Break_Failed,
        Delete_Remote_Faild;
    }    
}
