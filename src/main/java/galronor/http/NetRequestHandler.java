/*
 * Holds one HTTP request's type, target URL and parameter lists, then sends it through
 * HttpClientUtil and returns the response body as a string. A GET request turns the plain
 * parameters into a query string on the URL. Any other type passes both the parameters and the
 * file parameters to a POST.
 */
package galronor.http;

import java.util.List;

import galronor.task.NetTask;

import org.apache.http.NameValuePair;

public class NetRequestHandler {
	private static final String TAG = "NetRequestHandler";
	private String url;
	private int requestType = 0;

	private List<NameValuePair> params = null;
	private List<NameValuePair> fileparams;
	/**
	 * 请求调用
	 */
	public NetRequestHandler(int type, String url,
			List<NameValuePair> params, List<NameValuePair> fileparams) {
		super();
		requestType = type;
		this.url = url;
		this.params = params;
		this.fileparams = fileparams;
	}

	/**
	 * 发送请求
	 */
	public String sendRequest() throws Exception {
		String result = "";
		// 0: GET，其他: POST
		if (requestType == NetTask.REQUEST_TYPE_GET) {
			if (params != null && !params.isEmpty()) {
				url = url + "?";
				for (NameValuePair nv : params) {
					url = url + nv.getName() + "=" + nv.getValue() + "&";
				}
				// Each pair adds "name=value&", so the final character is cut: parameters a=1 and
				// b=2 turn "host/x" into "host/x?a=1&b=2".
				url = url.substring(0, url.length() - 1);
			}
			result = HttpClientUtil.get(url);
		} else {
			// Only this branch uses fileparams.
			result = HttpClientUtil.post(url,params,fileparams);
		}
		return result;
	}
}
