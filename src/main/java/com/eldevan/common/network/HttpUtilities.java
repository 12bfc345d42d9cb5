/*
 * Posts name-value pairs as a URL-encoded UTF-8 form over HttpURLConnection and returns the reply
 * body decoded as UTF-8. The form is encoded before the connection opens, and the body is written
 * and closed before the status is read. Any exception, including one from encoding or connecting,
 * is logged and turned into null. The finally block disconnects the connection on every path once
 * it has been opened.
 */
package com.eldevan.common.network;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpUtilities {
	private static final String TAG = "HttpUtilities";

	public HttpUtilities(Context context) {
	}

	/**
	 * Posts the pairs as an application/x-www-form-urlencoded UTF-8 form.
	 * 
	 * @return the reply's text, or null on any failure or a status other than 200
	 */
	public String getResultUsePost(List<NameValuePair> params, String url) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				// For example, the pairs (user, "a b") and (x, "1&2") give user=a+b&x=1%262,
				// because URLEncoder writes a space as a plus sign and escapes the ampersand.
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each wait at most 15 seconds before throwing, and the catch
			// below turns that into null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, yields null without reading
			// the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "post failed, status " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				reply.write(buffer, 0, count);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
