/*
 * Sends asynchronous GET and POST requests through one shared AsyncHttpClient. Before each request
 * it points that client at the proxy named by the system properties. Each public call first runs
 * useSystemProxy under the class lock and then hands the request to the client. The proxy field
 * remembers the last host:port that was applied, so the client is reconfigured only when the
 * properties change.
 */
package com.loopj.android.http;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 应用的异步请求入口:所有请求共用一个AsyncHttpClient.
 * 每次请求前,若设置了系统代理http.proxyHost(端口http.proxyPort,默认80),就交给客户端.
 */
public class HttpUtils {

	/**
	 * Each request's context wraps the client's context in a new BasicHttpContext. Reads fall
	 * through to the parent context, while attributes a request writes stay in its own child.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// 每个请求用自己的HttpContext:共用的上下文里记着"当前连接",并发请求会互相覆盖
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	public static void get(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		useSystemProxy();
		client.get(context, url, params, responseHandler);
	}

	public static void post(Context context, String url, HttpEntity entity, String contentType,
			ResponseHandlerInterface responseHandler) {
		useSystemProxy();
		client.post(context, url, entity, contentType, responseHandler);
	}

	/** 当前交给客户端的代理,代理设置改变时才重新设置(请求在其他线程进行中时不改客户端参数) */
	private static String proxy;

	/**
	 * For example, host "gw" with no port property gives the key "gw:80", and a second call with
	 * the same properties skips setProxy. An empty host changes nothing, so any proxy already set
	 * stays in place. A non-numeric port makes parseInt throw NumberFormatException.
	 */
	private static synchronized void useSystemProxy() {
		String proxyHost = System.getProperty("http.proxyHost");
		if (!TextUtils.isEmpty(proxyHost)) {
			String proxyPort = System.getProperty("http.proxyPort");
			int port = TextUtils.isEmpty(proxyPort) ? 80 : Integer.parseInt(proxyPort.trim());
			if (!(proxyHost + ":" + port).equals(proxy)) {
				client.setProxy(proxyHost, port);
				proxy = proxyHost + ":" + port;
			}
		}
	}
}
