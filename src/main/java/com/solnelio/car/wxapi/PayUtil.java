/*
 * Hands an order to PayService on the channel matching its pay type and acts on the bill passed
 * back. A paid bill stores the order id and payFor on MyApplication and opens a result screen
 * chosen by payFor; an unpaid one only shows a toast. The order id, payFor and pay name are
 * captured as finals before the call because the callback runs later and uses them.
 */
package com.solnelio.car.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.Order;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.activity.CommitSuccessActivity;
import com.solnelio.car.ui.activity.PaySuccessActivity;
import com.solnelio.pay.stub.PayService;

/**
 * 
 * @Description:支付：按订单的支付方式（微信支付 / 支付宝）把订单交给支付服务
 * @ClassName:PayUtil
 * @PackageName:com.solnelio.car.wxapi
 */
public class PayUtil {

	/**
	 * 调起支付。已支付时记下订单并打开支付结果页（加油卡充值为充值成功页）；未支付时提示用户，订单保持未支付。
	 * 
	 * @param activity 发起支付的界面
	 * @param order 订单（服务订单、会员卡订单或加油卡充值订单）
	 * @param fromOrderList true：从订单列表支付已有订单；false：下单界面刚提交的新订单
	 *            （支付成功后由支付结果页关闭 ActivityManager 中的界面）
	 */
	public static void pay(final Activity activity, Order order, final boolean fromOrderList) {
		// 订单ID：列表中的订单为 id，新订单由下单界面 setId(orderId)
		final String orderId = TextUtils.isEmpty(order.getId()) ? order.getOrderId() : order.getId();
		final String payFor = order.getPayFor();
		// 支付宝以外的支付方式都走微信支付（下单界面默认微信支付）
		final String payName = AppConstant.PAY_TYPE_ZHIFUBAO.equals(order.getPayName())
				? AppConstant.PAY_TYPE_ZHIFUBAO : AppConstant.PAY_TYPE_WEIXIN;
		String channel = AppConstant.PAY_TYPE_ZHIFUBAO.equals(payName)
				? PayService.CHANNEL_ALIPAY : PayService.CHANNEL_WECHAT;
		// The order number sent to the service falls back to the resolved order id when the order
		// has none.
		String orderNo = TextUtils.isEmpty(order.getOrderNo()) ? orderId : order.getOrderNo();

		PayService.pay(channel, orderNo, order.getPayMoney(), new PayService.PayCallback() {
			@Override
			public void onPayResult(PayService.Bill bill) {
				if (bill.isPaid()) {
					// Stored on MyApplication before the next screen opens, so later screens can
					// read which order was paid and what it was for.
					MyApplication.setOrderId(orderId);
					MyApplication.setPayFor(payFor);
					Intent intent;
					// For PAY_FOR_BUG_FUEL_CARD, CommitSuccessActivity gets only payFor; every
					// other payFor opens PaySuccessActivity with the order id, pay name and payFor
					// in ARG1 to ARG3.
					if (AppConstant.PAY_FOR_BUG_FUEL_CARD.equals(payFor)) {
						// 加油卡充值：报告支付结果，打开充值成功页
						new UserBusiness(activity, new Handler()).paySuccess(110, "", orderId, payName);
						intent = new Intent(activity, CommitSuccessActivity.class).putExtra(AppConstant.ARG1, payFor);
					} else {
						intent = new Intent(activity, PaySuccessActivity.class);
						intent.putExtra(AppConstant.ARG1, orderId);
						intent.putExtra(AppConstant.ARG2, payName);
						intent.putExtra(AppConstant.ARG3, payFor);
					}
					activity.startActivity(intent);
				} else {
					// The toast uses the application context, and nothing is stored or opened, so
					// the order stays as it was.
					Toast.makeText(activity.getApplicationContext(), "支付未完成，订单未支付",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
