/*
 * File utilities that build paths by string concatenation. They cover a daily log file, creating,
 * deleting and renaming files, copying, zipping and unzipping, saving a bitmap as JPEG, and
 * dumping logcat. WriteLog posts preformatted lines to logHandler, a Handler built with no Looper
 * argument, so it runs on the looper of the thread that loads the class. WriteLogDirect writes at
 * once on the caller's thread. Both append to Mod_Init.getPathLog() plus the day string plus
 * ".log", and first delete that file if its last-modified date is not today.
 */
package galronor.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Mod_File {

	/**
	 * 100 KB buffer, used both for the zip output stream and for reading each file being zipped.
	 */
	private static final int BUFF_SIZE = 1024 * 100;


	/**
	 * Each message carries a finished log line in obj; handleMessage adds CRLF and appends it to
	 * the day's file.
	 */
	public static Handler logHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String todayStr = Mod_Common.getTodayDateStr();
			String fileName = Mod_Init.getPathLog() +  Mod_Common.getcurrenday(0) + ".log";
			
			// A log file left over from another day is replaced
			File filew = new File(fileName);
			if(filew.exists()){
				long l = filew.lastModified();
				Date d = new Date(l);
				String ds = Mod_Common.getDateStr(d);
				if(!ds.equals(todayStr))
				  filew.delete();
			}
			
			String info = msg.obj+"\r\n";
			WriteFile(fileName,info);
		}
	};
	
	private long total = 0;
	
	/**
	 * Opens in append mode and creates the file first when needed; any exception is logged and
	 * swallowed, so callers never learn that a write failed.
	 */
	private static void WriteFile(String fileName,String info){
		try {
			
			File file = new File(fileName);
			if (!file.exists()) {
				Log.d("WriteFile", "Create the file:" + fileName);
				file.createNewFile();
			}
			FileOutputStream fout = new FileOutputStream(file,true);
			byte[] buf = info.getBytes();
			fout.write(buf);
			fout.close();
		} catch (Exception e) {
			Log.e("WriteFile", "Error on writeFilToSD.");
			e.printStackTrace();
		}
	}
	
	public static void WriteLog(int val){
		WriteLog(Mod_Common.ToString(val));
	}
	
	public static void WriteLog(long val){
		WriteLog(Mod_Common.ToString(val));
	}
	
	/**
	 * The int, long and String overloads all end in WriteLog(tag, val) with the tag "WriteLog".
	 */
	public static void WriteLog(String val){
		WriteLog("WriteLog", val);
	}
	
	/**
	 * Writes synchronously, without logcat or the handler, prefixing a full date-time stamp and
	 * the tag.
	 */
	public static void WriteLogDirect(String tag,String val){

		String todayStr = Mod_Common.getTodayDateStr();
		String fileName = Mod_Init.getPathLog() +  Mod_Common.getcurrenday(0) + ".log";
		File filew = new File(fileName);
		if(filew.exists()){
			long l = filew.lastModified();
			Date d = new Date(l);
			String ds = Mod_Common.getDateStr(d);
			if(!ds.equals(todayStr))
			  filew.delete();
		}
		
		String info = Mod_Common.getcurrentime(Mod_Common.DateTime.YYYY_MM_DD_HH_MM_SS) + "    tag:" +tag + " msg:"+ val +  "\r\n";
		WriteFile(fileName,info);
	}
	
	public static void WriteLog(String tag,String val) {
		
		// Null or empty values are dropped before anything is logged.
		if(val==null || val.equals("")){
			return;
		}
		
		// The line goes to logcat at error level at once and reaches the file later, when the
		// handler processes the message.
		Log.e(tag, val);
		Message msg = Message.obtain();
		msg.obj=Mod_Common.getcurrentimeSec() +"   "+tag+"|"+val;
		logHandler.sendMessage(msg);
	}
	
	/**
	 * dir is concatenated directly, so it must end with a separator. If the file already exists,
	 * createNewFile returns false and the File is still returned.
	 */
	public static File creatSDFile(String fileName,String dir) throws IOException { 
	        File file = new File(dir+ fileName); 
	        file.createNewFile(); 
	        return file; 

	} 
	
	/**
	 * Keeps everything up to and including the last separator, so "/a/b/c.txt" gives "/a/b/". With
	 * no separator, lastIndexOf gives -1 and the result is "".
	 */
	public static String getSDDir(String fileName){
		if(fileName != null){
			int i = 0;
			i = fileName.lastIndexOf(File.separator);
			fileName = fileName.substring(0,i+1);
		}
		return fileName;
	}
	
	/**
	 * The mkdirs result is ignored; the File is returned whether or not the directory was created.
	 */
	public static File createSDRootDir(String dirName) { 
		        File dir = new File(dirName); 
		        dir.mkdirs();
		        return dir; 
	}
	public static File createSDDir(String dirName) { 
        File dir = new File(dirName); 
        dir.mkdirs();
        return dir; 
}
	
	
	public static void DeleteSDFile(String fileName){
		File file = new File(fileName);
		DeleteSDFile(file);
	}
	
	
	/**
	 * A missing file is a silent no-op; an existing one is deleted and the outcome is logged.
	 */
	public static void DeleteSDFile(File file){

		if(file.exists()){
			if(file.delete()){
				WriteLog("文件删除成功：" + file.getPath());
			}else{
				WriteLog("文件删除失败：" + file.getPath());
			}
		}
	}
	
	
	public static void MovetoSDFile(String fileName){
		File file = new File(fileName);
		MovetoSDFile(file);
	}
	
	
	/**
	 * Renames to the path plus ".1"; the renameTo result is ignored.
	 */
	public static void MovetoSDFile(File file){

		if(file.exists()){
			file.renameTo(new File(file.getPath()+".1"));			
		}
	}
	
	public static void MovefromSDFile(String fileName){
		File file = new File(fileName+".1");
		MovefromSDFile(file);
	}
	
	/**
	 * Drops the last two characters to undo the ".1" suffix, so "/x/a.txt.1" is renamed back to
	 * "/x/a.txt".
	 */
	public static void MovefromSDFile(File file){
		
		if(file.exists()){
			String subfile = file.getPath().substring(0, file.getPath().length()-2);
			WriteLog(subfile);
			file.renameTo(new File(subfile));
		}else{
			WriteLog(file.getPath() + " not exists.");
		}
	}
	
	public static void CopytoSDFile(String fileName){
		File file = new File(fileName);
		CopytoSDFile(file);
	}
	/**
	 * Performs the same rename as MovetoSDFile; no bytes are copied.
	 */
	public static void CopytoSDFile(File file){

		if(file.exists()){
			file.renameTo(new File(file.getPath()+".1"));			
		}
	}
	
	public static void CopyfromSDFile(String fileName){
		File file = new File(fileName+".1");
		CopyfromSDFile(file);
	}
	
	/**
	 * Same reverse rename as MovefromSDFile.
	 */
	public static void CopyfromSDFile(File file){
		
		if(file.exists()){
			String subfile = file.getPath().substring(0, file.getPath().length()-2);
			WriteLog(subfile);
			file.renameTo(new File(subfile));
		}else{
			WriteLog(file.getPath() + " not exists.");
		}
	}
	
	
	public static boolean isFileExist(String fileName){
		File file = new File(fileName);
		return file.exists();
		
	}
	
	/**
	 * Joins path and name with a separator and logs when the file is missing.
	 */
	public static boolean isFileExist(String fileName,String path){
		File file = new File(path+File.separator+fileName);
		if(!file.exists()){
			WriteLog(fileName + " not exists in " + path ); 
		}
		return file.exists();
		
	}
	
	public static boolean isFileEmpty(String fileName){
		File file = new File(fileName);
		// Files under 10 bytes count as empty; File.length returns 0 for a missing file, so a
		// missing file also counts as empty.
		return file.length()<10;
	}
	
	public static boolean isDirExist(String fileName){
		File file = new File(fileName);
		return file.exists();
	}
	
	/**
	 * Returns null if the file could not be created or written. The input stream is not closed
	 * here, so the caller owns it.
	 */
	public static File write2SDFromInput(String path,String fileName,InputStream input){ 
        File file = null; 
        OutputStream output = null; 
        try{ 
        	File dir = new File(path); 
            // Creates the target directory first; path must end with a separator, because
            // creatSDFile concatenates it with the name.
            dir.mkdirs();
            file = creatSDFile(fileName,path);
            output = new FileOutputStream(file); 
            byte buffer [] = new byte[4 * 1024]; 
            int temp;
            while((temp = input.read(buffer)) != -1){ 
                output.write(buffer, 0, temp); 
            } 
            
            output.flush(); 
        }  
        catch(Exception e){ 
            e.printStackTrace(); 
            file = null; 
        } 
        finally{ 
            try{ 
                output.close(); 
            } 
            catch(Exception e){ 
                e.printStackTrace(); 
            } 
        } 
        return file; 
    } 
	
	/**
	 * Splits a full path into directory and name, for example "/sd/a/b.zip" into "/sd/a/" and
	 * "b.zip".
	 */
	public static void Ectract(String fileName){
		String p = getSDDir(fileName);
		String d = fileName.replace(p, "");
		Ectract(p,d);
	}
	
	public static void Ectract(String sDestPath,String sDestFile){
			 

				    // Only names ending in "zip" are extracted; any other name returns without a
				    // log entry.
				    boolean bZip = sDestFile.endsWith("zip");

				    try {
				     if(bZip) {
				      FileInputStream fins = new FileInputStream(sDestPath + sDestFile);
				      ZipInputStream zins = new ZipInputStream(fins);
				      ZipEntry ze = null;
				      byte ch[] = new byte[256];
				      File destDir = new File(sDestPath).getAbsoluteFile();

				      while((ze = zins.getNextEntry()) != null) {

				             File zfile = new File(sDestPath + ze.getName());
				       // Entries whose canonical path falls outside the destination, such as a
				       // name starting with "../", are logged and skipped.
				       if(!isInsideDir(destDir, zfile)) {
				        WriteLog("跳过目录外的条目：" + ze.getName());
				        zins.closeEntry();
				        continue;
				       }
				       // Parent directories are created before writing, because entries can name
				       // files in folders that have no directory entry of their own.
				       File fpath = new File(zfile.getParentFile().getPath());

				       if(ze.isDirectory()) {
				        if(!zfile.exists())
				         zfile.mkdirs();

				        zins.closeEntry();
				       } else {
				        if(!fpath.exists())
				         fpath.mkdirs();

				        FileOutputStream fouts = new FileOutputStream(zfile);
				        
				        copyEntry(ch,fouts,zins);

				        zins.closeEntry();
				        fouts.close();
				       }

				      }
				      fins.close();
				      zins.close();
				      
				      WriteLog("文件解压成功：" + sDestPath + sDestFile);
				     }
				    } catch(Exception e) {
				     e.printStackTrace();
				     System.err.println("Extract error:" + e.getMessage());
				     WriteLog("文件解压失败：" + sDestPath + sDestFile);
				    }

	}
	
	
    /**
     * Canonical paths resolve ".." and symbolic links. Adding the separator to the prefix stops
     * "/sd/a" from matching "/sd/ab/x".
     */
    private static boolean isInsideDir(File dir, File target) throws IOException{
    	String dirPath = dir.getCanonicalPath();
    	String targetPath = target.getCanonicalPath();
    	String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
    	return targetPath.equals(dirPath) || targetPath.startsWith(prefix);
    }

    /**
     * Copies until read returns -1, using the caller's buffer; closing both streams is left to the
     * caller.
     */
    private static void copyEntry(byte[] ch,FileOutputStream fouts,ZipInputStream zins) throws IOException{
	       int i;
	       while((i = zins.read(ch)) != -1) {
	          fouts.write(ch, 0, i);
	       }
    }
       
    /**
     * Each listed file or directory becomes a top-level entry under its own name; the stream is
     * closed only after all entries are written.
     */
    public static void zipFiles(Collection<File> resFileList, File zipFile) throws IOException {
    	ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFF_SIZE));
    	for (File resFile : resFileList) {
    		zipFile(resFile, zipout, "");
    	}
    	zipout.close();
    }
    
    private static void zipFile(File resFile, ZipOutputStream zipout, String rootpath) throws FileNotFoundException, IOException{
    	// An empty root gives the bare name, so a directory "logs" holding "a.log" produces the
    	// entry "logs/a.log".
    	rootpath = rootpath + (rootpath.trim().length() == 0 ? "" : File.separator) + resFile.getName();
    	if (resFile.isDirectory()) {
    		// listFiles is walked recursively; an empty directory adds no entry at all.
    		File[] fileList = resFile.listFiles();
    		for (File file : fileList) {
    			zipFile(file, zipout, rootpath);
    		}
    	} else {
    		byte buffer[] = new byte[BUFF_SIZE];
    		BufferedInputStream in = new BufferedInputStream(new FileInputStream(resFile), BUFF_SIZE);
    		zipout.putNextEntry(new ZipEntry(rootpath));
    		int realLength;
    		while ((realLength = in.read(buffer)) != -1) {
    			zipout.write(buffer, 0, realLength);
    		}
    		in.close();
    		zipout.flush();
    		zipout.closeEntry();
    	}
    }
    
    
    /**
     * Reads a one-time logcat dump line by line. For each line read it runs "logcat -c" and writes
     * the line synchronously to the log file with the tag "system".
     */
    public static void getSystemLog(){
        System.out.println("--------func start--------");
        
        try {
            ArrayList<String> cmdLine =  new ArrayList<String>();
            cmdLine.add("logcat");   
            cmdLine.add("-d"); 
            
            ArrayList<String> clearLog =  new ArrayList<String>();
            clearLog.add("logcat");   
            clearLog.add("-c");
            
            Process process = Runtime.getRuntime().exec(cmdLine.toArray(new String[cmdLine.size()]));   
            BufferedReader bufferedReader = new BufferedReader(    
                new InputStreamReader(process.getInputStream()));    
          
            String str = "";   
            
            while((str = bufferedReader.readLine()) != null)   
            {    
            	if(str != null){
            		Runtime.getRuntime().exec(clearLog.toArray(new String[clearLog.size()]));
            		System.out.println(str);
            		WriteLogDirect("system",str);
            	}else{
            		break;
            	}
            }
             
            if(str == null){
            	System.out.println("--   is null   --");
            }
            bufferedReader.close();
            process.destroy();
        } catch (Exception e) {   
            e.printStackTrace();   
        }
        System.out.println("--------func end--------");
    } 

    /**
     * ALBUM_PATH is concatenated with the name, so it needs a trailing separator; the bitmap is
     * written as JPEG at quality 80, overwriting any existing file.
     */
    public static void saveFile(Bitmap bm, String ALBUM_PATH,String fileName) throws IOException {
                File dirFile = new File(ALBUM_PATH);
                if (!dirFile.exists()) {
                        dirFile.mkdirs();
                }
                File myCaptureFile = new File(ALBUM_PATH + fileName);

                BufferedOutputStream bos = new BufferedOutputStream(
                                new FileOutputStream(myCaptureFile));

                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);

                bos.flush();
                bos.close();
        }
    
    /**
     * Splits the full path the same way as Ectract before saving.
     */
    public static void saveFile(Bitmap bm,String fileName) throws IOException {
				String p = getSDDir(fileName);
				String d = fileName.replace(p, "");
        saveFile(bm,p,d);
	}
    
    /**
     * Recurses through subfolders but copies only files ending in ".xml", all directly into
     * destFolder, so src/a/b.xml ends up as dest/b.xml.
     */
    public static void copyFolder(File srcFolder, File destFolder) throws Exception{
    	String[] filterFile = {".xml"};
    	File[] files = srcFolder.listFiles();
		for(File file:files){
			if(file.isFile()){
				String pathname = destFolder + File.separator + file.getName();
				for(String suff:filterFile){
					if(pathname.endsWith(suff)){
						File dest = new File(pathname);
						
						File destPar = dest.getParentFile();
						destPar.mkdirs();
						
						if(!dest.exists()){
							dest.createNewFile();
						}
						copyFile(file, dest);
					}
				}
				
			}else{
				copyFolder(file, destFolder);
			}
			
		}

    }
    
    /**
     * Copies by channel transfer, with the length taken from input.available(); both streams are
     * closed in finally and exceptions reach the caller.
     */
    public static void copyFile(File src,File dest) throws Exception{
    	FileInputStream input = null;  
    	FileOutputStream outstrem = null;
    	try{  
    		input = new FileInputStream(src);  
    		outstrem = new FileOutputStream(dest);  
    		FileChannel inC=input.getChannel();  
    		FileChannel outC=outstrem.getChannel();  
    		outC.transferFrom(inC, 0, input.available());  
    		
    		
    	}finally{  
    		
    		if(outstrem != null){
    			outstrem.flush();
    			outstrem.close();  
    		}
    		
    		if(input != null){
    			input.close();
    		}
    		
    	}

    }
	    
}
