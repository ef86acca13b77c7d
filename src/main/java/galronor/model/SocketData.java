/*
 * Holds the state of one socket exchange: the payload to send and the reply received, the port and
 * send port, a Context and a result listener, a send time, and counters of send and read attempts
 * capped by maxsend and maxread. Callers bump the counters with sendcount_add and readcount_add,
 * and check Sendtimerout and readtimerout, which stay true while attempts remain. Clone copies
 * every field one by one into a new instance, so the Context, listener and Date objects end up
 * shared between the copies.
 */
package galronor.model;

import android.content.Context;

import java.util.Date;

import galronor.common.Mod_Interface;

public class SocketData {
	
	/**
	 * Read-attempt cap checked by readtimerout, 10 unless the four-argument constructor sets it.
	 */
	public int maxread = 10;
	/**
	 * Send-attempt cap checked by Sendtimerout, 5 unless the four-argument constructor sets it.
	 */
	public int maxsend = 5;
	public boolean success = false;
	
	private int readcount = 0;
	private int sendcount = 0;
	private String dataNo = "";
	private String senddata = "";
	private String receivedata = "";
	private String port = "";
	private String sendport = "";
	private Context context = null;
	private Date sendTime = null;
	private Mod_Interface.OnSocketRetListener listener = null;
	/**
	 * Only stored here and copied by Clone; no logic in this class reads it.
	 */
	private boolean BlockFlg = false;
	
	public SocketData(){
		
	}
	
	public SocketData(int maxread,int maxsend,String dataNo,String port){
		this.maxread = maxread;
		this.maxsend = maxsend;
		this.dataNo = dataNo;
		this.port = port;
	}
	
	public SocketData(String port){
		this.port = port;
	}
	
	public SocketData(String dataNo,String port){
		this.dataNo = dataNo;
		this.port = port;
	}
	
	/**
	 * Shallow copy: strings are immutable, but sendTime is the same Date object, so mutating it
	 * through one copy changes the other; the counters are copied, not reset.
	 */
	public SocketData Clone(){
		SocketData sd = new SocketData();
		sd.maxread = this.maxread;
		sd.maxsend = this.maxsend;
		sd.success = this.success;
		sd.readcount = this.readcount;
		sd.sendcount = this.sendcount;
		sd.dataNo = this.dataNo;
		sd.senddata = this.senddata;
		sd.receivedata = this.receivedata;
		sd.port = this.port;
		sd.sendport = this.sendport;
		sd.context = this.context;
		sd.sendTime = this.sendTime;
		sd.listener= this.listener;
		sd.BlockFlg = this.BlockFlg;
		return sd;
	}
	
	public int getReadcount() {
		return readcount;
	}

	public void setReadcount(int readcount) {
		this.readcount = readcount;
	}

	public int getSendcount() {
		return sendcount;
	}

	public void setSendcount(int sendcount) {
		this.sendcount = sendcount;
	}

	public String getDataNo() {
		return dataNo;
	}

	public void setDataNo(String dataNo) {
		this.dataNo = dataNo;
	}

	public String getSenddata() {
		return senddata;
	}

	public void setSenddata(String senddata) {
		this.senddata = senddata;
	}

	public String getSendPort() {
		return sendport;
	}

	public void setSendPort(String sendport) {
		this.sendport = sendport;
	}

	public String getReceivedata() {
		return receivedata;
	}

	public void setReceivedata(String receivedata) {
		this.receivedata = receivedata;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public Mod_Interface.OnSocketRetListener getListener() {
		return listener;
	}

	public void setListener(Mod_Interface.OnSocketRetListener listener) {
		this.listener = listener;
	}

	public boolean getBlockFlg() {
		return BlockFlg;
	}

	public void setBlockFlg(boolean blockFlg) {
		BlockFlg = blockFlg;
	}
	
	/**
	 * True while attempts remain: with maxsend 5 and sendcount 4 it returns true, and after the
	 * fifth sendcount_add (sendcount 5) it returns false.
	 */
	public boolean Sendtimerout(){
		return sendcount < maxsend;
	}
	
	/**
	 * Same rule for reads: with maxread 10 it turns false once readcount reaches 10.
	 */
	public boolean readtimerout(){
		return readcount < maxread;
	}
	
	public void sendcount_add(){
		sendcount++;
	}
	
	public void readcount_add(){
		readcount++;
	}
	
	
}
