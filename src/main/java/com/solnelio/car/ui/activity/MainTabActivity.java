/*
 * Main screen in which a FragmentTabHost and a ViewPager show the same four fragments (home,
 * shops, gift, user centre) and are kept in step, so tapping a tab or swiping a page both end in
 * tabChange. The user centre page is only shown after login succeeds. Location starts in onCreate
 * and restarts on each home-tab tap, feeding the shortened city name to the home fragment, and
 * results from city picking and car adding refresh that fragment. Other screens set the static
 * flags to choose a tab on the next onResume.
 */
package com.solnelio.car.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import cn.jpush.android.api.JPushInterface;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseFragment;
import com.solnelio.car.bean.City;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.service.autoupdate.UpdateChecker;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.fragment.GiftFragment;
import com.solnelio.car.ui.fragment.MainFragment;
import com.solnelio.car.ui.fragment.ShopsFragment;
import com.solnelio.car.ui.fragment.UserCenterFragment;
import com.solnelio.car.util.DialogUtil;
import com.solnelio.car.util.MyLocationClient;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.Tools;
import com.solnelio.car.util.ValidateUtil;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainTabActivity extends FragmentActivity {
	/**
	 * Read once in onResume, which then shows the home tab (index 0) scrolled to the top and
	 * clears the flag.
	 */
	public static boolean isGoToShop = false;
	/**
	 * Read once in onResume, which then opens tab 3 and clears the flag.
	 */
	public static boolean isGoToUserCenter = false;
	
	// 定义数组来存放Fragment
	private ArrayList<BaseFragment> listFragment;

	// Tab选项卡
	private FragmentTabHost mTabHost;
	/**
	 * These references may be replaced by the instances restored in onRestoreInstanceState.
	 */
	private ShopsFragment mShopFragment;
	private UserCenterFragment mUserFragment;
	private MainFragment mIndexFragment;
	private GiftFragment mGiftFragment;
	// 各Tab对应的Fragment类
	private Class fragmentArray[] = { MainFragment.class,ShopsFragment.class, GiftFragment.class,
			UserCenterFragment.class };
	// Tab选项卡的图片
	private int mImageViewArray[] = { R.drawable.home_tab_icon_index,R.drawable.home_tab_icon_shop, R.drawable.home_tab_icon_gift,
			R.drawable.home_tab_icon_user };
	// Tab选项卡的文字
	private String mTextViewArray[] = {"首页","商家", "礼物","个人" };

	private ViewPager mPager;// 页卡内容

	/**
	 * Always assigned by initLocation during onCreate, which is why onStop and onDestroy call stop
	 * without a null check.
	 */
	private MyLocationClient mMyLocationClient;	// 定位
	private boolean isExit = false;				// 判断退出状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance with ActivityManager before the layout is built.
		ActivityManager.setmMainActivity(this);
		setContentView(R.layout.tabhost);
		// initViewPager creates the fragments, so mIndexFragment exists by the time a location
		// result or onActivityResult reaches it.
		initViewPager(savedInstanceState);
		checkNetwork();
		initLocation();
		checkUpdate();
	}

	private void checkUpdate(){
		// 检查版本更新
        UpdateChecker updateChecker = new UpdateChecker();
        updateChecker.checkForNotification(this, false, false);
	}
	
	private void initViewPager(Bundle savedInstanceState){
		mPager = (ViewPager) findViewById(R.id.viewPager);
		mPager.setOnPageChangeListener(new ViewPagerListener());
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// The tab host uses the pager's id as its content container and gets each tab's fragment
		// class, while the pager adapter separately serves the instances in listFragment.
		mTabHost.setup(this, getSupportFragmentManager(),R.id.viewPager);
		mTabHost.setOnTabChangedListener(new TabHostListener());
		// With four pages, a limit of 3 keeps all of them loaded whichever page is shown.
		mPager.setOffscreenPageLimit(3);

		TabWidget widget = (TabWidget) findViewById(android.R.id.tabs);
		widget.setBackgroundColor(Color.WHITE);
		if (Build.VERSION.SDK_INT >= 14) {
			// 0 is SHOW_DIVIDER_NONE, so no dividers are drawn between the tabs.
			widget.setShowDividers(0);
		}
		widget.setGravity(Gravity.CENTER_VERTICAL);
		listFragment = new ArrayList<BaseFragment>();
		
		mIndexFragment = new MainFragment();
		mShopFragment = new ShopsFragment();
		mGiftFragment = new GiftFragment();
		mUserFragment = new UserCenterFragment();
		
		// The list order must match fragmentArray, mImageViewArray and mTextViewArray: 0 home, 1
		// shops, 2 gift, 3 user centre. tabChange and the click listener rely on 0 and 3.
		listFragment.add(mIndexFragment);
		listFragment.add(mShopFragment);
		listFragment.add(mGiftFragment);
		listFragment.add(mUserFragment);
		
		mPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		// Each pass adds one indicator and its fragment class at index i, then replaces the
		// indicator's default click handling with LoadDataClickListener so taps go through
		// tabChange.
		for(int i = 0; i < listFragment.size(); i++){
			TabHost.TabSpec spec = mTabHost.newTabSpec("").setIndicator(getTabItemView(i));
			mTabHost.addTab(spec, fragmentArray[i],null);
			mTabHost.setTag(i);
			mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new LoadDataClickListener(i));
		}
	}
	private View getTabItemView(int index) {
		View view = LayoutInflater.from(getApplication()).inflate(
				R.layout.activity_home_tab_item, null);
		// The ViewHolder gets no click listener here; it only fills the icon and label for this
		// index.
		ViewHolder holder = new ViewHolder(view, null);
		holder.setImageResource(R.id.imgTab, mImageViewArray[index]);
		holder.setText(R.id.txtTab, mTextViewArray[index]);
		return view;
	}

	/**
	 * Handles a tap on one tab indicator: it switches through tabChange, then reloads the home
	 * fragment's data for index 0 or the user centre's checkout info for index 3.
	 */
	class LoadDataClickListener implements View.OnClickListener{
		
		private int mIndex;
		
		public LoadDataClickListener(final int i){
			this.mIndex=i;
		}
		@Override
		public void onClick(View v) {
			tabChange(mIndex);
			if(mIndex==0&&mIndexFragment!=null){
				// Each tap on the home tab stops the running location client and starts a new one.
				initLocation();
				mIndexFragment.loadUserCheckoutInfo();
				mIndexFragment.loadListData();
				mIndexFragment.loadCarInfo();
				mIndexFragment.showTop();
			}
			if(mIndex==3&&mUserFragment!=null){
				mUserFragment.loadUserCheckoutInfo();
			}
		}
	
	}
	
	/**
	 * 切换tab页
	 * @param index
	 */
	private void tabChange(int index){
		// The user centre tab (3) is only shown once login succeeds. Otherwise the switch is
		// abandoned, and a swiped pager goes back to the tab where it was.
		if(index==3){
			if(!ValidateUtil.isLoginAndLogin(this)){
				// A swipe to page 3 without login is undone; for example, a swipe from tab 2 sets
				// the pager back to 2.
				mPager.setCurrentItem(mTabHost.getCurrentTab());
				return ;
			}
		}
		TabWidget widget = mTabHost.getTabWidget();
		// Descendant focus is blocked during the switch and the old setting is restored, so
		// changing tabs does not pull focus into the tab widget's children.
		int oldFocusability = widget.getDescendantFocusability();
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// This fires onTabChanged, which moves the pager; if the page changes, onPageSelected
		// calls tabChange again with the same index, and the tab host ignores a switch to the tab
		// already current, which ends the loop.
		mTabHost.setCurrentTab(index);
		widget.setDescendantFocusability(oldFocusability);
	}
	
	/**
	 * Switches directly without the login check in tabChange; onResume uses it for both flags.
	 */
	public void setCurrentTab(int val){
		mTabHost.setCurrentTab(val);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() { // 捕捉返回事件
		// After the normal back handling the activity finishes and the app's own process is
		// killed, which ends everything running in it.
		super.onBackPressed();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each fragment is saved as a reference keyed by its class name; putFragment requires the
		// fragment to be in the fragment manager at this moment.
		getSupportFragmentManager().putFragment(outState, MainFragment.class.getName(), mIndexFragment);
		getSupportFragmentManager().putFragment(outState, ShopsFragment.class.getName(), mShopFragment);
		getSupportFragmentManager().putFragment(outState, UserCenterFragment.class.getName(), mUserFragment);
		getSupportFragmentManager().putFragment(outState, GiftFragment.class.getName(), mGiftFragment);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so the fields are switched from the instances built in
		// initViewPager to the ones the fragment manager restored under the same class-name keys.
		mIndexFragment=(MainFragment) getSupportFragmentManager().getFragment(savedInstanceState, MainFragment.class.getName());
		mShopFragment=(ShopsFragment) getSupportFragmentManager().getFragment(savedInstanceState, ShopsFragment.class.getName());
		mUserFragment=(UserCenterFragment) getSupportFragmentManager().getFragment(savedInstanceState, UserCenterFragment.class.getName());
		mGiftFragment=(GiftFragment) getSupportFragmentManager().getFragment(savedInstanceState, GiftFragment.class.getName());
		super.onRestoreInstanceState(savedInstanceState);
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance; FragmentPagerAdapter only asks for a position when no
			// fragment for it is attached yet.
			return listFragment.get(position);
		}

		@Override
		public int getCount() {
			return listFragment.size();
		}

	}
	class ViewPagerListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// A swipe passes through the same login check and tab switch as a tap.
			tabChange(index);
		}
		
	}
	
	/**
	 * tab监听事件
	 */
	private class TabHostListener implements TabHost.OnTabChangeListener{

		@Override
		public void onTabChanged(String tabId) {
			// Mirrors the tab host's selection onto the pager; setting the page it already shows
			// produces no new page event.
			int position = mTabHost.getCurrentTab();
			mPager.setCurrentItem(position);
		}
		
	}
	
	private void initLocation(){
		// The old client has to be stopped first because the field is overwritten below, and once
		// overwritten the old client could no longer be stopped.
		if(mMyLocationClient != null){
			mMyLocationClient.stop();
		}
		mMyLocationClient = new MyLocationClient(new MyLocationClient.MyLocationCallback() {
			
			@Override
			public void setCurrLocationInfo(String currCity, double Latitude,double Longitude) {
				// Only a result with a non-empty city and both coordinates above zero is used; the
				// home fragment gets the shortened name with false, while a picked city in
				// onActivityResult passes true.
				if(!TextUtils.isEmpty(currCity) && Latitude >0 && Longitude > 0){
					if(mIndexFragment != null){
						mIndexFragment.setCityName(Tools.getShorCityName(currCity), false);
					}
					mMyLocationClient.stop();
				}
			}
		});
		mMyLocationClient.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both ActivityManager collections are cleared on every back press, even the first,
			// which only shows a toast and arms isExit for 2000 ms; a second press inside that
			// window finishes and consumes the event.
			ActivityManager.clearList();
			ActivityManager.clearMap();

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
		case AppConstant.REQUEST_CITY_CODE: //选择城市列表				
			if(resultCode == RESULT_OK && data != null){
				// The picker returns a City in the "cityName" extra; only a non-empty name is
				// passed on.
				City city = (City) data.getSerializableExtra("cityName");
				if(city != null && !TextUtils.isEmpty(city.getName()) && mIndexFragment != null){
					mIndexFragment.setCityName(city.getName(), true);
				}
			}
			break;

			case AppConstant.REQUEST_ADD_CAR:
				// Once a car has been added, the home fragment reloads its car info.
				if(resultCode == RESULT_OK && mIndexFragment!=null)
				{
					mIndexFragment.loadCarInfo();
				}
				break;
		default:
			break;
		}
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
	protected void onResume() {
		super.onResume();
		// Both flags are checked in turn; if both are set, tab 3 is shown because it is applied
		// last.
		if(isGoToShop){
			if(mIndexFragment!=null){
				mIndexFragment.showTop();
			}
			setCurrentTab(0);
			isGoToShop=false;
		}
		if(isGoToUserCenter){
			setCurrentTab(3);
			isGoToUserCenter=false;
		}
		JPushInterface.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mMyLocationClient.stop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMyLocationClient.stop();
	}
}
