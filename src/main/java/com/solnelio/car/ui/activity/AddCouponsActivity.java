/*
 * Validates a coupon or red-packet code that the user types in. The int extra "arg1" picks the
 * kind: 0 means coupon and any other value means red packet. mName, set from that choice, feeds
 * the title, the input hint, the tips line and the validation label. exchange() sends the code
 * through the matching UserBusiness call, and any success closes the screen with RESULT_OK.
 */
package com.solnelio.car.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.ValidateUtil;

/**
 * 添加优惠券或红包
 * 
 */
public class AddCouponsActivity extends BaseActivity implements View.OnClickListener {
	private EditText edtCode;
	private UserBusiness mUserBusiness;
	private int mType;// 0 优惠券，1 红包
	private String mName = "优惠券";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_coupons_layout);
		mType = getIntent().getIntExtra("arg1", 0);
		if (mType == 0) {
			mName = "优惠券";
		} else {
			mName = "红包";
		}
		setTitleBar("添加" + mName);
		// initView must follow the mName assignment, because it builds the hint and the tips text
		// from it.
		initView();
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		View view = findViewById(R.id.layMain);
		ViewHolder viewHolder = new ViewHolder(view, this);
		edtCode = (EditText) viewHolder.getView(R.id.edtCode);
		viewHolder.setOnClickListener(R.id.btnValidate);
		edtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Either the Done action or IME_NULL (Enter on a hardware keyboard) triggers
				// exchange; returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_NULL) {// 点击完成时兑换
					exchange();
					return true;
				}
				return false;
			}
		});
		edtCode.setHint("请输入要验证的" + mName + "号码");
		viewHolder
				.setText(R.id.txtTips, "验证成功后直接发到你的" + mName + "列表，请查收");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnValidate:// 验证
			exchange();
			break;
		default:
			break;
		}
	}

	/**
	 * 兑换
	 */
	private void exchange() {
		String couponCode = edtCode.getText().toString();
		if (ValidateUtil.isValidateEmpty(couponCode, mName + "号码")) {
			// Any non-zero type goes to the red-packet call; for example, an extra of 2 is handled
			// like 1.
			if (mType == 0) {
				mUserBusiness.exchangeCoupons(ActionConstant.TASK_ACTION,
						getString(R.string.tips_action), couponCode);
			} else {
				mUserBusiness.exchangeRedPacket(ActionConstant.TASK_ACTION,
						getString(R.string.tips_action), couponCode);
			}
		}
	}

	@Override
	protected void clickBack() {
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) {
		// There is no taskId check, so any successful request counts as a validated code.
		ToastUtil.showToast("验证成功!");
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {
	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {
	}
}
