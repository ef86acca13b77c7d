/*
 * Sends one GET or form POST and returns the response body as a string. Both paths go through
 * execute, which creates a new DefaultHttpClient for each call, runs the request on the calling
 * thread, turns any status outside 200–299 into an IOException, and decodes the entity as UTF-8.
 */
package galronor.http;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Synchronous HTTP calls that return the response body as text, through the Apache HttpClient
 * that SocketClient and printService post with. Call them off the main thread.
 */
public class HttpClientUtil {

	/**
	 * GET on url as given (the caller has already added any query).
	 */
	public static String get(String url) throws Exception {
		return execute(new HttpGet(url));
	}

	/**
	 * POST of params as form fields (application/x-www-form-urlencoded, UTF-8). fileparams is
	 * never filled by the callers and is not sent.
	 */
	public static String post(String url, List<NameValuePair> params, List<NameValuePair> fileparams) throws Exception {
		HttpPost httpPost = new HttpPost(url);
		if (params != null) {
			// With params null the POST is sent with no body.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		}
		return execute(httpPost);
	}

	// Throws on a network error or a non-2xx status; the body is read as UTF-8 text.
	@SuppressWarnings("deprecation")
	private static String execute(HttpUriRequest request) throws Exception {
		// A new client for each request, so no cookies or pooled connections carry over between
		// calls.
		HttpResponse httpResponse = new DefaultHttpClient().execute(request);
		int status = httpResponse.getStatusLine().getStatusCode();
		// Example: 200 or 201 go on to read the body; 301, 404 or 500 throw, with the status and
		// URI in the message.
		if (status < 200 || status >= 300) {
			throw new IOException("HTTP " + status + " from " + request.getURI());
		}
		return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
	}
}
