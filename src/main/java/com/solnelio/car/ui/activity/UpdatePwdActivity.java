/*
 * Password change form: updatePwd checks the old password, the new password and its confirmation
 * in that order and returns at the first failed check. Only when all pass does it send the old and
 * new passwords through UserBusiness. Success shows a toast and closes the screen; failure clears
 * all three fields. The Save button and the Done or Enter action on the confirmation field both
 * run the same updatePwd.
 */
package com.solnelio.car.ui.activity;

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

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText edtOldPwd;
	private EditText edtNewPwd1;
	private EditText edtNewPwd2;
	private UserBusiness mUserBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd_layout);
		setTitleBar("修改密码");
		initView();
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
	}

	private void initView() {
		ViewHolder viewHolder = new ViewHolder(findViewById(R.id.laLMain), this);
		edtOldPwd = (EditText) viewHolder.getView(R.id.edtOldPwd);
		edtNewPwd1 = (EditText) viewHolder.getView(R.id.edtNewPwd1);
		edtNewPwd2 = (EditText) viewHolder.getView(R.id.edtNewPwd2);
		viewHolder.setOnClickListener(R.id.btnSave);
		// IME_NULL covers Enter from a hardware keyboard, so both Enter and the soft keyboard's
		// Done submit the form.
		edtNewPwd2.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ((actionId == EditorInfo.IME_ACTION_DONE)
						|| (actionId == EditorInfo.IME_NULL)) {
					updatePwd();
					// Returning true consumes the action so the keyboard does not also handle it.
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			updatePwd();
			break;
		}
	}

	private void updatePwd() {
		String oldPwd = edtOldPwd.getText().toString();
		if (!ValidateUtil.isValidateEmpty(oldPwd, "原密码")) {
			return;
		}
		// The old password must pass the same format check as the new one; the toast describes the
		// rule as 6 to 12 letters or digits.
		if (!ValidateUtil.isValidatePassword(oldPwd)) {
			ToastUtil.showToast("请输入6-12位的字母、数字密码！");
			return;
		}

		String pwd = edtNewPwd1.getText().toString();
		if (!ValidateUtil.isValidateEmpty(pwd, "新密码")) {
			return;
		}
		if (!ValidateUtil.isValidatePassword(pwd)) {
			ToastUtil.showToast("请输入6-12位的字母、数字新密码！");
			return;
		}

		String confirmPwd = edtNewPwd2.getText().toString();
		if (!ValidateUtil.isValidateEmpty(confirmPwd, "确认密码")) {
			return;
		}
		// Only equality is checked here; since pwd already passed isValidatePassword, an equal
		// confirmation meets the same rule.
		if (!confirmPwd.equals(pwd)) {
			ToastUtil.showToast("两次输入新密码不一致！");
			return;
		}
		mUserBusiness.updatePwd(ActionConstant.TASK_ACTION, getString(R.string.tips_action), oldPwd, pwd);
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result, int bizType) {
		// Handles every success the same way, regardless of taskId, because this screen sends only
		// the one update request.
		ToastUtil.showToast("修改成功!");
		finish();
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int bizType) {
		// All three fields are cleared, so the user must type every password again; the no-network
		// callback leaves them filled.
		edtNewPwd1.setText("");
		edtNewPwd2.setText("");
		edtOldPwd.setText("");

	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {

	}

	@Override
	protected void clickBack() {
	}
}
