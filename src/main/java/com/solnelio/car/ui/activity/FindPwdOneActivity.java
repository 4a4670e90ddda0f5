/*
 * First step of password recovery: the user enters a phone number, asks for a code and types it
 * back. findPwdValidatePhone under TASK_LOAD returns the expected code and the user id, stored in
 * validateCode and mUserId; a returned code also starts an 80-second countdown that hides the
 * request link. The typed code is compared with the stored one here and, on a match with a known
 * user id, FindPwdTwoActivity opens with the id as "arg1". Countdown ticks are posted through
 * mHandler as message 105 and handled in reqeustSuccess.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码第一步，验证手机页面
 */
public class FindPwdOneActivity extends BaseActivity implements OnClickListener {

	private EditText edtPhone;
	private EditText edtCode;
	private TextView txtTime;
	private TextView txtGetCode;
	private Timer mTimer;
	// 业务
	private UserBusiness mUserBusiness;
	/**
	 * Lets focus on the code field trigger an automatic code request at most once per activity.
	 */
	protected boolean mIsFirst = true;
	/**
	 * Seconds left in the countdown; decremented on the timer thread and reset to 80 when it
	 * reaches zero.
	 */
	protected int mTime = 80;
	/**
	 * Expected code from the server; null until a TASK_LOAD success, so any typed code fails the
	 * comparison before then.
	 */
	private String validateCode;
	private String mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
		setContentView(R.layout.activity_find_pwd_one_layout);
		setTitleBar("找回密码");
		// FindPwdTwoActivity calls ActivityManager.clearList after a successful update, which
		// covers this listed page.
		ActivityManager.addActivityToList(this);
		initView();
	}

	private void initView() {
		ViewHolder viewHolder = new ViewHolder(findViewById(R.id.layMain), this);
		edtPhone = (EditText) viewHolder.getView(R.id.edtPhone);
		edtCode = (EditText) viewHolder.getView(R.id.edtCode);
		txtTime = (TextView) viewHolder.getView(R.id.txtTime);
		txtGetCode = (TextView) viewHolder.setOnClickListener(R.id.txtGetCode);
		viewHolder.setOnClickListener(R.id.btnValidate);
		// Done or Enter on the keyboard runs the same check as the button; returning true consumes
		// the action.
		edtCode.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handle = false;
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_NULL) {
					// 点击键盘的完成键或回车键执行的操作
					checkCodeAndGoNext();
					handle = true;
				}
				return handle;
			}
		});

		edtCode.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String phone = edtPhone.getText().toString();
				// Requests a code the first time the code field gains focus, only while the link
				// is visible, a phone is typed and no code is held.
				if (mIsFirst && hasFocus
						&& txtGetCode.getVisibility() == View.VISIBLE
						&& !TextUtils.isEmpty(phone)
						&& TextUtils.isEmpty(validateCode)) {
					mIsFirst = false;
					requestValidateCode();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnValidate:
			checkCodeAndGoNext();
			break;
		case R.id.txtGetCode:
			requestValidateCode();
			break;
		default:
			break;
		}

	}

	/**
	 * 请求验证码
	 */
	private void requestValidateCode() {
		String phone = edtPhone.getText().toString();
		// A request is sent only when the phone passes both ValidateUtil checks.
		if (ValidateUtil.isValidateEmpty(phone, "手机号")) {
			if (ValidateUtil.isValidatePhone(phone)) {
				mUserBusiness.findPwdValidatePhone(
						ActionConstant.TASK_LOAD,
						getString(R.string.tips_request), phone);
			}
		}
	}

	/**
	 * 校验手机号和验证码，通过后进入下一步
	 */
	private void checkCodeAndGoNext() {
		String phone = edtPhone.getText().toString();
		if (ValidateUtil.isValidateEmpty(phone, "手机号")) {
			if (!ValidateUtil.isValidatePhone(phone)) {
				ToastUtil.showToast("请输入正确的手机号！");
				return;
			}
			String validate = edtCode.getText().toString();
			if (ValidateUtil.isValidateEmpty(validate, "验证码")) {
				// The typed code must equal the stored one exactly; e.g. stored "1234" and typed
				// "1234 " fails.
				if (!validate.equals(validateCode)) {
					ToastUtil.showToast("验证码错误！");
					return;
				} else {
					// A matching code still stops here if the server returned no user id, since
					// step two needs it.
					if(TextUtils.isEmpty(mUserId)){
						ToastUtil.showToast("验证用户失败!");
					} else {
						Intent intent = new Intent(getApplication(),FindPwdTwoActivity.class);
						intent.putExtra("arg1", mUserId);
						startActivity(intent);
					}
				}
			}
		}

	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) {
		switch (taskId) {
		case ActionConstant.TASK_LOAD:
			if (result != null) {
				// Both values are overwritten on each response, so asking again replaces the
				// earlier code.
				validateCode = result.getValidateCode();
				mUserId = result.getUserId();
				if (!TextUtils.isEmpty(validateCode)) {
					showTime();
				}
			} else {
				ToastUtil.showToast("获取失败!");
			}
			break;
		case 105:
			// Runs once per second: at mTime 3 the label shows 3; at 0 the timer is cancelled, the
			// counter reset to 80 and the request link shown again with retry text.
			txtTime.setText("重新获取(" + mTime + "\")");
			if (mTime <= 0) {
				if (mTimer != null) {
					mTimer.cancel();
				}
				mTimer = null;
				mTime = 80;
				txtGetCode.setVisibility(View.VISIBLE);
				txtTime.setVisibility(View.GONE);
				txtGetCode.setText("重新获取");
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {

	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {

	}

	@Override
	protected void clickBack() {

	}

	private void showTime() {
		txtGetCode.setVisibility(View.GONE);
		txtTime.setVisibility(View.VISIBLE);
		// Daemon timer ticking at once and then every 1000 ms; the first tick already decrements,
		// so the label starts at 79.
		mTimer = new Timer(true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTime--;
				mHandler.sendEmptyMessage(105);
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancels a running countdown so no ticks are posted after the page is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}
}
