/*
 * Exercises CreateOrderActivity from an Order extra through payment: it loads the user's points,
 * red packet and coupons, caps what may be applied, lets the user pick a pay row and creates the
 * order, while PayService decides whether the pay answer comes back paid. setAnswerPaid is static
 * and shared, so unpaid() resets it after every test. open waits for the balances before returning
 * and pay waits for the named toast, so assertions after either see loaded data, and post and
 * server() set up codes and state on the backend beforehand.
 */
package com.solnelio.car.orders;

import static com.solnelio.car.AppTestSupport.*;
import static com.solnelio.car.orders.OrdersSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.R;
import com.solnelio.car.bean.Order;
import com.solnelio.car.ui.activity.CreateOrderActivity;
import com.solnelio.car.ui.activity.MainTabActivity;
import com.solnelio.car.ui.activity.OrderAllListActivity;
import com.solnelio.car.ui.activity.PaySuccessActivity;
import com.solnelio.pay.stub.PayService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Create an order for a service (CreateOrderActivity), pay it (PayUtil, the payment stand-in), the pay result (PaySuccessActivity). */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest {

	@After
	public void unpaid() {
		PayService.setAnswerPaid(false);
	}

	/** The screen for a service as ServiceDetailActivity opens it, once the user's balances have come. */
	private static CreateOrderActivity open(String shopId, String typeId, String serviceId, double price, String name) {
		Intent extras = new Intent().putExtra("arg1", new Order(shopId, typeId, serviceId, price, name));
		CreateOrderActivity a = launch(CreateOrderActivity.class, extras);
		EditText integral = a.findViewById(R.id.edtIntegral);
		// The hint starts at zero points; waiting for it to change means the balances request has
		// answered.
		waitFor(() -> !"可使用积分：0".equals(String.valueOf(integral.getHint())));
		return a;
	}

	/** Taps pay and waits for the toast. */
	private static void pay(Activity v, String toast) {
		ShadowToast.reset();
		v.findViewById(R.id.btnPay).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pointsAndRedPacketWithinTheirLimitsAndAnUnpaidAnswerLeavesTheOrderUnpaid() {
		String userId = newUser();
		// Redeeming the red-packet code first gives the user the 20.00 balance shown below.
		post("api/user/money_verify.html", "userId", userId, "moneyNo", "HB20B");
		CreateOrderActivity v = open("102", "61", "205", 25, "补胎");
		assertEquals("账户红包：20.00￥", text(v, R.id.txtTotalRedPacket));
		assertEquals("12.50", text(v, R.id.edtRedPacket)); // half the price (moneyscale 50)
		assertEquals("可使用积分：100", ((EditText) v.findViewById(R.id.edtIntegral)).getHint().toString());
		v.findViewById(R.id.txtInstructions).performClick();
		assertEquals("http://www.app.example/api/public/redrules.html", nextStarted(v).getStringExtra("arg1"));

		// The points are entered after the money pay option is chosen, the mode in which the
		// totals below are shown.
		v.findViewById(R.id.ckOtherPay).performClick();
		((EditText) v.findViewById(R.id.edtIntegral)).setText("5000"); // more than the user has
		// Both a value over the user's points and one with more digits than an int holds are
		// clamped to the 100 points the user has.
		assertEquals("100", text(v, R.id.edtIntegral));
		((EditText) v.findViewById(R.id.edtIntegral)).setText("99999999999"); // more digits than an int holds
		assertEquals("100", text(v, R.id.edtIntegral));
		// Worked total: 100 points take off 1.00, so 25.00 minus the 12.50 red packet minus 1.00
		// leaves 11.50 to pay.
		assertEquals("- 1.00￥", text(v, R.id.txtIntegralMoney));
		assertEquals("支付金额：11.50￥", text(v, R.id.txtPayMoney));
		v.findViewById(R.id.layZhiFuBaoPay).performClick();
		pay(v, "支付未完成，订单未支付");
		// An unpaid answer still leaves a stored order in status 1, and the last bill PayService
		// recorded is on the channel of the tapped pay row.
		JSONObject o = rows("orders", "userId", userId).get(0);
		assertEquals(1, o.getIntValue("status"));
		assertEquals("11.5", o.getString("payMoney"));
		assertEquals("alipaysdk", o.getString("payName"));
		assertEquals("12.5", o.getString("money"));
		assertEquals(PayService.CHANNEL_ALIPAY, PayService.getBills().get(PayService.getBills().size() - 1).getChannel());
	}

	@Test
	public void aPaidAnswerReachesThePayResultWhichMarksTheOrderPaid() {
		String userId = newUser();
		CreateOrderActivity v = open("101", "51", "202", 120, "全车打蜡");
		v.findViewById(R.id.ckOtherPay).performClick();
		assertEquals("支付金额：120.00￥", text(v, R.id.txtPayMoney));
		// With a paid answer the screen starts PaySuccessActivity carrying the order id and pay
		// name, while the stored order stays in status 1 until that page runs.
		PayService.setAnswerPaid(true);
		v.findViewById(R.id.btnPay).performClick();
		Intent result = started(v);
		assertEquals(PaySuccessActivity.class.getName(), result.getComponent().getClassName());
		String orderId = rows("orders", "userId", userId).get(0).getString("id");
		assertEquals(orderId, result.getStringExtra("arg1"));
		assertEquals("wxpaysdk", result.getStringExtra("arg2"));
		assertEquals(1, row("orders", orderId).getIntValue("status"));

		PaySuccessActivity done = launch(PaySuccessActivity.class, result);
		// Launching the pay result page is what moves the order to status 2.
		waitFor(() -> row("orders", orderId).getIntValue("status") == 2);
		assertEquals("支付成功", text(done, R.id.txtPaySuccess));
		ShadowToast.reset();
		waitFor(() -> { // a share goes through once the share text has come
			done.findViewById(R.id.btnWechat).performClick();
			return "分享成功".equals(ShadowToast.getTextOfLatestToast());
		});
		done.findViewById(R.id.btnOrder).performClick();
		assertEquals(OrderAllListActivity.class.getName(), nextStarted(done).getComponent().getClassName());
		assertTrue(v.isFinishing()); // closed with the result page's list
	}

	@Test
	public void continueBuyingBringsTheRunningTabsForwardOnTheHomeTop() throws Exception {
		newUser();
		// The tabs are kept as a controller so the test can stop them, as if the user had gone on
		// to order, and later bring the same instance back.
		ActivityController<MainTabActivity> running = Robolectric.buildActivity(MainTabActivity.class).setup();
		ViewPager pager = running.get().findViewById(R.id.viewPager);
		View home = tabPage(running.get(), 0).findViewById(R.id.svExtend);
		waitFor(() -> { // once the home data has come and the page is long enough to scroll
			home.scrollTo(0, 200);
			return home.getScrollY() == 200;
		});
		// Leaving the home tab scrolled and switching to tab 1 sets up the state that continue
		// buying must reset.
		pager.setCurrentItem(1);
		running.pause().stop();
		CreateOrderActivity v = open("101", "51", "202", 120, "全车打蜡");
		v.findViewById(R.id.ckOtherPay).performClick();
		PayService.setAnswerPaid(true);
		v.findViewById(R.id.btnPay).performClick();
		PaySuccessActivity done = launch(PaySuccessActivity.class, started(v));
		done.findViewById(R.id.btnBuy).performClick();
		// bringForward hands the started intent to the running tabs; the same instance comes back
		// on tab 0 scrolled to the top, with isGoToShop cleared and the result page finished.
		assertSame(running.get(), bringForward(running, nextStarted(done)));
		assertEquals(0, pager.getCurrentItem());
		assertEquals(0, home.getScrollY());
		assertFalse(MainTabActivity.isGoToShop);
		assertTrue(done.isFinishing());
	}

	@Test
	public void aCouponPaysTheWholeOrder() {
		String userId = newUser();
		// Redeeming a coupon code gives the user the one coupon listed on the screen.
		post("api/user/coupon_verify.html", "userId", userId, "couponNo", "BP2024A");
		CreateOrderActivity v = open("102", "61", "205", 25, "补胎");
		assertEquals(1, ((ListView) v.findViewById(R.id.lvCoupons)).getCount());
		assertFalse(v.findViewById(R.id.txtPayMoney).isShown()); // no money total beside a coupon
		pay(v, "订单提交成功");
		waitFor(v::isFinishing);
		JSONObject o = rows("orders", "userId", userId).get(0);
		// A coupon order is stored already in status 2 with payMoney 0, and the used coupon gets a
		// successTime.
		assertEquals(2, o.getIntValue("status"));
		assertEquals("0", o.getString("payMoney"));
		assertTrue(!rows("coupons", "couponId", o.getString("couponId")).get(0).getString("successTime").isEmpty());
	}

	@Test
	public void couponPayWithoutACouponSaysSoAndPayStaysUsable() {
		String userId = newUser();
		CreateOrderActivity v = open("101", "7", "201", 30, "精致洗车");
		assertEquals(View.VISIBLE, v.findViewById(R.id.txtTip).getVisibility()); // no coupons
		// Paying in coupon mode with no coupon to choose is refused before any order is created.
		pay(v, "请选择优惠券");
		assertTrue(rows("orders", "userId", userId).isEmpty());
		assertTrue(v.findViewById(R.id.btnPay).isEnabled());
		v.findViewById(R.id.layOtherPay).performClick();
		((EditText) v.findViewById(R.id.edtRedPacket)).setText("."); // the start of ".5"
		// A lone dot is not a number, so it counts as no red packet and the full 30.00 stays due.
		assertEquals("支付金额：30.00￥", text(v, R.id.txtPayMoney));
		pay(v, "支付未完成，订单未支付");
		assertEquals("30", rows("orders", "userId", userId).get(0).getString("payMoney"));
	}

	@Test
	public void aRefusedOrderLetsTheUserPayAgain() {
		String userId = newUser();
		post("api/user/coupon_verify.html", "userId", userId, "couponNo", "BP2024B");
		CreateOrderActivity v = open("102", "61", "205", 25, "补胎");
		// the coupon is spent elsewhere while the screen is open
		post("api/order/create.html", "userId", userId, "serviceId", "205", "couponId", rows("coupons", "userId", userId).get(0).getString("couponId"));
		// The order created behind the screen used the coupon up, so the backend refuses this pay
		// with the coupon-unavailable toast.
		pay(v, "该优惠券不可用");
		assertTrue(v.findViewById(R.id.btnPay).isEnabled());

		// a tap with the network off
		ConnectivityManager cm = (ConnectivityManager) v.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the screen show its no-network message; the network is
		// restored straight after so later steps have it.
		shadowOf(cm).setActiveNetworkInfo(null);
		pay(v, v.getString(R.string.common_not_net_tips));
		shadowOf(cm).setActiveNetworkInfo(online);
		// After both refusals the pay button is still enabled, so the user can try again.
		assertTrue(v.findViewById(R.id.btnPay).isEnabled());
	}
}
