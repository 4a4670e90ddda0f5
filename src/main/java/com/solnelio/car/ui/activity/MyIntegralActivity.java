/*
 * Shows the user's points balance and a paged, pull-to-refresh history of point entries. onCreate
 * builds the view and then asks the list to load, and the list calls back into
 * PullListActionListener.loadData, which sends the request through UserBusiness. Replies come back
 * through the shared mHandler into reqeustSuccess or reqeustFailure. The balance is first taken
 * from the launching intent and is then replaced by the value returned with each page.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.Integral;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.DateUtil;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;

/**
 * @Description: 我的积分
 */
public class MyIntegralActivity extends BaseActivity implements
		View.OnClickListener {
	private MyPullToRefreshListView<Integral> mPullRefreshListView;

	private UserBusiness mUserBusiness;
	private TextView txtIntegral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_integral_list_layout);
		setTitleBar(R.string.user_my_integral);
		// UserBusiness reports through mHandler, which is how replies reach the reqeust* callbacks
		// below, so it must exist before the first load starts.
		mUserBusiness = new UserBusiness(this.getApplicationContext(), mHandler);
		initView();
		// Runs after initView because the listener this load calls is attached there.
		mPullRefreshListView.loadData();
	}

	private void initView() {
		Intent intent = getIntent();
		// The caller may pass the current balance as a string; an empty or missing value shows "0"
		// until the first reply arrives.
		String integral = intent.getStringExtra("arg1");

		ViewHolder mHolder = new ViewHolder(findViewById(R.id.layMain), this);

		mPullRefreshListView = (MyPullToRefreshListView<Integral>) mHolder
				.getView(R.id.prlvListView);
		mPullRefreshListView
				.setOnPullListActionListener(new PullListActionListener());
		mPullRefreshListView.setEmptyTips("您还没有积分");

		txtIntegral = (TextView) mHolder.getView(R.id.txtIntegral);
		txtIntegral.setText(TextUtils.isEmpty(integral) ? "0" : integral);

		mHolder.setOnClickListener(R.id.txtInstructions);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtInstructions: {// 积分规则说明
			Intent intent = new Intent(getApplicationContext(),
					WebActivity.class);
			intent.putExtra("arg1",
					"http://www.autoservice.example/api/public/integralrules.html");
			intent.putExtra("arg2", "积分规则说明");
			startActivity(intent);
			break;
		}
		}
	}

	private class PullListActionListener implements
			OnPullListActionListener<Integral> {

		@Override
		public void loadData(int viewId, int from, int page) {
			// The from value sent here is what reqeustSuccess and reqeustFailure later switch on
			// to tell a refresh from a load-more.
			mUserBusiness.getUserIntegralList(from, "", page, viewId);
		}

		@Override
		public void clickItem(int viewId, Integral item) {

		}

		@Override
		public void clickViewItem(int viewId, ViewHolder vh, Integral item,
				int clickedViewId) {

		}

		@Override
		public void onRefreshComplete() {

		}

		@Override
		public void createListItem(int viewId, ViewHolder holder, Integral item) {
			if (item != null) {
				holder.setText(R.id.txtAction, item.getAction());
				int integral = 0;
				// Amounts are signed: "15" shows "+15", "-5" shows "-5" and "0" shows "0" with no
				// sign, while an empty number shows "+ 0"; a non-empty value is parsed with
				// Integer.valueOf, so it must be a whole number.
				if(!TextUtils.isEmpty(item.getNumber())){
					integral = Integer.valueOf(item.getNumber());
					if(integral>0){
						holder.setText(R.id.txtIntegral, "+" + integral);
					}else{
						holder.setText(R.id.txtIntegral, String.valueOf(integral));
					}
				}else{
					holder.setText(R.id.txtIntegral, "+ 0");
				}
				holder.setText(R.id.txtDate,
						DateUtil.formatDate(item.getCreateTime()));
			}
		}
	}

	@Override
	public void reqeustSuccess(int from, int page, ResultInfo data, int viewId) {
		// Refresh and load-more replies are handled alike; the page number goes to showData along
		// with the data.
		switch (from) {
		case ActionConstant.TASK_LOAD_REFRESH:
		case ActionConstant.TASK_LOAD_MORE:
			mPullRefreshListView.showData(page, data,
					R.layout.activity_my_integral_list_item);
			// The balance in each reply overrides the value from the intent, and a reply without
			// one resets the display to "0".
			if (data != null && !TextUtils.isEmpty(data.getIntegral())) {
				txtIntegral.setText(data.getIntegral());
			} else {
				txtIntegral.setText("0");
			}
			break;
			
		}
	}

	@Override
	public void reqeustFailure(int from, int page, int viewId) {
		// Only a failed refresh shows the failure state; a failed load-more changes nothing here.
		if (from == ActionConstant.TASK_LOAD_REFRESH) {
			mPullRefreshListView.showFailure();
		}
	}

	@Override
	public void reqeustNotNet(int from, int page) {

	}

	@Override
	protected void clickBack() {

	}
}
