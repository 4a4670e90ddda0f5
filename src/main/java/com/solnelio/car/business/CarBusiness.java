/*
 * Builds the car-related requests: brands, models, the user's cars, adding and deleting a car,
 * plate provinces and violation lookup. Each method fills in request parameters and hands them to
 * the HttpRequest singleton with the inherited mDisplayCallback. Results therefore arrive as
 * Messages on the constructor's handler, keyed by the caller's taskId. Lookups go out as GET with
 * RequestParams, while adding, deleting and the violation query go out as POST form lists. The
 * class name passed last tells the response parser which bean to build from the reply's data
 * field.
 */
package com.solnelio.car.business;

import android.content.Context;
import android.os.Handler;

import com.solnelio.car.bean.Car;
import com.solnelio.car.bean.CarBrand;
import com.solnelio.car.bean.CarModel;
import com.solnelio.car.bean.Province;
import com.solnelio.car.bean.ViolationInfo;
import com.cheshouye.api.client.json.CarInfo;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CarBusiness extends BaseBusiness {

	public CarBusiness(Context context,Handler handler) {
		super(context,handler);
	}

	/**
	 * 获取支持的车辆品牌列表
	 */
	public void getCarBrand(int taskId, String tips) {

		RequestParams params = new RequestParams();
		// Passing CarBrand's class name makes a JSON array in data come back as a List of CarBrand
		// beans. A non-empty tips string first triggers the progress message.
		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carservice.example/api/public/carbrand.html", params, mDisplayCallback, CarBrand.class.getName());
	}

	/**
	 * 获取对应品牌的车型列表
	 */
	public void getCarModel(int taskId, String tips, String brandID) {

		RequestParams params = new RequestParams();
		params.put("brandId", brandID);

		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carservice.example/api/public/carmodel.html", params, mDisplayCallback, CarModel.class.getName());
	}

	/**
	 * 获取我的爱车列表
	 */
	public void getMyCarList(int taskId, String tips, int type) {

		RequestParams params = new RequestParams();
		// userId is read from the application's current user at call time, so the list belongs to
		// whoever is signed in when the request is built.
		params.put("userId", getUserId());
		params.put("type", type);

		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carservice.example/api/user/mycar.html", params, mDisplayCallback, Car.class.getName());
	}

	/**
	 * 添加车辆
	 */
	public void addCar(int taskId, String tips, Car car, String type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", getUserId()));
		params.add(new BasicNameValuePair("brandId", car.getBrandId()));
		params.add(new BasicNameValuePair("modelsId", car.getModelsId()));
		params.add(new BasicNameValuePair("provinceId", car.getProvinceId()));
		params.add(new BasicNameValuePair("code", car.getCode()));
		params.add(new BasicNameValuePair("carno", car.getCarno()));
		params.add(new BasicNameValuePair("type", type));
		// carId is sent along with the other fields. The empty class name means an object-shaped
		// data field in the reply is not turned into a bean and arrives as null.
		params.add(new BasicNameValuePair("carId", car.getId()));

		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carservice.example/api/user/addcar.html", params, mDisplayCallback, "");
	}

	/**
	 * 删除车辆
	 */
	public void deleteCar(int taskId, String tips, String carId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("carId", carId));

		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carservice.example/api/user/delcar.html", params, mDisplayCallback, "");
	}

	/**
	 * 获取车牌省份列表
	 */
	public void getCarProvinceList(int taskId, String tips) {
		RequestParams params = new RequestParams();
		HttpRequest.getInstance().asyncGetRequest(taskId, tips, "http://www.carservice.example/api/public/car_province.html", params, mDisplayCallback, Province.class.getName());
	}

	/**
	 * 车辆违章查询
	 */
	public void violationQuery(int taskId, String tips, CarInfo car) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// getChepai_no, getEngine_no and getChejia_no fill the lsnum, engineno and frameno form
		// fields, and the reply is parsed into ViolationInfo beans.
		params.add(new BasicNameValuePair("lsnum", car.getChepai_no()));
		params.add(new BasicNameValuePair("engineno", car.getEngine_no()));
		params.add(new BasicNameValuePair("frameno", car.getChejia_no()));

		HttpRequest.getInstance().asyncPostRequest(taskId, tips, "http://www.carservice.example/api/public/illegal.html", params, mDisplayCallback, ViolationInfo.class.getName());
	}
}
