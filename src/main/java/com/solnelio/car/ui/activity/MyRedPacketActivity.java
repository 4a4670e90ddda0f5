/*
 * Shows the user's red packet balance and a paged history of red packet entries. The list's
 * listener requests pages through UserBusiness, and replies come back through the shared handler
 * into reqeustSuccess or reqeustFailure. The standard title bar is hidden and the layout's own
 * back and add buttons are wired instead. Adding opens AddCouponsActivity for a result, and a
 * successful return reloads the list.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.RedPacket;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.DateUtil;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;

public class MyRedPacketActivity extends BaseActivity implements
		View.OnClickListener {
	private MyPullToRefreshListView<RedPacket> mPullRefreshListView;

	private UserBusiness mUserBusiness;
	/**
	 * Holds the money balance view, despite its name.
	 */
	private TextView txtIntegral;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_red_packet_list_layout);
		// The base title bar is hidden, so the layout's imgBack, handled in onClick, closes the
		// screen.
		goneTitle();
		mUserBusiness = new UserBusiness(this.getApplicationContext(), mHandler);
		initView();
		mPullRefreshListView.loadData();
	}

	private void initView() {
		Intent intent = getIntent();
		String money = intent.getStringExtra("arg1");

		ViewHolder mHolder = new ViewHolder(findViewById(R.id.layMain), this);
		mHolder.setOnClickListener(R.id.imgBack);
		mHolder.setOnClickListener(R.id.imgAdd);
		
		mPullRefreshListView = (MyPullToRefreshListView<RedPacket>) mHolder	.getView(R.id.prlvListView);
		mPullRefreshListView.setOnPullListActionListener(new PullListActionListener());
		mPullRefreshListView.setEmptyTips("您还没有红包");

		txtIntegral = (TextView) mHolder.getView(R.id.txtIntegral);
		// The intent's balance is shown without a currency sign; the first reply replaces it with
		// a "￥"-prefixed value.
		txtIntegral.setText(TextUtils.isEmpty(money) ? "0" : money);

		mHolder.setOnClickListener(R.id.txtInstructions);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtInstructions: {// 红包规则说明
			Intent intent = new Intent(getApplicationContext(),
					WebActivity.class);
			intent.putExtra("arg1",
					"http://www.autoservice.example/api/public/redrules.html");
			intent.putExtra("arg2", "红包规则说明");
			startActivity(intent);
			break;
		}
		case R.id.imgBack:
			finish();
			break;
		case R.id.imgAdd:
			Intent intent = new Intent(getApplicationContext(),	AddCouponsActivity.class);
			// Request code 105 is the one onActivityResult checks; arg1 is passed as 1.
			intent.putExtra("arg1", 1);
			startActivityForResult(intent, 105);
			break;
		}
	}

	private class PullListActionListener implements
			OnPullListActionListener<RedPacket> {

		@Override
		public void loadData(int viewId, int from, int page) {
			mUserBusiness.getUserRedPacketList(from, "", page, viewId);
		}

		@Override
		public void clickItem(int viewId, RedPacket item) {

		}

		@Override
		public void clickViewItem(int viewId, ViewHolder vh, RedPacket item,
				int clickedViewId) {

		}

		@Override
		public void onRefreshComplete() {

		}

		@Override
		public void createListItem(int viewId, ViewHolder holder, RedPacket item) {
			if (item != null) {
				holder.setText(R.id.txtAction, item.getAction());
				double money = 0;
				if(!TextUtils.isEmpty(item.getMoney())){
					// Values are parsed as doubles and printed in Java's default double form:
					// "12.5" shows "￥+12.5", "-3" shows "￥-3.0" and "0" shows "￥0.0", while an
					// empty value shows "+ ￥0".
					money = Double.valueOf(item.getMoney());
					if(money>0){
						holder.setText(R.id.txtIntegral, "￥+" + money);
					}else{
						holder.setText(R.id.txtIntegral, "￥"+ money);
					}
				}else{
					holder.setText(R.id.txtIntegral, "+ ￥0");
				}
				holder.setText(R.id.txtDate,
						DateUtil.formatDate(item.getCreateTime()));
			}
		}
	}

	@Override
	public void reqeustSuccess(int from, int page, ResultInfo data, int viewId) {
		switch (from) {
		case ActionConstant.TASK_LOAD_REFRESH:
		case ActionConstant.TASK_LOAD_MORE:
			// Rows use the points item layout, whose txtAction, txtIntegral and txtDate ids
			// createListItem fills.
			mPullRefreshListView.showData(page, data,
					R.layout.activity_my_integral_list_item);
			// The balance in each reply overrides the intent value, and a reply without one resets
			// the display to "￥0".
			if (data != null && !TextUtils.isEmpty(data.getMoney())) {
				txtIntegral.setText("￥"+data.getMoney());
			} else {
				txtIntegral.setText("￥0");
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the add screen reloads the list; the superclass call runs
		// in every case.
		if(requestCode == 105 && resultCode == RESULT_OK){
			mPullRefreshListView.refreshData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
