/*
 * Shows the settings screen: the app version, a phone number passed in as "arg1", and, only while
 * a user id is set, the exit button and security section. onClick routes each tap to the password
 * screen (gated by a login check), an about page opened in WebActivity, an update check, a
 * confirmed call to the phone number, or a confirmed logout. The request callbacks from
 * BaseActivity do nothing here.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.service.autoupdate.UpdateChecker;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.DialogUtil;
import com.solnelio.car.util.ValidateUtil;

/**
 * 设置首页
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{
	private String mPhone;
	private Button mBtnExit;
	private View mLaSecurity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_layout);
		setTitleBar(R.string.user_setting);
		initView();
	}
	
	private void initView(){
		// The same number is both displayed and dialed, so a null or empty extra leaves the row
		// blank and disables dialing.
		mPhone = getIntent().getStringExtra("arg1");
		ViewHolder mholder = new ViewHolder(findViewById(R.id.laLMain), this);
		mLaSecurity=mholder.getView(R.id.laSecurity);
		mholder.setOnClickListener(R.id.txtUpdatePwd);
		mholder.setOnClickListener(R.id.txtAbout);
		mholder.setOnClickListener(R.id.layUpdate);
		try {
			// If the package lookup fails, the stack trace is printed and the version text keeps
			// whatever the layout shows.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			mholder.setText(R.id.txtUpdate, "V"+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mholder.setOnClickListener(R.id.layRPhone);
		mholder.setText(R.id.txtPhone, mPhone);
		mBtnExit = (Button) mholder.setOnClickListener(R.id.btnExit);
		// A non-empty current user id counts as logged in; only then are logout and the security
		// section offered.
		if(!TextUtils.isEmpty(MyApplication.getCurrentUserId())){
			mBtnExit.setVisibility(View.VISIBLE);
			mLaSecurity.setVisibility(View.VISIBLE);
		}else{
			mBtnExit.setVisibility(View.GONE);
			mLaSecurity.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txtUpdatePwd:
			if(ValidateUtil.isLogin()){
				Intent intent = new Intent(getApplicationContext(), UpdatePwdActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.txtAbout:
			String title = "关于我们";
			Intent intent = new Intent(getApplicationContext(), WebActivity.class);
			intent.putExtra("arg1", "http://www.carapp.example/api/public/aboutUs.html");
			intent.putExtra("arg2", title);
			startActivity(intent);
			break;
		case R.id.layUpdate://检查更新
			UpdateChecker.checkForNotification(this,true,true);//通知栏提示
			break;
		case R.id.layRPhone:
			// The dial prompt appears only when a number exists; ACTION_CALL places the call
			// directly instead of opening the dialer.
			if(!TextUtils.isEmpty(mPhone)){
				DialogUtil.showTipsDialog(this, "是否立即拨号："+mPhone, "确认", "取消", new DialogUtil.OnConfirmLinstener() {
					
					@Override
					public void clickConfirm() {
						Intent it= new Intent(Intent.ACTION_CALL);
						it.setData(Uri.parse("tel:"+mPhone));
						startActivity(it);
					}
					
					@Override
					public void clickCancel() {
						
					}
				});
			}
			break;
		case R.id.btnExit:
			DialogUtil.showTipsDialog(this, "确认退出应用！", "确认", "取消", new DialogUtil.OnConfirmLinstener() {
				
				@Override
				public void clickConfirm() {
					// Logout clears ActivityManager's list and map and finishes the main activity
					// before clearing the user. It hides the logged-in views, opens LoginActivity
					// flagged with 1, then finishes this screen.
					ActivityManager.clearList();
					ActivityManager.clearMap();
					ActivityManager.finishMainActivity();
					MyApplication.setUser(null);
					mBtnExit.setVisibility(View.GONE);
					mLaSecurity.setVisibility(View.GONE);
					Intent it = new Intent(getApplication(), LoginActivity.class);
					it.putExtra("arg1", 1);//1代表从注销登录页面跳转过去的
					startActivity(it);
					finish();
				}
				
				@Override
				public void clickCancel() {
					
				}
			});
			break;
		}
	}

	@Override
	public void reqeustSuccess(int taskId, int type, ResultInfo resultInfo, int viewType) {
	}

	@Override
	public void reqeustFailure(int taskId, int type, int viewType) {
	}

	@Override
	public void reqeustNotNet(int taskId, int type) {
	}

	@Override
	protected void clickBack() {
	}

	
}
