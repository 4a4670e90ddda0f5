/*
 * Shows the user's points, red packets and coupons as three pull-to-refresh lists under one
 * sliding tab bar. onCreate wires a listener to each list and asks all three to load. Each
 * listener's loadData calls UserBusiness with the list's own view id, and reqeustSuccess and
 * reqeustFailure use that id to route each reply back to the right list. onClick switches which
 * panel is visible and moves the cursor image through setSlidingTab, which relies on the offset,
 * one and two positions computed once in initView. The add button launches AddCouponsActivity, and
 * onActivityResult refreshes the red packet or coupon list when it returns RESULT_OK.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.Coupons;
import com.solnelio.car.bean.Integral;
import com.solnelio.car.bean.RedPacket;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.DateUtil;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;

public class MyCouponActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Kept as a field because onClick later uses it to show and hide the tab panels and the add
	 * button.
	 */
	private ViewHolder viewHolder;

	private MyPullToRefreshListView<Integral> mIntegralPullRefreshListView;

	private MyPullToRefreshListView<RedPacket> mRedPacketPullRefreshListView;

	private MyPullToRefreshListView<Coupons> mCouponsPullRefreshListView;

	private LinearLayout layRedPacket;

	private int bmpW;// 动画图片宽度

	private int offset = 0;// 动画图片偏移量

	private int currIndex = 0;// 当前页卡编号

	/**
	 * Cursor x positions for tabs 1 and 2, set once in initView. Tab 0 uses offset.
	 */
	private int one;
	private int two;
	private ImageView cursor;

	private UserBusiness mUserBusiness;

	private TextView txtIntegral;

	private TextView txtRedPacket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon_layout);
		goneTitle();
		// Created before initView and the loads, because every list listener's loadData calls into
		// it.
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);

		// Must run before the loadData calls below, since it assigns the three list fields they
		// use.
		initView();
		// 加载列表数据
		mIntegralPullRefreshListView.loadData();
		mRedPacketPullRefreshListView.loadData();
		mCouponsPullRefreshListView.loadData();
	}

	private void initView() {
		View view = findViewById(R.id.layMain);
		viewHolder = new ViewHolder(view, this);
		initImageView();
		// Each tab slot is bmpW wide plus offset on both sides. With a 1080 px screen and a 200 px
		// image, offset = (360 - 200) / 2 = 80, one = 80 * 2 + 200 = 360 and two = 720.
		// initImageView has to run first, or offset and bmpW would still be 0.
		one = offset * 2 + bmpW;
		two = one * 2;
		viewHolder.setOnClickListener(R.id.imgBack);
		viewHolder.setOnClickListener(R.id.imgAdd);
		viewHolder.setOnClickListener(R.id.tvIntegral);
		viewHolder.setOnClickListener(R.id.tvRedPacket);
		viewHolder.setOnClickListener(R.id.tvCoupons);

		layRedPacket = (LinearLayout) viewHolder.getView(R.id.layRedPacket);

		// Header totals come from extras "arg1" (points) and "arg2" (red packets). A null or empty
		// extra shows "0" until the first successful reply overwrites it.
		String integralStr = getIntent().getStringExtra("arg1");
		// 积分列表
		mIntegralPullRefreshListView = (MyPullToRefreshListView<Integral>) viewHolder
				.getView(R.id.integralListView);
		mIntegralPullRefreshListView
				.setOnPullListActionListener(new IntegralPullListActionListener());
		mIntegralPullRefreshListView.setEmptyTips("您还没有积分");
		// 积分
		txtIntegral = (TextView) viewHolder.getView(R.id.txtIntegral);
		txtIntegral.setText(TextUtils.isEmpty(integralStr) ? "0" : integralStr);
		viewHolder.setOnClickListener(R.id.txtIntegralInstructions);

		String redPacketStr = getIntent().getStringExtra("arg2");
		// 红包列表
		mRedPacketPullRefreshListView = (MyPullToRefreshListView<RedPacket>) viewHolder
				.getView(R.id.redPacketListView);
		mRedPacketPullRefreshListView
				.setOnPullListActionListener(new RedPacketPullListActionListener());
		mRedPacketPullRefreshListView.setEmptyTips("您还没有红包");
		// 红包
		txtRedPacket = (TextView) viewHolder.getView(R.id.txtRedPacket);
		txtRedPacket.setText(TextUtils.isEmpty(redPacketStr) ? "0" : redPacketStr);
		viewHolder.setOnClickListener(R.id.txtRedPacketInstructions);

		// 优惠券列表
		mCouponsPullRefreshListView = (MyPullToRefreshListView<Coupons>) viewHolder
				.getView(R.id.couponsListView);
		mCouponsPullRefreshListView
				.setOnPullListActionListener(new CouponsPullListActionListener());
		// Divider height is read from the dp_0 dimension and cast to int, with a white colour.
		mCouponsPullRefreshListView.setDivider((int) getResources()
				.getDimension(R.dimen.dp_0), Color.WHITE);
	}

	/**
	 * Left empty. The on-screen back arrow (imgBack) is handled in onClick by finishing the
	 * activity.
	 */
	@Override
	protected void clickBack() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			this.finish();
			break;
		// 添加按钮
		case R.id.imgAdd:
			// The request type follows the visible panel. On the red packet tab it sends arg1 = 1
			// with the red packet request code; otherwise it sends arg1 = 0 with the coupon code.
			// The integral tab hides imgAdd, so in practice the else branch means the coupon tab.
			// The request code decides which list onActivityResult refreshes.
			if (layRedPacket.getVisibility() == View.VISIBLE) {
				Intent intent = new Intent(this.getApplicationContext(),
						AddCouponsActivity.class);
				intent.putExtra("arg1", 1);
				this.startActivityForResult(intent, AppConstant.REQUEST_VALIDATE_REDPACKET);
			} else {
				Intent intent = new Intent(this.getApplicationContext(),
						AddCouponsActivity.class);
				intent.putExtra("arg1", 0);
				this.startActivityForResult(intent, AppConstant.REQUEST_VALIDATE_COUPON);
			}
			break;
		case R.id.tvIntegral:
			// Each tab case moves the cursor first, then leaves exactly one of the three panels
			// visible. The add button is visible only on the red packet and coupon tabs.
			setSlidingTab(0);
			viewHolder.setVisibility(R.id.imgAdd, View.INVISIBLE);
			viewHolder.setVisibility(R.id.layIntegral, View.VISIBLE);
			viewHolder.setVisibility(R.id.layRedPacket, View.GONE);
			viewHolder.setVisibility(R.id.layCoupons, View.GONE);
			break;
		case R.id.tvRedPacket:// 红包页卡
			setSlidingTab(1);
			viewHolder.setVisibility(R.id.imgAdd, View.VISIBLE);
			viewHolder.setVisibility(R.id.layIntegral, View.GONE);
			viewHolder.setVisibility(R.id.layRedPacket, View.VISIBLE);
			viewHolder.setVisibility(R.id.layCoupons, View.GONE);
			break;
		case R.id.tvCoupons:// 优惠券页卡
			setSlidingTab(2);
			viewHolder.setVisibility(R.id.imgAdd, View.VISIBLE);
			viewHolder.setVisibility(R.id.layIntegral, View.GONE);
			viewHolder.setVisibility(R.id.layRedPacket, View.GONE);
			viewHolder.setVisibility(R.id.layCoupons, View.VISIBLE);
			break;
		case R.id.txtIntegralInstructions:
			// Rule pages open in WebActivity, with "arg1" carrying the page address and "arg2" the
			// title.
			Intent integralIntent = new Intent(getApplicationContext(),
					WebActivity.class);
			integralIntent
					.putExtra("arg1",
							"http://www.app-host.example/api/public/integralrules.html");
			integralIntent.putExtra("arg2", "积分规则说明");
			startActivity(integralIntent);
			break;
		case R.id.txtRedPacketInstructions:
			Intent redIntent = new Intent(getApplicationContext(),
					WebActivity.class);
			redIntent.putExtra(
					"arg1",
					"http://www.app-host.example/api/public/redrules.html");
			redIntent.putExtra("arg2", "红包规则说明");
			startActivity(redIntent);
			break;
		default:
			break;
		}
	}

	// 创建列表状态监听
	private class IntegralPullListActionListener implements
			OnPullListActionListener<Integral> {
		@Override
		public void loadData(int viewId, int taskId, int pageIndex) {
			// taskId, pageIndex and viewId are passed through unchanged, so the reply reaches
			// reqeustSuccess or reqeustFailure tagged with this list's view id.
			mUserBusiness.getUserIntegralList(taskId, "", pageIndex, viewId);
		}

		@Override
		public void createListItem(int viewId, ViewHolder viewHolder,
				Integral item) {
			if (item != null) {
				viewHolder.setText(R.id.txtAction, item.getAction());
				if (!TextUtils.isEmpty(item.getNumber())) {
					// The sign is shown explicitly for positive values only. "5" becomes "+5",
					// "-3" stays "-3", and "0" shows as "0". An empty or null number shows "+ 0".
					int integralValue = Integer.valueOf(item.getNumber());
					if(integralValue>0){
						viewHolder.setText(R.id.txtIntegral, "+"
							+ Integer.valueOf(item.getNumber())
							);
					}else{
						viewHolder.setText(R.id.txtIntegral,
								String.valueOf(Integer.valueOf(item.getNumber())));
					}
				} else {
					viewHolder.setText(R.id.txtIntegral, "+ 0");
				}
				viewHolder.setText(R.id.txtDate,
						DateUtil.formatDate(item.getCreateTime()));
			}
		}

		@Override
		public void clickItem(int viewId, Integral item) {

		}

		public void clickViewItem(int parentViewId, ViewHolder viewHolder,
				Integral item, int viewId) {

		}

		@Override
		public void onRefreshComplete() {

		}
	}

	// 创建列表状态监听
	private class RedPacketPullListActionListener implements
			OnPullListActionListener<RedPacket> {
		@Override
		public void loadData(int viewId, int taskId, int pageIndex) {
			mUserBusiness.getUserRedPacketList(taskId, "", pageIndex, viewId);
		}

		@Override
		public void createListItem(int viewId, ViewHolder viewHolder,
				RedPacket item) {
			if (item != null) {
				viewHolder.setText(R.id.txtAction, item.getAction());
				if (!TextUtils.isEmpty(item.getMoney())) {
					// The money string is parsed as a double, so its text uses Double formatting.
					// "3" shows as "￥+3.0", "2.5" as "￥+2.5", and "-1" as "￥-1.0". An empty value
					// shows "+ ￥0".
					double redPacketValue = Double.valueOf( item.getMoney());
					if(redPacketValue > 0){
						viewHolder.setText(R.id.txtIntegral,
								"￥"+ "+"+redPacketValue);
					}else{
						viewHolder.setText(R.id.txtIntegral,
								"￥"+redPacketValue);
					}
				} else {
					viewHolder.setText(R.id.txtIntegral, "+ ￥0");
				}
				viewHolder.setText(R.id.txtDate,
						DateUtil.formatDate(item.getCreateTime()));
			}
		}

		@Override
		public void clickItem(int viewId, RedPacket item) {

		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder viewHolder,
				RedPacket item, int viewId) {

		}

		@Override
		public void onRefreshComplete() {

		}
	}

	// 创建列表状态监听
	private class CouponsPullListActionListener implements
			OnPullListActionListener<Coupons> {
		@Override
		public void loadData(int viewId, int taskId, int pageIndex) {
			// Passes "2", the same argument MyCouponsActivity's current-coupon listener uses. The
			// expired and used list there passes "3".
			mUserBusiness.getMyCoupons(taskId, "", pageIndex, "2", viewId);
		}

		@Override
		public void createListItem(int viewId, ViewHolder viewHolder,
				Coupons item) {
			if (item != null) {
				viewHolder.setText(R.id.txtServiceName, item.getServiceName());
				viewHolder.setText(R.id.txtDiscountName, item.getDiscountName());
				viewHolder.setText(R.id.txtDiscountCode, item.getDiscountCode());
				// Remaining days come from DateUtil.daysBetweenToday applied to the end time after
				// formatDateYMD, giving text of the form "还有N天过期".
				viewHolder.setText(R.id.txtLeftTime,
						"还有"
								+ DateUtil.daysBetweenToday(DateUtil
										.formatDateYMD(item.getEndTime()))
								+ "天过期");
				viewHolder.setText(R.id.txtEndTime, "有效期至 "
						+ DateUtil.formatDateYMD(item.getEndTime()));
			}
		}

		@Override
		public void clickItem(int viewId, Coupons item) {

		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder viewHolder,
				Coupons item, int viewId) {

		}

		@Override
		public void onRefreshComplete() {

		}
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) {
		// Replies are told apart by comparing viewId with each list's id. The header totals
		// are refreshed from the same result and fall back to "0" when the result or its field is
		// empty.
		switch (taskId) {
		case ActionConstant.TASK_LOAD_REFRESH:
		case ActionConstant.TASK_LOAD_MORE:
			// Both refresh and load-more replies re-set the header total, so each page that
			// arrives can update it.
			if (viewId == R.id.integralListView) {
				mIntegralPullRefreshListView.showData(operType, result,
						R.layout.activity_my_integral_list_item);
				if (result != null && !TextUtils.isEmpty(result.getIntegral())) {
					txtIntegral.setText(result.getIntegral());
				} else {
					txtIntegral.setText("0");
				}
			} else if (viewId == R.id.redPacketListView) {
				// Red packet rows reuse the integral item layout. That is why their createListItem
				// writes into txtAction, txtIntegral and txtDate.
				mRedPacketPullRefreshListView.showData(operType, result,
						R.layout.activity_my_integral_list_item);
				if (result != null && !TextUtils.isEmpty(result.getMoney())) {
					txtRedPacket.setText(result.getMoney());
				} else {
					txtRedPacket.setText("0");
				}
			} else if (viewId == R.id.couponsListView) {
				mCouponsPullRefreshListView.showData(operType, result,
						R.layout.activity_my_coupons_list_cur_item);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {
		// Only task 103 failures reach the lists. Failures of any other task leave them unchanged.
		switch (taskId) {
		case ActionConstant.TASK_LOAD_REFRESH:
			if (viewId == R.id.integralListView) {
				mIntegralPullRefreshListView.showFailure();
			} else if (viewId == R.id.redPacketListView) {
				mRedPacketPullRefreshListView.showFailure();
			} else if (viewId == R.id.couponsListView) {
				mCouponsPullRefreshListView.showFailure();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * No-network callbacks change nothing, so every list keeps whatever it last showed.
	 */
	@Override
	public void reqeustNotNet(int taskId, int operType) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The two request-code checks are independent, and only a RESULT_OK result triggers a
		// refresh. super.onActivityResult is called for every request code, including these two.
		if (requestCode == AppConstant.REQUEST_VALIDATE_REDPACKET) {
			if (resultCode == RESULT_OK) {
				// 刷新红包列表
				mRedPacketPullRefreshListView.refreshData();
			}
		}
		if (requestCode == AppConstant.REQUEST_VALIDATE_COUPON) {
			if (resultCode == RESULT_OK) {
				mCouponsPullRefreshListView.refreshData();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 初始化动画，这个就是页面底部横线动画
	 */
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.myorder_tab);
		// The cursor's width is taken from the img_tab_bg_3 drawable's bitmap, not from the
		// ImageView.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_tab_bg_3).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Centres the cursor inside the first third of the screen width. The same offset is baked
		// into one and two.
		offset = (dm.widthPixels / 3 - bmpW) / 2;// 计算偏移量
		// Matrix矩阵(图阵)的作用是用来实现平移
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void setSlidingTab(int index) {
		// Clicking the current tab does nothing. Otherwise the animation runs from the current
		// tab's x to the target's, e.g. tab 0 to tab 2 goes from offset to two. currIndex is
		// updated before the animation starts, so the next call measures from the new tab.
		if (index != currIndex) {
			TranslateAnimation animation = null;
			switch (index) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, offset, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, offset, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			currIndex = index;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}
}
