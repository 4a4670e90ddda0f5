/*
 * Shows one shop's details, requested by the id in the "arg1" extra, and lets the user call the
 * shop, get driving directions to it, and toggle whether it is collected. onCreate starts a
 * location client and sends the detail request. reqeustSuccess passes TASK_LOAD results to
 * showData and handles TASK_COLLECTION results by flipping the shop's collection flag. showData
 * fills the views, stores the shop coordinates and registers the click targets, so onClick can
 * only fire after a successful load. The location callback stores the city and current coordinates
 * that navigation later combines with the shop coordinates.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.ServiceInfo;
import com.solnelio.car.bean.ServiceType;
import com.solnelio.car.bean.Shops;
import com.solnelio.car.business.ServiceBusiness;
import com.solnelio.car.business.ShopsBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.adapter.MyBaseAdapter;
import com.solnelio.car.util.MyLocationClient;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.Tools;
import com.solnelio.car.view.ScrollViewGridView;
import com.solnelio.car.view.ScrollViewListView;

import java.io.File;
import java.util.List;

/**
 * Screen for a single shop, acting as the click listener for the phone, map and collection views
 * that showData registers.
 */
public class ShopsDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ViewHolder mViewHolder;

	/**
	 * Shop id taken from the "arg1" extra; it is sent with both the detail request and the
	 * collection request.
	 */
	private String mShopId;

	private ShopsBusiness mShopBusiness;

	private ServiceBusiness mServiceBusiness;

	private List<ServiceInfo> mListService;

	private String mCity;

	/**
	 * Device position from the location callback; it stays 0 until a fix with positive values
	 * arrives, and navigation treats 0 as no fix.
	 */
	private double mCurLatitude;
	private double mCurLongitude;

	private Shops mShop;

	/**
	 * Shop destination parsed in showData; it stays 0 when the shop's coordinate string is empty.
	 */
	private double mLatitude;
	private double mLongitude;

	private MyLocationClient mMyLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shops_detail_layout);
		setTitleBar(R.string.title_shops_detail);
		// When this extra is empty, no request is sent and the layout stays unfilled.
		mShopId = getIntent().getStringExtra("arg1");
		// Location starts before the detail request, so a fix may already exist when the user taps
		// the map.
		initLocation();
		mShopBusiness = new ShopsBusiness(getApplicationContext(), mHandler);
		mServiceBusiness = new ServiceBusiness(getApplicationContext(), mHandler);
		if (!TextUtils.isEmpty(mShopId)) {
			mShopBusiness.getShopsDetail(ActionConstant.TASK_LOAD,getString(R.string.tips_load_data), mShopId);
		}
	}

	@Override
	protected void clickBack() {
		
	}

	@Override
	protected void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) {
		if (result != null) {
			switch (taskId) {
			case ActionConstant.TASK_LOAD:
				showData(result);
				break;
			case ActionConstant.TASK_COLLECTION: {
				// 2 means collected and any other value means not collected. The request carried
				// the old flag, so success flips it locally: 1 becomes 2 with the filled icon, and
				// anything else becomes 1.
				if (mShop.getIsCollection() == 1) {
					mShop.setIsCollection(2);
					mViewHolder.setImageResource(R.id.imgCollection, R.drawable.ic_collection);
					mViewHolder.setText(R.id.txtCollection, "已收藏");
					ToastUtil.showToast(R.string.tips_collection_success);
				}else{
					mShop.setIsCollection(1);
					mViewHolder.setImageResource(R.id.imgCollection, R.drawable.ic_collection_nor);
					mViewHolder.setText(R.id.txtCollection, "未收藏");
					ToastUtil.showToast(R.string.tips_cancel_collection_success);
				}
			}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void reqeustFailure(int taskId, int operType, int viewId) {
		
	}

	@Override
	protected void reqeustNotNet(int taskId, int operType) {
		
	}
	
	private void showData(ResultInfo result){
		if (result != null) {
			// A null result object leaves mShop null, and nothing on screen is filled.
			mShop = result.getResultObj() == null ? null : (Shops) result.getResultObj();
			if (mShop != null) {
				// mViewHolder is created only here, so the collection branch above depends on a
				// load having succeeded first.
				mViewHolder = new ViewHolder(findViewById(R.id.laSMain), this);
				mViewHolder.setVisibility(R.id.layPrice, View.GONE);
				mViewHolder.setVisibility(R.id.layDividing, View.GONE);
				mViewHolder.setImageByUrl(R.drawable.ic_top_default,R.id.imgView, mShop.getImgUrl());
				mViewHolder.setText(R.id.txtTitle, mShop.getName());
				// The text is set first, and the view is then hidden when the value is empty; the
				// address and distance below follow the same pattern.
				TextView txtPhone = mViewHolder.setText(R.id.txtPhone, mShop.getPhone());
				if (TextUtils.isEmpty(mShop.getPhone())) {
					txtPhone.setVisibility(View.GONE);
				}
				TextView txtAddr = mViewHolder.setText(R.id.txtAddr, mShop.getAddress());
				if (TextUtils.isEmpty(mShop.getAddress())) {
					txtAddr.setVisibility(View.GONE);
				}
				TextView txtDistance = mViewHolder.setText(R.id.txtDistance,"距离" + Tools.formatDistance(mShop.getDistance()));
				if (TextUtils.isEmpty(mShop.getDistance())) {
					txtDistance.setVisibility(View.GONE);
				}
				mViewHolder.setOnClickListener(R.id.imgPhone);
				mViewHolder.setOnClickListener(R.id.imgMap);
				mViewHolder.setOnClickListener(R.id.layCollection);
				// Same flag rule as the collection response: only 2 shows the collected state.
				if (mShop.getIsCollection() == 2) {
					mViewHolder.setImageResource(R.id.imgCollection, R.drawable.ic_collection);
					mViewHolder.setText(R.id.txtCollection, "已收藏");
				}else{
					mViewHolder.setImageResource(R.id.imgCollection, R.drawable.ic_collection_nor);
					mViewHolder.setText(R.id.txtCollection, "未收藏");
				}
				mViewHolder.setText(R.id.txtAttention, String.valueOf(mShop.getAttentionNum()));
				RatingBar ratingBar = (RatingBar)mViewHolder.getView(R.id.ratingBar);
				ratingBar.setRating(mShop.getLevel());
				mViewHolder.setVisibility(R.id.txtComment, View.GONE);
				// Double.valueOf parses the shop's coordinate strings, for example "30.5" becomes
				// 30.5; an empty string skips parsing and keeps the previous value.
				if (!TextUtils.isEmpty(mShop.getLatitude())) {
					mLatitude = Double.valueOf(mShop.getLatitude());
				}
				if (!TextUtils.isEmpty(mShop.getLongitude())) {
					mLongitude = Double.valueOf(mShop.getLongitude());
				}
				// Each service type becomes one list row, and each row holds a grid of that type's
				// services.
				List<ServiceType> listType = mShop.getListService();
				if (listType != null && listType.size() > 0) {
					ScrollViewListView lvService = (ScrollViewListView)mViewHolder.getView(R.id.lvService);
					lvService.setAdapter(new MyBaseAdapter<ServiceType>(getApplicationContext(),
							listType, R.layout.activity_shops_detail_service_type_item) {
						@Override
						protected void convert(ViewHolder holder, ServiceType item) {
							if (item != null) {
								holder.setText(R.id.txtName, item.getTypeName());
								// The field is reassigned each time a type row is bound, so the
								// inner adapter built on the next lines receives that row's list.
								mListService = item.getList();
								if (mListService != null && mListService.size() > 0) {
									ScrollViewGridView gvService = (ScrollViewGridView)holder.getView(R.id.gvShopService);
									gvService.setAdapter(new MyBaseAdapter<ServiceInfo>(getApplicationContext(),
											mListService, R.layout.activity_shops_detail_service_item) {
										@Override
										protected void convert(ViewHolder holder, final ServiceInfo item) {
											if (item != null) {
												holder.setText(R.id.txtName, item.getName());
												// An empty price or "0" shows the no-price label;
												// "120" shows as "￥120".
												if (!TextUtils.isEmpty(item.getPrice())&& !item.getPrice().equals("0")) {
													holder.setText(R.id.txtPrice, "￥"+ item.getPrice());
												} else {
													holder.setText(R.id.txtPrice, "￥暂无");
												}
												holder.getView(R.id.layServiceInfo)
														.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View view) {
																if (mShop != null && item != null) {
																	Intent intent = new Intent(getApplicationContext(),
																			ServiceDetailActivity.class);
																	// The service detail screen receives the service id
																	// as "arg1" and the shop name as "arg2".
																	intent.putExtra("arg1", item.getId());
																	intent.putExtra("arg2",
																			mShop.getName());
																	startActivity(intent);
																}
															}
														});
											}
										}
										@Override
										public void clickViewItem(ViewHolder holder, ServiceInfo item, int viewId) {
										}
									});
								}
							}
						}
						@Override
						public void clickViewItem(ViewHolder holder, ServiceType item, int viewId) {
						}
					});
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPhone:
			if (mShop != null && !TextUtils.isEmpty(mShop.getPhone())) {
				// ACTION_CALL dials the number directly through a tel: URI.
				Intent intent = new Intent(Intent.ACTION_CALL);    
				intent.setData(Uri.parse("tel:" + mShop.getPhone()));
				startActivity(intent); 
			}
			break;
		case R.id.imgMap:
			if (mShop != null) {
				navigation();
			}
			break;
		case R.id.layCollection:
			// Sends the current flag; reqeustSuccess flips it once the server answers.
			mServiceBusiness.collectionOrCancel(ActionConstant.TASK_COLLECTION, getString(R.string.tips_action), mShopId,AppConstant.SHOPS,mShop.getIsCollection());
			break;

		default:
			break;
		}
		
	}

	private void initLocation() {
		mMyLocationClient = new MyLocationClient(new MyLocationClient.MyLocationCallback() {
			@Override
			public void setCurrLocationInfo(String city, double latitude,
					double longitude) {
				// A fix is accepted only with a non-empty city and positive coordinates; the
				// client then stops, so it keeps that first usable fix until onRestart starts it
				// again.
				if (!TextUtils.isEmpty(city) && latitude > 0 && longitude > 0) {
					mCity = city;
					mCurLatitude = latitude;
					mCurLongitude = longitude;
					mMyLocationClient.stop();
				}
			}
		});
		mMyLocationClient.start();
	}

	private void navigation() {
		// Both checks return early with a toast, so no map intent is built without a network
		// connection and a current position.
		if (!Tools.isNetWorkAvailable()) {
			ToastUtil.showToast(R.string.common_not_net_tips);
			return;
		} else if (mCurLatitude <= 0 || mCurLongitude <= 0) {
			ToastUtil.showToast("无法定位到当前位置！");
			return;
		}
		try {
			// When the Baidu Map package is present, this builds a bdapp driving-directions intent
			// from the current position to the shop, within the current city.
			if (isInstallByread("com.baidu.BaiduMap")) {
				Intent intent = Intent
						.getIntent("intent://map/direction?origin=latlng:"
								+ mCurLatitude + "," + mCurLongitude
								+ "|name:当前位置" + "&destination=latlng:"
								+ mLatitude + "," + mLongitude
								+ "|name:" + mShop + "&mode=driving&region="
								+ mCity
								+ "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				startActivity(intent);
			}
		} catch (Exception e) {
			gotoMap();
			e.printStackTrace();
		}
		// Covers the case where the package is absent; when it is present and the launch
		// succeeded, no second map is opened.
		if (!isInstallByread("com.baidu.BaiduMap")) {
			gotoMap();

		}
	}

	private void gotoMap() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// Directions URL with saddr set to the current position and daddr set to the shop.
			intent.setData(Uri.parse("http://maps.google.com/maps?f=d&saddr="
					+ mCurLatitude + "," + mCurLongitude + "&daddr="
					+ mLatitude + "," + mLongitude + "&h1=cn"));
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Treats an app as installed when its data directory exists
	private boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Location updates are paused while the screen is not visible.
		mMyLocationClient.stop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Location starts again when the screen comes back after onStop ended it.
		mMyLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the client again when the screen is destroyed.
		mMyLocationClient.stop();
	}
}
