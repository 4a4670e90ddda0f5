/*
 * Lists the user's VIP card orders in a pull-to-refresh list and lets an unpaid order be cancelled
 * or paid. The list asks PullListActionListener.loadData for each page, which sends the request
 * through UserBusiness. The outcome comes back to reqeustSuccess or reqeustFailure, keyed by
 * taskId. Page results go to showData, and createListItem then binds each row. A cancel uses
 * TASK_ACTION, so its success shows a toast and reloads the list. A payment goes through PayUtil,
 * and a 106 result with RESULT_OK also reloads.
 */
package com.solnelio.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.Order;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.VipCardOrder;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.DateUtil;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.Tools;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;
import com.solnelio.car.wxapi.PayUtil;

public class VipCardOrderActivity extends BaseActivity {
	private UserBusiness mUserBusiness;
	private MyPullToRefreshListView<Order> mPullRefreshListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		// UserBusiness gets the inherited mHandler, and the outcome of every call made through it
		// is dispatched by taskId in the reqeust* overrides below.
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
		mPullRefreshListView = new MyPullToRefreshListView<Order>(getApplicationContext(), new PullListActionListener());
		setContentView(mPullRefreshListView);

		setTitleBar("会员订单");
		mPullRefreshListView.setEmptyTips("您还没有订单");
		mPullRefreshListView.setDivider((int)getResources().getDimension(R.dimen.dp_10), 0);//设置分割线
		mPullRefreshListView.setBackground(R.color.white);
		// Starts the first page load, which the list forwards to the listener's loadData with its
		// own taskId and pageIndex.
		mPullRefreshListView.loadData();
	}

	private class PullListActionListener implements OnPullListActionListener<VipCardOrder> {
		@Override
		public void loadData(int viewId, int taskId, int pageIndex) {
			// Only the task id and page index vary, while the other two arguments are always ""
			// and 0.
			mUserBusiness.getMyVipCardOrderList(taskId, "", 0, pageIndex);
		}

		@Override
		public void clickItem(int viewId, VipCardOrder item) {
		}
		@Override
		public void clickViewItem(int parentViewId, ViewHolder holder, VipCardOrder item, int viewId) {
			
		}
		@Override
		public void createListItem(int viewId, ViewHolder holder, VipCardOrder item) {
			if(item != null){
				// The plate is shown as province, code and carno joined with no separators.
				holder.setText(R.id.txtCarNo, "车牌号码:"+item.getProvince()+item.getCode()+item.getCarno());
				holder.setText(R.id.txtDate, DateUtil.formatDate(item.getCreateTime()));
				holder.setText(R.id.txtMoeny, Tools.formatNumberSplit(item.getPayMoney())+"￥");
				Button btnCancel = (Button) holder.getView(R.id.btnCancel);
				// Both buttons share one ItemClick per row, and onClick tells them apart by view
				// id.
				btnCancel.setOnClickListener(new ItemClick(item));
				Button btnPay = (Button) holder.getView(R.id.btnPay);
				btnPay.setOnClickListener(new ItemClick(item));
				
				TextView txtStatus = (TextView) holder.getView(R.id.txtStatus);
				// Every bind hides the status again, so only status 2 and 3 show it, and any
				// status other than 1, 2 or 3 leaves the buttons as they were.
				txtStatus.setVisibility(View.GONE);//默认不显示状态
				if(item.getStatus() == 1 ){
					btnCancel.setVisibility(View.VISIBLE);
					//是否0.00元订单
					if(!TextUtils.isEmpty(item.getPayMoney()) )
					{
						// A zero-amount unpaid order cannot be paid, so "0.00" parses to 0.0 and
						// hides Pay, while "12.5" shows it. An empty amount falls to the else
						// branch and still shows Pay.
						if(Double.valueOf(item.getPayMoney()) <= 0)
							btnPay.setVisibility(View.INVISIBLE);
						else
							btnPay.setVisibility(View.VISIBLE);
					}
					else
						btnPay.setVisibility(View.VISIBLE);
				}else if(item.getStatus() == 2){
					// INVISIBLE keeps Cancel's space in the row, while GONE removes Pay so the
					// status text can take its place.
					btnCancel.setVisibility(View.INVISIBLE);
					btnPay.setVisibility(View.GONE);
					txtStatus.setVisibility(View.VISIBLE);
					txtStatus.setText("已经支付");
				}else if(item.getStatus() == 3){
					btnCancel.setVisibility(View.INVISIBLE);
					btnPay.setVisibility(View.GONE);
					txtStatus.setVisibility(View.VISIBLE);
					txtStatus.setText("已经取消");
				}
			}
		}

		private class ItemClick implements View.OnClickListener {
			private Order mOrder;

			public ItemClick(Order order) {
				this.mOrder = order;
			}

			@Override
			public void onClick(View v) {
				// Guards against a listener built for a null item.
				if (mOrder == null) return;
				switch (v.getId()) {
					case R.id.btnCancel:
						// Cancel is sent only for an order with a non-empty id. TASK_ACTION routes
						// its success to the toast-and-refresh branch.
						if(!TextUtils.isEmpty(mOrder.getId())){
							mUserBusiness.cancelVipCardOrder(ActionConstant.TASK_ACTION, getString(R.string.tips_request), mOrder.getId());
						}
						break;
					case R.id.btnPay:
						// Registers this activity with ActivityManager before the payment flow
						// starts.
						ActivityManager.addActivityToList(VipCardOrderActivity.this);
						// Tags the order as a VIP card purchase before it goes to PayUtil.
						mOrder.setPayFor(AppConstant.PAY_FOR_BUG_VIP_CARD);
						PayUtil.pay(VipCardOrderActivity.this, mOrder, true);
						break;
				}
			}
		}

		@Override
		public void onRefreshComplete() {
		}
	}
	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {
		switch (taskId) {
			case ActionConstant.TASK_LOAD_REFRESH:
			case ActionConstant.TASK_LOAD_MORE:
				// Refresh and load-more results both render with the same row layout, and operType
				// is passed along to the list.
				mPullRefreshListView.showData(operType, result, R.layout.activity_my_card_order_list_item);
				break;
			case ActionConstant.TASK_ACTION:
				ToastUtil.showToast("订单取消成功！");
				// Reloads from the first page so the cancelled order shows status 3.
				mPullRefreshListView.refreshData();
				break;
		}
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {
		// Only a failed refresh shows the failure view, while a failed load-more is ignored.
		if(taskId == ActionConstant.TASK_LOAD_REFRESH )
			mPullRefreshListView.showFailure();
	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {
	}

	@Override
	protected void clickBack() {
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the list only when request 106 returns RESULT_OK, so the order status matches
		// after a payment.
		if(requestCode == 106 && resultCode == Activity.RESULT_OK){
			mPullRefreshListView.refreshData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
