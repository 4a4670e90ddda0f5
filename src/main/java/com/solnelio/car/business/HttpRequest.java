/*
 * Runs every HTTP request of the app on one background HandlerThread and reduces each reply to a
 * DisplayCallback event. The singleton starts that thread on first use. Each request method checks
 * connectivity, optionally shows a progress hint and appends the version parameter, then posts the
 * actual GET or form-encoded POST to the thread. Replies go through requestSuccess, which reads
 * the resultCode envelope and builds a ResultInfo, or through requestFailure. The geocoding
 * variant has its own parser for a status/result/location reply.
 */
package com.solnelio.car.business;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.util.Tools;
import com.loopj.android.http.HttpUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有请求封装
 */
public class HttpRequest {

	/**
	 * Prefix for the resource-id overloads, which append the text of a string resource to it.
	 */
	private String hostUrl;
	private static HttpRequest instance;

	/**
	 * Handler bound to the car_thread looper; every request is posted here, so network calls start
	 * off the caller's thread.
	 */
	public static Handler mHandler;
	public static HandlerThread mHandlerThread;

	/**
	 * 初始化线程
	 */
	private HttpRequest() {
		// The thread is started before getLooper is called, because a HandlerThread has no looper
		// until it runs.
		mHandlerThread = new HandlerThread("car_thread");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
		hostUrl = "http://www.carservice.example/";
	}

	/**
	 * 实例化
	 */
	public static HttpRequest getInstance() {
		// The instance is created lazily on the first call, which also creates and starts the
		// background thread.
		if (instance == null) {
			instance = new HttpRequest();
		}
		return instance;
	}

	/**
	 * get请求-raw资源
	 */
	public void asyncGetRequest(final int taskId, String tips, final int pathResId, final RequestParams params, final DisplayCallback displayCallback,
			final String objName) {
		// The path is looked up as a string resource and appended to hostUrl; viewId defaults to
		// 0.
		String _url = hostUrl + MyApplication.getContext().getString(pathResId);
		asyncGetRequest(taskId, tips, _url, params, displayCallback, objName,0);
	}
	
	/**
	 * get请求
	 */
	public void asyncGetRequest(final int taskId, String tips, final String url, final RequestParams params, final DisplayCallback displayCallback,
			final String objName) {
		asyncGetRequest(taskId, tips, url, params, displayCallback, objName,0);
	}

	/**
	 * get请求-公用
	 */
	public void asyncGetRequest(final int taskId, String tips, final String url, final RequestParams params, final DisplayCallback displayCallback,
			final String objName, final int viewId) {

		// The offline check comes first: the no-network event is then the only one sent, with no
		// progress hint and nothing posted.
		if (!Tools.isNetWorkAvailable()) {
			displayCallback.displayRquestNotNet(taskId);
			return;
		}
		
		if(!TextUtils.isEmpty(tips)){
			displayCallback.displayProgressHUD(tips);
		}
		
		if (params != null) {
			// The version entry is put into the caller's own RequestParams object, so a reused
			// params object still carries it later; null params skip this step.
			params.put("version", ActionConstant.REQUEST_VERSION);
		}

		// Only the request start is posted to car_thread; viewId and objName travel in the
		// closures to the response handler.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				HttpUtils.get(MyApplication.getContext(), url, params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						requestSuccess(responseString, taskId, displayCallback, objName,viewId);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						requestFailure(responseString, taskId, displayCallback,viewId);
					}
				});
			}
		});
	}

	
	/**
	 * get请求-根据地址取经纬度
	 */
	public void asyncGetRequestLngLat(final int taskId, String tips, final String url, final RequestParams params, final DisplayCallback displayCallback) {

		// Unlike the other GET path, no version parameter is added here.
		if (!Tools.isNetWorkAvailable()) {
			displayCallback.displayRquestNotNet(taskId);
			return;
		}
		if(!TextUtils.isEmpty(tips)){
			displayCallback.displayProgressHUD(tips);
		}

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				HttpUtils.get(MyApplication.getContext(), url, params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						
						try {
							// A reply is accepted only when status is 0 and result.location
							// exists. Every other shape ends in the fixed failure message with
							// viewId 0, including a missing key that makes getJSONObject throw.
							// Example: a reply with status 0 and location lng 116.4, lat 39.9
							// yields double[]{116.4, 39.9}.
							if(TextUtils.isEmpty(responseString)) {
								displayCallback.displayRquestFailure(taskId, "请求失败", 0);
							}else{
								JSONObject jsonObj = new JSONObject(responseString);
								if (!jsonObj.has("status")) {
									displayCallback.displayRquestFailure(taskId, "请求失败", 0);
								} else {
									int resultCode = jsonObj.getInt("status");
									if(resultCode == 0) {
										if(jsonObj.has("result")){
											JSONObject objChild = jsonObj.getJSONObject("result");
											if(objChild!=null){
												if(objChild.has("location")){
													JSONObject objLastChild = objChild.getJSONObject("location");
													if(objLastChild!=null){
														// 经纬度交给调用方：{经度, 纬度}
														displayCallback.displaySuccess(taskId, new ResultInfo(0, new double[] {
																objLastChild.getDouble("lng"), objLastChild.getDouble("lat") }), 0);
														// This return keeps the fall-through failure call
														// below from firing after a success.
														return;
													}
												}
												
											}
										}
										
									}
									displayCallback.displayRquestFailure(taskId, "请求失败", 0);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							displayCallback.displayRquestFailure(taskId, "请求失败", 0);
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						requestFailure(responseString, taskId, displayCallback,0);
					}
				});
			}
		});
	}
	
	/**
	 * post请求-raw资源
	 */
	public void asyncPostRequest(final int taskId, String tips,final int pathResId, final List<NameValuePair> params, final DisplayCallback displayCallback,
			final String objName) {
		
		// Same resource lookup as the GET overload; the POST then continues with viewId 0.
		String _url = hostUrl + MyApplication.getContext().getString(pathResId);
		asyncPostRequest(taskId, tips, _url, params, displayCallback, objName);
	}
	
	/**
	 * post请求-公用
	 */
	public <T> void asyncPostRequest(final int taskId, String tips, final String url, final List<NameValuePair> params, final DisplayCallback displayCallback,
			final String objName) {
		asyncPostRequest(taskId, tips, url, params, displayCallback, objName,0);
	}
	
	
	/**
	 * post请求
	 */
	public <T> void asyncPostRequest(final int taskId, String tips, final String url, final List<NameValuePair> params, final DisplayCallback displayCallback,
			final String objName, final int viewId) {

		if (!Tools.isNetWorkAvailable()) {

			displayCallback.displayRquestNotNet(taskId);
			return;
		}
		if(!TextUtils.isEmpty(tips)){
			displayCallback.displayProgressHUD(tips);
		}
		if (params != null) {
			// The version pair is appended to the caller's list itself; a null list skips it.
			params.add(new BasicNameValuePair("version", String.valueOf(ActionConstant.REQUEST_VERSION)));
		}

		mHandler.post(new Runnable() {

			@Override
			public void run() {

				try {
					// The form body is encoded as UTF-8 on car_thread. An encoding error reports
					// the fixed failure message instead of sending anything.
					HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
					HttpUtils.post(MyApplication.getContext(), url, httpEntity, "application/x-www-form-urlencoded", new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {

							requestSuccess(responseString, taskId, displayCallback, objName,viewId);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

							requestFailure(responseString, taskId, displayCallback,viewId);
						}
					});
				} catch (UnsupportedEncodingException e) {
					displayCallback.displayRquestFailure(taskId, "请求失败",viewId);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 请求成功返回处理
	 */
	public <T> void requestSuccess(String responseString, final int taskId, final DisplayCallback displayCallback, final String objName,final int viewId) {

		try {
			// An empty body counts as failure. Otherwise the reply must be a JSON object with
			// resultCode, and only 1 means success. Any other code reports msg, or the fixed
			// system-error text when msg is absent or empty.
			if (TextUtils.isEmpty(responseString)) {
				displayCallback.displayRquestFailure(taskId, "请求失败", viewId);
			} else {
				JSONObject jsonObj = new JSONObject(responseString);

				// 无resultCode
				if (!jsonObj.has("resultCode")) {
					displayCallback.displayRquestFailure(taskId, "请求失败", viewId);
				} else {
					int resultCode = jsonObj.getInt("resultCode");
					if (resultCode == 1) {
						// 客服电话
						String serviceTel = "";
						if (jsonObj.has("serviceTel")) {
							serviceTel = jsonObj.getString("serviceTel");
						}
						// integral
						String integral = "";
						if (jsonObj.has("integral")) {
							integral = jsonObj.getString("integral");
						}
						// 余额
						String money = "";
						if (jsonObj.has("money")) {
							money = jsonObj.getString("money");
						}
						// startImg
						String startImg = "";
						if (jsonObj.has("startImg")) {
							startImg = jsonObj.getString("startImg");
						}

						// data is read as text, so an array or object inside it becomes its JSON
						// string, which is told apart below by its first character.
						String dataStr = "";
						if (jsonObj.has("data")) {
							dataStr = jsonObj.getString("data");
						}

						// data为空
						if (TextUtils.isEmpty(dataStr) || dataStr.equals("null")) {

							// With no data, resultObj takes the last present of userId,
							// validateCode, carId and name, checked in that order. Example:
							// resultCode 1 with userId "7" and carId "3" gives resultObj "3" and
							// userId "7".
							ResultInfo resInfo = new ResultInfo();

							if (jsonObj.has("userId")) {
								resInfo.setResultObj(jsonObj.getString("userId"));
								resInfo.setUserId(jsonObj.getString("userId"));
							}
							
							if(jsonObj.has("validateCode")){
								resInfo.setResultObj(jsonObj.getString("validateCode"));
								resInfo.setValidateCode(jsonObj.getString("validateCode"));
							}
							
							if(jsonObj.has("carId")){
								resInfo.setResultObj(jsonObj.getString("carId"));
							}

							if (jsonObj.has("name")) {
								resInfo.setResultObj(jsonObj.getString("name"));
							}

							if (!TextUtils.isEmpty(serviceTel)) {
								resInfo.setServiceTel(serviceTel);
							}

							displayCallback.displaySuccess(taskId, resInfo, viewId);

						} else {
							int totalCount = 0;
							if (jsonObj.has("totalCount")) {
								totalCount = jsonObj.getInt("totalCount");
							}

							ResultInfo resInfo = null;
							// 判断TYPE
							if (dataStr.substring(0, 1).equals("[")) {
								List<T> list = fromJson2List(dataStr, objName);
								resInfo = new ResultInfo(totalCount, list);
							} else if (dataStr.substring(0, 1).equals("{")) {

								Object dataObj = null;
								if (!TextUtils.isEmpty(objName)) {
									if (!TextUtils.isEmpty(dataStr)) {
										dataObj = JSON.parseObject(dataStr, Class.forName(objName));
									}
								}
								resInfo = new ResultInfo(totalCount, dataObj);
							} else {
								resInfo = new ResultInfo(dataStr);
							}

							// serviceTel, integral, money and startImg are copied only on this
							// branch; the no-data branch keeps only a non-empty serviceTel.
							resInfo.setServiceTel(serviceTel);
							resInfo.setIntegral(integral);
							resInfo.setMoney(money);
							resInfo.setStartImg(startImg);

							displayCallback.displaySuccess(taskId, resInfo, viewId);
						}

					} else {
						String msg = "";
						if (jsonObj.has("msg")) {
							msg = jsonObj.getString("msg");
						}
						displayCallback.displayRquestFailure(taskId, TextUtils.isEmpty(msg) ? "系统错误" : msg, viewId);
					}
				}
			}
		} catch (JSONException e) {
			// Malformed JSON and an unknown objName class both end as the parse-error message
			// rather than a success.
			displayCallback.displayRquestFailure(taskId, "数据解析错误", viewId);
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			displayCallback.displayRquestFailure(taskId, "数据解析错误", viewId);
			e.printStackTrace();
		}
	}

	/**
	 * 解析json数组为对象列表
	 */
	private <T> List<T> fromJson2List(String jsonStr, String objName) {
		// The first parse cannot know T, so each element is turned back into text and parsed again
		// as the class named by objName. Empty input returns null. A ClassNotFoundException is
		// printed, and the elements converted so far are returned.
		List<T> listRel = null;
		if (TextUtils.isEmpty(jsonStr)) {
			listRel = null;
		} else {
			listRel = new ArrayList<T>();
			try {
				List<T> list = JSON.parseObject(jsonStr, new TypeReference<List<T>>() {
				}.getType());
				if (list != null && list.size() > 0) {
					for (T t : list) {
						listRel.add((T) JSON.parseObject(t.toString(), Class.forName(objName)));
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return listRel;
	}
	
	/**
	 * 转为unicode转义串
	 */
	private String gbEncoding(final String gbString) {
		char[] utfBytes = gbString.toCharArray();
		String unicodeBytes = "";
		for (int byteIndex = 0; byteIndex < utfBytes.length; byteIndex++) {
			String hexB = Integer.toHexString(utfBytes[byteIndex]);
			if (hexB.length() <= 2) {
				hexB = "00" + hexB;
			}
			unicodeBytes = unicodeBytes + "\\u" + hexB;
		}
		System.out.println("unicodeBytes is: " + unicodeBytes);
		return unicodeBytes;
	}

	/**
	 * unicode转义串解码
	 */
	private String decodeUnicode(final String dataStr) {
		int start = 0;
		int end = 0;
		final StringBuffer buffer = new StringBuffer();
		while (start > -1) {
			end = dataStr.indexOf("\\u", start + 2);
			String charStr = "";
			if (end == -1) {
				charStr = dataStr.substring(start + 2, dataStr.length());
			} else {
				charStr = dataStr.substring(start + 2, end);
			}
			char letter = (char) Integer.parseInt(charStr, 16); // 16进制parse整形字符串。
			buffer.append(new Character(letter).toString());
			start = end;
		}
		return buffer.toString();
	}
	

	/**
	 * 请求失败
	 */
	private void requestFailure(String responseString, final int taskId, final DisplayCallback displayCallback,final int viewId) {

		// Empty bodies and HTML pages, detected by DOCTYPE, become the fixed failure message; any
		// other body text is passed on unchanged as the message.
		String resultInfo = "";
		if(TextUtils.isEmpty(responseString)||responseString.contains("DOCTYPE")){
			resultInfo = "请求失败";
		}else{
			resultInfo = responseString;
		}
		displayCallback.displayRquestFailure(taskId, resultInfo,viewId);
	}
}
