package com.solnelio.car.benefits;

import static com.solnelio.car.benefits.BenefitsSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.MyCouponActivity;
import com.solnelio.car.ui.activity.MyCouponsActivity;
import com.solnelio.car.ui.activity.MyIntegralActivity;
import com.solnelio.car.ui.activity.MyRedPacketActivity;
import com.solnelio.car.ui.activity.WebActivity;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.ReloadTipsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import carserver.StubServer;

/** Coupons, points and red packets: the three-tab screen and the older single screens. */
@RunWith(RobolectricTestRunner.class)
public class CouponScreensTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean loaded(View list) {
		return !rows(list).isEmpty() || list.findViewById(R.id.layNoData).getVisibility() == View.VISIBLE;
	}

	private static int ledgerRows(StubServer server, String table, String userId) {
		int n = 0;
		for (int i = 0; i < server.rows(table).size(); i++) {
			n += userId.equals(server.rows(table).getJSONObject(i).getString("userId")) ? 1 : 0;
		}
		return n;
	}

	/** The rules page a click on the view opens. */
	private static String rulesPage(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent web = AppTestSupport.nextStarted(a);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		return web.getStringExtra("arg1").replaceFirst("^http://[^/]+/", "") + " " + web.getStringExtra("arg2");
	}

	@Test
	public void tabsShowPointsRedPacketsAndCouponsWithBalancesAndRules() {
		StubServer server = AppTestSupport.server();
		MyApplication.setUserId("10001");
		Intent extras = new Intent();
		extras.putExtra("arg1", "7");
		extras.putExtra("arg2", "8");
		MyCouponActivity a = AppTestSupport.launch(MyCouponActivity.class, extras);
		View integral = a.findViewById(R.id.integralListView);
		View red = a.findViewById(R.id.redPacketListView);
		View coupons = a.findViewById(R.id.couponsListView);
		AppTestSupport.waitFor(() -> loaded(integral) && loaded(red) && loaded(coupons));

		JSONObject u = server.user("13800138000");
		assertEquals(u.getString("integral"), text(a, R.id.txtIntegral));
		assertEquals(u.getBigDecimal("money").stripTrailingZeros().toPlainString(), text(a, R.id.txtRedPacket));
		assertEquals(ledgerRows(server, "integralLog", "10001"), rows(integral).size());
		assertTrue(rows(integral).contains("注册赠送|2024-05-01 10:00|+100"));
		assertEquals("api/public/integralrules.html 积分规则说明", rulesPage(a, R.id.txtIntegralInstructions));

		a.findViewById(R.id.tvRedPacket).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layRedPacket).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layIntegral).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.imgAdd).getVisibility());
		assertTrue(rows(red).contains("兑换红包|2024-05-02 09:00|￥+20.0"));
		assertTrue(rows(red).contains("订单抵扣|2024-05-03 14:00|￥-4.5"));
		assertEquals("api/public/redrules.html 红包规则说明", rulesPage(a, R.id.txtRedPacketInstructions));

		a.findViewById(R.id.tvCoupons).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layCoupons).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layRedPacket).getVisibility());
		// the shared row layout shows this screen's ids: service, days left, name, code, end date
		assertTrue(rows(coupons).stream().anyMatch(r -> r.matches("内外美洗\\|还有\\d+天过期\\|免费洗车券\\|XC2023Z\\|有效期至 2030-12-31")));

		a.findViewById(R.id.tvIntegral).performClick();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.imgAdd).getVisibility());
	}

	@Test
	public void pointsListPagesByTwentyThenSaysItIsTheLastPage() {
		String phone = BenefitsSupport.newUser("");
		String userId = MyApplication.getUserId_2();
		for (int i = 0; i < 21; i++) {
			BenefitsSupport.newUser(phone);
		}
		MyApplication.setUserId(userId);
		MyCouponActivity a = AppTestSupport.launch(MyCouponActivity.class, null);
		MyPullToRefreshListView<?> integral = (MyPullToRefreshListView<?>) a.findViewById(R.id.integralListView);
		AppTestSupport.waitFor(() -> rows(integral).size() == 20);
		assertEquals(String.valueOf(100 + 21 * 50), text(a, R.id.txtIntegral));

		integral.onPullUpToRefresh(null);
		AppTestSupport.waitFor(() -> rows(integral).size() == 22);
		assertEquals("注册赠送", rows(integral).get(21).split("\\|")[0]);

		integral.onPullUpToRefresh(null);
		AppTestSupport.waitFor(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(22, rows(integral).size());
	}

	@Test
	public void aNewUserSeesZeroRedPacketsAndTheEmptyTip() {
		BenefitsSupport.newUser("");
		MyCouponActivity a = AppTestSupport.launch(MyCouponActivity.class, null);
		View red = a.findViewById(R.id.redPacketListView);
		AppTestSupport.waitFor(() -> red.findViewById(R.id.layNoData).getVisibility() == View.VISIBLE);
		assertEquals("您还没有红包", ((TextView) red.findViewById(R.id.layNoData).findViewById(R.id.txtTip)).getText().toString());
		assertEquals("0", text(a, R.id.txtRedPacket));
		assertEquals("100", text(a, R.id.txtIntegral));
	}

	@Test
	public void aFailedLoadShowsTheBackendsMessageAndTheReloadView() {
		AppTestSupport.server();
		MyApplication.setUserId("999999");
		for (Class<? extends Activity> screen : java.util.Arrays.asList(MyCouponActivity.class, MyCouponsActivity.class,
				MyIntegralActivity.class, MyRedPacketActivity.class)) {
			Activity a = AppTestSupport.launch(screen, null);
			int listId = screen == MyCouponActivity.class ? R.id.couponsListView
					: screen == MyCouponsActivity.class ? R.id.prlvListViewCur : R.id.prlvListView;
			ReloadTipsView tips = (ReloadTipsView) BenefitsSupport.listView(a.findViewById(listId)).getEmptyView();
			AppTestSupport.waitFor(tips::isShowReload);
			assertEquals("用户不存在，请重新登录", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void olderCouponsScreenListsUsableThenUsedCoupons() {
		StubServer server = AppTestSupport.server();
		MyApplication.setUserId("10001");
		MyCouponsActivity a = AppTestSupport.launch(MyCouponsActivity.class, null);
		View cur = a.findViewById(R.id.prlvListViewCur);
		AppTestSupport.waitFor(() -> loaded(cur));
		// the shared row layout shows this screen's ids: service, coupon name, end date
		assertTrue(rows(cur).contains("内外美洗|免费洗车券|有效期至 2030-12-31"));

		BenefitsSupport.newUser("");
		String userId = MyApplication.getUserId_2();
		BenefitsSupport.post("api/user/coupon_verify.html", "userId", userId, "couponNo", "XC2024B");
		String couponId = server.rows("coupons").toJavaList(JSONObject.class).stream()
				.filter(c -> userId.equals(c.getString("userId"))).findFirst().get().getString("couponId");
		BenefitsSupport.post("api/order/create.html", "userId", userId, "serviceId", "201", "couponId", couponId);
		MyCouponsActivity b = AppTestSupport.launch(MyCouponsActivity.class, null);
		View cur2 = b.findViewById(R.id.prlvListViewCur);
		View old = b.findViewById(R.id.prlvListViewOld);
		AppTestSupport.waitFor(() -> loaded(cur2));
		assertEquals(View.VISIBLE, cur2.findViewById(R.id.layNoData).getVisibility());
		b.findViewById(R.id.txtOld).performClick();
		assertEquals(View.GONE, cur2.getVisibility());
		AppTestSupport.waitFor(() -> loaded(old));
		assertEquals(1, rows(old).size());
		assertTrue(rows(old).get(0).matches("免费洗车券\\|内外美洗\\|有效期至 \\d{4}-\\d\\d-\\d\\d\\|已\n使\n用"));
	}

	@Test
	public void olderPointsAndRedPacketScreensShowBalanceRowsAndRules() {
		StubServer server = AppTestSupport.server();
		MyApplication.setUserId("10001");
		JSONObject u = server.user("13800138000");
		MyIntegralActivity p = AppTestSupport.launch(MyIntegralActivity.class, null);
		View points = p.findViewById(R.id.prlvListView);
		AppTestSupport.waitFor(() -> loaded(points));
		assertEquals(u.getString("integral"), text(p, R.id.txtIntegral));
		assertEquals(ledgerRows(server, "integralLog", "10001"), rows(points).size());
		assertEquals("api/public/integralrules.html 积分规则说明", rulesPage(p, R.id.txtInstructions));

		MyRedPacketActivity r = AppTestSupport.launch(MyRedPacketActivity.class, null);
		View red = r.findViewById(R.id.prlvListView);
		AppTestSupport.waitFor(() -> loaded(red));
		assertEquals("￥" + u.getBigDecimal("money").stripTrailingZeros().toPlainString(), text(r, R.id.txtIntegral));
		assertTrue(rows(red).contains("订单抵扣|2024-05-03 14:00|￥-4.5"));
		assertEquals("api/public/redrules.html 红包规则说明", rulesPage(r, R.id.txtInstructions));
	}
}
