/*
 * Logs a user in with phone number and password, stores the returned User in MyApplication, then
 * navigates according to the int passed in the "arg1" extra. initView wires the login, back,
 * register and find-password controls, and lets the keyboard's done action trigger login().
 * login() checks both fields before calling UserBusiness.login. reqeustSuccess handles the reply;
 * the failure and no-network callbacks are empty.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.solnelio.car.bean.User;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.ValidateUtil;

/**
 * 
 * 功能说明：登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private UserBusiness mUserBusiness;
	private EditText mEdtPhone;
	private EditText mEdtPwd;
	/**
	 * Destination code read from "arg1", 0 when absent. It is also passed on to RegisterActivity,
	 * so registering keeps the same destination.
	 */
	private int mType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		goneTitle();
		mType = getIntent().getIntExtra("arg1", 0);
		initView();
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
	}
	
	/**
	 * @desc 初始化View
	 */
	private void initView() {
		View view = findViewById(R.id.layMain);
		ViewHolder viewHolder = new ViewHolder(view, this);
		mEdtPhone = (EditText) viewHolder.getView(R.id.edtPhone);
		mEdtPwd = (EditText) viewHolder.getView(R.id.edtPwd);
		viewHolder.setOnClickListener(R.id.btnLogin);
		viewHolder.setOnClickListener(R.id.imgLeft);
		viewHolder.setOnClickListener(R.id.txtRegister);
		// setOnClickListener returns the view it wired, which lets the find-password link be
		// underlined without a second lookup.
		TextView txtFindPwd = (TextView)viewHolder.setOnClickListener(R.id.txtFindPwd);
		txtFindPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		mEdtPwd.setOnEditorActionListener(new TextView.OnEditorActionListener(){
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            if (actionId == EditorInfo.IME_ACTION_DONE
	                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
	                login();
	                handled = true;
	            }	            
	            return handled;
	        }
	    });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon opens MainTabActivity without logging in and without finishing this
		// screen.
		case R.id.imgLeft:
			ActivityManager.addActivityToList(this);
			startActivity(new Intent(getApplication(),MainTabActivity.class));
			break;
		case R.id.btnLogin:
			login();
			break;
		case R.id.txtRegister:
			ActivityManager.addActivityToList(this);
			Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
			intent.putExtra("arg1", mType);
			startActivity(intent);
			break;
		case R.id.txtFindPwd:
			ActivityManager.addActivityToList(this);
			startActivity(new Intent(getApplicationContext(), FindPwdOneActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Each step runs only if the previous one passed: phone non-empty, phone format, password
	 * non-empty, password format. The two format failures show their own toasts.
	 */
	private void login() {
		//校验手机号码
		String phone = mEdtPhone.getText().toString();
		if (ValidateUtil.isValidateEmpty(phone, "手机号码")) {
			if (!ValidateUtil.isValidatePhone(phone)) {
				ToastUtil.showToast("请输入正确的手机号！");
			} else {
				//校验密码
				String pwd = mEdtPwd.getText().toString();
				if (ValidateUtil.isValidateEmpty(pwd, "密码")) {
					if (!ValidateUtil.isValidatePassword(pwd)) {
						ToastUtil.showToast("请输入6-12位的字母、数字密码！");
					} else {
						mUserBusiness.login(ActionConstant.TASK_ACTION, getString(R.string.tips_action),mEdtPhone.getText().toString(),mEdtPwd.getText().toString());
					}
				}
			}
		}
	}
	
	@Override
	protected void clickBack() {
		
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {
		ToastUtil.showToast("登录成功!");
		// Saves the user only when the reply carries a result object; the success toast and the
		// navigation happen either way.
		if(result != null && result.getResultObj() != null){
			User user = (User)result.getResultObj();
			MyApplication.setUser(user);
		}
		// 1 opens MainTabActivity, 2 opens SystemMsgListActivity, and any other value, including
		// the default 0, just closes this screen.
		if(mType == 1){
			Intent intent = new Intent(getApplication(),MainTabActivity.class);
			startActivity(intent);
		}else if(mType == 2){
			Intent intent = new Intent(getApplication(),SystemMsgListActivity.class);
			startActivity(intent);		
		}
		// Finishing removes the login screen from the back stack, so pressing back does not return
		// to it.
		finish();
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {

	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {

	}
}
