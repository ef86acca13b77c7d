/*
 * Fetches data over HTTP through HttpURLConnection: download reads a whole response as one string,
 * and downloadFile streams a response into a file through Mod_File. Both open their stream through
 * getInputStreamFromUrl, which also overwrites the shared url field on each call. Failures are
 * printed and logged rather than thrown: download returns whatever text was read, and downloadFile
 * returns -1.
 */
package galronor.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

//下载文件
public class Cls_Download {
	/**
	 * Holds the URL last parsed by getInputStreamFromUrl; each call replaces it, and nothing else
	 * in the class reads it.
	 */
	private URL url = null;
	
	
	//根据URL获取网页内容
	public String download(String urlStr){
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		InputStream input = null;
		try {
		    input = getInputStreamFromUrl(urlStr);
		    buffer = new BufferedReader(new InputStreamReader( input));
		    // readLine drops line terminators and none are appended back, so a body "a\nb" comes
		    // back as "ab".
		    while( (line = buffer.readLine()) != null ){
		        sb.append(line);
		    }
		} catch (MalformedURLException e1) {
		    e1.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		} finally {
		    try{
		        // Closing the BufferedReader also closes the InputStreamReader and the input
		        // stream it wraps.
		        if(buffer != null) buffer.close();
		        if(input != null) input.close();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		}
		// After a malformed URL or an I/O failure the text read so far is returned, or an empty
		// string if nothing was read.
		return sb.toString();
	}

	//下载文件
	public int downloadFile(String urlStr, String fullFileName){
		int iResult=0;
		// The directory part comes from Mod_File.getSDDir, and the name is what is left once that
		// text is removed; if it yields "/sd/a/" for "/sd/a/b.png", the name is "b.png".
		String fileName= Mod_File.getSDDir(fullFileName); //路径
		String file = fullFileName.replace(fileName,"");
		iResult = downloadFile(urlStr,fileName, file);
		return iResult;
	}
	    
	    //下载文件，成功返回0，失败返回-1
	public int downloadFile(String urlStr, String path, String fileName){
		InputStream input = null;
		File resultFile = null;
		int result = -1;
		try {
		    // path is joined to fileName with no separator added, so it needs a trailing one.
		    if(Mod_File.isFileExist(fileName, path)){
		    	Mod_File.WriteLog("\u6587\u4ef6\u5df2\u7ecf\u5b58\u5728\uff1a"+path+fileName);
		    	Mod_File.DeleteSDFile(path+fileName);
	        }
 
			//开始下载
			input = getInputStreamFromUrl(urlStr);
			// result becomes 0 only when write2SDFromInput returns a File; a null return is logged
			// and leaves -1.
			resultFile = Mod_File.write2SDFromInput(path, fileName,input);
			if (resultFile == null) {
				Mod_File.WriteLog("\u6587\u4ef6\u4e0b\u8f7d\u51fa\u9519\uff1a"+urlStr);
			} else {
				result = 0;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Mod_File.WriteLog("\u6587\u4ef6\u4e0b\u8f7d\u51fa\u9519\uff1a"+urlStr);
		} catch (IOException e) {
		    e.printStackTrace();
		    Mod_File.WriteLog("\u6587\u4ef6\u4e0b\u8f7d\u51fa\u9519\uff1a"+urlStr);
		} finally {
		    try{
		    	// input is non-null only when the connection opened, so the close runs only then.
		    	if(input!= null){
		    		input.close();
		    		Mod_File.WriteLog("\u6587\u4ef6\u4e0b\u8f7d\u6210\u529f\uff1a"+path+fileName);
		    	}
		        
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		}

		return result;
	}
	
	//取得一个InputStream
	public InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException, IOException {
	    // The caller owns the returned stream and closes it; an HTTP error status such as 404
	    // surfaces from getInputStream as an IOException.
	    url = new URL(urlStr);
	    HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
	    InputStream input = urlConn.getInputStream();
	    return input;
	}
	
}
