/*
 * Runs one API call as a task. The inherited params are collected into a JSON object, encoded by
 * Base64Encoder into a single data field, sent by NetRequestHandler, and the reply is parsed into
 * a RequestResult. reqType, parseType, dataFields and reflectTypes must be set before doTask,
 * since they decide how the request is sent and how the reply becomes data. checkData then judges
 * the returned result.
 */
package galronor.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import galronor.common.Mod_File;
import galronor.http.NameObject;
import galronor.http.NameValue;
import galronor.http.NetRequestHandler;
import galronor.http.RequestResult;
import galronor.task.Task;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Mod_Api extends Task {
	
	public static final String RET = "ret";
	public static final String FIELD_DETAIL = "detail";
	public static final String FIELD_DETAIL_MSG = "detail_msg";
	public static final String RET_RESULT_OK = "ok";
	public static final String RET_RESULT_ERR = "err";
	public static final String RET_MEMBER_ID = "member_id";

	public static final int REQUEST_TYPE_GET = 0;
	public static final int REQUEST_TYPE_POST = 1;
	
	public static final int PARSE_TYPE_NORMAL = 0;
	public static final int PARSE_TYPE_BEAN = 1;
	
	/**
	 * Separates nesting levels in a dataFields entry: "result@list" reads the list field inside
	 * the result object.
	 */
	public static final String DATA_FIELD_SEPERATOR = "@";
	
	protected int reqType = REQUEST_TYPE_POST;
	protected int parseType = PARSE_TYPE_NORMAL;
	protected String baseUrl = "";
	protected String[] dataFields;
	/**
	 * Parallel to dataFields: reflectTypes[i] is the Gson target type for dataFields[i], so both
	 * arrays need the same order and reflectTypes must be at least as long.
	 */
	protected Type[] reflectTypes;
	protected String currentUrlPath;
	
	private Context context;
	
	public Mod_Api(Context _context,String strHostUrl){
		 context = _context;
		 baseUrl = strHostUrl;
	}
	
	@Override
	public RequestResult doTask(){
		//返回状态
        String resultInfo = RET_RESULT_ERR;
        //返回详细信息
        String detail = null;
        String detail_msg = null;
        //返回值
        Object data = null;
        // 待返回的数据
        Map<String, Object> map = null;
        // 按字段解析出的对象
        Map<String, Object> beanMap = new HashMap<String, Object>();
        //待转换的json
        JSONObject jsonObj = new JSONObject();
        // 服务器端返回的数据
        String response = null;
        
        for (NameValuePair va : params) {
        	try {
				System.out.println("name-----=" + va.getName() + "   value----------=" + va.getValue());
				
	        	// NameObject values keep their object form in the JSON, while plain pairs go in as
	        	// strings. A pair that fails to put is logged and skipped.
	        	if(va instanceof NameObject)
	        	{
	        		NameObject nameObject = (NameObject)va;
	        		jsonObj.put(nameObject.getName(), nameObject.getObject());
	        	}
	        	else
	        	{
	        		jsonObj.put(va.getName(), va.getValue());
	        	}
	        	
        	} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        
        // 进行的数据加密 
		try {
			String encoderString = Base64Encoder.encoder(jsonObj);
			// If encoding fails, no data field is added, yet the request is still sent.
			encodeParams.add(new NameValue("data", encoderString));
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
        
        NetRequestHandler handler = new NetRequestHandler(reqType,baseUrl,encodeParams,fileparams);
        try {
        	response = handler.sendRequest();	
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        if(response != null)
        {
        	// 处理服务器返回数据
            try {
				System.out.println("解析出来的数据-------------" + response);
				if(response == null)
				{
			    	jsonObj = new JSONObject();
			    	jsonObj.put(RET, RET_RESULT_ERR);
			    	jsonObj.put(FIELD_DETAIL_MSG, "数据解析不正确!");
			    	resultInfo = RET_RESULT_ERR;
			    	Mod_File.WriteLog("数据解析不正确:" + response);
				}
				else
				{
					jsonObj = new JSONObject(response);
					// A reply without a ret field throws, and the catch below turns that into an
					// err result with the map as data.
					resultInfo = (String)jsonObj.get(RET);
					detail = jsonObj.optString(FIELD_DETAIL);
					detail_msg = jsonObj.optString(FIELD_DETAIL_MSG);	
					Mod_File.WriteLog("数据解析成功");
				}

				// In normal mode the whole reply object is the data. In bean mode data becomes a
				// map from each dataFields entry to its Gson object, and it is null when either
				// array is missing.
				if(parseType != PARSE_TYPE_BEAN)
				{
					data = jsonObj;
				}
				else if(reflectTypes != null && dataFields != null)
				{
					long time = System.currentTimeMillis();
					for(int i = 0; i < dataFields.length; i++){
						JSONObject tmpObj = jsonObj;
						String dataField = dataFields[i];
						String[] fields = dataField.split(DATA_FIELD_SEPERATOR);
						for(int j = 0; j < fields.length - 1;j++)
						{
							// Walks every path segment except the last as nested objects; a
							// missing segment throws and stops parsing of all remaining fields.
							tmpObj = tmpObj.getJSONObject(fields[j]);
						}
						// The last segment's value is turned back into JSON text for Gson, so it
						// can be an object, an array or a primitive.
						String mJsonData = tmpObj.get(fields[fields.length - 1]).toString();
						Gson gson = new Gson();
						Object rptEntity = gson.fromJson(mJsonData,reflectTypes[i]);
						
						appendCurrentUserInfo(rptEntity);
						
						beanMap.put(dataField, rptEntity);
					}
					map = beanMap;
					System.out.println("时间:" + (System.currentTimeMillis() - time) + "ms");
					data = map;
				}
				else
				{
					data = map;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultInfo = RET_RESULT_ERR;
				data = map;
			} 
        }
        else
        {
        	Mod_File.WriteLog(Thread.currentThread().getName() +"   Mod_Api:api请求时返回数据为null." + baseUrl);
        	data = map;
        }
        return new RequestResult(null, resultInfo, detail, detail_msg, baseUrl, data);
	}
	
	public boolean checkData(RequestResult data){
		boolean ret = true;
		// Any result other than "SUCCESS" fails. The detail_msg from a JSONObject payload, or a
		// fixed Japanese fallback, is only logged and is not returned.
		if(!data.getResultInfo().equals("SUCCESS"))
		{
			String err = null;
			JSONObject retObj = data.getData() instanceof JSONObject ? (JSONObject)data.getData() : null;
			if(retObj != null && retObj.has(Mod_Api.FIELD_DETAIL_MSG))
				try {
					err = retObj.getString(Mod_Api.FIELD_DETAIL_MSG);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			if(err == null)
				err = "ダウンロードに失敗しました。";
			Mod_File.WriteLog("PharmacyLoginApi返回ERR或者返回数据无法解析;err:" + err);  
			ret = false;
		} 
		return ret;
	}
	
	//store common info
	//currently does nothing
	private void appendCurrentUserInfo(Object obj)
	{
	}
	
	private boolean checkNetWorkInfo(){
		boolean ret = false;
		// The cast needs context to be an Activity. True is returned only when an active network
		// exists and reports itself available.
		Activity activity = (Activity)context;
		
		if (activity != null) {
			ConnectivityManager connectivity = (ConnectivityManager)activity
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable()){
				ret = true;
			}
		}
		
		return ret;
		
	}
	
	public int getReqType() {
		return reqType;
	}

	public void setReqType(int reqType) {
		this.reqType = reqType;
	}
}
