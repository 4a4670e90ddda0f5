/*
 * Sets up the balance screen: onCreate creates a UserBusiness bound to the inherited mHandler,
 * inflates the layout and sets the title, then initView wraps the layMain root in a ViewHolder
 * that uses this activity as its click listener.
 */
package com.solnelio.car.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.ui.ViewHolder;

/**
 * 我的余额(钱包)
 */
public class MyBalanceActivity extends BaseActivity implements OnClickListener
{

	private ViewHolder mViewHolder;
	private UserBusiness mUserBusiness;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The business object is built before the layout so that it holds mHandler before any view
		// exists.
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
		setContentView(R.layout.activity_login_layout);
		setTitleBar(R.string.user_my_balance);
		initView();
	}

	private void initView()
	{
		View view = findViewById(R.id.layMain);
		mViewHolder = new ViewHolder(view, this);
	}

	@Override protected void clickBack()
	{

	}

	@Override public void onClick(View v)
	{
	}

	@Override public void reqeustSuccess(int taskId, int operType, ResultInfo resultInfo, int viewId)
	{
	}

	@Override public void reqeustFailure(int taskId, int operType, int viewId)
	{
	}

	@Override public void reqeustNotNet(int taskId, int operType)
	{
	}
}
