/*
 * Fuel-card top-up screen: a pageable list of shops on one tab, and on the other a set of price
 * choices, a card number and one of two pay types, which are sent as a recharge order. onCreate
 * reads a UserCheckout extra, builds UserBusiness on the shared handler, starts location, wires
 * the views, then starts the list load and the price request. Answers come back through
 * reqeustSuccess, reqeustFailure and reqeustNotNet, keyed by the ActionConstant task id. The Pay
 * button's enabled state is set from the card-mode checkbox, the card lookup and the order result.
 * The location fix is kept in fields that a shop click uses for navigation.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.InsuranceInfo;
import com.solnelio.car.bean.Price;
import com.solnelio.car.bean.RechargeOrder;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.Shops;
import com.solnelio.car.bean.UserCheckout;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.MyLocationClient;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.Tools;
import com.solnelio.car.util.ValidateUtil;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;
import com.solnelio.car.wxapi.PayUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Acts as the click listener for every view registered through viewHolder.setOnClickListener and
 * for the two pay checkboxes.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	private ViewHolder viewHolder;
	private EditText edtCardNo_daichong;
	private TextView tvCardNo_zichong, tvAccountMoney;
	private CheckBox ckType, ckWeiXinPay, ckZhiFuBaoPay;
	private LinearLayout layMoney;
	private Button btnQuery;
	/**
	 * Stays null until a price button is tapped, so the pay validation rejects an order placed
	 * before a price is chosen.
	 */
	private String strPayMoney;

	private MyPullToRefreshListView<Shops> mPullRefreshListView;
	
	/**
	 * Built in onClick from the form values, then given the server's order id and number in
	 * reqeustSuccess before it is passed to PayUtil.pay.
	 */
	private RechargeOrder rechargeOrder;
	
	/**
	 * 支付方式
	 */
	private String payName = AppConstant.PAY_TYPE_WEIXIN;

	/**
	 * Both start at 0, and both the location callback and clickItem treat a value of zero or below
	 * as "no fix".
	 */
	private double mCurLatitude, mCurLongitude;

	private String mCity;

	/**
	 * Stopped on the first usable fix, and again in onStop and onDestroy.
	 */
	private MyLocationClient mMyLocationClient;
	
	//***********************************
	//解决ImageView动画
	private ImageView cursor;
	private int offset = 0;//动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpWidth;// 动画图片宽度
	/**
	 * Left edge of the cursor when it sits under the second tab; set in initView once offset and
	 * bmpWidth are known.
	 */
	private int startPoint;
	private UserCheckout userCheckout;
	//***********************************
	private UserBusiness mUserBusiness;

    InsuranceInfo insuranceInfo = new InsuranceInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_layout);
		
		setTitleBar("充值明细");
		
		// A missing extra falls back to an empty UserCheckout, so the self-recharge card fields
		// get whatever its getters return rather than failing.
		Serializable usercheckObj = getIntent().getSerializableExtra("arg1");
		userCheckout = usercheckObj == null ? new UserCheckout() : (UserCheckout) usercheckObj;

		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
		
		initLocation();
		// Must run before loadData below, since the list view and its listener are only found and
		// set here.
		initView();

		mPullRefreshListView.loadData();
		mUserBusiness.getFuelMoney(ActionConstant.TASK_SHOW_DATA,"");
	}
	
	private void initView() {
		View view = findViewById(R.id.layMain);
		viewHolder = new ViewHolder(view,this);

		mPullRefreshListView = (MyPullToRefreshListView<Shops>) viewHolder.getView(R.id.prlvListView);
		mPullRefreshListView.setOnPullListActionListener(new PullListActionListener());

		tvCardNo_zichong = (TextView) viewHolder.getView(R.id.tvCardNo_zichong);
		viewHolder.setText(R.id.tvCardNo_zichong, userCheckout.getCardNo());
		viewHolder.setText(R.id.tvFuleName_zichong, userCheckout.getFuleName());
		
		ckType = (CheckBox) viewHolder.getView(R.id.ckType);
		edtCardNo_daichong = (EditText) viewHolder.getView(R.id.edtCardNo_daichong);
		layMoney = (LinearLayout) viewHolder.getView(R.id.layMoney);
		tvAccountMoney = (TextView) viewHolder.getView(R.id.tvAccountMoney);
		
		initImageView();
		// Places the cursor at the same spot in the right half that offset gives in the left half.
		// Example: offset 170 and bmpWidth 200 give 170 + 170 + 200 = 540, half of a 1080-pixel
		// screen plus 0 padding shift.
		startPoint = offset + offset + bmpWidth;
		
		viewHolder.setOnClickListener(R.id.tvFuellist);
		viewHolder.setOnClickListener(R.id.tvFuelmoney);
		viewHolder.setOnClickListener(R.id.ckType);
		btnQuery = (Button) viewHolder.getView(R.id.btnQuery);
		viewHolder.setOnClickListener(R.id.btnQuery);
		
		viewHolder.setOnClickListener(R.id.layWeiXinPay);
		ckWeiXinPay = (CheckBox) viewHolder.getView(R.id.ckWeiXinPay);
		ckWeiXinPay.setOnClickListener(this);
		
		viewHolder.setOnClickListener(R.id.layZhiFuBaoPay);
		ckZhiFuBaoPay = (CheckBox) viewHolder.getView(R.id.ckZhiFuBaoPay);
		ckZhiFuBaoPay.setOnClickListener(this);
		
		viewHolder.setOnClickListener(R.id.btnPay);
	}

	/**
	 * 解决ImageView动画
	 */
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.myorder_tab);
		bmpWidth = BitmapFactory.decodeResource(getResources(), R.drawable.img_tab_bg_2).getWidth();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the tab image in half the screen width. Example: a 1080-pixel screen and a
		// 200-pixel image give (540 − 200) / 2 = 170.
		offset = (screenW / 2 - bmpWidth) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 页卡切换
	 * 
	 * @param index
	 */
	private void setSlidingTab(int index) {
		// A tap on the tab that is already current starts no animation. Index 0 slides from
		// startPoint back to offset, index 1 slides the other way.
		if (index != currIndex) {
			TranslateAnimation animation = null;

			switch (index) {
			case 0:
				animation = new TranslateAnimation(startPoint, offset, 0, 0);
				break;
			case 1:
				animation = new TranslateAnimation(offset, startPoint, 0, 0);
				break;
			default:
				break;
			}
			currIndex = index;
			animation.setFillAfter(true);// true:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}

	@Override
	public void onClick(View view) {
		// Card-mode checkbox, lookup button, pay-type rows, tab headers and Pay all pass through
		// this switch.
		switch (view.getId()) {
		case R.id.btnPay:
			
			// The check on each card field only applies while that field is visible. The money
			// amount and the account amount are always checked. If any check returns false,
			// nothing is sent.
			if((tvCardNo_zichong.getVisibility() == View.VISIBLE && !ValidateUtil.isValidateEmpty(tvCardNo_zichong.getText().toString(), "卡号")) 
					|| ( edtCardNo_daichong.getVisibility() == View.VISIBLE && !ValidateUtil.isValidateEmpty(edtCardNo_daichong.getText().toString(), "卡号"))
						|| !ValidateUtil.isValidateEmpty(strPayMoney, "充值金额") || !ValidateUtil.isValidateEmpty(tvAccountMoney.getText().toString(), "到账金额"))
				break;
			
			// Pay is disabled before request 110 is sent. Checking ckType, a successful 106 lookup
			// or a failed 110 re-enables it.
			viewHolder.setEnabled(R.id.btnPay, false);
			viewHolder.setBackground(R.id.btnPay, R.drawable.btn_gray_bg);
			// A checked ckType means recharging the user's own card from the checkout extra.
			// Unchecked, the number typed in the edit box is used.
			String cardNo = ckType.isChecked() ? tvCardNo_zichong.getText().toString() :  edtCardNo_daichong.getText().toString();
			rechargeOrder = new RechargeOrder(payName,strPayMoney,cardNo,tvAccountMoney.getText().toString());
			mUserBusiness.createRechargeOrder(ActionConstant.TASK_ACTION,getString(R.string.tips_action), rechargeOrder);
			
			break;
		case R.id.layWeiXinPay:
		case R.id.ckWeiXinPay:
			payName = AppConstant.PAY_TYPE_WEIXIN;
			ckWeiXinPay.setChecked(true);
			ckZhiFuBaoPay.setChecked(false);
			break;
		case R.id.layZhiFuBaoPay:
		case R.id.ckZhiFuBaoPay:
			payName = AppConstant.PAY_TYPE_ZHIFUBAO;
			ckWeiXinPay.setChecked(false);
			ckZhiFuBaoPay.setChecked(true);
			break;

		case R.id.tvFuellist:
			setSlidingTab(0);
			viewHolder.setVisibility(R.id.layFuelmoney, View.GONE);
			viewHolder.setVisibility(R.id.layFuellist, View.VISIBLE);
			break;
		case R.id.tvFuelmoney:
			setSlidingTab(1);
			viewHolder.setVisibility(R.id.layFuelmoney, View.VISIBLE);
			viewHolder.setVisibility(R.id.layFuellist, View.GONE);
			break;
		case R.id.ckType:
			// Switching to the own-card mode hides the lookup and enables Pay at once, since that
			// card number needs no lookup.
			if(ckType.isChecked()) {
				viewHolder.setVisibility(R.id.tvCardNo_zichong, View.VISIBLE);
				viewHolder.setVisibility(R.id.tvFuleName_zichong, View.VISIBLE);
				viewHolder.setVisibility(R.id.edtCardNo_daichong, View.GONE);
				viewHolder.setVisibility(R.id.tvFuleName_daichong, View.GONE);
				viewHolder.setVisibility(R.id.btnQuery, View.GONE);
				
				viewHolder.setEnabled(R.id.btnPay, true);
				viewHolder.setBackground(R.id.btnPay, R.drawable.btn_green_corner_bg);
			}else{
				viewHolder.setVisibility(R.id.tvCardNo_zichong, View.GONE);
				viewHolder.setVisibility(R.id.tvFuleName_zichong, View.GONE);
				viewHolder.setVisibility(R.id.edtCardNo_daichong, View.VISIBLE);
				viewHolder.setVisibility(R.id.tvFuleName_daichong, View.VISIBLE);
				viewHolder.setVisibility(R.id.btnQuery, View.VISIBLE);
				
				// In the typed-card mode, Pay stays enabled only if a lookup has already
				// succeeded, which is shown by the button holding the re-query label.
				if(!"重查".equals(btnQuery.getText().toString())){
					viewHolder.setEnabled(R.id.btnPay, false);
					viewHolder.setBackground(R.id.btnPay, R.drawable.btn_gray_bg);
				}
			}
			break;
		case R.id.btnQuery:
			// The re-query label means a card was already looked up. Pressing it unlocks and
			// clears the card entry and disables Pay until a new lookup succeeds.
			if("重查".equals(btnQuery.getText().toString())){
				viewHolder.setEnabled(R.id.edtCardNo_daichong, true);
				viewHolder.setText(R.id.edtCardNo_daichong, "");
				viewHolder.setText(R.id.tvFuleName_daichong, "");
				viewHolder.setText(R.id.btnQuery, "查询");
				viewHolder.setEnabled(R.id.btnPay, false);
				viewHolder.setBackground(R.id.btnPay, R.drawable.btn_gray_bg);
			}else{
				// Sends the typed card number as it is. The success branch for TASK_LOAD locks the
				// entry and enables Pay.
				mUserBusiness.getFuelName(ActionConstant.TASK_LOAD,"查询中...",edtCardNo_daichong.getText().toString());
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	public void reqeustSuccess(int requestID,int loadingType, ResultInfo resultInfo, int parentId) {
		switch (requestID) {
		case ActionConstant.TASK_LOAD_REFRESH:
		case ActionConstant.TASK_LOAD_MORE:
			mPullRefreshListView.showData(loadingType, resultInfo, R.layout.activity_fuel_list_item);
			break;
		case ActionConstant.TASK_SHOW_DATA:
			showMoneyData(resultInfo);
			break;
		case ActionConstant.TASK_LOAD:// 根据卡号查询加油卡的姓名等信息
			// Locking the edit box keeps the looked-up name tied to the card number that will be
			// put in the order.
			viewHolder.setEnabled(R.id.edtCardNo_daichong, false);
			viewHolder.setText(R.id.btnQuery, "重查");
			viewHolder.setEnabled(R.id.btnPay, true);
			viewHolder.setBackground(R.id.btnPay, R.drawable.btn_green_corner_bg);
			
			// A null result object shows an empty holder name; the lookup still counts as done.
			String userName = resultInfo.getResultObj() == null ? "" : resultInfo.getResultObj().toString();
			viewHolder.setText(R.id.tvFuleName_daichong, userName);
			
			break;
		case ActionConstant.TASK_ACTION:
			ToastUtil.showToast("订单提交成功");
			ActivityManager.addActivityToList(this);
			// The server's answer carries only the new order's id and number. These are copied
			// into the locally built rechargeOrder, which keeps the pay type, amounts and card
			// number.
			RechargeOrder order = resultInfo == null ? null : (RechargeOrder) resultInfo.getResultObj();
			
			if(order == null || rechargeOrder == null) {
				return;
			}else{
				rechargeOrder.setId(order.getOrderId());
				rechargeOrder.setOrderNo(order.getOrderNo());
				rechargeOrder.setPayFor(AppConstant.PAY_FOR_BUG_FUEL_CARD);
			}
			
			// A positive amount goes to payment, for example "100". An empty or non-positive
			// amount such as "0" closes the screen instead. A non-numeric string would make
			// Double.valueOf throw.
			if(!TextUtils.isEmpty(rechargeOrder.getPayMoney()) && Double.valueOf(rechargeOrder.getPayMoney()) > 0){
				PayUtil.pay(this,rechargeOrder,false);
			}else {
				finish();
			}
			
			break;
		default:
			break;
		}
	}
	
	private void showMoneyData(ResultInfo resultInfo) {
		// A null result object leaves the loop with nothing to add, so an empty RadioGroup is
		// still attached.
		List<Price> priceList = resultInfo.getResultObj() == null ? null : (List<Price>) resultInfo.getResultObj();

		RadioGroup rdgPrice = new RadioGroup(this);
		rdgPrice.setOrientation(LinearLayout.HORIZONTAL);
		// Each price becomes one radio button inflated from a layout. All of them share one
		// RadioGroup, so only one stays checked.
		for (int i = 0; priceList != null && i < priceList.size(); i++) {
			final Price price = priceList.get(i);

			RadioButton rdoPrice = (RadioButton) LayoutInflater.from(this).inflate(R.layout.activity_fuel_money_list_item, null);
			rdoPrice.setText(price.getPayMoney());
			// Each button captures its own Price, so the tap stores that price's pay amount and
			// shows its account amount.
			rdoPrice.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					strPayMoney = price.getPayMoney();
					tvAccountMoney.setText(price.getAccountMoney());
				}
			});
			
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, (int)getResources().getDimension(R.dimen.dp_10), 0);
			rdgPrice.addView(rdoPrice, params);
		}
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Appends the group to layMoney. Each successful TASK_SHOW_DATA response adds another
		// group.
		layMoney.addView(rdgPrice, lp);

	}

	/**
	 * Bridges the pull-to-refresh list to UserBusiness for paging, builds each shop row, and
	 * handles taps on rows.
	 */
	private class PullListActionListener implements OnPullListActionListener<Shops> {

		@Override
		public void onRefreshComplete() {
		}

		@Override
		public void loadData(int viewId, int taskId, int pageIndex) {
			// The task id is passed through as the request id that reqeustSuccess and
			// reqeustFailure switch on.
			mUserBusiness.getFuelList(taskId, "", pageIndex, viewId);
		}

		@Override
		public void clickItem(int viewId, Shops item) {
			if (item != null) {
				if (!Tools.isNetWorkAvailable()) {
					ToastUtil.showToast(R.string.common_not_net_tips);
				} else {
					if (mCurLatitude <= 0 || mCurLongitude <= 0)
						ToastUtil.showToast("无法定位到当前位置！");
					else {
						try {
							// Presence of the map app is judged by its data directory existing.
							// When it is found, a bdapp intent URI is built with the current and
							// target coordinates, the shop and the city.
							if (isInstallByread("com.baidu.BaiduMap")) {
								Intent intent = Intent
										.getIntent("intent://map/direction?origin=latlng:"
												+ mCurLatitude
												+ ","
												+ mCurLongitude
												+ "|name:当前位置&destination=latlng:"
												+ item.getLatitude()
												+ ","
												+ item.getLongitude()
												+ "|name:"
												+ item
												+ "&mode=driving&region="
												+ mCity
												+ "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
								startActivity(intent);
							}

						} catch (Exception e) {

							// Any exception from parsing or starting the app intent falls back to
							// a web directions URL in a view intent.
							try {
								Intent intent = new Intent();
								intent.setAction(android.content.Intent.ACTION_VIEW);
								intent.setData(Uri
										.parse("http://maps.google.com/maps?f=d&saddr="
												+ mCurLatitude
												+ ","
												+ mCurLongitude
												+ "&daddr="
												+ item.getLatitude()
												+ ","
												+ item.getLongitude()
												+ "&h1=cn"));
								startActivity(intent);
							} catch (Exception ee) {
								ee.printStackTrace();
							}

							e.printStackTrace();
						}

						// Without the app installed, the web directions URL is opened directly. A
						// failure to start it is only printed.
						if (!isInstallByread("com.baidu.BaiduMap")) {
							try {
								Intent intent = new Intent();
								intent.setAction(android.content.Intent.ACTION_VIEW);
								intent.setData(Uri
										.parse("http://maps.google.com/maps?f=d&saddr="
												+ mCurLatitude
												+ ","
												+ mCurLongitude
												+ "&daddr="
												+ item.getLatitude()
												+ ","
												+ item.getLongitude()
												+ "&h1=cn"));
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				}

			}
		}

		@Override
		public void createListItem(int viewId, ViewHolder viewHolder,
				Shops data) {
			// Shop names longer than 8 characters are cut, for example a 10-character name becomes
			// its first 8 characters plus "...".
			if (data != null) {
				viewHolder.setImageByUrl(R.drawable.ic_default, R.id.imgShops,
						data.getImgUrl());
				String title = data.getName();
				if (!TextUtils.isEmpty(title) && title.length() > 8)
					title = title.substring(0, 8) + "...";
				viewHolder.setText(R.id.txtTitle,title);
				viewHolder.setText(R.id.txtDesc, data.getAddress());

				TextView txtDistance = (TextView) viewHolder
						.getView(R.id.txtDistance);
				// The distance row is hidden when the shop has no distance string.
				if (!TextUtils.isEmpty(data.getDistance())) {
					txtDistance.setText(Tools.formatDistance(data
							.getDistance()));
					txtDistance.setVisibility(View.VISIBLE);
				} else
					txtDistance.setVisibility(View.GONE);
			}
		}

		@Override
		public void clickViewItem(int parentId, ViewHolder holder,
				Shops data, int viewId) {
			if (data != null) {
				ToastUtil.showToast(data.getName());
			}
		}
	}

	@Override
	protected void clickBack() {

	}
	
	/**
	 * Called from onCreate before the list loads, so the fix can arrive while the list is still
	 * loading.
	 */
	private void initLocation() {
		mMyLocationClient = new MyLocationClient(new MyLocationClient.MyLocationCallback() {
			@Override
			public void setCurrLocationInfo(String city, double latitude, double longitude) {
				// Empty city or zero or negative coordinates are ignored and the client keeps
				// running. The first usable fix is stored and the client is stopped.
				if (TextUtils.isEmpty(city) || latitude <= 0 || longitude <= 0)
					return;

				mCity = city;
				mCurLatitude = latitude;
				mCurLongitude = longitude;
				mMyLocationClient.stop();
			}
		});

		mMyLocationClient.start();
	}
	
	
	@Override
	public void reqeustFailure(int requestID,int loadingType,int parentId) {
		switch (requestID) {
		
		case ActionConstant.TASK_LOAD_REFRESH:
		case ActionConstant.TASK_LOAD_MORE:
			mPullRefreshListView.showFailure();
			break;
		case ActionConstant.TASK_ACTION:
			viewHolder.setEnabled(R.id.btnPay, true);
			viewHolder.setBackground(R.id.btnPay, R.drawable.btn_green_corner_bg);
			break;
		
		default:
			break;
		}
	}
	
	@Override
	public void reqeustNotNet(int requestID,int taskId) {
		// BaseActivity passes the task id second
		if (taskId == ActionConstant.TASK_ACTION) {
			viewHolder.setEnabled(R.id.btnPay, true);
			viewHolder.setBackground(R.id.btnPay, R.drawable.btn_green_corner_bg);
		}
	}

	/** 
	 * 判断是否安装了指定应用（如百度地图）
	 */  
	private boolean isInstallByread(String packageName) {  
	    return new File("/data/data/" + packageName).exists();  
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops location updates when the screen is no longer visible, even if no fix has arrived.
		mMyLocationClient.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping again on destroy covers the case where onStop ran before the client was
		// restarted elsewhere.
		mMyLocationClient.stop();
	}

}
