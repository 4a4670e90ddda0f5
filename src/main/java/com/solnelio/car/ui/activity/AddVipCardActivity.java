/*
 * Validates a membership card against a licence plate. The user picks the province and city in a
 * chooser and types the plate number and the card number, and UserBusiness.checkVipCardNo receives
 * all four values. An optional UserCheckout extra prefills the plate when its province, code and
 * plate are all present. The same validation chain runs from the Validate button and from the
 * keyboard's Done action. On success it raises MainTabActivity.isGoToShop, starts MainTabActivity
 * and finishes.
 */
package com.solnelio.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.City;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.UserCheckout;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.ValidateUtil;
import com.solnelio.car.view.AllCapTransformationMethod;

import java.io.Serializable;

/**
 * 验证会员卡
 * 
 */
public class AddVipCardActivity extends BaseActivity implements View.OnClickListener {
	private EditText edtCarNo, vipCardNo;
	private TextView txtProvince;
	private String mProvinceId, mCarNo, mCityCode;
	private UserBusiness mUserBusiness;
	/**
	 * Never null after onCreate, because an empty UserCheckout replaces a missing extra.
	 */
	private UserCheckout userCheckout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_vip_card_layout);
		setTitleBar("验证会员卡");
		Serializable mSeriable = getIntent().getSerializableExtra("arg1");
		userCheckout = mSeriable == null ? new UserCheckout()
				: (UserCheckout) mSeriable;
		initView();
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		View view = findViewById(R.id.layMain);
		ViewHolder viewHolder = new ViewHolder(view, this);
		viewHolder.setOnClickListener(R.id.txtProvince);
		txtProvince = (TextView) viewHolder.getView(R.id.txtProvince);
		edtCarNo = (EditText) viewHolder.getView(R.id.edtCarNo);
		edtCarNo.setTransformationMethod(new AllCapTransformationMethod());// 输入大写英文
		viewHolder.setOnClickListener(R.id.btnValidate);
		vipCardNo = (EditText) viewHolder.getView(R.id.txtVipCardNo);
		vipCardNo
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_NULL) {// 点击完成时验证会员卡
							// Mirrors the btnValidate branch of onClick; the two copies must be
							// changed together.
							if (ValidateUtil
									.isValidateEmpty(mProvinceId, "车牌省份")
									&& ValidateUtil.isValidateEmpty(mCityCode,
											"车牌字母城市")) {
								mCarNo = edtCarNo.getText().toString();
								if (ValidateUtil
										.isValidateEmpty(mCarNo, "车牌号")
										&& ValidateUtil.isValidateEmpty(
												vipCardNo.getText().toString(),
												"卡号")) {
									mUserBusiness.checkVipCardNo(
											ActionConstant.TASK_ACTION,
											getString(R.string.tips_action),
											vipCardNo.getText().toString(),
											mProvinceId, mCityCode, mCarNo);// 验证会员卡
									// true is returned only when the request was sent. Any failed
									// check falls through to false, so the key event is not
									// consumed.
									return true;
								}
							}
						}
						return false;
					}
				});
		// 如果有数据
		if (userCheckout != null && !TextUtils.isEmpty(userCheckout.getProvince())
				&& !TextUtils.isEmpty(userCheckout.getCode())
				&& !TextUtils.isEmpty(userCheckout.getCarno())) {
			// Reached only when the province name, the code and the plate are all non-empty; the
			// province id is copied along with them for later validation and for the request.
			mProvinceId = userCheckout.getProvinceId();
			mCityCode = userCheckout.getCode();
			mCarNo = userCheckout.getCarno();
			txtProvince.setText(userCheckout.getProvince() + mCityCode);
			edtCarNo.setText(mCarNo);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.txtProvince:
			// Unlike the add-car screen, no province list is passed to the chooser here.
			intent = new Intent(getApplicationContext(),
					CarProvinceChoiceActivity.class);
			startActivityForResult(intent, AppConstant.REQUEST_CHOICE_PROVINCE);
			break;
		case R.id.btnValidate:// 验证
			if (ValidateUtil.isValidateEmpty(mProvinceId, "车牌省份")
					&& ValidateUtil.isValidateEmpty(mCityCode, "车牌字母城市")) {
				// The plate is read again from the field on each press, so typed edits override
				// any prefilled value.
				mCarNo = edtCarNo.getText().toString();
				if (ValidateUtil.isValidateEmpty(mCarNo, "车牌号")
						&& ValidateUtil.isValidateEmpty(vipCardNo.getText()
								.toString(), "卡号")) {
					mUserBusiness.checkVipCardNo(ActionConstant.TASK_ACTION,
							getString(R.string.tips_action), vipCardNo
									.getText().toString(), mProvinceId,
							mCityCode, mCarNo);// 验证会员卡
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void clickBack() {
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) {
		ToastUtil.showToast("会员卡验证成功!");
		// The static flag is set before the launch, so it is already in place when MainTabActivity
		// starts.
		MainTabActivity.isGoToShop = true;
		Intent intent = new Intent(MyApplication.getContext(),
				MainTabActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {
	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Serializable seriable = null;
		if (resultCode == Activity.RESULT_OK && data != null) {
			seriable = data.getSerializableExtra("arg1");
			switch (requestCode) {
			case AppConstant.REQUEST_CHOICE_PROVINCE:// 车牌省份城市
				// The City's parent id and first letter replace both province fields together, and
				// the label shows the name plus the code, matching the prefill format.
				City city = seriable == null ? null : (City) seriable;
				if (city != null) {
					mProvinceId = city.getParentId();// 这里存储的是省的id
					mCityCode = city.getFirstLetter();// 这里存储的是城市缩写
					txtProvince.setText(city.getName() + mCityCode);
				}
				break;
			default:
				break;
			}
		}
	}
}
