/*
 * The home screen fragment builds its view, wires every button to onClick, and fires four
 * requests: member checkout, share info, banner ads and the recommended shops list. The business
 * objects report back through reqeustSuccess, reqeustFailure and reqeustNotNet, and the task id
 * picks the branch. The checkout answer fills userCheckout and isVip, which then steer the member
 * layouts and the fuel-card button. The share answer fills the share fields that doShare reads.
 * Banner rotation runs on a scheduled executor whose task posts to bannerHandler, so only the
 * handler moves the pager.
 */
package com.solnelio.car.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseFragment;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.Ad;
import com.solnelio.car.bean.Car;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.ServiceType;
import com.solnelio.car.bean.ShareInfo;
import com.solnelio.car.bean.Shops;
import com.solnelio.car.bean.UserCheckout;
import com.solnelio.car.business.CarBusiness;
import com.solnelio.car.business.OtherBusiness;
import com.solnelio.car.business.ShopsBusiness;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.activity.CitySelectAcitity;
import com.solnelio.car.ui.activity.FuelCardApplyActivity;
import com.solnelio.car.ui.activity.InsuranceBaseInfoActivity;
import com.solnelio.car.ui.activity.MyCenterActivity;
import com.solnelio.car.ui.activity.RechargeActivity;
import com.solnelio.car.ui.activity.ServiceChoiceActivity;
import com.solnelio.car.ui.activity.ServiceListActivity;
import com.solnelio.car.ui.activity.ShopsDetailActivity;
import com.solnelio.car.ui.activity.ShopsSearchAcitity;
import com.solnelio.car.ui.activity.ViolationQueryActivity;
import com.solnelio.car.ui.activity.VipCardIntroduceActivity;
import com.solnelio.car.ui.activity.WebActivity;
import com.solnelio.car.ui.adapter.BannerAdapter;
import com.solnelio.car.util.DateUtil;
import com.solnelio.car.util.DialogUtil;
import com.solnelio.car.util.FileUtil;
import com.solnelio.car.util.SharedPreference;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.Tools;
import com.solnelio.car.util.ValidateUtil;
import com.solnelio.car.view.MyScrollListView;
import com.solnelio.car.view.OnPullListActionListener;
import com.solnelio.car.view.ProgressHUD;
import com.solnelio.car.view.ScrollViewExtend;
import com.solnelio.car.view.looppager.LoopViewPager;
import com.viewpagerindicator.IconPageIndicator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页内容Fragment
 */
public class MainFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PlatformActionListener {
	/**
	 * Wraps the inflated view and registers this fragment as the click listener for every id
	 * passed to setOnClickListener. It is created in initView, and initData relies on it, so
	 * initView must run first.
	 */
	private ViewHolder mViewHolder;

	private EditText edtSearch;

	private LoopViewPager mlvpBanner;
	private IconPageIndicator mIpiBanner;
	private FrameLayout mLayBanner;
	private ImageView mProBanner;
	/**
	 * Ads from the last TASK_LOAD answer. onResume restarts the rotation only when this list is
	 * non-empty.
	 */
	private List<Ad> mListAd;

	private  String mChoiceCity;
	private MyScrollListView<Shops> lvRecommendedShops;

	private ShopsBusiness mShopBusiness;
	private OtherBusiness mOtherBusiness;
	private CarBusiness mCarBusiness;
	private UserBusiness mUserBusiness;
	/**
	 * Member info from the TASK_LOAD_USER_CHECKOUT answer, and null until that answer arrives. It
	 * is passed as "arg1" to the VIP, fuel-card and member-center screens.
	 */
	private UserCheckout userCheckout;
	private EditText mEdtSearch;
	private ImageView mImgClear;

	/**
	 * Drives banner rotation. showAd creates it only when null, onResume replaces it, and onPause
	 * and onStop shut it down.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	private Car mCar;
	private ArrayList<ServiceType> mListService;
	/**
	 * ViewPagerTask writes this on the executor thread and bannerHandler reads it on the handler's
	 * thread. It is the only value passed between them.
	 */
	public int currentItem;


	private LinearLayout mBuyLayout;
	private LinearLayout mTopBuyLayout;
	private ScrollViewExtend svExtend;

	/**
	 * Shown only by the refresh button. Every dismiss is null-checked because the first list load
	 * runs without it.
	 */
	private ProgressHUD mProgressHUD;
	/**
	 * shareTitle, shareLink, shareText and shareIcon are all set together from the task 111
	 * answer. They stay null until then and are read by doShare.
	 */
	private String shareTitle;

	private String shareLink;

	private String shareText;

	private String shareIcon;

	/**
	 * Stays 0 until the checkout answer arrives. Only the value 1 switches the layouts and the
	 * fuel button to the member paths.
	 */
	private int isVip;

	/**
	 * The local file that the task 111 thread writes the downloaded icon to. The Weibo share takes
	 * its image from this path rather than from a link.
	 */
	private String sharePic=FileUtil.IMAGE_FILE_PATH+"/"+"share.png";

	// 在主线程切换轮播图
	private Handler bannerHandler = new Handler() {
		// A banner switch message carries no data; the target index is taken from currentItem, set
		// just before the message is sent.
		public void handleMessage(android.os.Message msg) {
			mlvpBanner.setCurrentItem(currentItem);
		};
	};



	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so container's layout parameters are not applied
		// to the root.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_main_layout, null);
		// The views must exist before initData writes the city label. The business objects are
		// built next, before any load call, because the load methods and the list listener use
		// them.
		initView(view);
		initData();
		mShopBusiness = new ShopsBusiness(getActivity(), mHandler);
		mCarBusiness = new CarBusiness(getActivity(), mHandler);
		mOtherBusiness = new OtherBusiness(MyApplication.getContext(),
				mHandler);
		mUserBusiness = new UserBusiness(MyApplication.getContext(),
				mHandler);

		// The banner spinner starts only when the network is available. stopPro stops it once the
		// ad answer arrives, whether that answer is a success or a failure.
		if(Tools.isNetWorkAvailable()){
			AnimationDrawable spinner=(AnimationDrawable)mProBanner.getBackground();
			spinner.start();
		}
		// Each result returns under its own task id: TASK_LOAD_USER_CHECKOUT, 111, TASK_LOAD and
		// the list's refresh task. reqeustSuccess and reqeustFailure then route each one to its
		// own handling.
		loadUserCheckoutInfo();
		loadCarInfo();
		loadShareInfo();
		mOtherBusiness.getAd(ActionConstant.TASK_LOAD,
				getString(R.string.tips_load_data));
		loadListData();
		return view;
	}

	/**
	 * 加载推荐商家列表
	 */
	public void loadListData() {
		// Asks the list for a fresh first page. The listener's type, TASK_LOAD_RECOMMENDED_DATA,
		// picks the shop query, and the answer comes back to reqeustSuccess under
		// TASK_LOAD_REFRESH or TASK_LOAD_MORE with this list's view id.
		lvRecommendedShops
				.loadData(
						ActionConstant.TASK_LOAD_REFRESH,
						new PullListActionListener(
								ActionConstant.TASK_LOAD_RECOMMENDED_DATA));
	}

	public void loadCarInfo() {
	}

	/**
	 * 获取会员信息
	 */
	public void loadUserCheckoutInfo() {
		 mUserBusiness.getUserCheckOut(ActionConstant.TASK_LOAD_USER_CHECKOUT, "");
	}
	
	/**
	 * 获取首页分享信息
	 */
	public void loadShareInfo() {
		 // Task id 111 is the key that reqeustSuccess matches to store the share fields. The
		 // argument "4" is passed through as is.
		 mUserBusiness.getShareInfo(111,
				 getString(R.string.tips_request),"4");
	}

	private void initView(View view) {
		mViewHolder = new ViewHolder(view, this);
		edtSearch = (EditText) mViewHolder.getView(R.id.edtSearch);
		// 确定并搜索
		mViewHolder.setOnClickListener(R.id.imgSearch);
		mViewHolder.setOnClickListener(R.id.imgShare);
		// 清除文本
		mImgClear = (ImageView) mViewHolder.setOnClickListener(R.id.imgClear);
		mEdtSearch = (EditText) mViewHolder.getView(R.id.edtSearch);
		mEdtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mEdtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
		mEdtSearch.setSingleLine(true);
		// Starts a shop search from the keyboard. The imgSearch click also arrives here, because
		// onClick fires this same editor action.
		mEdtSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// IME_NULL is what an Enter key press reports, so both the soft-keyboard
						// search key and Enter start a search.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| actionId == EditorInfo.IME_NULL) {
							Tools.hideSoftInput(mEdtSearch);
							Intent intent = new Intent(
									MyApplication.getContext(),
									ShopsSearchAcitity.class);
							// The text is read before the field is cleared. Clearing then fires
							// the TextWatcher, which hides the clear icon.
							intent.putExtra("arg1",
									edtSearch.getText().toString());
							edtSearch.setText("");
							MainFragment.this.startActivity(intent);
							return true;
						}
						return false;
					}
				});

		mEdtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon shows only while there is text. When the field becomes empty,
				// from imgClear, a search or manual deletion, the keyboard is also hidden.
				if (!TextUtils.isEmpty(mEdtSearch.getText())) {
					mImgClear.setVisibility(View.VISIBLE);
				} else {
					mImgClear.setVisibility(View.GONE);
					Tools.hideSoftInput(mEdtSearch);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mLayBanner = (FrameLayout) mViewHolder.getView(R.id.layBanner);
		mlvpBanner = (LoopViewPager) mViewHolder.getView(R.id.lvpBanner);
		mIpiBanner = (IconPageIndicator) mViewHolder.getView(R.id.ipiBanner);
		mProBanner = (ImageView) mViewHolder.getView(R.id.proBanner);

		// 中间区域菜单栏
		mViewHolder.setOnClickListener(R.id.btnGoumaiVIP);
		mViewHolder.setOnClickListener(R.id.btnYijianxiche);
		mViewHolder.setOnClickListener(R.id.btnYijiankuaixiu);
		mViewHolder.setOnClickListener(R.id.btnQichemeirong);
		mViewHolder.setOnClickListener(R.id.btnBaoyangshengji);
		mViewHolder.setOnClickListener(R.id.btnQicheweizhang);
		mViewHolder.setOnClickListener(R.id.btnQichebaoxian);
		mViewHolder.setOnClickListener(R.id.btnJiayouchongzhi);
		
		//vip VIPCard区域菜单栏
		mViewHolder.setOnClickListener(R.id.btnMianfeixiche_vip);
		mViewHolder.setOnClickListener(R.id.btnYijiankuaixiu_vip);
		mViewHolder.setOnClickListener(R.id.btnQichemeirong_vip);
		mViewHolder.setOnClickListener(R.id.btnBaoyangshengji_vip);
		mViewHolder.setOnClickListener(R.id.btnQicheweizhang_vip);
		mViewHolder.setOnClickListener(R.id.btnQichebaoxian_vip);
		mViewHolder.setOnClickListener(R.id.btnJiayouchongzhi_vip);
		mViewHolder.setOnClickListener(R.id.btnQita_vip);
		mViewHolder.setOnClickListener(R.id.layVipCardInfo);
		
		// 刷新页面
		mViewHolder.setOnClickListener(R.id.ivRefresh);
		
		mBuyLayout = (LinearLayout) mViewHolder.getView(R.id.layTab1);
		mTopBuyLayout =  (LinearLayout) mViewHolder.getView(R.id.layTab2);
		// A generic list of Shops, filled and rendered through PullListActionListener.
		lvRecommendedShops = (MyScrollListView) mViewHolder
				.getView(R.id.lvRecommendedShops);
		svExtend = (ScrollViewExtend) mViewHolder.getView(R.id.svExtend);
		svExtend.setFloatView(mBuyLayout, mTopBuyLayout);

		DateUtil.getCurDateByFormat();
	}

	/**
	 * 设置城市名称
	 * @param cityName
	 * @param isLoadRequest
	 */
	public void setCityName(String cityName, boolean isLoadRequest) {
		// The field is replaced even when cityName is empty, but the label changes only for a
		// non-empty name, so the old name stays on screen in that case.
		mChoiceCity = cityName;
		// 设置城市名称
		if (!TextUtils.isEmpty(mChoiceCity)
				) {
			mViewHolder.setTextAndOnClick(R.id.txtCity,
					mChoiceCity);
		}
	}

	private void initData() {
		// A chosen city takes priority over the located city. If both preferences are empty, the
		// city label is left as the layout defines it.
		mChoiceCity = SharedPreference.getInstance().getStringValue("choiceCityName");
		// 设置城市名称
		if (TextUtils.isEmpty(mChoiceCity)) {
			String locationCity = SharedPreference.getInstance().getStringValue("locationCityName");
			if(!TextUtils.isEmpty(locationCity)) {
				mViewHolder.setTextAndOnClick(R.id.txtCity, locationCity);
			}
		} else {
			mViewHolder.setTextAndOnClick(R.id.txtCity, mChoiceCity);
		}
		mListService = new ArrayList<ServiceType>();
		mListService.add(new ServiceType(AppConstant.INDEX_TYPE_QUICK_FIX,
				getString(R.string.index_menu_quick_fix), R.drawable.ic_quick_fix));
		mListService.add(new ServiceType(AppConstant.INDEX_TYPE_MAINTENANCE,
				getString(R.string.index_menu_maintenance), R.drawable.ic_maintenance));
		mListService.add(new ServiceType(AppConstant.INDEX_TYPE_BEAUTY,
				getString(R.string.index_menu_beauty), R.drawable.ic_beauty));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgSearch:
				// Reuses the keyboard path, so the button and the search key share one search
				// routine.
				mEdtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
				break;
			case R.id.imgClear:
				mEdtSearch.setText("");
				mImgClear.setVisibility(View.GONE);
				break;

			case R.id.txtCity:
				Intent intent = new Intent(MyApplication.getContext(),
						CitySelectAcitity.class);
				// The request is started on the host activity, so the chosen city comes back
				// through the activity, not through this fragment's onActivityResult.
				MainFragment.this.getActivity().startActivityForResult(intent,
						AppConstant.REQUEST_CITY_CODE);
				break;
			case R.id.imgShare:
				// The share dialog opens only when ValidateUtil.isLoginAndLogin returns true. The
				// chosen platform type is forwarded to doShare.
				if(ValidateUtil.isLoginAndLogin(getActivity())){
					 DialogUtil.showShareDialog(getActivity(), new DialogUtil.OnShareListener() {
						@Override
						public void onShare(int type) {
							doShare(type);
						}
					});
				}
			break;
			case R.id.btnGoumaiVIP:
				//会员卡购买需要先进行登录验证
				if(ValidateUtil.isLoginAndLogin(getActivity())){
					intent = new Intent(MyApplication.getContext(),
							VipCardIntroduceActivity.class);
					// If the checkout answer has not arrived yet, userCheckout is still null when
					// it is put here.
					intent.putExtra("arg1", userCheckout);
					startActivity(intent);
				}
				
				break;

			case R.id.btnYijianxiche:
				intent = new Intent(MyApplication.getContext(),
						ServiceListActivity.class);
				// "arg2" carries the service type id as a string. The free-wash card below sends
				// the same type and adds a payment type in "arg3".
				intent.putExtra("arg2", String.valueOf(AppConstant.INDEX_TYPE_GARMENT_WASH));
				startActivity(intent);
				break;

			case R.id.btnYijiankuaixiu:
			case R.id.btnYijiankuaixiu_vip:
				// The three service-choice buttons differ only in the type id sent as "arg1". Each
				// also has a VIP card button that shares its case.
				ServiceType serviceType = new ServiceType(AppConstant.INDEX_TYPE_QUICK_FIX,
						getString(R.string.index_menu_quick_fix), R.drawable.ic_quick_fix) ;
				if (serviceType != null) {
					intent = new Intent(MyApplication.getContext(),
							ServiceChoiceActivity.class);
					intent.putExtra("arg1", serviceType.getTypeId());
					startActivity(intent);
				}
				break;

			case R.id.btnQichemeirong:
			case R.id.btnQichemeirong_vip:
				 serviceType = new ServiceType(AppConstant.INDEX_TYPE_BEAUTY,
						getString(R.string.index_menu_beauty), R.drawable.ic_beauty) ;
				if (serviceType != null) {
					intent = new Intent(MyApplication.getContext(),
							ServiceChoiceActivity.class);
					intent.putExtra("arg1", serviceType.getTypeId());
					startActivity(intent);
				}
				break;

			case R.id.btnBaoyangshengji:
			case R.id.btnBaoyangshengji_vip:
				serviceType = new ServiceType(AppConstant.INDEX_TYPE_MAINTENANCE,
						getString(R.string.index_menu_maintenance), R.drawable.ic_maintenance);
				if (serviceType != null) {
					intent = new Intent(MyApplication.getContext(),
							ServiceChoiceActivity.class);
					intent.putExtra("arg1", serviceType.getTypeId());
					startActivity(intent);
				}
				break;
			case R.id.btnQicheweizhang:
			case R.id.btnQicheweizhang_vip:
				intent = new Intent(MyApplication.getContext(),
						ViolationQueryActivity.class);
				startActivity(intent);
				break;
			case R.id.btnQichebaoxian:
			case R.id.btnQichebaoxian_vip:
				intent = new Intent(MyApplication.getContext(),
						InsuranceBaseInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.btnJiayouchongzhi:
			case R.id.btnJiayouchongzhi_vip:
				//关于加油充值的设计  首先看是否是加油卡会员
				//如果是会员，再看是否有加油卡
				//如果有，直接去进行充值
				//如果没有，就需要先申请加油卡
				if(isVip==1){
					if(userCheckout.getIsFuel()==0){
						//申请加油卡
						intent = new Intent(MyApplication.getContext(), FuelCardApplyActivity.class);
						intent.putExtra("arg1", userCheckout);
						startActivity(intent);
					}else{
						//充值加油卡
						intent = new Intent(MyApplication.getContext(), RechargeActivity.class);
						intent.putExtra("arg1", userCheckout);
						startActivity(intent);
					}
				}else{
					//加油卡介绍
					intent = new Intent(MyApplication.getContext(),
							WebActivity.class);
					intent.putExtra("arg1", "http://www.carservice.example/api/public/fuelPage.html");
					intent.putExtra("arg2", "加油卡介绍");
					startActivity(intent);
				}
				
				break;
			// 加油卡会员首页卡片
			case R.id.btnMianfeixiche_vip:
				intent = new Intent(MyApplication.getContext(),
						ServiceListActivity.class);
				intent.putExtra("arg2", String.valueOf(AppConstant.INDEX_TYPE_GARMENT_WASH));
				intent.putExtra("arg3", String.valueOf(AppConstant.PAY_FOR_VIP_CAR_WASH));
				startActivity(intent);
				break;
				
			// 加油卡会员首页卡片
			case R.id.btnQita_vip:
					//期待新功能开放
					ToastUtil.showToast("期待新功能开放");
					break;
			case R.id.layVipCardInfo:
				intent = new Intent(MyApplication.getContext(),
						MyCenterActivity.class);
				intent.putExtra("arg1", userCheckout);
				startActivity(intent);
				break;
			case R.id.ivRefresh:
				// The HUD is dismissed when the list's answer arrives: reqeustSuccess for tasks 103
				// and 104, reqeustFailure for task 103, or reqeustNotNet.
				mProgressHUD = ProgressHUD.show(getActivity(), "加载中...");
				loadListData();
				break;
		}

	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) {
		// Task 103 and 104 answers share one branch. The data is drawn only when the view id
		// belongs to this list, but the HUD is dismissed either way.
		switch (taskId) {
		case ActionConstant.TASK_LOAD_REFRESH:
		case ActionConstant.TASK_LOAD_MORE:
			if (viewId == R.id.lvRecommendedShops ) {
				lvRecommendedShops.showData(operType, result,
						R.layout.activity_shop_index_list_item);
			}
			if(mProgressHUD!=null){
				mProgressHUD.dismiss();
			}
			break;
		case ActionConstant.TASK_LOAD:
			showAd(result);
			stopPro();
			break;
		// Any answer under task id 110 reloads the shop list.
		case 110:
			// 刷新列表
			lvRecommendedShops.refreshData();
			break;
		case 111:
			// The text fields are stored at once. The icon is downloaded on a worker thread so the
			// network read stays off the main thread.
			if(result!=null&&result.getResultObj()!=null){
				ShareInfo shareInfo=(ShareInfo) result.getResultObj();
				shareTitle=shareInfo.getShareTitle();
				shareLink=shareInfo.getShareLink();
				shareText=shareInfo.getShareText();
				shareIcon=shareInfo.getShareIcon();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Bitmap bitmap;
						// The try-with-resources block closes the stream. Any download or save
						// error is printed and leaves sharePic unwritten, so a Weibo share made
						// before or after such a failure has no saved image.
						try (InputStream in = FileUtil.getImageStream(shareIcon)) {
							bitmap = BitmapFactory.decodeStream(in);
							FileUtil.saveShareIcon(bitmap,
									sharePic);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			break;
		case ActionConstant.TASK_LOAD_USER_CHECKOUT:
			if(result!=null&&result.getResultObj()!=null){
				userCheckout=(UserCheckout) result.getResultObj();
				// The flag is also stored app-wide through MyApplication.setIsVip. A value of 1
				// shows the VIP menu and card panel; any other value shows the free menu.
				isVip=userCheckout.getIsVip();
				MyApplication.setIsVip(isVip);
				if(isVip==1){
					mViewHolder.getView(R.id.layItemFree).setVisibility(View.GONE);
					mViewHolder.getView(R.id.layItemVIP).setVisibility(View.VISIBLE);
					mViewHolder.getView(R.id.layVipCardInfo).setVisibility(View.VISIBLE);
					mViewHolder.setText(R.id.txtVipEndTime, DateUtil.formatDateToYMD(userCheckout.getVipEndTime()));
					// The card line joins province, code, a space and the car number. For example,
					// "A", "B" and "12345" display as "AB 12345".
					mViewHolder.setText(R.id.txtVipCardNo, userCheckout.getProvince()+userCheckout.getCode()+" "+userCheckout.getCarno());
				}
				else{
					mViewHolder.getView(R.id.layItemFree).setVisibility(View.VISIBLE);
					mViewHolder.getView(R.id.layItemVIP).setVisibility(View.GONE);
					mViewHolder.getView(R.id.layVipCardInfo).setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}

	}

	private void showAddCar() {

	}

	public void showTop() {
		// Scrolls the page back to the top, presumably so the host can call it.
		svExtend.scrollTo(0, 0);
	}

	/**
	 * Hides the banner placeholder and stops its animation. It runs on both the success and the
	 * failure answer for TASK_LOAD.
	 */
	private void stopPro(){
		mProBanner.setVisibility(View.GONE);
		AnimationDrawable spinner=(AnimationDrawable)mProBanner.getBackground();
		spinner.stop();
	}
	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {
		switch (taskId) {
		case ActionConstant.TASK_LOAD_REFRESH:
			if (viewId == R.id.lvRecommendedShops) {
				lvRecommendedShops.showFailure();
			}
			if(mProgressHUD!=null){
				mProgressHUD.dismiss();
			}
			break;
		case ActionConstant.TASK_LOAD:
			stopPro();
			mLayBanner.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {
		if(mProgressHUD!=null){
			mProgressHUD.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 分享处理
	 *
	 * @param type 1-微信好友，2-朋友圈，3-新浪微博，4-微信收藏
	 */
	public void doShare(int type) {
		// Types 1, 2 and 4 share a web page and give the platform the remote icon link. Type 3
		// (Weibo) uses the local sharePic file instead. All four register this fragment as the
		// listener, so onComplete runs after a successful share.
		switch (type) {
		case 1:
			Platform wechat = ShareSDK.getPlatform(MainFragment.this.getActivity(), Wechat.NAME);

			wechat.setPlatformActionListener(this);
			
			Wechat.ShareParams wechatSp = new Wechat.ShareParams();
			wechatSp.shareType = Platform.SHARE_WEBPAGE;
			wechatSp.url = shareLink;
			wechatSp.text = shareText;
			wechatSp.title = shareTitle;
			wechatSp.imageUrl = shareIcon;

			wechat.share(wechatSp);
			break;
		case 2:
			Platform wechatMoment = ShareSDK.getPlatform(MainFragment.this.getActivity(), WechatMoments.NAME);
			
			wechatMoment.setPlatformActionListener(this);
			
			WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
			wechatMoments.shareType = Platform.SHARE_WEBPAGE;
			wechatMoments.url = shareLink;
			wechatMoments.text = shareText;
			wechatMoments.title = shareTitle;
			wechatMoments.imageUrl = shareIcon;

			wechatMoment.share(wechatMoments);
			break;
		case 3:
			Platform sinawb = ShareSDK.getPlatform(MainFragment.this.getActivity(), SinaWeibo.NAME);
			
			sinawb.setPlatformActionListener(this);
			
			SinaWeibo.ShareParams wbSp = new SinaWeibo.ShareParams();
			wbSp.setShareType(Platform.SHARE_WEBPAGE);
			wbSp.setSiteUrl(shareLink);
			wbSp.setText(shareText);
			wbSp.setTitle(shareTitle);
			wbSp.setImagePath(sharePic);
			sinawb.share(wbSp);
			break;
		case 4:
			Platform wechatFavorite = ShareSDK.getPlatform(MainFragment.this.getActivity(), WechatFavorite.NAME);
			
			wechatFavorite.setPlatformActionListener(this);
			
			WechatFavorite.ShareParams wechatFavorites = new WechatFavorite.ShareParams();
			wechatFavorites.shareType = Platform.SHARE_WEBPAGE;
			wechatFavorites.url = shareLink;
			wechatFavorites.text = shareText;
			wechatFavorites.title = shareTitle;
			wechatFavorites.imageUrl = shareIcon;

			wechatFavorite.share(wechatFavorites);
			
			break;

		default:
			break;
		}

	}


	/**
	 * 内容列表展示及相关监听、点击处理
	 *
	 */
	private class PullListActionListener implements OnPullListActionListener<Shops> {
		private int mType;

		/**
		 * @param type
		 *            列表加载类型
		 */
		public PullListActionListener(int type) {
			// The type decides which shop query loadData runs.
			mType = type;
		}

		@Override
		public void onRefreshComplete() {
		}

		@Override
		public void loadData(int viewId,int taskId,int pageIndex) {
			// Both branches make the same call, passing through the page index, task id and view
			// id. This keeps the answer tied to the list that asked for it.
			switch (mType) {
			case ActionConstant.TASK_LOAD_RECOMMENDED_DATA:
				mShopBusiness.getIndexShopsList(taskId,
						"", 1, pageIndex,"",viewId);
				break;
			case ActionConstant.TASK_LOAD_TODAY_DATA:
				mShopBusiness.getIndexShopsList(taskId,
						"", 1, pageIndex,"",viewId);
				break;
			}

		}

		@Override
		public void clickItem(int viewId,Shops item) {
			Intent intent = null;
			// A null item is ignored. Otherwise the shop id opens the detail screen as "arg1".
			if (item != null) {

					intent = new Intent(
							MyApplication.getContext(),
							ShopsDetailActivity.class);
					intent.putExtra("arg1", item.getId());

				MainFragment.this.startActivity(intent);
			}
		}

		@Override
		public void createListItem(int viewId,ViewHolder holder,Shops shops) {
			if (shops != null) {
				holder.setImageByUrl(R.drawable.ic_default,
						R.id.imgShops, Tools.getImageUrl(shops
								.getImgUrl()));

				String strName = shops.getName();
				// Names longer than 8 characters are cut to 8 and get "..." appended. For example,
				// a 10-character name shows its first 8 characters plus "...", 11 characters in
				// total; names of 8 or fewer, or empty ones, are shown unchanged.
				if (!TextUtils.isEmpty(strName) && strName.length() > 8) {
					strName = strName.substring(0, 8) + "...";
					holder.setText(
							R.id.txtTitle, strName);
				} else {
					holder.setText(
							R.id.txtTitle, strName);
				}
				holder.setText(
						R.id.txtDesc, shops.getAddress());
				TextView txtDistance= (TextView) holder
						.getView(R.id.txtDistance);

				// 距离
				if (!TextUtils.isEmpty(shops.getDistance())) {
					txtDistance.setText(
							Tools.formatDistance(shops.getDistance()));
					txtDistance.setVisibility(View.VISIBLE);
				} else {
					txtDistance.setVisibility(View.GONE);
				}

				RatingBar rbLevel = (RatingBar) holder
						.getView(R.id.ratingBar);
				rbLevel.setRating(shops.getLevel());

				// 没展示定位图片信息
				holder.setVisibility(
						R.id.ivDingwei, View.GONE);
			}
		}

		@Override
		public void clickViewItem(int parentViewId,ViewHolder holder,Shops item, int viewId) {
		}

	}

	/**
	 * 加载广告
	 *
	 * @param result
	 */
	private void showAd(ResultInfo result) {

		// A null result, a null payload or an empty list hides the banner area. Only a non-empty
		// list sets up the adapter and indicator.
		if (result == null) {
			mLayBanner.setVisibility(View.GONE);
			return;
		} else {
			mListAd = result.getResultObj() == null ? null : (List<Ad>) result
					.getResultObj();
			if (mListAd == null || mListAd.size() <= 0) {
				mLayBanner.setVisibility( View.GONE);
				return;
			}
			mLayBanner.setVisibility(View.VISIBLE);
			// 广告列表
			BannerAdapter badapter = new BannerAdapter(getActivity(),
					mListAd);
			mlvpBanner.setAdapter(badapter);
			mIpiBanner.setViewPager(mlvpBanner);

			// The executor is created only on the first successful ad load, turning pages every 3
			// seconds after a 3-second delay. onResume later replaces it with a 10-second period.
			if (scheduledExecutorService == null) {
				// 设置自动滚动效果
				scheduledExecutorService = Executors
						.newSingleThreadScheduledExecutor();
				// 每三秒钟切换一张图片显示
				scheduledExecutorService.scheduleAtFixedRate(
						new ViewPagerTask(), 3, 3, TimeUnit.SECONDS);
			}
		}
	}

	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// The next index is worked out here but applied on bannerHandler's thread. For
			// example, while page 2 is showing, currentItem becomes 3 and the handler moves the
			// pager to page 3.
			currentItem = mlvpBanner.getCurrentItem() + 1;
			bannerHandler.obtainMessage().sendToTarget();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> view, View v, int poistion, long id) {
		view.getId();
	}

	@Override
	public void onPause() {

		// Shutting down stops future rotations. The field still points at the old executor, so
		// showAd will not create a new one; onResume does that.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// The share SDK is initialised on every resume; onComplete stops it after a successful
		// share.
		ShareSDK.initSDK(getActivity());
		if (mListAd != null && mListAd.size() > 0) {

			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
			// Any earlier executor is shut down first, so only one rotation task runs at a time.
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// 三秒后开始，每十秒钟切换一张图片显示
			scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(),
					3, 10, TimeUnit.SECONDS);
		}

		super.onResume();

	}

	@Override
	public void onStop() {

		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}

		super.onStop();
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
		// Stopping the SDK after success pairs with the initSDK call in onResume. Cancel and error
		// callbacks leave it running and show nothing.
		ShareSDK.stopSDK(getActivity());
		ToastUtil.showToast("分享成功");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}
}
