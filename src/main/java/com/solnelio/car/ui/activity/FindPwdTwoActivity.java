/*
 * Second step of password recovery: takes the user id passed as "arg1", asks for the new password
 * twice and sends it with findPwd under TASK_ACTION. Success shows a toast, clears
 * ActivityManager's list, closes this page and opens LoginActivity with "arg1" set to 1; failure
 * empties both fields.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.ValidateUtil;

/**
 * 找回密码第二步，输入新密码
 */
public class FindPwdTwoActivity extends BaseActivity implements OnClickListener {

	private EditText edtNewPwd1;
	private EditText edtNewPwd2;
	private UserBusiness mUserBusiness;
	private String mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd_two_layout);
		setTitleBar("找回密码");
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
		// Null if the page was started without the extra; it is sent without a check.
		mUserId = getIntent().getStringExtra("arg1");
		initView();
	}

	private void initView() {
		ViewHolder viewHolder = new ViewHolder(findViewById(R.id.laLMain), this);
		edtNewPwd1 = (EditText) viewHolder.getView(R.id.edtNewPwd1);
		edtNewPwd2 = (EditText) viewHolder.getView(R.id.edtNewPwd2);
		viewHolder.setOnClickListener(R.id.btnSave);
		// Done or Enter on the confirm field submits just as the save button does.
		edtNewPwd2.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handle = false;
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_NULL) {
					// 点击键盘的完成键或回车键执行的操作
					updatePwd();
					handle = true;
				}
				return handle;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			updatePwd();
			break;
		default:
			break;
		}

	}

	/**
	 * 更新新密码
	 */
	private void updatePwd() {
		// Checks run in order and each failure returns before the request: non-empty password, the
		// ValidateUtil password rule, non-empty confirmation, then an exact match; e.g. "abc123"
		// and "abc124" stop at the mismatch toast.
		String newPwd1 = edtNewPwd1.getText().toString();
		if (ValidateUtil.isValidateEmpty(newPwd1, "新密码")) {
			if (!ValidateUtil.isValidatePassword(newPwd1)) {
				ToastUtil.showToast("请输入6-12位的字母、数字新密码！");
				return;
			}
			String newPwd2 = edtNewPwd2.getText().toString();
			if (ValidateUtil.isValidateEmpty(newPwd2, "确认密码")) {
				if (!newPwd2.equals(newPwd1)) {
					ToastUtil.showToast("两次输入新密码不一致！");
					return;
				}
			} else {
				return;
			}
		} else {
			return;
		}

		// 提交密码修改请求
		mUserBusiness.findPwd(ActionConstant.TASK_ACTION,
				getString(R.string.tips_action), mUserId, newPwd1);

	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) {
		// Reacts to any task id, since findPwd is the only request sent from here.
		ToastUtil.showToast("更新成功!");
		ActivityManager.clearList();
		this.finish();
		Intent intent = new Intent(getApplication(), LoginActivity.class);
		intent.putExtra("arg1", 1);
		startActivity(intent);
	}


	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {
		// Clearing both fields makes the user retype and confirm again.
		edtNewPwd1.setText("");
		edtNewPwd2.setText("");
	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {

	}

	@Override
	protected void clickBack() {

	}

}
