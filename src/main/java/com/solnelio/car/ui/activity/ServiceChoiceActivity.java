/*
 * Lists the service types under one parent id and opens the service list for the type the user
 * taps. onCreate reads the parent id from arg1 and asks MyPullToRefreshListView to load. Its
 * listener's loadData requests the types from OtherBusiness with mHandler. Responses arrive in
 * reqeustSuccess and go back to the list with the row layout, and createListItem fills each row's
 * name and icons. Taps reach clickItem, which passes the chosen ServiceType on to
 * ServiceListActivity.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.ServiceType;
import com.solnelio.car.business.OtherBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;

/** 选择服务类型界面 */
public class ServiceChoiceActivity extends BaseActivity {
	private MyPullToRefreshListView<ServiceType> mPullRefreshListView;

	private OtherBusiness mOtherBusiness;
	/**
	 * Parent type id from the arg1 extra, 0 if absent; it is sent as a string with every load.
	 */
	public int mParentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParentId = getIntent().getIntExtra("arg1", 0);
		mOtherBusiness = new OtherBusiness(getApplicationContext(), mHandler);
		mPullRefreshListView = new MyPullToRefreshListView<ServiceType>(getApplicationContext(), new PullListActionListener());
		this.setContentView(mPullRefreshListView);
		this.setTitleBar(R.string.title_choice_service);
		mPullRefreshListView.loadData();
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo resultInfo, int viewId) {
		switch (taskId) {
		// Refresh and load-more results share one path; operType is passed to showData unchanged.
		case ActionConstant.TASK_LOAD_REFRESH:
		case ActionConstant.TASK_LOAD_MORE:
			mPullRefreshListView.showData(operType, resultInfo, R.layout.activity_service_choice_item);
			break;

		default:
			break;
		}
	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {

	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {
		// Only a failed refresh shows the failure view; a failed load-more or a no-network
		// callback leaves the list as it is here.
		switch (taskId) {
		case ActionConstant.TASK_LOAD_REFRESH:
			mPullRefreshListView.showFailure();
			break;
		default:
			break;
		}
	}

	@Override
	protected void clickBack() {
		this.finish();
	}

	private class PullListActionListener implements OnPullListActionListener<ServiceType> {

		@Override
		public void loadData(int viewId, int taskId, int pageIndex) {
			// pageIndex is not forwarded, so every refresh or load-more asks for the same list of
			// children of mParentId.
			mOtherBusiness.getServiceType(taskId, "", String.valueOf(mParentId));
		}

		@Override
		public void clickItem(int viewId, ServiceType serviceType) {
			// A null row is ignored, so no screen is opened.
			if (serviceType != null) {
				Intent intent = new Intent(MyApplication.getContext(), ServiceListActivity.class);
				// The whole ServiceType goes as the arg1 extra, which compiles only because
				// putExtra has an overload taking a Serializable or Parcelable value.
				intent.putExtra("arg1", serviceType);
				startActivity(intent);
			}
		}

		/**
		 * Clicks on views inside a row are ignored.
		 */
		@Override
		public void clickViewItem(int parentViewId, ViewHolder viewHolder, ServiceType serviceType, int viewId) {

		}

		@Override
		public void createListItem(int viewId, ViewHolder viewHolder, ServiceType serviceType) {
			if (serviceType != null) {
				viewHolder.setText(R.id.txtName, serviceType.getName());
				// 设置图标
				Drawable right = getResources().getDrawable(R.drawable.ic_enter);

				// Icons are picked by exact, case-sensitive comparison of the display name, so
				// getName must not be null. The right-hand drawable is loaded for every row but
				// applied only on a match. A name matching no branch, or one renamed on the
				// server, leaves the row's compound drawables as they were.
				if (serviceType.getName().equals("蓄电池")) {
					Drawable left = getResources().getDrawable(R.drawable.img_xudianchi);
					// Puts the type icon left of the name and the loaded arrow drawable on the
					// right; top and bottom stay empty.
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("更换刹车片")) {
					Drawable left = getResources().getDrawable(R.drawable.img_genghuanshahchepian);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("补胎")) {
					Drawable left = getResources().getDrawable(R.drawable.img_butai);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("轮胎动平衡")) {
					Drawable left = getResources().getDrawable(R.drawable.img_luntaidongpingdheng);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("四轮定位")) {
					Drawable left = getResources().getDrawable(R.drawable.img_silundingwei);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("更换轮胎")) {
					Drawable left = getResources().getDrawable(R.drawable.img_genghuanluantia);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("变速箱保养")) {
					Drawable left = getResources().getDrawable(R.drawable.img_biansuxiangbaoyang);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("更换冷却液")) {
					Drawable left = getResources().getDrawable(R.drawable.img_genghuanlengqueye);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("油电路清洗")) {
					Drawable left = getResources().getDrawable(R.drawable.img_youdianluqingxi);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("大保养套餐")) {
					Drawable left = getResources().getDrawable(R.drawable.img_dabaoyangtaocan);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("小保养套餐")) {
					Drawable left = getResources().getDrawable(R.drawable.img_xiaobaoyangtaocan);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("车内消毒")) {
					Drawable left = getResources().getDrawable(R.drawable.img_cheneixiaodu);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("空调清洗")) {
					Drawable left = getResources().getDrawable(R.drawable.img_kongtiaoqingxi);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("底盘装甲")) {
					Drawable left = getResources().getDrawable(R.drawable.img_dipanzhuangjia);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("内饰清洗")) {
					Drawable left = getResources().getDrawable(R.drawable.img_neishiqingxi);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("镀晶")) {
					Drawable left = getResources().getDrawable(R.drawable.img_dujing);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("封釉")) {
					Drawable left = getResources().getDrawable(R.drawable.img_fengyou);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("全车镀膜")) {
					Drawable left = getResources().getDrawable(R.drawable.img_quanchedumo);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("全车抛光")) {
					Drawable left = getResources().getDrawable(R.drawable.img_quanchepaoguang);
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				} else if (serviceType.getName().equals("全车打蜡")) {
					Drawable left = getResources().getDrawable(R.drawable.img_quanchedala);
					// Last entry of the name chain; adding a service icon means another branch
					// with the same two-drawable call.
					viewHolder.setCompoundDrawablesWithIntrinsicBounds(R.id.txtName, left, null, right, null);
				}

			}
		}

		@Override
		public void onRefreshComplete() {

		}

	}
}
