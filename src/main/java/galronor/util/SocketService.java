/*
 * Runs a polling thread that drains a shared queue of outgoing requests. It sends each request
 * once, then resends it on a timer until a reply arrives or the retry limit is passed, at which
 * point the request is dropped and a timeout message may be shown. Requests live in two shared
 * structures: Mod_Init.socketdatahasList keeps data numbers in send order, and
 * Mod_Init.socketdatahas maps each number to its SocketData. Replies come from a synchronous HTTP
 * call, or in UDP mode from polling two datagram sockets on every pass. SetSocketData matches a
 * reply to its pending request by data number, stores it, calls the request's listener and removes
 * the entry through RemoveDataNo, which also decides what result message to show.
 */
package galronor.util;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.common.Mod_Xml;
import galronor.model.SocketData;

/**
 * Must be constructed before start(), because the constructor opens the sockets and timer that
 * run() and ReceiveResUDP rely on.
 */
public class SocketService extends Thread {
	/**
	 * A request is resent only after more than this many milliseconds have passed since its last
	 * recorded send time.
	 */
	public final static int SocketSendTimerInterval = 1500;  //发送等待-1500毫秒
	/**
	 * Highest send count at which a resend is still allowed. With 3, the count goes 1 after the
	 * first send and then 2, 3, 4 on resends, giving four sends; at count 4 the request is
	 * removed. The field is static, so forcing it to 0 in HTTP mode affects every instance.
	 */
	public static int SocketSendmaxTimes = 3;                //重复发送三次
	public int localPort1 = 20000;                           //网络局部端口
	public int localPort2 = 20001;                           //网络局部端口
	/**
	 * Advanced once per loop pass and reset to 1 after it exceeds Mod_Init.maxsec; the reset only
	 * prints the ticket ID.
	 */
	public int Addsec = 1;
	/**
	 * Last text read from each port on the current pass; it is empty when nothing arrived.
	 */
	public String Port20000str = null;
	public String Port20001str = null;
	/**
	 * Schedules task_net_ff; it is only created in UDP mode and is cancelled by close().
	 */
	private Timer FF_timer = null;  //FF计时器
	
	/**
	 * Stays false when the constructor caught a SocketException.
	 */
	public boolean bInitOk = false;
	
    /**
     * socket2 is bound to localPort1 and socket3 to localPort2; in free-port mode run() points
     * both at the client's send socket instead.
     */
    public  DatagramSocket socket2;
    public  DatagramSocket socket3;
	
	public SocketService() {
		try {
			// In HTTP server mode no local sockets or timer are created, and resends are disabled
			// by setting the shared retry limit to zero.
			if (Mod_Init.getServerType()) {
				SocketSendmaxTimes = 0;
			} else {
				// Binding fixed ports fails if another instance still holds them, which is why
				// every receiver restart calls close() on the old instance before constructing a
				// new one.
				socket2 = new DatagramSocket(localPort1);
				socket3 = new DatagramSocket(localPort2);
				// This short timeout is only initial; ReceiveResUDP raises it to 300 ms before
				// each receive.
				socket2.setSoTimeout(10);
				socket3.setSoTimeout(10);
				
				//初始化网络辅助功能
				FF_timer = new Timer("FF_timer");
				//从本地配置文件中读取FF时间
				Mod_Xml.LoadFFTime();
				// Runs FF 10 ms after start and then every Mod_Init.maxsec milliseconds; the
				// period is read once here, so later changes to maxsec do not reschedule it.
				FF_timer.schedule(task_net_ff, 10, Mod_Init.maxsec);
			}
			bInitOk = true;
			
		} catch (SocketException e) {
			e.printStackTrace();
			Mod_File.WriteLog("Socket","Init Error. Exeception:" + e.getLocalizedMessage().toString());
		}

	}

	@Override
	public void run() {
		SocketData suc_data;
		String DataNo_str = "";
		try {
			//Mod_Init.bUseFreePort为true时，使用发送socket接收
			if (Mod_Init.bUseFreePort)
			{
			    // 等待直到有可用的
		        while (Mod_Init.socketclient.sendSocket == null) {};
		        
		    	// In free-port mode replies arrive on the client's send socket, so both receive
		    	// fields alias it and the fixed ports are not read.
		    	socket3 = Mod_Init.socketclient.sendSocket;
		        socket2 = Mod_Init.socketclient.sendSocket;
			}
			  
			// Each pass handles only the head of the queue, then polls for replies, then sleeps;
			// later requests wait until the head is answered or dropped.
			while (true) {
				try {
					if (Mod_Init.socketdatahas.size() > 0
							&& Mod_Init.socketdatahasList.size() > 0) {//socketdatahasList存放待发送的数据号
						if (Mod_Init.socketdatahas.size() > 1
								&& Mod_Init.socketdatahasList.size() > 0) {
						}

						Date now = new Date();
						DataNo_str = Mod_Init.socketdatahasList.get(0);//第一个数据号
						suc_data = Mod_Init.socketdatahas.get(DataNo_str);//(第一个)发送数据号DataNo_str所对应的SocketData
						if (suc_data != null) {
							// A count of zero or less means the request has never been sent.
							if (suc_data.getSendcount() <= 0) {//没有发送
								// 第一次发送
								
								//如果接收线程不活跃,那么重新实例化一个
								if (!Mod_Init.socketreceive.isAlive()) {
									// Restarts the shared receiver: the dead instance's sockets
									// and timer are released first so the new one can bind the
									// same ports.
									Mod_Init.socketreceive.close();
									Mod_Init.socketreceive = null;
									Mod_Init.socketreceive = new SocketService();
									Mod_Init.socketreceive.start();
								}
								
								if (Mod_Init.getServerType())
								{
									// The HTTP reply comes back synchronously and is passed
									// straight to SetSocketData, whose listener path may already
									// remove this entry before the count update below.
									String resultString= Mod_Init.socketclient.SendDataHttp(suc_data.getSenddata());
									SetSocketData(resultString);
								}
								else
								{
									Mod_Init.socketclient.SendUDP(suc_data.getSenddata());
								}

								// The count and time are recorded after the send, and the resend
								// branch measures its 1500 ms gap from this time.
								suc_data.sendcount_add();
								suc_data.setSendTime(now);
							} else if (suc_data.getSendcount() <= SocketSendmaxTimes) {
								// 多次发送
								Date senddate = suc_data.getSendTime();
								// Example: a request sent at t=0 is checked every 10 ms or so, and
								// the first pass after t=1500 resends it.
								if ((now.getTime() - senddate.getTime()) > SocketSendTimerInterval) {
									if (Mod_Init.bUseFreePort)
									{
										// The fresh send socket also becomes the receiver's
										// socket3, so the receiver reads from the socket the
										// resend leaves on.
										Mod_Init.socketreceive.socket3 = Mod_Init.socketclient.resetSendSocket();
									}
									else
									{
										Mod_Init.socketclient.resetSendSocket();
									}

									// Resends always use UDP; in HTTP mode the zero retry limit
									// means this branch does not run.
									Mod_Init.socketclient.SendUDP(suc_data
											.getSenddata());
									suc_data.sendcount_add();
									suc_data.setSendTime(now);
									Mod_Common.CatchLog("socketservice send again++++++++++===times= "+suc_data.getSendcount()+"++++++++++===DataNo_str="+ suc_data.getSenddata());
								}

							} else {
								// 超过次数删除此记录
								RemoveDataNo(DataNo_str);
								
								//重置发送socket
								if (Mod_Init.bUseFreePort)
								{
									// The send socket is reset after a drop too, so the next
									// request starts on a new socket.
									Mod_Init.socketreceive.socket3 = Mod_Init.socketclient.resetSendSocket();
								}
								else
								{
									Mod_Init.socketclient.resetSendSocket();
								}
								
								
								Mod_Common.CatchLog("socketservice send outOfTime++++++++++++++++++++err===DataNo_str="+ suc_data.getSenddata());
								//如果接收线程不活跃,那么重新实例化一个
								if (!Mod_Init.socketreceive.isAlive()) {
									Mod_Init.socketreceive.close();
									Mod_Init.socketreceive = null;
									Mod_Init.socketreceive = new SocketService();
									Mod_Init.socketreceive.start();
								}
							}

						} else {
							Mod_Common.CatchLog("socketservice send missing++++++++++++++++++++err===DataNo_str="+ DataNo_str);
						}
					}

					// 判断进度条是否需要关闭
					if (Mod_Init.socketdatahas.size() <= 0) {
						// Checked on every pass, so the progress dialog closes as soon as the map
						// becomes empty, whatever emptied it.
						CloseMpDialog();
					}

					// FF
					if (Addsec > Mod_Init.maxsec) {
						Addsec = 1;
						System.out.println("Init_Mod.OrderID:"
								+ Mod_Common.TicketID);
					} else {
						Addsec = Addsec + 1;
					}
					
					
					if (Mod_Init.getServerType()==false)
					{
						// Each receive waits up to 300 ms, so an idle pass can take about 600 ms.
						// Port 20001 is read first, but port 20000's text is applied first.
						Port20001str = ReceiveResUDP(3);
						Port20000str = ReceiveResUDP(2);
						SetSocketData(Port20000str);
						SetSocketData(Port20001str);
					}
					
					
				} catch (Exception e) {
					// Any failure in a pass is logged and the loop continues; only an interruption
					// of the sleep ends the thread.
					Mod_Common.CatchLog("socketservice++++++++++++++++++++err="+ e.getMessage());
					//如果接收线程不活跃,那么重新实例化一个
					if (!Mod_Init.socketreceive.isAlive()) {
						Mod_Init.socketreceive.close();
						Mod_Init.socketreceive = null;
						Mod_Init.socketreceive = new SocketService();
						Mod_Init.socketreceive.start();
					}
				}

				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 
	 * 关闭所有数据
	 */
	public static void RemoveAllData() {
		// Clears both structures together so the order list never names numbers that are missing
		// from the map.
		if (Mod_Init.socketdatahas != null) {
			Mod_Init.socketdatahas.clear();
		}
		if (Mod_Init.socketdatahasList != null) {
			Mod_Init.socketdatahasList.clear();
		}

	}

	/*
	 * 
	 * 删除指定的数据编号
	 */
	public void RemoveDataNo(String m_dataNo) {
		boolean allHandled = false;
		SocketData suc_data = Mod_Init.socketdatahas.get(m_dataNo);//拿到数据号为m_dataNo的数据
		if (suc_data != null) {
			// The block flag is cleared before the entry leaves the map, while it can still be
			// reached.
			suc_data.setBlockFlg(false); //设置成非阻塞
		}
		Mod_Init.socketdatahas.remove(m_dataNo);  //把数据号为m_dataNo的数据删掉
		Mod_Init.socketdatahasList.remove(m_dataNo); //从列表中删除该数据号

		// Result messages are shown only when this removal empties the map; while other requests
		// are pending, nothing is displayed.
		if (Mod_Init.socketdatahas.size() > 0) { //还有未处理的数据
			allHandled = false;
		} else {
			allHandled = true;     // 全部数据已处理
		}

		CloseMpDialog();
		
		//全部数据都已处理时，显示结果
		if (allHandled) {
			// A request with sent text but no reply is treated as a timeout. The request line is
			// the first CRLF-separated line of the sent text, split on commas, with the command
			// code in the third field. Example: a first line of "a,b,41,c" gives command 41, which
			// also sets bol_LocakOrder before the dialog.
			if (suc_data!=null
					&& suc_data.getSenddata().length()>0
					&& suc_data.getReceivedata().length()==0)
			{
				String sendData = suc_data.getSenddata();
				String []sendLines = sendData.split("\r\n");
				
				String []requestFields = sendLines[0].split(",");   //拿到发送socket数据的请求信息
				if (requestFields.length >= 4) {
					switch (Mod_Common.ToInt(requestFields[2])) {             //请求命令
					case 41:
						Mod_Init.bol_LocakOrder = true;
						Mod_CommonSpe.MessageBox1Show1(
								Mod_Common.gContext
										.getString(R.string.text_common_msg_title),
										Mod_Common.gContext.getString(R.string.common_timeout), new Mod_Interface.OnClickOkListener() {
									@Override
									public void onClickOk() {
										
									}
								});
						break;
					default:
						Mod_CommonSpe.MessageBox1Show(Mod_Common.gContext
								.getString(R.string.text_common_msg_title),
								Mod_Common.gContext
										.getString(R.string.common_timeout),
								3000);
						break;
					}
				}
			}
			else
			{
				// A reply is present, so its lines are examined according to the command code in
				// the request.
				String sendData = suc_data.getSenddata();
				String []sendLines = sendData.split("\r\n");
				
				String []requestFields = sendLines[0].split(",");   //拿到发送socket数据的请求信息
				if (requestFields.length >= 4) {
					
					String []receiveLines = suc_data.getReceivedata().split("\r\n");
					
					switch (Mod_Common.ToInt(requestFields[2])) {             //请求命令
					// For a multi-line reply, the status is the second field of the first line.
					// With a positive status, exactly three lines show the third field of line
					// three, and seven lines show a fixed message; each dialog calls finishAll
					// with a different code.
					case 40:
						
						if (receiveLines.length > 1)
						{
							String statusLine = receiveLines[0];
							String []statusFields = statusLine.split(",");
							if (statusFields.length>2)
							{
								int status = Mod_Common.ToInt(statusFields[1]);  //返回状态
								if (status>0)
								{
									// 显示服务器返回的信息
									if (receiveLines.length == 3
											&& receiveLines[2].split(",").length == 3) {
										if(receiveLines[2].split(",")[2].equals("No this dish")){
											Mod_CommonSpe
											.MessageBox1Show1(
													Mod_Common.gContext
													.getString(R.string.text_common_msg_title),
													Mod_Common.NLSTR("FormOrder/err4"),
													new Mod_Interface.OnClickOkListener() {
														public void onClickOk() {
															Mod_CommonSpe
															.finishAll(4);
														}
													});
											
										}else{
											Mod_CommonSpe
													.MessageBox1Show1(
															Mod_Common.gContext
																	.getString(R.string.text_common_msg_title),
															receiveLines[2].split(",")[2],
															new Mod_Interface.OnClickOkListener() {
																public void onClickOk() {
																	Mod_CommonSpe
																			.finishAll(3);
																}
															});
										}
									}
									else if (receiveLines.length == 7
											&& receiveLines[6].length() == 41) {
										Mod_CommonSpe
												.MessageBox1Show1(
														Mod_Common.gContext
																.getString(R.string.text_common_msg_title),
														Mod_Common.gContext
																.getString(R.string.net_40_03),
														new Mod_Interface.OnClickOkListener() {
															public void onClickOk() {
																Mod_CommonSpe
																		.finishAll(2);
															}
														});
									}
								}
							}
						}
						else
						{
							// For a single-line reply, the status is compared as text, so only the
							// exact string "02" shows this message.
							if (receiveLines.length==1)
							{
								String statusLine = receiveLines[0];
								String []statusFields = statusLine.split(",");
								if (statusFields.length>2)
								{
									if (statusFields[1].equals("02"))
									{
										Mod_CommonSpe
										.MessageBox1Show1(
												Mod_Common.gContext
												.getString(R.string.text_common_msg_title),
												Mod_Common.gContext
												.getString(R.string.net_40_02),
												new Mod_Interface.OnClickOkListener() {
													public void onClickOk() {
														Mod_CommonSpe
														.finishAll(1);
													}
												});										
									}									
								}							
							}
						}
						break;
						
						
					case 41:
						if (receiveLines.length > 1)
						{
							String statusLine = receiveLines[0];
							String []statusFields = statusLine.split(",");
							if (statusFields.length>2)
							{
								int status = Mod_Common.ToInt(statusFields[1]);  //返回状态
								if (status>0)
								{
								}
							}
						}
						break;
					}
				}
			}
		}
	}

	/*
	 * 
	 * 关闭进度条
	 */
	public static void CloseMpDialog() {
		// Each dismiss has its own inner try, so errors from dismiss itself are logged and
		// swallowed; the outer catches repeat the same steps only if something else in the block
		// throws.
		try {
			if (SocketClient.mpDialog != null) {
				{
					try {
						SocketClient.mpDialog.dismiss();
						SocketClient.mpDialog = null;					
					} catch (Exception e10) {
						Mod_File.WriteLog("SS1 Mod_Init.socketclient.mpDialog.dismiss error:"+e10.getMessage());
					}
				}
			}
		} catch (Exception e) {
			Mod_Common
					.CatchLog("socketservice++++++++++++++++++++err===mpDialog.cancel.false--1==e="
							+ e.getMessage());
			try {
				if (SocketClient.mpDialog != null) {
					{
						try {
							SocketClient.mpDialog.dismiss();
							SocketClient.mpDialog = null;					
						} catch (Exception e10) {
							Mod_File.WriteLog("SS2 Mod_Init.socketclient.mpDialog.dismiss error:"+e10.getMessage());
						}
					}
				}
			} catch (Exception e1) {
				Mod_Common
						.CatchLog("socketservice++++++++++++++++++++err===mpDialog.cancel.false--2==e="
								+ e1.getMessage());
				try {
					if (SocketClient.mpDialog != null) {
						{	try {
							SocketClient.mpDialog.dismiss();
							SocketClient.mpDialog = null;					
						} catch (Exception e10) {
							Mod_File.WriteLog("SS3 Mod_Init.socketclient.mpDialog.dismiss error:"+e10.getMessage());
						}
						}
					}
				} catch (Exception e2) {
					Mod_Common
							.CatchLog("socketservice++++++++++++++++++++err===mpDialog.cancel.false--3==e="
									+ e2.getMessage());
				}
			}
		}
		// The reference is cleared on every path, so a dialog whose dismiss failed is not retried
		// on the next call.
		SocketClient.mpDialog = null;
	}

	/*
	 * 
	 * 数据号是否已经存在HashMap
	
	 * @param m_dataNo
	 * 
	 * @return true 数据号不为空且存在HashMap中
	 */
	public boolean CheckDataNoInHashMap(String m_dataNo) {
		boolean found = false;
		// An empty map returns false without looking at the key.
		if (Mod_Init.socketdatahas.size() > 0 && m_dataNo.trim() != "") {
			found = Mod_Init.socketdatahas.containsKey(m_dataNo); //数据号如果存在HashMap中,就返回true
		}
		return found;
	}

	/*
	 * 
	 * 设置返回数据 @param rec_str
	 */
	public void SetSocketData(String rec_str) {
		// In single mode all replies are ignored.
		if (!Mod_Init.bSingleMode)//非单机模式
		{
			// Blank text, such as the empty result ReceiveResUDP returns on timeout, is dropped
			// before any parsing.
			if (rec_str.trim().length() == 0)
				return;
			
			String m_dataNo = Mod_Socket.GetSocketDataNo(rec_str.trim());//取得数据号
			// 如果在HashMap中找不到当前的数据号，则交给Mod_Socket处理
			if (CheckDataNoInHashMap(m_dataNo)) // 存在HashMap中,就返回true
					
				{
				// A reply matching a pending request completes it; any other reply goes to
				// Mod_Socket.SetSocketDataEnd below.
				SetSocketDataEndHashMap(rec_str.trim());
				
				Mod_File.WriteLog("返回请求->" + rec_str);
				return;
			}
			Mod_Socket.SetSocketDataEnd(rec_str.trim());//缓存长连接返回的数据
		}
	}

	/**
	 * Expects the data number to be in the map; SetSocketData checks this before calling.
	 */
	public void SetSocketDataEndHashMap(String rec_str) {
		SocketData suc_data;
		Mod_Interface.OnSocketRetListener pListener;
		String m_dataNo = Mod_Socket.GetSocketDataNo(rec_str.trim());// 获取数据号
		suc_data = Mod_Init.socketdatahas.get(m_dataNo);
		// The reply is stored before the listener and removal run, so RemoveDataNo sees non-empty
		// receive data and takes the result branch instead of the timeout branch.
		suc_data.setReceivedata(rec_str.trim()); // 存入返回数据
		
		Log.i("Socket", "ReceiveData:\r\n" + rec_str.trim());
		
		pListener = suc_data.getListener();
		// Without a listener the entry stays queued, and run() keeps resending it until the retry
		// limit removes it.
		if (pListener != null) {
			try {
				// If the listener throws, RemoveDataNo is skipped and the entry stays in the
				// queue.
				pListener.onSocketRet(rec_str.trim());
				// 从HashMap中移除此字串key
				RemoveDataNo(m_dataNo);
			} catch (Exception e) {
				Mod_Common
						.CatchLog("socketservice++++++++++++++++++++err===listener err==="
								+ e.getMessage());
			}

		}
	}

	@Override
	public synchronized void start() {
		super.start();
	}

	// 停止并释放数据
	public void destroy() {
		// close() runs first so the sockets and timer are released before the superclass call.
		close();
		super.destroy();
	}

	/**
	 * Frees the fixed ports so a new instance can bind them. It does not stop the thread, and in
	 * free-port mode it closes the client's send socket that both fields alias.
	 */
	public void close() {
		
		//注销FF
		if (FF_timer != null) {
			FF_timer.cancel();
			FF_timer = null;
		}
		
		if (socket2 != null) {
			socket2.close();
		}
		if (socket3 != null) {
			socket3.close();
		}
	}

	/*
	 * 
	 * 接收socket信息内容
	 */
	public String ReceiveResUDP(int type) {

		// Returns an empty string on timeout, on a socket error, or when the sender is neither the
		// update IP nor the server IP (unless debug is set).
		String result = "";
		DatagramPacket packet;
		// Datagrams longer than this 8 KB buffer are truncated by receive.
		byte[] data = new byte[8 * 1024];// 申请空间
		packet = new DatagramPacket(data, data.length);
		try {
			if (type == 2) // 接口20000
			{
				// A timeout raises SocketTimeoutException, an IOException subclass, which the
				// empty IOException catch below swallows.
				socket2.setSoTimeout(300);
				socket2.receive(packet);
			} else if (type == 3) // 接口20001
			{
				socket3.setSoTimeout(300);
				socket3.receive(packet);
			}
			String strHostAddr = packet.getAddress().getHostAddress();
           
   // 只接收从updateIp和serverIp过来的数据（debug模式除外）
	        if(    Mod_Init.getUpdateIp().equals(strHostAddr) // 升级服务器
	        	|| Mod_Init.getServerIp().equals(strHostAddr)	// 本地服务器
	        	|| Mod_Init.debug)							// 特殊模式
	        {
	        	// Offset and length limit the text to the bytes actually received; decoding uses
	        	// the platform default charset.
	        	result = new String(packet.getData(), packet.getOffset(), packet.getLength());
	        }
	        else
	        {
	        	Mod_File.WriteLog("ReceiveResUDP--2:" + strHostAddr);
	        	Mod_File.WriteLog("ReceiveResUDP--3:" + Mod_Init.getUpdateIp());
	        	Mod_File.WriteLog("ReceiveResUDP--4:" + Mod_Init.getServerIp());
	        	result = "";
	        }
		} catch (SocketException e) {
			Mod_File.WriteLog("ReceiveResUDP--1:" + e.getLocalizedMessage());
			
			// 使用空闲端口时，重新取得发送socket
			if (Mod_Init.bUseFreePort)
			{
				// After a socket error in free-port mode, both fields are reloaded from the
				// client's current send socket.
				socket3 = Mod_Init.socketclient.sendSocket;
				socket2 = Mod_Init.socketclient.sendSocket;
			}			
		} catch (IOException e) {
		} catch (OutOfMemoryError e) {
			Mod_File.WriteLog("ReceiveResUDP--3 memory error:" + e.getLocalizedMessage());
		}
		return result;
	}

	/**
	 * A field initializer, so it already exists when the constructor body schedules it.
	 */
	TimerTask task_net_ff = new TimerTask() {
		@Override
		public void run() {
			Mod_Socket.net_FF(); // 网络辅助功能（FF）
		}
	};
}
