/*
 * Shows one service, whose id arrives as the "arg1" extra, and lets the user buy or book it, call
 * the shop, start driving directions, toggle a favourite flag and open the full comment list.
 * onCreate sends two tagged requests, TASK_LOAD for the detail and TASK_LOAD_REFRESH for the first
 * comment page, and reqeustSuccess routes each reply by task id. showData fills the views and
 * caches the price, shop, service type and coordinates that onClick and navigation read later. A
 * location client started in onCreate records the current city and coordinates once, and
 * navigation refuses to run until that has happened.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.Comment;
import com.solnelio.car.bean.Order;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.ServiceInfo;
import com.solnelio.car.business.ServiceBusiness;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.DialogUtil;
import com.solnelio.car.util.MyLocationClient;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.Tools;
import com.solnelio.car.util.ValidateUtil;
import com.solnelio.car.view.ScrollViewListView;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务详情 
 */
public class ServiceDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Filled by showData with the comment count; clicking it opens the comment list screen.
	 */
	private TextView mTxtComment; 
	private ScrollViewListView mLvComment; 
	private View mViewComment;
	private TextView mTxtCommentNum;
	private TextView txtCommentMore;
	// 接口对象
	private ServiceBusiness mServiceBusiness; 
	private UserBusiness mUserBusiness;
	// 存放栏位
	private ViewHolder mViewHolder;
	/**
	 * Renders the service description as HTML after getDesc has rewritten its image tags.
	 */
	private WebView mWvGood; //商品详情
	private TextView mTxtGoodDetail; //商品详情
	private View mViewGoodDetail; //商品详情
	// 当前的对象
	private ServiceInfo mService;
	/**
	 * First comment page from the TASK_LOAD_REFRESH reply, handed on as an extra; it stays null if
	 * that reply carried no list.
	 */
	private List<Comment> mListComment;

	/**
	 * Stays 0 when the service has no price, and the buy button then does nothing because it
	 * requires a positive price.
	 */
	private double mPrice;
	private String mShopId; // 当前商家的ID
	private String mServiceTypeId; // 服务类别ID
	private String mServiceName; // 名称
	private String mServiceId;
	/**
	 * Shop coordinates stay 0 when the service carries none, and they are still used as the route
	 * destination.
	 */
	private double mLatitude;
	private double mLongitude;
	private String mShopName;
	private String mCity; // 当前所在城市
	/**
	 * Only the location callback sets these, and only with positive values; while either is still
	 * 0, navigation shows a message instead of routing.
	 */
	private double mCurLatitude, mCurLongitude; // 当前经纬度
	private MyLocationClient mMyLocationClient; // 定位的对象
	/**
	 * Compared against PAY_FOR_VIP_CAR_WASH to choose between booking and buying, and forwarded
	 * unchanged to the next screen.
	 */
	private String payFor; //支付类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail_layout);
		setTitleBar(R.string.title_service_detail);
		
		// 获取参数
		mServiceId = getIntent().getStringExtra("arg1");
		mShopName = getIntent().getStringExtra("arg2");
		payFor = getIntent().getStringExtra("arg3");
		
		// 初始化控件
		initView();

		// 初始化定位对象，获取当前所在城市
		initLocation();

		// Both requests carry task ids that reqeustSuccess switches on; the comment request asks
		// for page 1 with an empty tips string.
		mServiceBusiness = new ServiceBusiness(getApplicationContext(), mHandler);
		mServiceBusiness.getServiceDetail(ActionConstant.TASK_LOAD,
				getString(R.string.tips_load_data), mServiceId);
		mServiceBusiness.getCommentList(ActionConstant.TASK_LOAD_REFRESH, "",
				mServiceId, 1);
		// Used only by the VIP booking confirm dialog in onClick to create the order.
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 栏位管理
		mViewHolder = new ViewHolder(findViewById(R.id.laSMain), this);

		// 显示评价列表
		mTxtComment = (TextView) mViewHolder.getView(R.id.txtComment);
		// The ViewHolder was built with this activity, so the click lands in onClick under
		// R.id.txtComment.
		mViewHolder.setOnClickListener(R.id.txtComment);
		
		// 商品详情,服务详情
		mWvGood = (WebView) mViewHolder.getView(R.id.wvGood);
		mWvGood.setVisibility(View.VISIBLE);
		// Declares the encoding the WebView assumes when it decodes the description text.
		mWvGood.getSettings().setDefaultTextEncodingName("utf-8");
		mWvGood.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

	}

	@Override
	protected void clickBack() {
	}
	
	@Override
	protected void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) { 
		// A null reply is ignored for every task, so the screen stays as it was.
		if (result == null){
			return;
		}
		switch (taskId) {
		case ActionConstant.TASK_LOAD:
			showData(result);
			break;
		case ActionConstant.TASK_LOAD_REFRESH:
			showComment(result);
			break;
		// 收藏或取消收藏成功
		case ActionConstant.TASK_COLLECTION:
			// 收藏
			if (mService.getIsCollection() == 1) { 
				mService.setIsCollection(2);
				mViewHolder.setImageResource(R.id.imgCollection,
						R.drawable.ic_collection); // 实心图片
				mViewHolder.setText(R.id.txtCollection, "已收藏");
				ToastUtil.showToast(R.string.tips_collection_success);
			} else { // 取消
				mService.setIsCollection(1);
				mViewHolder.setImageResource(R.id.imgCollection,
						R.drawable.ic_collection_nor); // 空心图片
				mViewHolder.setText(R.id.txtCollection, "未收藏");
				ToastUtil.showToast(R.string.tips_cancel_collection_success);
			}
			break;
		// This is the reply to createOrder, which only the VIP booking confirm dialog sends.
		case ActionConstant.TASK_ACTION:
			// 提交订单成功，进入支付成功页面
			ToastUtil.showToast("订单提交成功");
			ActivityManager.addActivityToList(this);
			// If the reply has no Order, the screen stays open and the buy button stays disabled
			// from the confirm step.
			Order mOrder = result == null ? null : (Order) result
					.getResultObj();
			if (mOrder != null) {
				Intent intent = new Intent(getApplicationContext(),
						PaySuccessActivity.class);
				intent.putExtra("arg1", mOrder.getOrderId());
				// The pay type is always this fixed constant here; payFor goes along so the next
				// screen knows the purpose.
				intent.putExtra("arg2", AppConstant.PAY_TYPE_ZHIFUBAO);
				intent.putExtra("arg3", payFor);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;

		}
	}

	@Override
	protected void reqeustFailure(int taskId, int operType, int viewId) {
	}

	@Override
	protected void reqeustNotNet(int taskId, int operType) {
	}

	/**
	 * 显示服务详情
	 * 
	 * @param result
	 */
	@SuppressWarnings("deprecation")
	private void showData(ResultInfo result) {
		if (result == null){
			return;
		}
		// The reply object is cast to ServiceInfo; a null object leaves every view untouched.
		mService = result == null ? null : (ServiceInfo) result.getResultObj();
		if (mService != null) {
			// 设置图片
			mViewHolder.setImageByUrl(R.drawable.ic_top_default, R.id.imgView, mService.getImgUrl());
			// 名称
			mViewHolder.setText(R.id.txtTitle, mService.getName());
			// 联系电话
			TextView txtPhone = mViewHolder.setText(R.id.txtPhone, mService.getPhone());
			// An empty phone hides the number, and the phone icon click then does nothing because
			// onClick checks the same field.
			if (TextUtils.isEmpty(mService.getPhone())) {
				txtPhone.setVisibility(View.GONE);
			}
			// 地址
			TextView txtAddr = mViewHolder.setText(R.id.txtAddr, mService.getAddress());
			if (TextUtils.isEmpty(mService.getAddress())) {
				txtAddr.setVisibility(View.GONE);
			}
			// 距离
			TextView txtDistance = mViewHolder.setText(R.id.txtDistance, "距离" + Tools.formatDistance(mService.getDistance()));
			// The label is built first, then hidden when there is no distance, so the formatted
			// text of an empty value is never shown.
			if (TextUtils.isEmpty(mService.getDistance())) {
				txtDistance.setVisibility(View.GONE);
			}
			mViewHolder.setOnClickListener(R.id.imgPhone); // 电话
			mViewHolder.setOnClickListener(R.id.imgMap); // 定位
			// 收藏
			mViewHolder.setOnClickListener(R.id.layCollection);
			// Only the value 2 shows the filled icon; any other value, 1 included, shows the empty
			// one.
			if (mService.getIsCollection() == 2) {
            	mViewHolder.setImageResource(R.id.imgCollection, R.drawable.ic_collection); // 实心图片
            	mViewHolder.setText(R.id.txtCollection, "已收藏");
            } else {
            	mViewHolder.setImageResource(R.id.imgCollection, R.drawable.ic_collection_nor); // 空心图片
            	mViewHolder.setText(R.id.txtCollection, "未收藏");
            }
			// 显示关注数量
			mViewHolder.setText(R.id.txtAttention, String.valueOf(mService.getAttentionNum()));
			// 显示价格
			TextView txtCurPrice = (TextView) mViewHolder.getView(R.id.txtCurPrice);
			txtCurPrice.setText(mService.getPrice());
			TextView txtOldPrice = mViewHolder.setText(R.id.txtOldPrice, "原价：" + mService.getOriginalPrice());
			// Sets the paint's flags so the original price appears struck through.
			txtOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 划线

			// 设置评价等级数据
			// 等级 levelBar
			RatingBar ratingBar = (RatingBar) mViewHolder.getView(R.id.ratingBar);
			ratingBar.setRating(mService.getLevel());
			mTxtComment.setText("已有" + mService.getCommentNum()+ "人评价");
			// 商品详情
			if (!TextUtils.isEmpty(mService.getDesc())) {
				mWvGood.loadDataWithBaseURL(null, getDesc(mService.getDesc()),
						"text/html", "UTF-8", null);
			}
			// 处理按钮
			mViewHolder.setOnClickListener(R.id.btnBuy);

			// 价格
			mPrice = TextUtils.isEmpty(mService.getPrice()) ? 0 : Double.valueOf(mService.getPrice());
			mShopId = mService.getShopId();
			mServiceTypeId = mService.getServiceTypeId();
			mServiceName = mService.getName();
			if(!TextUtils.isEmpty(mService.getLatitude())){
				mLatitude = Double.valueOf(mService.getLatitude());
			}
			if(!TextUtils.isEmpty(mService.getLongitude())){
				mLongitude = Double.valueOf(mService.getLongitude());
			}
			
			// 显示隐藏相应布局
			mViewHolder.setVisibility(R.id.layPrice, View.VISIBLE);
			// For VIP car wash the prices are made INVISIBLE rather than GONE, so the layout keeps
			// their space while the button says it books.
			if(AppConstant.PAY_FOR_VIP_CAR_WASH.equals(payFor)){
				//vip洗车：隐藏价格，显示预约按钮
				mViewHolder.setVisibility(R.id.layCurPrice, View.INVISIBLE);
				mViewHolder.setVisibility(R.id.txtOldPrice, View.INVISIBLE);
				mViewHolder.setVisibility(R.id.btnBuy, View.VISIBLE);
				mViewHolder.setText(R.id.btnBuy, "立即预约");
			}else{
				mViewHolder.setVisibility(R.id.btnBuy, View.VISIBLE);
				mViewHolder.setText(R.id.btnBuy, "立即购买");
			}
		}
		
	}

	/**
	 * 将描述中的<img>和<input>标签替换为带完整地址的<img>标签
	 */
	private String getDesc(String content) {
		/** 这个是<img>标签的正则表达式 */
		String imgRegex = "<img.*?>";
		// 编译正则表达式
		Pattern imgPattern = Pattern.compile(imgRegex, Pattern.CASE_INSENSITIVE);
		// 创建matcher对象
		Matcher imgMatcher = imgPattern.matcher(content);
		// Each matched <img> tag is rebuilt as a bare self-closing tag with only src, prefixed by
		// the fixed host; other attributes are dropped. For example, <img src="a.jpg" alt="x">
		// becomes <img src="<host>/a.jpg"/>. A tag without src="..." in double quotes stays as it
		// is.
		while (imgMatcher != null && imgMatcher.find()) {
			// 此处findp = <img src="/sysdata/t1.JPG"/>
			String textIMgString = imgMatcher.group();
			// Skipping 5 characters passes the prefix src=" and the next quote ends the value, so
			// src="/a.jpg" yields /a.jpg. The matcher keeps scanning the text it started with, so
			// replacing inside content does not disturb it.
			if (!TextUtils.isEmpty(textIMgString) && textIMgString.contains("src=\"")) {
				// 重新赋值img的src属性值
				String src = textIMgString.substring(textIMgString
						.indexOf("src=\"") + 5);
				src = src.substring(0, src.indexOf("\""));
				String assignmentSrc = "<img src=\"http://www.carservice.example/" + src
						+ "\"/>";
				// String.replace changes every identical copy of the tag at once, and repeated
				// matches of that tag then find nothing left to replace.
				content = content.replace(textIMgString, assignmentSrc);
			}
		}

		/** 这个是<input>标签的正则表达式 */
		String inputRegex = "<input.*?>";
		// The second pass runs on the text after the image rewrite and turns any input tag that
		// has a double-quoted src into the same kind of image tag.
		Pattern inputPattern = Pattern.compile(inputRegex, Pattern.CASE_INSENSITIVE);
		Matcher inputMatcher = inputPattern.matcher(content);
		while (inputMatcher != null && inputMatcher.find()) {
			String textIMgString = inputMatcher.group();
			if (!TextUtils.isEmpty(textIMgString) && textIMgString.contains("src=\"")) {
				// 用src属性值生成img标签
				String src = textIMgString.substring(textIMgString
						.indexOf("src=\"") + 5);
				src = src.substring(0, src.indexOf("\""));
				String assignmentSrc = "<img src=\"http://www.carservice.example/"
						+ src + "\"/>";
				content = content.replace(textIMgString, assignmentSrc);
			}

		}
		
		// 去掉多余的闭合标签
		content = content.replaceAll("</img>", "").replaceAll("</IMG>", "");
		content = content.replaceAll("</input>", "").replaceAll("</INPUT>", "");
		return content;
	}

	/**
	 * 显示评论列表
	 * @param result
	 */
	@SuppressWarnings("unchecked")
	private void showComment(ResultInfo result) {
		// Only keeps the list for the comment screen; nothing is shown here.
		if (result == null)
			return;
		mListComment = result == null ? null : (List<Comment>) result
				.getResultObj();
		if (mListComment == null)
			return;

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 立即购买
		case R.id.btnBuy:
			// The button does nothing unless the ValidateUtil check passes and the price from
			// showData is above 0.
			if (ValidateUtil.isLoginAndLogin(getApplication()) && mPrice > 0) {
				// Built from the fields cached in showData, so the detail reply must have arrived
				// first.
				final Order order = new Order(mShopId, mServiceTypeId, mServiceId, mPrice, mServiceName);
				if(AppConstant.PAY_FOR_VIP_CAR_WASH.equals(payFor)){
					//vip洗车预约
					if(AppConstant.PAY_FOR_VIP_CAR_WASH.equals(payFor)){
						//预约提示 ， 您在了某家商家进行了预约后，当天不可再预约其他商家
						DialogUtil.showTipsDialog(ServiceDetailActivity.this, "尊敬的用户，您预约此商家后，当天不可再预约其他商家！", "确认", "取消", new DialogUtil.OnConfirmLinstener() {
							
							@Override
							public void clickConfirm() {
								//禁用按钮并提交预约订单
    							mViewHolder.setEnabled(R.id.btnBuy, false);
    							// The button is disabled and greyed before the request so repeated
    							// taps cannot send another order; nothing in this class enables it
    							// again.
    							mViewHolder.setBackground(R.id.btnBuy, R.drawable.btn_gray_bg);
    								mUserBusiness.createOrder(ActionConstant.TASK_ACTION, getString(R.string.tips_action),
    	    								order, MyApplication.getIsVip());
							}
							
							@Override
							public void clickCancel() {
							}
						});
					}
				}else{
					//普通商家购买
					intent = new Intent(getApplicationContext(),CreateOrderActivity.class); 
					intent.putExtra("arg1", order);
					intent.putExtra("arg2", payFor);
					startActivity(intent);
				}
			}
			break;
		case R.id.imgPhone: // 电话
			if (mService != null && !TextUtils.isEmpty(mService.getPhone())) {
				// 系统拨号框
				intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + mService.getPhone()));
				startActivity(intent);

			}
			break;
		case R.id.imgMap: // 定位
			if(mService != null){
				navigation();
			}
			break;
		case R.id.layCollection: // 收藏
			// Sends the current state so the server can toggle it; this needs mService to be
			// loaded.
			mServiceBusiness.collectionOrCancel(ActionConstant.TASK_COLLECTION,
	    				getString(R.string.tips_action), mServiceId,
	    				AppConstant.SERVICE, mService.getIsCollection());
			break;
		case R.id.txtComment:
			// 查看评价列表
			intent = new Intent(getApplicationContext(),
					ServiceCommentListActivity.class);
			intent.putExtra("arg1", mServiceId); // 服务ID
			// Passes null when the comment reply has not arrived or had no list.
			intent.putExtra("arg2", (Serializable) mListComment); // 评价列表数据
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	/**
	 * 初始化定位对象
	 */
	private void initLocation() {
		// 初始化定位对象，获取当前所在城市
		mMyLocationClient = new MyLocationClient(
				new MyLocationClient.MyLocationCallback() {
					@Override
					public void setCurrLocationInfo(String city,
							double latitude, double longitude) {
						// Readings with an empty city or a non-positive coordinate are ignored and
						// the client keeps listening; the first good reading stops it.
						if (!TextUtils.isEmpty(city) && latitude > 0
								&& longitude > 0) {
							mCity = city; // 当前所在的城市
							mCurLatitude = latitude;
							mCurLongitude = longitude;
							
							// 定位一次后停止定位
							mMyLocationClient.stop();
						}
					}
				});
		mMyLocationClient.start();

	}

	/**
	 * 到达目的地
	 */
	@SuppressWarnings("deprecation")
	private void navigation() {
		// Needs both a network and a recorded current position before building a route.
		if (!Tools.isNetWorkAvailable()) {
			ToastUtil.showToast(R.string.common_not_net_tips);
			return;
		}
		if (mCurLatitude <= 0 || mCurLongitude <= 0) {
			ToastUtil.showToast("无法定位到当前位置！");
			return;
		}
		try {
			// The route goes from the current position to the shop coordinates and uses the
			// current city as the region.
			String uri = "intent://map/direction?" + "origin=latlng:"
					+ mCurLatitude + "," + mCurLongitude
					+ "|name:当前位置&destination=latlng:" + mLatitude + ","
					+ mLongitude + "|name:" + mShopName
					+ "&mode=driving&region=" + mCity
					+ "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
			if (isInstallByread("com.baidu.BaiduMap")) { // 安装了百度地图
				// Intent.getIntent parses the intent: URI form, which is why the method carries
				// @SuppressWarnings("deprecation").
				Intent intent = Intent.getIntent(uri);
				startActivity(intent);
			}
		} catch (Exception e) {
			// Any failure while parsing or starting falls back to the web map.
			gotoMap();
			e.printStackTrace();
		}
		// When the package check fails, the web map is opened instead.
		if (!isInstallByread("com.baidu.BaiduMap")) {
			gotoMap();
		}
	}

	/**
	 * 跳转到谷歌地图
	 */
	private void gotoMap() {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// Web directions URL with the current position as saddr and the shop as daddr.
			Uri uriGoogle = Uri
					.parse("http://maps.google.com/maps?f=d&saddr="
							+ mCurLatitude + "," + mCurLongitude + "&daddr="
							+ mLatitude + "," + mLongitude + "&h1=cn");
			intent.setData(uriGoogle);
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否安装了应用
	 * 
	 * @param packagename
	 * @return
	 */
	private boolean isInstallByread(String packagename) {
		// Reports a package as installed when a directory with its name exists under /data/data.
		return new File("/data/data/" + packagename).exists();
	}

	/**
	 * 停止定位
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// The client is stopped here and not restarted, so the current position stays at the first
		// fix or stays unset.
		mMyLocationClient.stop();
	}

	/**
	 * 销毁时停止定位
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMyLocationClient.stop();
	}
}
