/*
 * Collects a car's plate, purchase price, purchase date, owner name and owner phone, checks them,
 * and forwards them as an InsuranceInfo to InsuranceContentActivity under the "arg1" extra.
 * onCreate builds the views through initView. onClick sends the date field to a date picker and
 * the next button to next(). next() fills the shared insuranceInfo field only after every check
 * passes. The request callbacks and clickBack are left empty because this screen sends no network
 * request.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.InsuranceInfo;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.DateUtil;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.ValidateUtil;
import com.solnelio.car.view.DatePickDialogUtil;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.DecimalFormat;

/**
 * 
 * 功能说明：基本信息
 */
public class InsuranceBaseInfoActivity extends BaseActivity implements View.OnClickListener{
	EditText edtCarNo;
	EditText edtCarPrice;
	TextView tvBuyTime;
	EditText edtCarOwnerName;
	EditText edtCarOwnerPhone;
	/**
	 * Reused across presses of next; each successful press overwrites the same five fields before
	 * the object is sent.
	 */
	InsuranceInfo insuranceInfo = new InsuranceInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_base_info_layout);
		setTitleBar("基本信息");
		initView();
	}
	
	/**
	 * @desc 初始化View
	 */
	private void initView() {
		View view = findViewById(R.id.layMain);
		ViewHolder viewHolder = new ViewHolder(view, this);
		edtCarNo = (EditText) viewHolder.getView(R.id.edtCarNo);
		edtCarPrice = (EditText) viewHolder.getView(R.id.edtCarPrice);
		tvBuyTime = (TextView) viewHolder.getView(R.id.tvBuyTime);
		edtCarOwnerName = (EditText) viewHolder.getView(R.id.edtCarOwnerName);
		edtCarOwnerPhone = (EditText) viewHolder.getView(R.id.edtCarOwnerPhone);
		viewHolder.setOnClickListener(R.id.tvBuyTime);
		viewHolder.setOnClickListener(R.id.btnNext);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBuyTime:
			// Seeds the picker with the date already shown, or today's date when the field is
			// still empty, so a reopened picker starts from the last choice.
			String buyCarDate = tvBuyTime.getText().toString();
			if (StringUtils.isEmpty(buyCarDate)) {
				buyCarDate = DateUtil.getCurDateYMD();
			}
			DatePickDialogUtil datePicKDialog = new DatePickDialogUtil(this, buyCarDate);
			datePicKDialog.dateTimePicKDialog(tvBuyTime);
			break;
		case R.id.btnNext:
			ActivityManager.addActivityToList(this);
			next();
			break;
		default:
			break;
		}
	}

	private void next() {
		// The checks run left to right and && stops at the first one that returns false. The price
		// format is therefore only checked once plate, price, date and name are non-empty, and the
		// phone emptiness check comes last.
		if (ValidateUtil.isValidateEmpty(edtCarNo.getText().toString(), "车牌号") 
				&& ValidateUtil.isValidateEmpty(edtCarPrice.getText().toString(), "购车价格")
				&& ValidateUtil.isValidateEmpty(tvBuyTime.getText().toString(), "购买日期")
				&& ValidateUtil.isValidateEmpty(edtCarOwnerName.getText().toString(), "车主姓名")
				&& ValidateUtil.isValidatePrice(edtCarPrice.getText().toString(), "购车价格")
				&& ValidateUtil.isValidateEmpty(edtCarOwnerPhone.getText().toString(), "手机号")) {
			// The phone format gets its own toast here, separate from the emptiness checks above.
			if (!ValidateUtil.isValidatePhone(edtCarOwnerPhone.getText().toString())) {
				ToastUtil.showToast("请输入正确的手机号！");
			} else {
				insuranceInfo.setCarNo(edtCarNo.getText().toString());
				// Fixes the price to two decimals, e.g. "150000" becomes "150000.00". With the
				// pattern "#.00" a value below one loses its leading zero, so "0.5" becomes ".50".
				DecimalFormat df=new DecimalFormat("#.00");
				// The price is parsed only after isValidatePrice has accepted the same text in the
				// chain above.
				insuranceInfo.setCarPrice(df.format(Double.valueOf(edtCarPrice.getText().toString())));
				insuranceInfo.setBuyTime(tvBuyTime.getText().toString());
				insuranceInfo.setCarOwnerName(edtCarOwnerName.getText().toString());
				insuranceInfo.setCarOwnerPhone(edtCarOwnerPhone.getText().toString());
				Intent intent = new Intent(getApplication(), InsuranceContentActivity.class);
				intent.putExtra("arg1", insuranceInfo);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void clickBack() {
		
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {

	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {

	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {

	}

}
