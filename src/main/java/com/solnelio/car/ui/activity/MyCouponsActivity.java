/*
 * Lists the user's coupons in two lists, current and old (used or expired), toggled by two segment
 * buttons. Only the current list loads in onCreate. The old list loads on its first display,
 * guarded by mIsFirst. Both listeners call UserBusiness.getMyCoupons with their own status
 * argument and view id, and reqeustSuccess and reqeustFailure route replies by that id. Adding a
 * coupon through AddCouponsActivity with a RESULT_OK return refreshes only the current list.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.Coupons;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.DateUtil;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;

public class MyCouponsActivity extends BaseActivity implements View.OnClickListener {

	private MyPullToRefreshListView<Coupons> mPullRefreshListViewCur;

	private MyPullToRefreshListView<Coupons> mPullRefreshListViewOld;

	private UserBusiness mUserBusiness;

	private TextView txtCur;

	private TextView txtOld;

	/**
	 * True until the old tab is first shown. After that, switching back to it does not reload it.
	 */
	private boolean mIsFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupons_list_layout);
		goneTitle();
		// Built before initView so both listeners can call it once loads begin.
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
		initView();
		// 加载列表数据
		mPullRefreshListViewCur.loadData();
	}

	private void initView() {
		View view = findViewById(R.id.layLMain);
		ViewHolder viewHolder = new ViewHolder(view, this);
		viewHolder.setOnClickListener(R.id.imgBack);
		viewHolder.setOnClickListener(R.id.imgAdd);
		// setOnClickListener's return value is cast to TextView and kept, because onClick restyles
		// both toggle labels.
		txtCur = (TextView) viewHolder.setOnClickListener(R.id.txtCur);
		txtOld = (TextView) viewHolder.setOnClickListener(R.id.txtOld);

		mPullRefreshListViewCur = (MyPullToRefreshListView<Coupons>) viewHolder
				.getView(R.id.prlvListViewCur);
		mPullRefreshListViewCur.setBackground(R.color.item_bg);
		mPullRefreshListViewCur.setOnPullListActionListener(new NewPullListActionListener());

		mPullRefreshListViewOld = (MyPullToRefreshListView<Coupons>) viewHolder
				.getView(R.id.prlvListViewOld);
		mPullRefreshListViewOld.setBackground(R.color.item_bg);
		mPullRefreshListViewOld.setOnPullListActionListener(new OldPullListActionListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			this.finish();
			break;
		case R.id.imgAdd:
			Intent intent = new Intent(this.getApplicationContext(),
					AddCouponsActivity.class);
			intent.putExtra("arg1", 0);
			// Always sends arg1 = 0 with the coupon request code, which onActivityResult matches
			// below.
			this.startActivityForResult(intent, AppConstant.REQUEST_VALIDATE_COUPON);
			break;
		case R.id.txtCur:
			// The tapped label gets the green background with white text, and the other gets the
			// gray background with green text. Exactly one of the two lists stays visible.
			txtCur.setBackgroundResource(R.drawable.btn_red_packet_green_left_bg);
			txtOld.setBackgroundResource(R.drawable.btn_red_packet_gray_right_bg);
			txtCur.setTextColor(getResources().getColor(R.color.white));
			txtOld.setTextColor(getResources().getColor(R.color.green));
			mPullRefreshListViewCur.setVisibility(View.VISIBLE);
			mPullRefreshListViewOld.setVisibility(View.GONE);
			break;
		case R.id.txtOld:
			txtCur.setBackgroundResource(R.drawable.btn_red_packet_gray_left_bg);
			txtOld.setBackgroundResource(R.drawable.btn_red_packet_green_right_bg);
			txtCur.setTextColor(getResources().getColor(R.color.green));
			txtOld.setTextColor(getResources().getColor(R.color.white));
			mPullRefreshListViewCur.setVisibility(View.GONE);
			mPullRefreshListViewOld.setVisibility(View.VISIBLE);
			// Loads the old list at most once per activity instance.
			if (mIsFirst) {
				mIsFirst = false;
				mPullRefreshListViewOld.loadData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {
		switch (taskId) {
		case ActionConstant.TASK_LOAD_REFRESH:
		case ActionConstant.TASK_LOAD_MORE:
			// Replies are routed by comparing viewId with each list's id, and each list uses
			// its own item layout.
			if (viewId == R.id.prlvListViewCur) {
				mPullRefreshListViewCur.showData(operType, result, R.layout.activity_my_coupons_list_cur_item);
			} else if (viewId == R.id.prlvListViewOld) {
				mPullRefreshListViewOld.showData(operType, result, R.layout.activity_my_coupons_list_old_item);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {
		switch (taskId) {
		// Only task 103 failures reach the lists.
		case ActionConstant.TASK_LOAD_REFRESH:
			if (viewId == R.id.prlvListViewCur) {
				mPullRefreshListViewCur.showFailure();
			} else if (viewId == R.id.prlvListViewOld) {
				mPullRefreshListViewOld.showFailure();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {
	}

	@Override
	protected void clickBack() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == AppConstant.REQUEST_VALIDATE_COUPON) {
			if (resultCode == RESULT_OK) {
				// Only the current list is refreshed. The old list keeps the data it already
				// shows.
				mPullRefreshListViewCur.refreshData();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	// 可用优惠券列表处理
	private class NewPullListActionListener implements OnPullListActionListener<Coupons> {
		@Override
		public void loadData(int viewId, int taskId, int pageIndex) {
			// Passes "2" as the status argument. The old list's listener passes "3", and that
			// argument alone separates the two queries.
			mUserBusiness.getMyCoupons(taskId, "", pageIndex, "2", viewId);
		}

		@Override
		public void createListItem(int viewId, ViewHolder viewHolder, Coupons item) {
			if (item != null) {
				// 服务类型
				viewHolder.setText(R.id.txtService, item.getServiceName());
				// 优惠券日期
				viewHolder.setText(R.id.txtDate,
						"有效期至 " + DateUtil.formatDateYMD(item.getEndTime()));
				// 优惠券名称
				viewHolder.setText(R.id.txtCouponName,
						item.getDiscountName());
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

	// 已用和过期优惠券列表处理
	private class OldPullListActionListener implements OnPullListActionListener<Coupons> {
		@Override
		public void loadData(int viewId, int taskId, int pageIndex) {
			mUserBusiness.getMyCoupons(taskId, "", pageIndex, "3", viewId);
		}

		@Override
		public void createListItem(int viewId, ViewHolder viewHolder, Coupons item) {
			if (item != null) {
				// 服务类型
				viewHolder.setText(R.id.txtService, item.getServiceName());
				// 优惠券日期
				viewHolder.setText(R.id.txtDate,
						"有效期至 " + DateUtil.formatDateYMD(item.getEndTime()));
				// 优惠券名称
				viewHolder.setText(R.id.txtCouponName,
						item.getDiscountName());
				// 优惠券状态
				if (!TextUtils.isEmpty(item.getSuccessTime())) {
					viewHolder.setText(R.id.txtStatus , "已\n使\n用");
				}else {
					viewHolder.setText(R.id.txtStatus , "已\n过\n期");
				}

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
}
