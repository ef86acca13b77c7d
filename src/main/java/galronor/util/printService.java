/*
 * An Android service that runs one background thread to poll a server over HTTP for print jobs,
 * send each job's bytes to a network printer over raw TCP, and report the outcome. Each start
 * command replaces any running poller with a new one. Jobs arrive as a JSON array of objects
 * holding a printer address, a sequence id and Base64 command bytes. Both HTTP calls post to the
 * same endpoint built from the server IP and identify this device by the last octet of its IPv4
 * address.
 */
package galronor.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import galronor.common.Mod_Init;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class printService extends Service {
	private ThreadRequest	thread = null;
	
	/**
	 * Binding is not offered; clients only start the service.
	 */
	public @Override IBinder onBind(Intent intent) {
		return null;
	}
	
	public @Override boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	public @Override int onStartCommand(Intent intent, int flags, int startId) {
		// The old poller exits at its next loop check through close(). The interrupt only cuts its
		// 10-second sleep short, because that interruption is caught inside its loop.
		if ((thread != null) && (thread.isAlive())) {
			thread.close();
			thread.interrupt();
			thread = null;
		}
		
		thread = new ThreadRequest();
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	private class ThreadRequest extends Thread
	{
		private boolean		bolRun = true;
		
		public ThreadRequest() {
			
		}
		
		public void close() {
			bolRun = false;
		}
		
		/**
		 * Returns true only when the connection and all writes succeed; connecting waits at most 3
		 * seconds.
		 */
		private boolean sendData2Printer(String printerIP, int port, byte[] send_buf)
		{
			boolean	ret = false;
			Log.e("PRINT", "sendData2Printer:" + printerIP);
			
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(printerIP, port), 3000);
			} catch (IOException e1) {
				e1.printStackTrace();
				return ret;
			}
	
			try
			{
				int MAX_LENGTH_ONE_PACK = 4096;
				OutputStream socketOutputStream = socket.getOutputStream();
				if (socketOutputStream != null)
				{
					int i;
					int len = send_buf.length;
					// Writes full 4096-byte chunks and leaves the remainder to the final write.
					// Example: for 10000 bytes, chunks are written at offsets 0 and 4096, then
					// 1808 bytes from offset 8192.
					for (i = 0; (i + MAX_LENGTH_ONE_PACK) < len && (len - i) > MAX_LENGTH_ONE_PACK; i += MAX_LENGTH_ONE_PACK)
					{
						socketOutputStream.write(send_buf, i, MAX_LENGTH_ONE_PACK);
						
					}
					socketOutputStream.write(send_buf, i, len - i);
	
					socketOutputStream.flush();
					if (null != socketOutputStream)
					{
						try
						{
							// Closing a socket's output stream also closes the socket, so the
							// close further down has no further effect.
							socketOutputStream.close();
						} catch (IOException e)
						{
							e.printStackTrace();
							// A failed close reports false even though the data was already
							// flushed.
							return ret;
						}
						socketOutputStream = null;
					}
					
					if (socket != null) {
						try {
							socket.close();
						} catch (IOException e) {
							e.printStackTrace();
							return ret;
						}
						socket = null;
					}
				}
				ret = true;
			} catch (IOException e)
			{
				e.printStackTrace();
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			}
			return ret;
		}
		
		public void run()
		{
			while (bolRun)
			{
				try 
				{
					String strJSON = getPrintDataRequest();
					
					// Empty, null or "NG" responses skip processing, and the loop polls again at
					// once without the 10-second wait.
					if ((strJSON != null) && (strJSON.equals("") == false) && strJSON.equals("NG") == false)
					{
						JSONArray jsonArry = new JSONArray(strJSON);
						
						for (int i = 0 ; i < jsonArry.length() ; i++)
						{
							JSONObject jsonObj = (JSONObject)jsonArry.get(i);
							
							String printerIp = jsonObj.getString("print_ip");
							String seq_id = jsonObj.getString("seq_id");
							// The printer port is fixed; only the address comes from the job.
							int printerPort = 9100;
							
							byte[]	byteData = Base64.decode(jsonObj.getString("cmd_data"), Base64.DEFAULT);
							boolean bStatus = sendData2Printer(printerIp, printerPort, byteData);
							
							// The status is reported for each job right after its send, so a
							// failure does not stop later jobs.
							setPrintStatusRequest(seq_id, bStatus);
						}
						
						// 处理完后等待10秒
						sleep(10000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public String getPrintDataRequest()
	{
		String urlString = "http://"+ Mod_Init.getServerIp() +"/webctrl/cloud_server_api.php";

		// 测试服务器：上海
		if (Mod_Init.bTestShanghai)
		{
			// When bTestShanghai is set, the same path is used on port 3180.
			urlString = "http://"+ Mod_Init.getServerIp() +":3180/webctrl/cloud_server_api.php";
		}
		
		try
		{
			HttpPost httpPost = new HttpPost(urlString);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cmd", "getPrintData"));
			
			// The device IP is split on dots; with fewer than four parts nothing is posted and an
			// empty string is returned.
			String[] strArray = Mod_Init.getIpAddr().split("\\.");
			if (strArray.length > 3)
			{
				params.add(new BasicNameValuePair("ip", strArray[3]));				
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
				
				// A non-200 status falls through to the empty string, which run() treats as no
				// jobs.
				if (httpResponse.getStatusLine().getStatusCode() == 200)
				{
					HttpEntity entity = httpResponse.getEntity();
					return EntityUtils.toString(entity);
				}
			}
		}
		catch (Exception e)
		{
			System.out.print("+++++++++++++++++++++++++++++++" + e);
			return "";
		}
		
		return "";
	}
	
	public String setPrintStatusRequest(String seq_id, boolean bStatus)
	{		
		String urlString = "http://"+ Mod_Init.getServerIp() +"/webctrl/cloud_server_api.php";
		
		// 测试服务器：上海
		if (Mod_Init.bTestShanghai)
		{
			urlString = "http://"+ Mod_Init.getServerIp() +":3180/webctrl/cloud_server_api.php";
		}
			
		try
		{
			HttpPost httpPost = new HttpPost(urlString);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cmd", "setPrintFinish"));
			// Unlike getPrintDataRequest, there is no length check here; an address with fewer
			// than four parts throws, and the catch below returns an empty string.
			params.add(new BasicNameValuePair("ip", Mod_Init.getIpAddr().split("\\.")[3]));	
			params.add(new BasicNameValuePair("seqids", seq_id));
			
			if (bStatus)
			{
				params.add(new BasicNameValuePair("status", "ok"));
			}
			else
			{
				params.add(new BasicNameValuePair("status", "ng"));
			}
			
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				HttpEntity entity = httpResponse.getEntity();
				
				String strResult = EntityUtils.toString(entity);
				Log.e("print", "setPrintStatusRequest->" + strResult);
				// The server's reply is logged and returned; run() ignores it.
				return strResult;
			}
		}
		catch (Exception e)
		{
			System.out.print("+++++++++++++++++++++++++++++++" + e);
			return "";
		}
		
		return "";
	}
}
