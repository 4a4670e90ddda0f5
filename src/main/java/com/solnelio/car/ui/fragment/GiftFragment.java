/*
 * Shows a pull-to-refresh list of Activities items and opens a tapped item's content in
 * WebActivity. onCreateView creates a UserBusiness bound to the fragment's mHandler, attaches
 * PullListActionListener to the list and then starts the first load. For each page the list calls
 * the listener's loadData, which asks UserBusiness for that page. Replies come back through
 * reqeustSuccess, which fills the list, or reqeustFailure, which marks it failed.
 */
package com.solnelio.car.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseFragment;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.Activities;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.activity.WebActivity;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;

/**
 * 好处Fragment
 * 
 */
public class GiftFragment extends BaseFragment implements View.OnClickListener {

	// 布局相关
	private ViewHolder mViewHolder;

	private UserBusiness mUserBusiness;

	private MyPullToRefreshListView<Activities> mPullRefreshListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gift_list, null);
		//UI初始化
		mUserBusiness = new UserBusiness(MyApplication.getContext(), mHandler);

		initView(view);
		mPullRefreshListView.loadData();
		return view;
	}

	/**
	 * 初始化
	 */
	private void initView(View view) {
		mViewHolder = new ViewHolder(view, this);
		mPullRefreshListView = (MyPullToRefreshListView<Activities>) mViewHolder.getView(R.id.prlvListView);
		// Set here, ahead of the loadData call in onCreateView, so the list has a listener to
		// fetch pages and draw rows through.
		mPullRefreshListView.setOnPullListActionListener(new PullListActionListener());
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 拉动列表动作事件监听
	 * 
	 */
	private class PullListActionListener implements OnPullListActionListener<Activities> {

		@Override
		public void clickItem(int viewId, Activities activity) {
			if (activity != null) {
				Intent intent = new Intent(MyApplication.getContext(), WebActivity.class);
				// The item's content goes as arg1 and a fixed page title as arg2; a null item
				// opens nothing.
				intent.putExtra("arg1", activity.getContent());
				intent.putExtra("arg2", "活动介绍");
				startActivity(intent);
			}
		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder viewHolder, Activities activity, int viewId) {

		}

		@Override
		public void createListItem(int viewId, ViewHolder viewHolder, Activities activity) {
			if (activity != null) {
				viewHolder.setText(R.id.txtTitle, activity.getTitle());
				viewHolder.setImageByUrl(R.drawable.ic_default, R.id.imgActivity, activity.getImg());
			}
		}

		@Override
		public void loadData(int viewId, int requestId, int currPage) {
			// The list's request id, current page and view id are passed through unchanged, with
			// an empty string as the second argument.
			mUserBusiness.getActivityList(requestId, "", currPage, viewId);
		}

		@Override
		public void onRefreshComplete() {
		}

	}

	@Override
	protected void reqeustSuccess(int requestId, int operType, ResultInfo resultInfo, int viewId) {
		// Every successful reply goes to the list together with the row layout that createListItem
		// fills; operType is passed on as received.
		mPullRefreshListView.showData(operType, resultInfo, R.layout.activity_gift_list_item);
	}

	@Override
	protected void reqeustFailure(int requestId, int operType, int viewId) {
		// Only a failed refresh shows the list's failure state; failed requests with other ids
		// leave the list as it is.
		if (requestId == ActionConstant.TASK_LOAD_REFRESH) {
			mPullRefreshListView.showFailure();
		}
	}

	@Override
	protected void reqeustNotNet(int requestId, int operType) {

	}
}
