/*
 * Builds the remaining requests: geocoding an address, regions, ads, service types, version check,
 * order comments, start-page pictures and system messages. It also saves a visited city locally.
 * Network methods forward to the HttpRequest singleton with the inherited mDisplayCallback, so
 * results reach the constructor's handler as Messages. saveAccessCity instead posts a database
 * write to that same handler.
 */
package com.solnelio.car.business;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.solnelio.car.bean.AccessCity;
import com.solnelio.car.bean.Ad;
import com.solnelio.car.bean.City;
import com.solnelio.car.bean.ServiceType;
import com.solnelio.car.bean.SystemMsg;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.db.AccessCityDao;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OtherBusiness extends BaseBusiness {

	public OtherBusiness(Context context,Handler handler) {
		super(context,handler);
	}

	/**
	 * 地址 获取经纬度
	 */
	public void getCityLngLat(int taskId,String address) {
		RequestParams params = new RequestParams();
		// The address is percent-encoded with Uri.encode before it is appended to the query. The
		// empty tips string means no progress hint is shown. asyncGetRequestLngLat parses the
		// reply into a longitude/latitude pair.
		String url="http://api.map.baidu.com/geocoder/v2/?output=json&ak=YOUR_BAIDU_MAP_AK&address="+Uri.encode(address);
		HttpRequest.getInstance().asyncGetRequestLngLat(taskId, "",url , params, mDisplayCallback);
	}
	
	
	/**
	 * 获取地域
	 */
	public void getCity(int taskId, String tips) {
		RequestParams params = new RequestParams();
		// viewId 0 is passed explicitly, the same value the shorter overload uses.
		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carservice.example/api/public/region.html", params, mDisplayCallback, City.class.getName(), 0);
	}
	
	/**
	 * 城市存入数据库
	 * @param city
	 */
	public void saveAccessCity(final City city) {
		// A null city, or one without an id, is ignored, so no row is ever written without a city
		// id.
		if (city == null || TextUtils.isEmpty(city.getId())) {
			return;
		}
		// The write runs on the looper of the constructor's handler, not on the request thread.
		// Any exception from the DAO is printed and dropped, and no callback is sent.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					AccessCityDao areaDao = new AccessCityDao();
					// The row pairs the city id with the user id read when the Runnable runs, not
					// when it was posted.
					AccessCity ac = new AccessCity(0, city.getId(), getUserId());
					areaDao.save(ac);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取广告
	 */
	public void getAd(int taskId, String tips) {
		RequestParams params = new RequestParams();
		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carservice.example/api/public/ad.html", params, mDisplayCallback, Ad.class.getName());
	}
	
	
	/**
	 * 获取服务类型
	 */
	public void getServiceType(int taskId, String tips, String parentId) {
		RequestParams params = new RequestParams();
		params.put("parentId", parentId);

		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carservice.example/api/public/service.html", params, mDisplayCallback, ServiceType.class.getName());
	}
	
	
	/**
	 * 检测更新
	 */
	public void checkVersion(int taskId, String tips, String versionCode) {
		RequestParams params = new RequestParams();
		params.put("versionCode", versionCode);
		// The empty class name means a data object in the reply is not turned into a bean.
		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carservice.example/api/public/version.html", params, mDisplayCallback, "");
	}
	
	/**
	 * 评价订单
	 */
	public void addComment(int taskId, String tips, String shopId, String serviceTypeId, String serviceId, int level, String content) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("userId", getUserId()));
		params.add(new BasicNameValuePair("serviceTypeId", serviceTypeId));
		params.add(new BasicNameValuePair("serviceId", serviceId));
		params.add(new BasicNameValuePair("content", content));
		// level is sent as its decimal text.
		params.add(new BasicNameValuePair("level", String.valueOf(level)));

		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carservice.example/api/user/addcomment.html", params, mDisplayCallback, "");
	}
	
	/**
	 * 获取启动页图片
	 */
	public void getAppStartPic(int taskId, String tips) {
		RequestParams params = new RequestParams();
		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carservice.example/api/public/app_start.html", params, mDisplayCallback, Ad.class.getName());
	}
	
	/**
	 * 获取系统消息
	 */
	public void getSystemMsg(int taskId, String tips, int page) {
		RequestParams params = new RequestParams();
		params.put("userId", getUserId());
		// For paging, pageSize is the fixed AppConstant.PAGE_SIZE and page comes from the caller,
		// alongside the current user's id.
		params.put("pageSize", AppConstant.PAGE_SIZE);
		params.put("page", page);
		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carservice.example/api/public/msg.html", params, mDisplayCallback, SystemMsg.class.getName());
	}
}
