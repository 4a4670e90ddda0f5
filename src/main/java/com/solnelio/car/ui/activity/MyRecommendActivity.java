/*
 * Form for recommending a shop: on submit the four text fields are read, checked for emptiness in
 * order, and sent through UserBusiness as one request. A success reply opens a confirmation
 * screen, and the other callbacks do nothing.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.ValidateUtil;

public class MyRecommendActivity extends BaseActivity implements
		View.OnClickListener {

	private UserBusiness mUserBusiness;

	ViewHolder viewHolder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_recommend_layout);

		setTitleBar("推荐商家信息");
		mUserBusiness = new UserBusiness(this.getApplicationContext(), mHandler);
		initView();
	}

	private void initView() {
		View view = findViewById(R.id.layMain);
		viewHolder = new ViewHolder(view, this);
		viewHolder.setOnClickListener(R.id.btnCommit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCommit:
			// This runs before validation, so a submit that fails validation still registers the
			// screen with ActivityManager.
			ActivityManager.addActivityToList(this);
			String shopName = ((EditText)viewHolder.getView(R.id.edtShopName)).getText().toString();
			String contactPerson = ((EditText)viewHolder.getView(R.id.edtContactPerson)).getText().toString();
			String contactTel = ((EditText)viewHolder.getView(R.id.edtContactTel)).getText().toString();
			String address = ((EditText)viewHolder.getView(R.id.edtAddress)).getText().toString();
			// 判空
			if (ValidateUtil.isValidateEmpty(shopName, "商家名称") && 
				ValidateUtil.isValidateEmpty(contactPerson, "联系人") && 
				ValidateUtil.isValidateEmpty(contactTel, "联系电话") &&
				ValidateUtil.isValidateEmpty(address, "地址")) {
				// The && chain stops at the first field that fails the check, so shop name is
				// checked before contact person, phone and address, and the request goes out only
				// when all four pass.
				mUserBusiness.addNearbyShop(ActionConstant.TASK_ACTION,
						getString(R.string.tips_action), shopName,contactPerson,contactTel,address);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void reqeustSuccess(int from, int page, ResultInfo data, int viewId) {
		// The from value is not checked, so every success reply opens the confirmation screen,
		// with "addNearbyShop" passed as arg1.
		Intent intent = new Intent(this, CommitSuccessActivity.class);
		intent.putExtra("arg1", "addNearbyShop");
		startActivity(intent);
	}

	@Override
	public void reqeustFailure(int from, int page, int viewId) {
	}

	@Override
	public void reqeustNotNet(int from, int page) {

	}

	@Override
	protected void clickBack() {

	}

}
