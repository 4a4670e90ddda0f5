/*
 * Registers a new user from a phone number, a password, an SMS verification code and an optional
 * referrer phone. Input arrives through the listeners set in initView and through onClick, which
 * call requestValidateCode or requestRegister. Both hand the work to UserBusiness along with
 * mHandler, and the outcome comes back through reqeustSuccess, keyed by task id. A received code
 * is kept in validateCode and starts a countdown driven by a daemon Timer that shares mTime with
 * the UI side. After registration the user id is stored, earlier screens are cleared and the arg1
 * extra picks the next screen.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.ValidateUtil;

import java.util.Timer;
import java.util.TimerTask;

/** 注册界面类文件 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private UserBusiness mUserBusiness;
	private EditText edtPhone;
	private EditText edtPwd;
	private EditText edtCode;
	private TextView txtTime;
	private EditText edtRecommend;
	private TextView txtGetCode;
	/**
	 * Code from the last TASK_LOAD response; it stays null until one arrives, so requestRegister
	 * rejects any entry before then.
	 */
	private String validateCode;
	/**
	 * From the arg1 extra: 1 leads to MainTabActivity and 2 to SystemMsgListActivity after
	 * success; any other value, including the default 0, only finishes this screen.
	 */
	private int mType;

	/**
	 * Makes the focus-triggered code request one-shot; it is set false once and never reset.
	 */
	protected boolean mIsFirst = true;
	/**
	 * Countdown seconds, decremented on the timer thread and put back to 80 when it reaches zero.
	 */
	protected int mTime = 80;
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
		this.setContentView(R.layout.activity_register_layout);
		this.setTitleBar(R.string.title_user_register);
		// 获取Intent中的活动类型
		mType = getIntent().getIntExtra("arg1", 0);
		initView();
	}

	private void initView() {
		ViewHolder viewHolder = new ViewHolder(findViewById(R.id.layMain), this);
		edtPhone = (EditText) viewHolder.getView(R.id.edtPhone);
		edtPwd = (EditText) viewHolder.getView(R.id.edtPwd);
		edtCode = (EditText) viewHolder.getView(R.id.edtCode);
		txtTime = (TextView) viewHolder.getView(R.id.txtTime);
		edtRecommend = (EditText) viewHolder.getView(R.id.edtRecommend);

		viewHolder.setOnClickListener(R.id.layTerms);
		txtGetCode = (TextView) viewHolder.setOnClickListener(R.id.txtGetCode);
		viewHolder.setOnClickListener(R.id.btnRegister);

		// Lets the keyboard's Done action, or IME_NULL from an Enter key, submit the form; true
		// consumes only those actions.
		edtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
					requestRegister();
					return true;
				}
				return false;
			}
		});

		edtCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String phone = edtPhone.getText().toString();
				// Requests a code by itself the first time the code field gains focus, but only
				// while the get-code button is shown (no countdown running), a phone is typed and
				// no code has been received yet.
				if ((mIsFirst && hasFocus) && (txtGetCode.getVisibility() == View.VISIBLE)) {
					if (!TextUtils.isEmpty(phone) && TextUtils.isEmpty(validateCode)) {
						mIsFirst = false;
						requestValidateCode();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtGetCode:
			requestValidateCode();
			break;
		case R.id.layTerms:
			Intent intent = new Intent(getApplicationContext(), WebActivity.class);
			intent.putExtra("arg1", "http://www.app-host.example/api/public/termService.html");
			intent.putExtra("arg2", "服务协议");
			startActivity(intent);
			break;
		case R.id.btnRegister:
			this.requestRegister();
			break;
		default:
			break;
		}
	}

	private void requestValidateCode() {
		String phone = edtPhone.getText().toString();
		// Goes on only when isValidateEmpty returns true, as in requestRegister; an invalid phone
		// here shows no toast of its own.
		if (ValidateUtil.isValidateEmpty(phone, "手机号")) {
			if (ValidateUtil.isValidatePhone(phone)) {
				mUserBusiness.getValidateCode(ActionConstant.TASK_LOAD, getString(R.string.tips_request), phone);
			}
		}
	}

	private void requestRegister() {
		String phone = edtPhone.getText().toString();
		if (!ValidateUtil.isValidateEmpty(phone, "手机号")) {
			return;
		}
		if (!ValidateUtil.isValidatePhone(phone)) {
			ToastUtil.showToast("请输入正确的手机号！");
			return;
		}

		String pwd = edtPwd.getText().toString();
		if (!ValidateUtil.isValidateEmpty(pwd, "密码")) {
			return;
		}
		if (!ValidateUtil.isValidatePassword(pwd)) {
			ToastUtil.showToast("请输入6-12位的字母、数字密码！");
			return;
		}

		String code = edtCode.getText().toString();
		if (!ValidateUtil.isValidateEmpty(code, "验证码")) {
			return;
		}
		// Compared with the code held in validateCode; if none has been received, equals(null) is
		// false and the error toast is shown.
		if (!code.equals(validateCode)) {
			ToastUtil.showToast("验证码错误！");
			return;
		}

		String recommend = edtRecommend.getText().toString();
		// The referrer is optional: an empty field skips the check and is sent as an empty string.
		if (!TextUtils.isEmpty(recommend)) {
			if (!ValidateUtil.isValidatePhone(recommend)) {
				ToastUtil.showToast("请输入正确的推荐人手机号！");
				return;
			}
		}
		
		mUserBusiness.register(ActionConstant.TASK_ACTION, getString(R.string.tips_request), phone, pwd, recommend);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void reqeustSuccess(int taskId, int operType, ResultInfo resultInfo, int viewId) {
		switch (taskId) {
		// Matches the id that showTime's timer sends to mHandler. Each tick shows mTime after the
		// decrement, so the first value shown is 79 and the last is 0; at 0 the timer is
		// cancelled, mTime returns to 80 and the get-code button comes back.
		case 105:
			// 倒计时刷新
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
		case ActionConstant.TASK_LOAD:
			if (resultInfo != null) {
				// A null result object becomes an empty string, which skips showTime, so no
				// countdown starts.
				validateCode = resultInfo.getResultObj() == null ? "" : resultInfo.getResultObj().toString();
				if (!TextUtils.isEmpty(validateCode)) {
					showTime();
				}
			} else {
				ToastUtil.showToast("获取失败!");
			}
			break;
		case ActionConstant.TASK_ACTION:
			if (resultInfo != null) {
				ToastUtil.showToast("注册成功!");
				// 设置用户编号
				String userId = resultInfo.getResultObj() == null ? "" : resultInfo.getResultObj().toString();
				// An empty string is stored when the result carries no object.
				MyApplication.setUserId(userId);
				// 关闭之前的界面
				ActivityManager.clearList();
				if (mType == 1) {
					startActivity(new Intent(getApplication(), MainTabActivity.class));
				} else if (mType == 2) {
					// 跳转到系统消息界面
					startActivity(new Intent(getApplication(), SystemMsgListActivity.class));
				}
				finish();
			} else {
				ToastUtil.showToast("注册失败!");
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
	public void reqeustFailure(int taskId, int operType, int viewId) {

	}

	@Override
	protected void clickBack() {

	}

	private void showTime() {
		txtGetCode.setVisibility(View.GONE);
		txtTime.setVisibility(View.VISIBLE);

		// Daemon timer with no delay and a 1000 ms period, so the first tick comes at once; each
		// tick decrements mTime off the UI thread, then posts 105 to mHandler.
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
		// Cancels a running countdown so no ticks are posted after destruction.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}
}
