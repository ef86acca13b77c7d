/*
 * The base class for tasks that call a web API. doTask packs the request parameters into one JSON
 * object, sends it Base64-encoded as a single "data" parameter, and decodes the reply into a
 * RequestResult. The network is checked first through the activity registered in NetService under
 * activityId. If there is no network or no response, the result is err with null data. The payload
 * is either the raw reply object or, in bean mode, a map of Gson-converted objects keyed by the
 * dataFields paths.
 */
package galronor.task;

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
import galronor.util.Base64Encoder;
import galronor.util.NetService;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title NetTask 
 * @description 网络任务基类，执行利用http调用指定的webApi，并将服务器返回的数据字段通过反射类型的映射解析成javabean对象
 * 
 */
public abstract class NetTask extends Task {

	/**
	 * 传递的数据元素的分隔符 for example: dishList@dish@dishes
	 */
	public static final String DATA_FIELD_SEPERATOR = "@";

	/**
	 * 返回消息中代表结果执行成功的标识
	 */
	public static final String RET_RESULT_OK = "ok";

	/**
	 * 返回消息中代表结果执行有错的标识
	 */
	public static final String RET_RESULT_ERR = "err";

	/**
	 * 返回消息中对应的字段标识
	 */
	public static final String RET = "ret";

	/**
	 * 返回消息中对应的详细描述标识
	 */
	public static final String FIELD_DETAIL = "detail";

	/**
	 * 返回消息中对应的详细描述消息体标识
	 */
	public static final String FIELD_DETAIL_MSG = "detail_msg";

	/**
	 * 房间ID标识
	 */
	public static final String ROOM_ID = "room_id";

	/**
	 * 会员ID标识
	 */
	public static final String RET_MEMBER_ID = "member_id";

	/**
	 * 房间号数据标识
	 */
	public static final String ROOM_DATA = "room_data";

	/**
	 * 标识以get请求
	 */
	public static final int REQUEST_TYPE_GET = 0;

	/**
	 * 标识以post请求
	 */
	public static final int REQUEST_TYPE_POST = 1;

	/**
	 * 返回消息解析为普通模式
	 */
	public static final int PARSE_TYPE_NORMAL = 0;

	/**
	 * 返回消息解析为模型类型模式
	 */
	public static final int PARSE_TYPE_BEAN = 1;

	/**
	 * 默认为post请求
	 */
	protected int reqType = REQUEST_TYPE_POST;

	/**
	 * 默认为普通解析模式
	 */
	protected int parseType = PARSE_TYPE_NORMAL;

	/**
	 * url基地址
	 */
	protected String baseUrl = "";

	/**
	 * 映射类型的类数组
	 */
	protected Type[] reflectTypes;

	/**
	 * 服务器返回JSONObject中对应映射类型的字段名
	 */
	protected String[] dataFields;

	/**
	 * 当前module对应的任务所属的任务容器Activity
	 */
	protected TaskActivity taskActivity;

	/**
	 * 当前的任务对应的webApi Url
	 */
	protected String currentUrlPath;

	@Override
	public RequestResult doTask() {
		String resultInfo = RET_RESULT_ERR;

		String response = null;

		// When this is false no request is sent, response stays null and the result falls to the
		// err branch below.
		boolean isNetOk = checkNetWorkInfo();

		if (isNetOk) {

			JSONObject obj = new JSONObject();

			for (NameValuePair va : params) {
				try {
					System.out.println("name-----=" + va.getName()
							+ "   value----------=" + va.getValue());
					// A NameObject has its getObject value put as is, while other pairs are put as
					// their string value; a failed put is printed and only that pair is left out.
					if (va instanceof NameObject) {
						NameObject nameObject = (NameObject) va;
						obj.put(nameObject.getName(), nameObject.getObject());

					} else {
						obj.put(va.getName(), va.getValue());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			try {
				String encoderString = Base64Encoder.encoder(obj);
				System.out.println("data---------内容+" + encoderString);
				// The encoded object is added as one "data" parameter after anything encodeParams
				// already holds; if encoding fails, the request goes out without it.
				encodeParams.add(new NameValue("data", encoderString));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			NetRequestHandler handler = new NetRequestHandler(reqType, baseUrl,
					encodeParams, fileparams);

			// Any exception from the send is printed and leaves response null.
			try {
				response = handler.sendRequest();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String detail = null;
		String detail_msg = null;
		Map<String, Object> map = null;
		Object data = null;

		if (response != null) {
			try {
				JSONObject obj = null;

				String resultValue = Base64Encoder.decodeString(response);
				System.out.println("解析出来的数据-------------" + resultValue);
				// A reply that cannot be decoded is replaced by a local object marked err with a
				// message, so the parse-type branch below still has an object to use.
				if (resultValue == null) {
					obj = new JSONObject();
					obj.put(RET, RET_RESULT_ERR);
					obj.put(FIELD_DETAIL_MSG, "数据解析不正确!");
					resultInfo = RET_RESULT_ERR;
				} else {
					// Failing to parse, or a missing ret field, throws JSONException; the catch
					// turns that into err with null data. detail and detail_msg use optString, so
					// they read as empty strings when absent.
					obj = new JSONObject(resultValue);

					/**
					 * 判断返回的结果
					 */
					resultInfo = (String) obj.get(RET);

					/**
					 * 返回消息的详细描述
					 */
					detail = obj.optString(FIELD_DETAIL);

					/**
					 * 详细问题描述的消息
					 */
					detail_msg = obj.optString(FIELD_DETAIL_MSG);
				}


				/**
				 * 是否需要将服务器返回的字段转换成一个javabean对象，默认不需要，直接使用返回的JSONOBject
				 */
				if (parseType != PARSE_TYPE_BEAN) {
					// Normal mode hands back the whole reply object, including its ret and detail
					// fields.
					data = obj;
				} else if (reflectTypes == null || dataFields == null) {
					// map is still null here, so bean mode without its type or field arrays yields
					// null data while keeping the server's ret.
					data = map;
				} else {
					Map<String, Object> beanMap = new HashMap<String, Object>();

					String json;
					long time = System.currentTimeMillis();
					// dataFields[i] pairs with reflectTypes[i]. The path "dishList@dish@dishes"
					// walks obj.dishList.dish, and Gson converts its "dishes" value into
					// reflectTypes[i]. The result is stored under the full path string. Any
					// missing node throws JSONException, which discards the whole map, leaves
					// data null and reports err.
					for (int i = 0; i < dataFields.length; i++) {
						/**
						 * 需要解析的类型，字符串表现形式
						 */
						String dataField = dataFields[i];
						String[] fields = dataField.split(DATA_FIELD_SEPERATOR);
						JSONObject node = obj;
						// Walks every path part except the last as a nested object; a one-part
						// path such as "dishes" reads straight from the top level.
						for (int j = 0; j < fields.length - 1; j++) {
							node = node.getJSONObject(fields[j]);
						}
						json = node.get(fields[fields.length - 1]).toString();
						Gson gson = new Gson();
						Object o = gson.fromJson(json, reflectTypes[i]);
						appendCurrentUserInfo(o);
						beanMap.put(dataField, o);
					}
					map = beanMap;
					System.out.println("时间:" + (System.currentTimeMillis() - time)
							+ "ms");
					data = map;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				resultInfo = RET_RESULT_ERR;
				data = map;
			}
		} else {
			Mod_File.WriteLog("api请求时返回数据为null");
			// Covers both no network and a failed send; resultInfo is still err and data is null.
			data = map;
		}

		return new RequestResult(this, resultInfo, detail, detail_msg, baseUrl,
				data);
	}

	private void appendCurrentUserInfo(Object o) {
	}

	/**
	 * 访问网络前需要先判断当前网络的状态情况
	 */
	private boolean checkNetWorkInfo() {
		boolean isNetOk = false;

		// Returns false when no activity is registered under activityId, as after
		// TaskActivity.onDestroy has removed it.
		TaskActivity activity = NetService.getActivityById(activityId);
		if (activity != null) {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			ConnectivityManager connectivity = (ConnectivityManager) activity
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			NetworkInfo wifiNetInfo = connectivity
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);// 判断WIFI网络
			NetworkInfo mobileNetInfo = connectivity
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// 判断移动网络
			NetworkInfo LanInfo = connectivity
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// An available active network is enough; otherwise a connected wifi or mobile network
			// also counts.
			if (info != null && info.isAvailable()) {
				isNetOk = true;
			} else if ((wifiNetInfo != null && wifiNetInfo.isConnected())
					|| (mobileNetInfo != null && mobileNetInfo.isConnected())
					|| (LanInfo != null && LanInfo.isConnected())) {
				isNetOk = true;
			}
		}

		return isNetOk;
	}

	public int getReqType() {
		return reqType;
	}

	public void setReqType(int reqType) {
		this.reqType = reqType;
	}

}
