/*
 * Sets up a user info screen titled by user_my_info. It creates a UserBusiness bound to the shared
 * mHandler and a ViewHolder over layMain, but issues no requests. Its click handler, request
 * callbacks and clickBack bodies are all empty, so nothing on the screen reacts yet.
 */
package com.solnelio.car.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.ui.ViewHolder;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

	private UserBusiness mUserBusiness;

	private ViewHolder mViewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
		setContentView(R.layout.activity_login_layout);
		setTitleBar(R.string.user_my_info);
		initView();
	}

	private void initView() {
		View view = findViewById(R.id.layMain);
		mViewHolder = new ViewHolder(view, this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void reqeustSuccess(int requestTag, int resultTag, ResultInfo result, int extra) {

	}

	@Override
	public void reqeustFailure(int requestTag, int resultTag, int extra) {

	}

	@Override
	public void reqeustNotNet(int requestTag, int resultTag) {

	}

	@Override
	protected void clickBack() {

	}

}
