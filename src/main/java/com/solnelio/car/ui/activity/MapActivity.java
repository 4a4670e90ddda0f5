/*
 * Full-screen Baidu map that marks and centres on a point passed in the intent, while a location
 * client records the device's first usable position. Extras arg1 and arg2 hold latitude and
 * longitude as text, and arg3 holds a place name. The navigation helpers build a driving route
 * from the current position to the marked one, preferring the Baidu Map app and otherwise opening
 * a web map URL. MapView lifecycle calls follow the activity's, and location stops on stop and
 * destroy and starts again on restart.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.util.MyLocationClient;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.Tools;

public class MapActivity extends BaseActivity{
	
	private MapView mMapView;					// 百度地图
	private BaiduMap mBaiduMap;
	private MyLocationClient mMyLocationClient;	// 定位
	
	/**
	 * Destination taken from the intent; stays 0 when its text is missing or empty.
	 */
	private double mLatitude,mLongitude;		// 经纬度
	/**
	 * Device position, left at 0 until a result with both coordinates above zero arrives.
	 */
	private double mCurLatitude,mCurLongitude;
	private String mPlane;			
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The SDK is initialised with the application context before the MapView is built in code,
		// and that view becomes the whole content.
		SDKInitializer.initialize(getApplicationContext());
		mMapView = new MapView(this);
		mMapView.setClickable(true);
        mBaiduMap = mMapView.getMap();
        mMapView.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mMapView);
        
		setTitleBar(R.string.title_index);

		initMap();
		initLocation();
	}
	
	private void initMap(){
		
		String latitudeText = getIntent().getStringExtra("arg1");	//y	
		String longitudeText = getIntent().getStringExtra("arg2");	//x	
		mPlane = getIntent().getStringExtra("arg3");
		
		LatLng sourceLatLng = null;
		// Missing or empty text becomes 0.0, while non-numeric text makes Double.valueOf throw
		// NumberFormatException; for example, a missing arg1 and an arg2 of "113.7" put the marker
		// at (0.0, 113.7).
		if(TextUtils.isEmpty(latitudeText)){
			sourceLatLng = new LatLng(0.0,TextUtils.isEmpty(longitudeText)?0.0:Double.valueOf(longitudeText));
		}else{
			sourceLatLng = new LatLng(Double.valueOf(latitudeText),TextUtils.isEmpty(longitudeText)?0.0:Double.valueOf(longitudeText));
		}
		
		
		BitmapDescriptor bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		OverlayOptions oo = new MarkerOptions().position(sourceLatLng).icon(bdA)
				.perspective(false).zIndex(1);
		mBaiduMap.addOverlay(oo);
		
		 // The camera is centred on the middle of the bounds, which hold the marker.
		 LatLngBounds bounds = new LatLngBounds.Builder().include(sourceLatLng)
		    .build();
		 MapStatusUpdate u = MapStatusUpdateFactory
		    .newLatLng(bounds.getCenter());
		 
		 mBaiduMap.setMapStatus(u);
		
		
		// The same text is parsed again for the route destination, so the route target matches the
		// marker.
		if(!TextUtils.isEmpty(latitudeText)){
			mLatitude = Double.valueOf(latitudeText);
		}
		if(!TextUtils.isEmpty(longitudeText)){
			mLongitude = Double.valueOf(longitudeText);
		}
		
	}
	
	private void initLocation(){
		mMyLocationClient = new MyLocationClient(new MyLocationClient.MyLocationCallback() {
			
			@Override
			public void setCurrLocationInfo(String currCity, double Latitude,double Longitude) {
				// The first result with both coordinates above zero is kept and the client
				// stopped; the city name is not used here.
				if(Latitude >0 && Longitude > 0){
					mCurLatitude = Latitude;
					mCurLongitude = Longitude;
					mMyLocationClient.stop();
				}
			}
		});
		mMyLocationClient.start();
	}
	
	private void navigation(){
		
		// A route needs a network and a known current position; otherwise a toast explains which
		// is missing and nothing starts.
		if(!Tools.isNetWorkAvailable()){
			ToastUtil.showToast(R.string.common_not_net_tips);
			return ;
		}
		
		if(mCurLatitude <= 0 || mCurLongitude <= 0){
			ToastUtil.showToast("无法定位到当前位置！");
			return;
		}
		
		try {
			// When the Baidu Map app is installed, its intent URI asks for a driving route from
			// the current position to the destination; if parsing or starting it throws, gotoMap
			// runs instead.
			if(isInstallByread("com.baidu.BaiduMap")){
				Intent intent = Intent.getIntent("intent://map/direction?" +
						"origin=latlng:"+mCurLatitude+","+mCurLongitude+"|name:当前位置"+
						"&destination=latlng:"+mLatitude+","+mLongitude+"|name:"+mPlane+
						"&mode=driving&region=东莞" +
						"&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");  
				startActivity(intent); //启动调用  
		   } 
		} catch (Exception e) {
			gotoMap();
			e.printStackTrace();
		}
		
		//未安装百度地图
		if(!isInstallByread("com.baidu.BaiduMap")){
			gotoMap();
		}
		
	}
	
	private void gotoMap(){
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The current position goes in saddr and the destination in daddr of a web map URL
			// opened with ACTION_VIEW; if nothing can open it, the exception is only printed.
			intent.setData(Uri.parse("http://maps.google.com/maps?f=d&saddr="
					+ mCurLatitude 
					+ "," + mCurLongitude
					+ "&daddr=" + mLatitude + "," + mLongitude
					+ "&h1=cn"));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean isInstallByread(String packageName) {
		// Installation is judged by the package manager (the manifest's <queries> names the map app).
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	@Override
	protected void clickBack() {

	}

	@Override
	protected void reqeustSuccess(int taskId, int operType, ResultInfo result,int viewId) {
		
	}

	@Override
	protected void reqeustFailure(int taskId, int operType, int viewId) {

	}

	@Override
	protected void reqeustNotNet(int taskId, int operType) {
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The MapView follows the activity's pause, resume and destroy as the Baidu SDK expects.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location is stopped before the map view is destroyed.
		mMyLocationClient.stop();
		mMapView.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop stopped location, so coming back starts it again.
		mMyLocationClient.start();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mMyLocationClient.stop();
	}
	
}
