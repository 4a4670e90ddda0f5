/*
 * Paged system-message list built on MyPullToRefreshListView, which is created with a
 * PullListActionListener and used as the whole content view. The listener fetches each page
 * through OtherBusiness with the task id the list supplies, and reqeustSuccess hands
 * TASK_LOAD_REFRESH and TASK_LOAD_MORE responses back to the list with the row layout. Both
 * business objects report through the same mHandler, so a TASK_ACTION success from the mark-read
 * request reloads the list and its unread markers.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.SystemMsg;
import com.solnelio.car.business.OtherBusiness;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.DateUtil;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;

/**
 * Paged list of system messages. Tapping an item marks it read and opens it in
 * SystemMsgDetailActivity.
 */
public class SystemMsgListActivity extends BaseActivity {
	private MyPullToRefreshListView<SystemMsg> mPullRefreshListView;
	private OtherBusiness mOtherBusiness;
	private UserBusiness mUserBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is created before setContentView because it is the entire content view.
		mPullRefreshListView = new MyPullToRefreshListView<SystemMsg>(getApplicationContext(),
				new PullListActionListener());
		setContentView(mPullRefreshListView);
		setTitleBar(R.string.user_my_message);
		mOtherBusiness = new OtherBusiness(getApplicationContext(), mHandler);
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
		mPullRefreshListView.setEmptyTips("您没有消息");
		// Starts the first page load; responses arrive in reqeustSuccess.
		mPullRefreshListView.loadData();
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result, int bizType) {
		switch (taskId) {
		case ActionConstant.TASK_LOAD_REFRESH:
		case ActionConstant.TASK_LOAD_MORE:
			// operType and the row layout go to the list along with the result.
			mPullRefreshListView.showData(operType, result, R.layout.activity_system_msg_list_item);
			break;

		case ActionConstant.TASK_ACTION:// 更新消息状态
			// Reloads after a message is marked read, so its unread icon is redrawn from fresh
			// data.
			mPullRefreshListView.loadData();
			break;
		}
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int bizType) {
		// Only a failed refresh shows the failure state; a failed load-more, and the no-network
		// callback, leave the list as it is.
		if (taskId == ActionConstant.TASK_LOAD_REFRESH) {
			mPullRefreshListView.showFailure();
		}
	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {

	}

	@Override
	protected void clickBack() {
		finish();
	}

	private class PullListActionListener implements OnPullListActionListener<SystemMsg> {

		@Override
		public void loadData(int viewId, int taskId, int pageIndex) {
			// The list's task id is passed through unchanged, and reqeustSuccess switches on the
			// refresh and load-more ids.
			mOtherBusiness.getSystemMsg(taskId, "", pageIndex);

		}

		@Override
		public void onRefreshComplete() {

		}

		@Override
		public void clickItem(int viewId, SystemMsg item) {
			if (item != null) {
				if (item.getStatus() == 1) {// 未读
					// On success reqeustSuccess reloads the list, so the item's unread icon
					// clears.
					mUserBusiness.updateMsgStatus(ActionConstant.TASK_ACTION, "", item.getMsgId());
				}
				Intent intent = new Intent(MyApplication.getContext(), SystemMsgDetailActivity.class);
				// The detail screen renders the message's HTML content and marks it read.
				intent.putExtra("arg1", item);
				startActivity(intent);
			}
		}

		@Override
		public void createListItem(int viewId, ViewHolder viewHolder, SystemMsg item) {
			if (item != null) {
				viewHolder.setText(R.id.txtTitle, item.getTitle());
				viewHolder.setText(R.id.txtData, DateUtil.formatDate(item.getCreateTime()));
				ImageView imgNoRead = (ImageView) viewHolder.getView(R.id.imgNoRead);
				// Status 1 shows the unread icon; any other status hides it, which also resets a
				// reused row.
				if (item.getStatus() == 1) {
					imgNoRead.setVisibility(View.VISIBLE);
				} else {
					imgNoRead.setVisibility(View.GONE);
				}
			}

		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder viewHolder, SystemMsg item, int viewId) {

		}

	}
}
