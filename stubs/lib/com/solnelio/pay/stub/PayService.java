/*
 * Stand-in for the two payment services the app pays through (WeChat pay and Alipay): no money
 * moves. pay() makes a bill for the order and answers on the main thread. It answers UNPAID
 * unless a test has called setAnswerPaid(true); a bill with no order number or no positive
 * amount is never paid. Every bill made is kept, in order.
 */
package com.solnelio.pay.stub;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PayService {

	/** 微信支付 */
	public static final String CHANNEL_WECHAT = "wechat";
	/** 支付宝 */
	public static final String CHANNEL_ALIPAY = "alipay";

	/** 默认为未支付；只有测试可以改为已支付 */
	private static boolean answerPaid = false;
	private static final List<Bill> bills = new ArrayList<Bill>();
	private static int tradeSeq = 0;

	public interface PayCallback {
		void onPayResult(Bill bill);
	}

	/** 一笔账单 */
	public static class Bill {
		private final String channel;
		private final String orderNo;
		private final String amount;
		private final boolean paid;
		private final String tradeNo;

		Bill(String channel, String orderNo, String amount, boolean paid, String tradeNo) {
			this.channel = channel;
			this.orderNo = orderNo;
			this.amount = amount;
			this.paid = paid;
			this.tradeNo = tradeNo;
		}

		public String getChannel() {
			return channel;
		}

		public boolean isPaid() {
			return paid;
		}
	}

	/**
	 * 仅供测试：让之后的账单回答已支付（true）或未支付（false）
	 */
	public static synchronized void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** 已开出的账单 */
	public static synchronized List<Bill> getBills() {
		return new ArrayList<Bill>(bills);
	}

	/**
	 * 为订单开账单并在主线程回答
	 * 
	 * @param channel CHANNEL_WECHAT 或 CHANNEL_ALIPAY
	 * @param orderNo 订单号
	 * @param amount 金额（元）
	 */
	public static void pay(String channel, String orderNo, String amount, final PayCallback callback) {
		final Bill bill;
		synchronized (PayService.class) {
			boolean paid = answerPaid && isKnownChannel(channel) && !TextUtils.isEmpty(orderNo)
					&& isPositive(amount);
			String tradeNo = paid ? channel + "-" + System.currentTimeMillis() + "-" + (++tradeSeq) : null;
			bill = new Bill(channel, orderNo, amount, paid, tradeNo);
			bills.add(bill);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(bill);
			}
		});
	}

	private static boolean isKnownChannel(String channel) {
		return CHANNEL_WECHAT.equals(channel) || CHANNEL_ALIPAY.equals(channel);
	}

	private static boolean isPositive(String amount) {
		try {
			return amount != null && Double.parseDouble(amount) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
