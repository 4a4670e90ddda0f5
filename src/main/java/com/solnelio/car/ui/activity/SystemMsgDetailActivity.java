/*
 * Shows one system message passed in the arg1 extra and, when its status is 1, asks UserBusiness
 * to mark it read. A success callback with a non-null result switches the stored result code to
 * RESULT_OK, and clickBack reports that code to the caller through setResult.
 */
package com.solnelio.car.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.SystemMsg;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.DateUtil;

import java.io.Serializable;

public class SystemMsgDetailActivity extends BaseActivity {
	private SystemMsg mMsg;
	private UserBusiness mUserBusiness;
	/**
	 * Stays RESULT_CANCELED unless the mark-read request returns a result. clickBack hands
	 * this code to the caller.
	 */
	private int mResultCode = Activity.RESULT_CANCELED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_msg_detail_layout);
		setTitleBar(R.string.user_my_message);
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
		Serializable msgExtra = getIntent().getSerializableExtra("arg1");
		// A missing extra leaves mMsg null, and both initView and updateStatus then do nothing.
		mMsg = msgExtra == null ? null : (SystemMsg) msgExtra;
		initView();
		updateStatus();
	}

	private void updateStatus() {
		// Status 1 is the value the list screen marks with its unread icon; other statuses send no
		// request.
		if (mMsg != null && mMsg.getStatus() == 1) {
			mUserBusiness.updateMsgStatus(ActionConstant.TASK_ACTION, "", mMsg.getMsgId());
		}
	}

	private void initView() {
		if (mMsg != null) {
			// No click listener is passed, since nothing on this screen reacts to taps.
			ViewHolder viewHolder = new ViewHolder(findViewById(R.id.layMain), null);
			viewHolder.setText(R.id.txtTitle, mMsg.getTitle());
			viewHolder.setText(R.id.txtData, DateUtil.formatDate(mMsg.getCreateTime()));
			TextView txtMsg = (TextView) viewHolder.getView(R.id.txtMsg);
			// The content is parsed as HTML, so its tags become styled text rather than showing
			// literally.
			txtMsg.setText(Html.fromHtml(mMsg.getContent()));
		}
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result, int bizType) {
		// Any non-null result counts as success; the failure and no-network callbacks leave
		// RESULT_CANCELED in place.
		if (result != null) {
			mResultCode = Activity.RESULT_OK;
		}
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int bizType) {

	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {

	}

	@Override
	protected void clickBack() {
		setResult(mResultCode);
	}
}
