/*
 * Hosts four bottom navigation icons that swap fragments into one content container, sets the home
 * city from a saved choice or from location, and offers Wi-Fi settings when offline. The order in
 * onCreate matters: initView must set the icon fields before setDefaultFragment calls
 * clickNavigation, which touches all four. The location client is only created when no city is
 * saved, stops itself after its first usable result, and is also stopped in onStop and onDestroy.
 * A city chosen in another screen comes back through onActivityResult and goes to the main
 * fragment.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.bean.City;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.fragment.MainFragment;
import com.solnelio.car.ui.fragment.ShopsFragment;
import com.solnelio.car.ui.fragment.UserCenterFragment;
import com.solnelio.car.ui.fragment.ViolationQueryFragment;
import com.solnelio.car.util.DialogUtil;
import com.solnelio.car.util.MyLocationClient;
import com.solnelio.car.util.SharedPreference;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.Tools;

public class MainActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Created in setDefaultFragment and reused for the activity's life; clickNavigation swaps them
	 * into layFContent rather than building new ones.
	 */
	private MainFragment mMainFragment;
	private ShopsFragment mShopsFragment;
	private UserCenterFragment mUserCenterFragment;
	private ViolationQueryFragment mOtherFragment;
	
	/**
	 * clickNavigation resets all four icons before highlighting one, so initView must have set
	 * every one of them before any navigation.
	 */
	private ImageView mImgMain,mImgShops,mImgUserCenter,mImgOther;
	
	private ViewHolder mViewHolder;
	/**
	 * Stays null when a saved city made location unnecessary, which is why onStop and onDestroy
	 * check it.
	 */
	private MyLocationClient mMyLocationClient;	//定位
	private boolean isExit = false;				//判断退出状态  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);

		// initLocation runs before setDefaultFragment, so mMainFragment is still null at this
		// point and its null checks skip the fragment.
		initLocation();
		checkNetwork();
		// initView has to come before setDefaultFragment, whose clickNavigation call uses the icon
		// fields.
		initView();
		setDefaultFragment();
		
		
	}
	
	private void initLocation(){
		// A previously chosen city takes priority over location; an empty or missing value starts
		// the location client instead.
		String cityName = SharedPreference.getInstance().getStringValue("choiceCityName");
		if(!TextUtils.isEmpty(cityName)){
			if(mMainFragment != null){
				mMainFragment.setCityName(cityName, false);
			}
		}else{
			mMyLocationClient = new MyLocationClient(new MyLocationClient.MyLocationCallback() {
				
				@Override
				public void setCurrLocationInfo(String currCity, double Latitude,double Longitude) {
					// A result counts only with a non-empty city and both coordinates above zero;
					// anything else is ignored and the client keeps running. The first usable
					// result sends the shortened city name to the fragment and then stops the
					// client.
					if(!TextUtils.isEmpty(currCity) && Latitude >0 && Longitude > 0){
						if(mMainFragment != null){
							mMainFragment.setCityName(Tools.getShorCityName(currCity), false);
						}
						mMyLocationClient.stop();
					}
				}
			});
			mMyLocationClient.start();
		}
	}
	
	private void initView(){
		View layMain = findViewById(R.id.layMain);
		mViewHolder = new ViewHolder(layMain, this);
		
		// Each icon is wired to this activity, and onClick matches on the same four ids.
		mImgMain = (ImageView) mViewHolder.setOnClickListener(R.id.imgMain);
		mImgShops = (ImageView) mViewHolder.setOnClickListener(R.id.imgShops);
		mImgUserCenter = (ImageView) mViewHolder.setOnClickListener(R.id.imgUserCenter);
		mImgOther = (ImageView) mViewHolder.setOnClickListener(R.id.imgOther);
		
	}
	
	private void setDefaultFragment(){
		mMainFragment = new MainFragment();
		mShopsFragment = new ShopsFragment();
		mUserCenterFragment = new UserCenterFragment();
		mOtherFragment = new ViolationQueryFragment();
		// The home icon and fragment are the starting selection.
		clickNavigation(mImgMain, R.drawable.ic_main_sel, mMainFragment);
	}
	
	public void showShop(){
	}
	
	private void checkNetwork(){
		// Only when offline: the dialog's setting button opens Wi-Fi settings, and cancel does
		// nothing more.
		if(!Tools.isNetWorkAvailable()){
		DialogUtil.showTipsDialog(this, R.string.common_network_is_not_avaliable, R.string.common_setting, R.string.common_cancel,new DialogUtil.OnConfirmLinstener() {
				
				@Override
				public void clickConfirm() {
					Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
					startActivityForResult(intent, AppConstant.RESUTL_SETTING_NETWORK);
				}
	
				@Override
				public void clickCancel() {
					
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Each id picks its icon's highlighted drawable and its fragment; any other id changes
		// nothing.
		switch (v.getId()) {
		case R.id.imgMain:
			clickNavigation(mImgMain, R.drawable.ic_main_sel, mMainFragment);
			break;
		case R.id.imgShops:
			clickNavigation(mImgShops, R.drawable.ic_shops_sel, mShopsFragment);
			break;
		case R.id.imgUserCenter:
			clickNavigation(mImgUserCenter, R.drawable.ic_user_center_sel, mUserCenterFragment);
			break;
		case R.id.imgOther:
			clickNavigation(mImgOther, R.drawable.ic_gift_sel, mOtherFragment);
			break;
		}
	}
	
	private void clickNavigation(ImageView img,int imgId,Fragment frag){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		// Every icon goes back to its normal drawable first, so exactly one is highlighted once
		// the chosen one is set.
		mImgMain.setImageResource(R.drawable.ic_main_nor);
		mImgShops.setImageResource(R.drawable.ic_shops_nor);
		mImgUserCenter.setImageResource(R.drawable.ic_user_center_nor);
		mImgOther.setImageResource(R.drawable.ic_gift_nor);
		
		img.setImageResource(imgId);
		// replace removes whatever fragment is in layFContent and adds this one.
		ft.replace(R.id.layFContent, frag);
		
		ft.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both ActivityManager collections are cleared on every back press, including the
			// first one that does not exit.
			ActivityManager.clearList();
			ActivityManager.clearMap();
			
			// The first back press shows a toast and arms isExit for 2 seconds, and a second one
			// within them finishes. The event is only consumed when finishing.
			if (isExit) {
				finish();
				result = true;
			} else {
				ToastUtil.showToast(R.string.common_exit_msg);
				isExit = true;
				// 2秒内没有再按返回键则取消退出
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			}

		}
		
		return result;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case AppConstant.REQUEST_CITY_CODE:
			// The city picker returns a City object in the "cityName" extra; only a non-empty name
			// reaches the fragment, and it is passed with true, unlike the false used for saved or
			// located cities.
			if(resultCode == RESULT_OK && data != null){
				City city = (City) data.getSerializableExtra("cityName");
				if(city != null && !TextUtils.isEmpty(city.getName()) && mMainFragment != null){
					mMainFragment.setCityName(city.getName(), true);
				}
			}
			break;

		default:
			break;
		}
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop stopped location, so coming back starts it again (unless a city is saved).
		initLocation();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(mMyLocationClient != null){
			mMyLocationClient.stop();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mMyLocationClient != null){
			mMyLocationClient.stop();
		}
	}
	
}
