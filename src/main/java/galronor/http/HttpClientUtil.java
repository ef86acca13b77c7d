package galronor.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Synchronous HTTP calls that return the response body as text. Call them off the main thread.
 */
public class HttpClientUtil {

	/**
	 * GET on url as given (the caller has already added any query). Throws on a network error or
	 * a non-2xx status.
	 */
	public static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * POST of params as form fields (application/x-www-form-urlencoded, UTF-8). fileparams is
	 * never filled by the callers and is not sent.
	 */
	public static String post(String url, List<NameValuePair> params, List<NameValuePair> fileparams) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (NameValuePair nv : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(nv.getName(), "UTF-8"));
				form.append('=');
				form.append(URLEncoder.encode(nv.getValue(), "UTF-8"));
			}
		}
		byte[] body = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	// Reads the whole body as UTF-8 text; getInputStream throws for an error status.
	private static String readBody(HttpURLConnection conn) throws Exception {
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return new String(buf.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
