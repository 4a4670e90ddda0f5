/*
 * Checks the three-tab coupon screen against the older single screens for points, red packets and
 * coupons, using users seeded through BenefitsSupport. Each test names a user, launches a screen
 * and polls with waitFor until the asynchronous loads fill the lists. It then compares row texts,
 * balances and the backend's stored values. Tabs are judged by which layout is visible, and failed
 * loads by the list's reload view and the toast.
 */
package com.solnelio.car.benefits;

import static com.solnelio.car.benefits.BenefitsSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.MyCollectionActivity;
import com.solnelio.car.ui.activity.MyCouponActivity;
import com.solnelio.car.ui.activity.MyCouponsActivity;
import com.solnelio.car.ui.activity.MyIntegralActivity;
import com.solnelio.car.ui.activity.MyRedPacketActivity;
import com.solnelio.car.ui.activity.WebActivity;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.ReloadTipsView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Coupons, points and red packets: the three-tab screen and the older single screens. */
@RunWith(RobolectricTestRunner.class)
public class CouponScreensTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean loaded(View list) {
		// True once the first load has finished either way: rows arrived or the no-data tip is
		// showing.
		return !rows(list).isEmpty() || BenefitsSupport.emptyTip(list) != null;
	}

	/** A fresh user with points and red packets spent on an order: 100 - 50 points, 10 - 3 yuan. */
	private static String userWithHistory() {
		// Registration gives 100 points, the redeemed code 10 yuan, and the order spends 50 points
		// and 3 yuan, leaving 50 and 7. The lists show the order row first, then the earlier one.
		String phone = BenefitsSupport.newUser("");
		String userId = MyApplication.getCurrentUserId();
		BenefitsSupport.post("api/user/money_verify.html", "userId", userId, "moneyNo", "HB10B");
		BenefitsSupport.post("api/order/create.html", "userId", userId, "serviceId", "201", "integral", "50", "money", "3");
		return phone;
	}

	/** The rules page a click on the view opens. */
	private static String rulesPage(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent web = AppTestSupport.nextStarted(a);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// Drops scheme and host from the page address so only its path is compared, then appends
		// the title from arg2. The result is, for example, api/public/redrules.html, a space and
		// the title.
		return web.getStringExtra("arg1").replaceFirst("^http://[^/]+/", "") + " " + web.getStringExtra("arg2");
	}

	@Test
	public void tabsShowPointsRedPacketsAndCouponsWithBalancesAndRulesAsDoTheOlderScreens() {
		String phone = userWithHistory();
		MyCouponActivity a = AppTestSupport.launch(MyCouponActivity.class, null);
		View integral = a.findViewById(R.id.integralListView);
		View red = a.findViewById(R.id.redPacketListView);
		// The three lists load independently, so all are awaited before any is read.
		AppTestSupport.waitFor(() -> rows(integral).size() == 2 && rows(red).size() == 2 && loaded(a.findViewById(R.id.couponsListView)));
		assertEquals("50", text(a, R.id.txtIntegral));
		assertEquals("7", text(a, R.id.txtRedPacket));
		// The backend's stored balance agrees with the shown one: 10 redeemed minus 3 spent.
		assertEquals(7, AppTestSupport.server().user(phone).getDoubleValue("money"), 0.001);
		// Rows read as reason, date and amount; the date part is matched loosely.
		assertTrue(rows(integral).get(0).matches("订单抵扣\\|.*\\|-50"));
		assertTrue(rows(integral).get(1).matches("注册赠送\\|.*\\|\\+100"));
		assertEquals("api/public/integralrules.html 积分规则说明", rulesPage(a, R.id.txtIntegralInstructions));

		a.findViewById(R.id.tvRedPacket).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layRedPacket).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layIntegral).getVisibility());
		// The add button shows on the red-packet tab and is only made invisible, not gone, on the
		// points tab.
		assertEquals(View.VISIBLE, a.findViewById(R.id.imgAdd).getVisibility());
		assertTrue(rows(red).get(0).matches("订单抵扣\\|.*\\|￥-3\\.0"));
		assertTrue(rows(red).get(1).matches("兑换红包\\|.*\\|￥\\+10\\.0"));
		assertEquals("api/public/redrules.html 红包规则说明", rulesPage(a, R.id.txtRedPacketInstructions));

		a.findViewById(R.id.tvCoupons).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layCoupons).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layRedPacket).getVisibility());
		a.findViewById(R.id.tvIntegral).performClick();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.imgAdd).getVisibility());

		MyIntegralActivity p = AppTestSupport.launch(MyIntegralActivity.class, null);
		AppTestSupport.waitFor(() -> rows(p.findViewById(R.id.prlvListView)).size() == 2);
		assertEquals("50", text(p, R.id.txtIntegral));
		assertEquals("api/public/integralrules.html 积分规则说明", rulesPage(p, R.id.txtInstructions));
		MyRedPacketActivity r = AppTestSupport.launch(MyRedPacketActivity.class, null);
		// The older red-packet screen must show exactly the rows of the tab's list.
		AppTestSupport.waitFor(() -> rows(r.findViewById(R.id.prlvListView)).equals(rows(red)));
		assertEquals("￥7", text(r, R.id.txtIntegral));
		assertEquals("api/public/redrules.html 红包规则说明", rulesPage(r, R.id.txtInstructions));
	}

	@Test
	public void pointsListPagesByTwentyThenSaysItIsTheLastPage() {
		String phone = BenefitsSupport.newUser("");
		String userId = MyApplication.getCurrentUserId();
		// The first user invites 21 more, each invitation adding 50 points. That makes the balance
		// 100 + 21 * 50 = 1150 and the points list 22 rows long.
		for (int i = 0; i < 21; i++) {
			BenefitsSupport.newUser(phone);
		}
		// Each newUser call switched the current user to the invitee, so the inviter is restored
		// before launching.
		MyApplication.setUserId(userId);
		MyCouponActivity a = AppTestSupport.launch(MyCouponActivity.class, null);
		MyPullToRefreshListView<?> integral = (MyPullToRefreshListView<?>) a.findViewById(R.id.integralListView);
		// A page holds 20 rows. The next pull adds the last 2, the oldest of which is the
		// registration row at index 21.
		AppTestSupport.waitFor(() -> rows(integral).size() == 20);
		assertEquals(String.valueOf(100 + 21 * 50), text(a, R.id.txtIntegral));

		integral.onPullUpToRefresh(null);
		AppTestSupport.waitFor(() -> rows(integral).size() == 22);
		assertEquals("注册赠送", rows(integral).get(21).split("\\|")[0]);

		integral.onPullUpToRefresh(null);
		// A third pull finds nothing more, shows the last-page toast and leaves the row count at
		// 22.
		AppTestSupport.waitFor(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(22, rows(integral).size());
	}

	@Test
	public void aFailedFirstLoadShowsTheBackendsMessageAndTheReloadView() {
		AppTestSupport.server();
		// No user is registered here, so this id is unknown to the backend; server() is called
		// directly because no newUser call precedes it.
		MyApplication.setUserId("999999");
		// Parallel to the screen list below: entry i is the list id on screen i, and both the
		// points and red-packet screens use prlvListView.
		int[] lists = {R.id.couponsListView, R.id.prlvListViewCur, R.id.prlvListView, R.id.prlvListView, R.id.shopListView};
		int i = 0;
		for (Class<? extends Activity> screen : Arrays.asList(MyCouponActivity.class, MyCouponsActivity.class,
				MyIntegralActivity.class, MyRedPacketActivity.class, MyCollectionActivity.class)) {
			Activity a = AppTestSupport.launch(screen, null);
			// Each list's empty view is the reload view, which the test waits to see after the
			// failed first load.
			ReloadTipsView tips = (ReloadTipsView) BenefitsSupport.listView(a.findViewById(lists[i++])).getEmptyView();
			AppTestSupport.waitFor(tips::isShowReload);
			assertEquals("用户不存在，请重新登录", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void olderCouponsScreenListsUsableThenUsedCoupons() {
		BenefitsSupport.newUser("");
		String userId = MyApplication.getCurrentUserId();
		BenefitsSupport.post("api/user/coupon_verify.html", "userId", userId, "couponNo", "XC2024B");
		// Finds the id of the coupon just redeemed for this user in the backend's coupons table,
		// so the order below can spend it.
		String couponId = AppTestSupport.server().rows("coupons").toJavaList(JSONObject.class).stream()
				.filter(c -> userId.equals(c.getString("userId"))).findFirst().get().getString("couponId");
		MyCouponsActivity a = AppTestSupport.launch(MyCouponsActivity.class, null);
		View cur = a.findViewById(R.id.prlvListViewCur);
		// the row layout shared with MyCouponActivity shows this screen's ids: service, coupon name, end date
		AppTestSupport.waitFor(() -> rows(cur).size() == 1);
		assertTrue(rows(cur).get(0).matches("内外美洗\\|免费洗车券\\|有效期至 \\d{4}-\\d\\d-\\d\\d"));

		// An order using the coupon moves it from the usable list to the used one.
		BenefitsSupport.post("api/order/create.html", "userId", userId, "serviceId", "201", "couponId", couponId);
		MyCouponsActivity b = AppTestSupport.launch(MyCouponsActivity.class, null);
		View cur2 = b.findViewById(R.id.prlvListViewCur);
		View old = b.findViewById(R.id.prlvListViewOld);
		AppTestSupport.waitFor(() -> loaded(cur2));
		assertTrue(rows(cur2).isEmpty());
		b.findViewById(R.id.txtOld).performClick();
		// Switching to used coupons hides the usable list rather than removing it.
		assertEquals(View.GONE, cur2.getVisibility());
		AppTestSupport.waitFor(() -> loaded(old));
		assertEquals(1, rows(old).size());
		// Used rows put the coupon name first and end with a status stamp whose characters are
		// split by newlines.
		assertTrue(rows(old).get(0).matches("免费洗车券\\|内外美洗\\|有效期至 \\d{4}-\\d\\d-\\d\\d\\|已\n使\n用"));

		// the first screen, still open and pulled down, has no usable coupon; a code redeemed there
		// refreshes it, and until the answer comes it shows no row of its old list
		((MyPullToRefreshListView<?>) cur).onPullDownToRefresh(null);
		AppTestSupport.waitFor(() -> BenefitsSupport.emptyTip(cur) != null);
		RedeemCodeTest.redeem(a, 0, 105, "XC2024C");
		assertFalse(BenefitsSupport.listView(cur).isShown());
		AppTestSupport.waitFor(() -> rows(cur).size() == 1 && BenefitsSupport.listView(cur).isShown());
	}
}
