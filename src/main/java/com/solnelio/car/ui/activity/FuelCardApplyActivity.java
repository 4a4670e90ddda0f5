/*
 * Personal fuel-card application form: shows the plate and phone from a UserCheckout passed as
 * "arg1" and collects name, identification number and address. Apply sends these three fields
 * through applyFuelCard under TASK_ACTION, and any success opens CommitSuccessActivity tagged
 * "fuelCardApply". The terms row opens WebActivity on the agreement page.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.UserCheckout;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;

import java.io.Serializable;

/**
 * 个人加油卡申请
 */
public class FuelCardApplyActivity extends BaseActivity implements OnClickListener {

	ViewHolder viewHolder;
	private TextView tvCarno;
	private TextView tvPhone;
	private UserCheckout userCheckout;

	private UserBusiness mUserBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_fuel_card_apply_layout);
		setTitleBar("个人申请");
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
		Serializable usercheckObj = getIntent().getSerializableExtra("arg1");
		// A missing extra falls back to an empty UserCheckout, so the labels below always have an
		// object to read.
		userCheckout = usercheckObj == null ? new UserCheckout() : (UserCheckout) usercheckObj;
		initView();
	}

	private void initView(){
		View view = findViewById(R.id.layMain);
		viewHolder = new ViewHolder(view, this);
		tvCarno = (TextView) viewHolder.getView(R.id.tvCarno);
		tvPhone = (TextView) viewHolder.getView(R.id.tvPhone);
		// Plate label is province, code, a dot, then number; e.g. province P, code A, number 12345
		// gives "PA.12345".
		tvCarno.setText(userCheckout.getProvince() + userCheckout.getCode() + "." + userCheckout.getCarno());
		tvPhone.setText(userCheckout.getPhone());
		viewHolder.setOnClickListener(R.id.layTerms);
		viewHolder.setOnClickListener(R.id.btnApply);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 加油卡协议
		case R.id.layTerms:
			// WebActivity receives the page address as "arg1" and the title as "arg2".
			intent = new Intent(getApplicationContext(),WebActivity.class);
			intent.putExtra("arg1","http://www.fuelservice.example/api/public/fuelagreement.html");
			intent.putExtra("arg2","加油卡服务协议");
			startActivity(intent);
			break;
		case R.id.btnApply:
			// The page is added to ActivityManager's list before the request is sent.
			ActivityManager.addActivityToList(this);
			String name = ((EditText)viewHolder.getView(R.id.edtName)).getText().toString();
			String identification = ((EditText) viewHolder.getView(R.id.edtIdentification)).getText().toString();
			String address = ((EditText) viewHolder.getView(R.id.edtAddress)).getText().toString();
			// Only the three typed fields are sent; the plate and phone shown above are not
			// passed.
			mUserBusiness.applyFuelCard(ActionConstant.TASK_ACTION,getString(R.string.tips_action), name, identification,address);
			break;
		default:
			break;
		}
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {
		// Task id and result are ignored; the success page learns which flow finished from "arg1".
		Intent intent = new Intent(this,CommitSuccessActivity.class);
		intent.putExtra("arg1","fuelCardApply");
		startActivity(intent);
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

}
