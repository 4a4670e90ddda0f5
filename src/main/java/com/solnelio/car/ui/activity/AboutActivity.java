/*
 * Shows the about screen: onCreate sets the layout and the title, and the back hook and the three
 * request callbacks are left empty because nothing here sends a request.
 */
package com.solnelio.car.ui.activity;

import android.os.Bundle;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;

/**
 * 关于
 * 
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_layout);
		setTitleBar("关于");
	}

	@Override
	protected void clickBack() {
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) {

	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {

	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {

	}

}
