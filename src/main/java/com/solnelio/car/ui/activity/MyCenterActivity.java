/*
 * Shows the membership card screen: the car plate and the card's end date, both taken from a
 * UserCheckout. The object comes from the "arg1" extra, in which case initView fills the views at
 * once, or else from a UserBusiness request whose success fills the same two views. The header and
 * buttons go back to MainTabActivity, open card adding, card orders or renewal, and pass the
 * current userCheckout on where needed.
 */
package com.solnelio.car.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.UserCheckout;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.DateUtil;

/**
 * 我的会员
 */ @SuppressLint("InlinedApi") public class MyCenterActivity extends
		BaseActivity implements OnClickListener
{
	private ViewHolder mViewHolder;
	/**
	 * Stays null until the request succeeds when no extra was given, so an early imgAdd or
	 * layRenewal tap passes null as "arg1".
	 */
	private UserCheckout userCheckout;
	private UserBusiness mUserBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_center_layout);
		userCheckout = (UserCheckout) getIntent().getSerializableExtra(
				"arg1");
		goneTitle();
		initView();
		// The request is sent only when no extra arrived, and reqeustSuccess then fills the views
		// that initView left unset.
		if (userCheckout == null)
		{
			// mUserBusiness is created only on this path, so it stays null when the extra is
			// present.
			mUserBusiness = new UserBusiness(MyApplication.getContext(),
					mHandler);
			mUserBusiness.getUserCheckOut(
					ActionConstant.TASK_LOAD_USER_CHECKOUT, "");
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView()
	{
		mViewHolder = new ViewHolder(findViewById(R.id.laLMain), this);
		mViewHolder.setOnClickListener(R.id.imgBack);
		mViewHolder.setOnClickListener(R.id.imgAdd);
		mViewHolder.setOnClickListener(R.id.btnMemberCenterOrder);
		mViewHolder.setOnClickListener(R.id.layRenewal);
		if (userCheckout != null)
		{
			// 车牌号
			if (!TextUtils.isEmpty(userCheckout.getProvince())
					&& !TextUtils.isEmpty(userCheckout.getCode())
					&& !TextUtils.isEmpty(userCheckout.getCarno()))
			{
				// The plate is shown only when province, code and number are all non-empty, as
				// their plain concatenation with no separator; otherwise the view keeps its layout
				// text.
				mViewHolder.setText(R.id.txtVipCardCarNo,
						userCheckout.getProvince()
								+ userCheckout.getCode()
								+ userCheckout.getCarno());
			}
			// 会员卡到期时间
			mViewHolder.setText(R.id.txtVipCardEndTime,
					DateUtil.formatDateToYMD(userCheckout.getVipEndTime()));
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imgBack:
				// The static flag is set before MainTabActivity starts so that it can read the
				// flag; this screen then finishes rather than staying below it.
				MainTabActivity.isGoToUserCenter = true;
				Intent intentMainTab = new Intent(MyApplication.getContext(),
						MainTabActivity.class);
				startActivity(intentMainTab);
				finish();

				break;
			case R.id.imgAdd:
				// 添加会员卡
				Intent intent = new Intent(getApplicationContext(), AddVipCardActivity.class);
				intent.putExtra("arg1", userCheckout);
				startActivity(intent);
				break;
			case R.id.btnMemberCenterOrder:
				Intent intentOrder = new Intent(MyApplication.getContext(),
						VipCardOrderActivity.class);
				startActivity(intentOrder);
				break;
			case R.id.layRenewal:
				Intent intentRenewal = new Intent(MyApplication.getContext(),
						VipCardIntroduceActivity.class);
				intentRenewal.putExtra("arg1", userCheckout);
				startActivity(intentRenewal);
				break;
		}
	}

	/**
	 * The back arrow is imgBack, handled in onClick, so this override has no work of its own.
	 */
	@Override
	protected void clickBack()
	{
	}

	@Override
	public void reqeustSuccess(int taskId, int operType,
                               ResultInfo resultInfo, int viewId)
	{
		switch (taskId)
		{
			case ActionConstant.TASK_LOAD_USER_CHECKOUT:
				// A null result or result object leaves the screen as initView drew it.
				if (resultInfo != null && resultInfo.getResultObj() != null)
				{
					// Replacing the field means later imgAdd and layRenewal taps pass the fetched
					// object instead of null.
					userCheckout = (UserCheckout) resultInfo.getResultObj();
					if (userCheckout != null)
					{

						// 车牌号
						if (!TextUtils.isEmpty(userCheckout.getProvince())
								&& !TextUtils.isEmpty(userCheckout.getCode())
								&& !TextUtils.isEmpty(userCheckout.getCarno()))
						{
							mViewHolder.setText(R.id.txtVipCardCarNo, userCheckout
									.getProvince() + userCheckout.getCode() +
									userCheckout.getCarno());
						}
						// 会员卡到期时间
						mViewHolder.setText(R.id.txtVipCardEndTime, DateUtil
								.formatDateToYMD(userCheckout.getVipEndTime()));
					}
				}
		}

	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId)
	{

	}

	@Override
	public void reqeustNotNet(int taskId, int operType)
	{

	}
}
