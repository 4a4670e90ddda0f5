/*
 * Builds the request parameters for service-related server calls and hands each one to the shared
 * HttpRequest singleton. Every method returns nothing; results come back through the inherited
 * mDisplayCallback, and the caller's taskId tells them apart. Read calls go out as GET with
 * RequestParams and name a bean class. The two write calls go out as POST with name-value pairs
 * and pass an empty class name. Calls that identify the user read the id from the inherited
 * getUserId each time they run.
 */
package com.solnelio.car.business;

import android.content.Context;
import android.os.Handler;

import com.solnelio.car.bean.Collect;
import com.solnelio.car.bean.Comment;
import com.solnelio.car.bean.ServiceInfo;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.util.Tools;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceBusiness extends BaseBusiness {

	public ServiceBusiness(Context context, Handler handler) {
		super(context, handler);
	}

	/** 服务列表 */
	public void getServiceList(int taskId, String tip, int page, String categoryId, int sort, String keyword, int isVip){
		RequestParams params = new RequestParams();
		params.put("pageSize", AppConstant.PAGE_SIZE);
		params.put("page", page);
		params.put("servicesId", categoryId);
		// Latitude and longitude are read from Tools while the request is built, so each page
		// request carries the location current at that moment, sent as strings.
		params.put("latitude", String.valueOf(Tools.getLocationLatitude()));
		params.put("longitude", String.valueOf(Tools.getLocationLongitude()));
		params.put("sortType", sort);
		params.put("keyword", keyword);
		// isVip is sent as its decimal string (1 becomes "1"), while sortType and page go in as
		// ints.
		params.put("isVip", String.valueOf(isVip));
		// Passes the ServiceInfo class name along with the callback; getServiceDetail passes the
		// same name, so the list and detail responses share one bean type.
		HttpRequest.getInstance().asyncGetRequest(taskId, tip, "http://www.carapp.example/api/trader/search.html", params, mDisplayCallback, ServiceInfo.class.getName());
	}
	
	/** 收藏 或者 取消收藏*/
	public void collectionOrCancel(int taskId, String tip, String id, int type, int execute) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("userId", getUserId()));
		params.add(new BasicNameValuePair("type", String.valueOf(type)));
		// type and execute are passed through unchanged as decimal strings; one request handles
		// both adding and cancelling a favorite, and only the value of execute tells them apart.
		params.add(new BasicNameValuePair("execute", String.valueOf(execute)));
		// The trailing empty string stands where the GET calls name a bean class, so no class is
		// named for this response.
		HttpRequest.getInstance().asyncPostRequest(taskId, tip, "http://www.carapp.example/api/user/favorite.html", params, mDisplayCallback, "");
	}
	
	/** 评论 */
	public void addComment(int taskId, String tip, String busId, String orderId, String serviceId, float grade, String content) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderId", orderId));
		params.add(new BasicNameValuePair("userId", getUserId()));
		// The busId argument is sent under the key shopId.
		params.add(new BasicNameValuePair("shopId", busId));
		params.add(new BasicNameValuePair("serviceId", serviceId));
		params.add(new BasicNameValuePair("content", content));
		// grade goes out in Float's string form, so 4.5f becomes "4.5" and 5f becomes "5.0".
		params.add(new BasicNameValuePair("level", String.valueOf(grade)));
		HttpRequest.getInstance().asyncPostRequest(taskId, tip, "http://www.carapp.example/api/user/addcomment.html", params, mDisplayCallback, "");
	}
	
	/** 服务的评论列表 */
	public void getCommentList(int taskId, String tip, String serviceId, int page){
		RequestParams params = new RequestParams();
		params.put("serviceId", serviceId);
		params.put("pageSize", AppConstant.PAGE_SIZE);
		params.put("page", page);
		HttpRequest.getInstance().asyncGetRequest(taskId, tip, "http://www.carapp.example/api/trader/getcomment.html", params, mDisplayCallback, Comment.class.getName());
	}

	/** 我评论过的服务列表 */
	public void getMyCommentList(int taskId, String tip, int page, int viewId) {
		RequestParams params = new RequestParams();
		params.put("userId", getUserId());
		params.put("pageSize", AppConstant.PAGE_SIZE);
		params.put("page", page);
		// This overload also forwards viewId, which getServiceList and getCommentList do not pass.
		HttpRequest.getInstance().asyncGetRequest(taskId, tip, "http://www.carapp.example/api/user/comment.html", params, mDisplayCallback, Comment.class.getName(), viewId);
	}

	/** 我收藏的服务列表 */
	public void getMyCollectionList(int taskId, String tip, int type, int page, int viewId) {
		RequestParams params = new RequestParams();
		params.put("userId", getUserId());
		params.put("type", type);
		params.put("pageSize", AppConstant.PAGE_SIZE);
		params.put("page", page);
		HttpRequest.getInstance().asyncGetRequest(taskId, tip, "http://www.carapp.example/api/user/myfavorite.html", params, mDisplayCallback, Collect.class.getName(), viewId);
	}
	
	/** 服务详情 */
	public void getServiceDetail(int taskId, String tip, String serviceId) {
		RequestParams params = new RequestParams();
		// The detail request sends the user id together with the current location, read when the
		// call is made.
		params.put("userId", getUserId());
		params.put("serviceId", serviceId);
		params.put("latitude", String.valueOf(Tools.getLocationLatitude()));
		params.put("longitude", String.valueOf(Tools.getLocationLongitude()));
		HttpRequest.getInstance().asyncGetRequest(taskId, tip, "http://www.carapp.example/api/trader/service.html", params, mDisplayCallback, ServiceInfo.class.getName());
	}
}
