/*
 * Confirmation page shown after a submission or a payment. The "arg1" extra picks the title,
 * message and hint texts. The back icon clears ActivityManager's list and reopens MainTabActivity
 * with its shop flag set.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;

/**
 * 类描述：提交成功页面
 */
public class CommitSuccessActivity extends BaseActivity implements View.OnClickListener{
	
	String pageType;
	TextView txtSuccess;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_success_layout);
		goneTitle();
		// The caller must pass a String extra "arg1". It picks one of the text sets below, and a
		// value that matches none of them leaves the layout's default texts.
		pageType = getIntent().getExtras().getString("arg1");
		initView();
	}
	
	private void initView(){
		ViewHolder holder = new ViewHolder(findViewById(R.id.layMain),this);
		holder.setOnClickListener(R.id.imgLeft);
		
		if("fuelCardApply".equals(pageType)){//加油卡优惠申请提交成功
			holder.setText(R.id.txtTitle, "提交成功");
			holder.setText(R.id.txtSuccess, "恭喜你！订单已成功提交!");
			holder.setVisibility(R.id.txtTitle, View.VISIBLE);
			holder.setVisibility(R.id.txtSuccess, View.VISIBLE);
			// The fuel-card cases show no hint line. The other cases fill it with a follow-up
			// message.
			holder.setVisibility(R.id.txtHint, View.GONE);
		}
		
		if("addInsurance".equals(pageType)){//保险申请提交成功
			holder.setText(R.id.txtTitle, "提交成功");
			holder.setText(R.id.txtSuccess, "提交成功!");
			holder.setText(R.id.txtHint, "稍后将有客服联系报价！");
			holder.setVisibility(R.id.txtTitle, View.VISIBLE);
			holder.setVisibility(R.id.txtSuccess, View.VISIBLE);
			holder.setVisibility(R.id.txtHint, View.VISIBLE);
		}
		
		if("addNearbyShop".equals(pageType)){//推荐附近的加盟店铺申请提交成功
			holder.setText(R.id.txtTitle, "提交成功");
			holder.setText(R.id.txtSuccess, "恭喜你！提交成功!");
			holder.setText(R.id.txtHint, "感谢推荐，我们将尽快落实接洽！");
			holder.setVisibility(R.id.txtTitle, View.VISIBLE);
			holder.setVisibility(R.id.txtSuccess, View.VISIBLE);
			holder.setVisibility(R.id.txtHint, View.VISIBLE);
		}
		
		if(AppConstant.PAY_FOR_BUG_FUEL_CARD.equals(pageType)){//加油卡购卡充值成功
			holder.setText(R.id.txtTitle, "充值成功");
			holder.setText(R.id.txtSuccess, "恭喜你！已充值成功!");
			holder.setVisibility(R.id.txtTitle, View.VISIBLE);
			holder.setVisibility(R.id.txtSuccess, View.VISIBLE);
			holder.setVisibility(R.id.txtHint, View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch for any click, but imgLeft is the only view registered.
		ActivityManager.clearList();
		switch(v.getId()){
		case R.id.imgLeft:
			// The static flag is set before MainTabActivity starts, so it can read the flag when
			// it opens.
			MainTabActivity.isGoToShop = true;
			Intent mainIntent = new Intent(MyApplication.getContext(),MainTabActivity.class);
			startActivity(mainIntent);
			finish();
			break;
		}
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

	@Override
	protected void clickBack() {
		
	}
}
