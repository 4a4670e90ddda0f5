/*
 * Runs a blocking GET on a new DefaultHttpClient and returns the body as a UTF-8 string, or null
 * on failure. It adds the parameters to the URL and uses the system proxy when one is set. The
 * client is shut down after every call, whatever the outcome.
 */
package com.solnelio.car.business;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 同步的http请求(在后台线程调用)
 */
@SuppressWarnings("deprecation")
public class HttpUtil {

	/**
	 * GET请求,参数按UTF-8编码拼到url后面.返回200时的响应内容(UTF-8),其它状态或出错时返回null.
	 * 设置了系统代理http.proxyHost(端口http.proxyPort,默认80)时经代理请求.
	 */
	public static String httpGet(String url, List<NameValuePair> params) {
		String requestUrl = url;
		if (params != null && params.size() > 0) {
			// For example, url "a?x=1" with parameter y=2 becomes "a?x=1&y=2", while url "a"
			// becomes "a?y=2".
			requestUrl += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			String proxyHost = System.getProperty("http.proxyHost");
			if (!TextUtils.isEmpty(proxyHost)) {
				String proxyPort = System.getProperty("http.proxyPort");
				// A non-numeric port makes parseInt throw NumberFormatException, which the
				// IOException catch does not handle, so it reaches the caller.
				int port = TextUtils.isEmpty(proxyPort) ? 80 : Integer.parseInt(proxyPort.trim());
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, port));
			}
			HttpResponse response = httpClient.execute(new HttpGet(requestUrl));
			// A non-200 status or a missing entity falls through and returns null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && response.getEntity() != null) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs after the return value has been read, so the body is fully read before the
			// connections close.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
}
