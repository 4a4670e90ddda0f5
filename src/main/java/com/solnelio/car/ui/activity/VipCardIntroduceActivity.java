/*
 * Shows the membership card introduction from a web page, along with the fixed price, a link to
 * the service agreement and a buy button. An optional UserCheckout from the "arg1" extra switches
 * the button to renewal for members. It also supplies a registered plate that is passed to the
 * order page as a Car.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.Car;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.UserCheckout;
import com.solnelio.car.constant.UrlConstant;
import com.solnelio.car.ui.ViewHolder;

import java.io.Serializable;

/**
 * 会员卡介绍：介绍页面、价格、服务协议，点击购买进入会员卡下单
 */
public class VipCardIntroduceActivity extends BaseActivity implements View.OnClickListener {

	/** 会员卡价格(元)，接口不提供，由本页传给下单页 */
	private static final String VIP_CARD_PRICE = "298";

	private ViewHolder mViewHolder;
	/** 会员信息，可能为空 */
	private UserCheckout userCheckout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_card_introduce_layout);
		setTitleBar("会员卡介绍");
		// The extra may be missing, which leaves userCheckout null. Every later use checks for
		// that.
		Serializable checkoutExtra = getIntent().getSerializableExtra("arg1");
		userCheckout = checkoutExtra == null ? null : (UserCheckout) checkoutExtra;
		initView();
	}

	private void initView() {
		mViewHolder = new ViewHolder(findViewById(R.id.layMain), this);
		WebView webView = (WebView) mViewHolder.getView(R.id.wvVipIntroduce);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(UrlConstant.URL_CARD_INTRODUCE);
		// The same constant is shown here and sent as "arg1" to the order page, so the displayed
		// and ordered prices match.
		mViewHolder.setText(R.id.txtVipCardPrice, "会员卡价格：" + VIP_CARD_PRICE + "元");
		mViewHolder.setOnClickListener(R.id.txtVipAgreement);
		mViewHolder.setOnClickListener(R.id.btnBuyVipCard);
		// 已是会员时为续费
		if (userCheckout != null && userCheckout.getIsVip() == 1) {
			mViewHolder.setText(R.id.btnBuyVipCard, "立即续费");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 会员卡协议
		case R.id.txtVipAgreement:
			intent = new Intent(getApplicationContext(), WebActivity.class);
			intent.putExtra("arg1", UrlConstant.URL_VIP_AGREEMENT);
			intent.putExtra("arg2", "会员卡服务协议");
			startActivity(intent);
			break;
		// 购买
		case R.id.btnBuyVipCard:
			// 支付完成后随下单页一起关闭
			ActivityManager.addActivityToList(this);
			intent = new Intent(getApplicationContext(), CreateVipCardOrderActivity.class);
			intent.putExtra("arg1", VIP_CARD_PRICE);
			// 会员已登记的车牌带入下单页
			if (userCheckout != null && !TextUtils.isEmpty(userCheckout.getCarno())) {
				// Only a non-empty carno is checked. The province id, code and plate number are
				// copied as they are, and the province name is set separately below.
				Car car = new Car(null, null, userCheckout.getProvinceId(),
						userCheckout.getCode(), userCheckout.getCarno());
				car.setProvince(userCheckout.getProvince());
				intent.putExtra("arg2", car);
			}
			startActivity(intent);
			break;
		default:
			break;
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
