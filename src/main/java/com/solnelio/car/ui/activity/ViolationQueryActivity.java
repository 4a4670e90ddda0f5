/*
 * Hosts ViolationQueryFragment in layFViolationQuery and forwards the picker screens' results to
 * it. The fragment is added only on first creation. After recreation, the instance restored by the
 * system is looked up instead, so results go to the fragment on screen rather than to a second
 * copy.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.ui.fragment.ViolationQueryFragment;

/**
 * 违章查询(承载ViolationQueryFragment)
 */
public class ViolationQueryActivity extends BaseActivity {

	private ViolationQueryFragment mViolationQueryFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violation_query_layout);
		setTitleBar("违章查询");
		// Adding again after recreation would stack a new fragment over the restored one.
		if (savedInstanceState == null) {
			mViolationQueryFragment = new ViolationQueryFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layFViolationQuery, mViolationQueryFragment).commit();
		} else {
			// 界面重建时由系统恢复的Fragment
			mViolationQueryFragment = (ViolationQueryFragment) getSupportFragmentManager()
					.findFragmentById(R.id.layFViolationQuery);
		}
	}

	/**
	 * Fragment的选择页(车牌省份103、我的车库101、查询地区107)由本Activity启动，结果转交Fragment显示
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and null data are dropped here, so showChoiceResult only sees RESULT_OK
		// data. The request code is passed through unchanged so the fragment can tell the pickers
		// apart.
		if (resultCode == RESULT_OK && data != null && mViolationQueryFragment != null) {
			mViolationQueryFragment.showChoiceResult(requestCode, data);
		}
	}

	@Override
	protected void clickBack() {
	}

	@Override
	protected void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {
	}

	@Override
	protected void reqeustFailure(int taskId, int operType, int viewId) {
	}

	@Override
	protected void reqeustNotNet(int taskId, int operType) {
	}
}
