/*
 * Builds request parameters for store queries and passes them to the HttpRequest singleton.
 * Results arrive through the inherited mDisplayCallback under the caller's taskId, tagged with the
 * Shops class name. Both calls attach the current latitude and longitude, read from Tools when the
 * request is built and sent as strings.
 */
package com.solnelio.car.business;

import android.content.Context;
import android.os.Handler;

import com.solnelio.car.bean.Shops;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.util.Tools;
import com.loopj.android.http.RequestParams;

public class ShopsBusiness extends BaseBusiness {

	public ShopsBusiness(Context context, Handler handler) {
		super(context, handler);
	}
	
	/** 首页门店列表 */
	public void getIndexShopsList(int taskId, String tip, int type, int page, String keyword, int viewId) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("pageSize", AppConstant.PAGE_SIZE);
		params.put("page", page);
		params.put("keyword", keyword);
		params.put("latitude", String.valueOf(Tools.getLocationLatitude()));
		params.put("longitude", String.valueOf(Tools.getLocationLongitude()));
		// Only this list call forwards viewId, and it sends no user id, unlike the detail request.
		HttpRequest.getInstance().asyncGetRequest(taskId, tip, "http://www.carapp.example/api/public/index.html", params, mDisplayCallback, Shops.class.getName(), viewId);
	}
	
	/** 门店详情 */
	public void getShopsDetail(int taskId, String tip, String shopId){
		RequestParams params = new RequestParams();
		// The detail request identifies the user through getUserId, read each time the call is
		// made.
		params.put("userId", getUserId());
		params.put("shopId", shopId);
		params.put("latitude", String.valueOf(Tools.getLocationLatitude()));
		params.put("longitude", String.valueOf(Tools.getLocationLongitude()));
		HttpRequest.getInstance().asyncGetRequest(taskId, tip, "http://www.carapp.example/api/trader/info.html", params, mDisplayCallback, Shops.class.getName());
	}
}
