/*
 * Redeems codes through AddCouponsActivity as the list screens start it, then checks the toast,
 * the add screen's result and the refreshed list. redeem clicks the list's add button, checks the
 * started intent and runs the add screen. When that screen finishes, redeem hands its result back
 * to the list. A refused code leaves the add screen open and delivers nothing.
 */
package com.solnelio.car.benefits;

import static com.solnelio.car.benefits.BenefitsSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.AddCouponsActivity;
import com.solnelio.car.ui.activity.MyCouponActivity;
import com.solnelio.car.ui.activity.MyCouponsActivity;
import com.solnelio.car.ui.activity.MyRedPacketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Redeeming a coupon or red-packet code from the lists that start AddCouponsActivity. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeTest {

	/** Clicks the list's add button, types the code on the add screen it starts and submits it. */
	static AddCouponsActivity redeem(Activity list, int expectedArg1, int expectedRequest, String code) {
		list.findViewById(R.id.imgAdd).performClick();
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(AddCouponsActivity.class.getName(), started.intent.getComponent().getClassName());
		// arg1 is 0 for coupons and 1 for red packets in these tests. The request code is 109 from
		// the red-packet tab and 105 elsewhere.
		assertEquals(expectedArg1, started.intent.getIntExtra("arg1", -1));
		assertEquals(expectedRequest, started.requestCode);
		AddCouponsActivity add = AppTestSupport.launch(AddCouponsActivity.class, started.intent);
		((EditText) add.findViewById(R.id.edtCode)).setText(code);
		// Clearing old toasts lets the wait below see only the toast this submit raises.
		ShadowToast.reset();
		add.findViewById(R.id.btnValidate).performClick();
		AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		// A finishing add screen means the code was accepted. Its result code goes back to the
		// list with no data intent.
		if (add.isFinishing()) {
			shadowOf(list).receiveResult(started.intent, shadowOf(add).getResultCode(), null);
		}
		return add;
	}

	private static boolean has(View list, String rowPattern) {
		// matches needs the whole row to fit the pattern, so patterns spell out every part or end
		// with .*.
		return rows(list).stream().anyMatch(r -> r.matches(rowPattern));
	}

	@Test
	public void aCouponCodeRedeemedFromTheCouponTabShowsThereAndCannotBeUsedTwice() {
		BenefitsSupport.newUser("");
		MyCouponActivity a = AppTestSupport.launch(MyCouponActivity.class, null);
		View coupons = a.findViewById(R.id.couponsListView);
		// Waiting for the empty tip makes sure the first load is done before a code adds a row.
		AppTestSupport.waitFor(() -> BenefitsSupport.emptyTip(coupons) != null);
		a.findViewById(R.id.tvCoupons).performClick();

		AddCouponsActivity add = redeem(a, 0, 105, "XC2024A");
		assertEquals("验证成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The new coupon row shows service, an expiry note, name, the code itself and the end
		// date.
		AppTestSupport.waitFor(() -> has(coupons, "内外美洗\\|还有30天过期\\|免费洗车券\\|XC2024A\\|有效期至 .*"));

		// The same code in lower case is refused as already used, the add screen stays open, and
		// the list keeps its single row.
		AddCouponsActivity again = redeem(a, 0, 105, "xc2024a");
		assertEquals("该优惠券兑换码已被使用", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		assertEquals(1, rows(coupons).size());
	}

	@Test
	public void aRedPacketCodeRedeemedFromTheRedPacketTabRaisesTheBalance() {
		BenefitsSupport.newUser("");
		MyCouponActivity a = AppTestSupport.launch(MyCouponActivity.class, null);
		View red = a.findViewById(R.id.redPacketListView);
		AppTestSupport.waitFor(() -> BenefitsSupport.emptyTip(red) != null);
		assertEquals("您还没有红包", BenefitsSupport.emptyTip(red));
		// A new user starts with a zero red-packet balance, which the redeemed 10 replaces.
		assertEquals("0", ((TextView) a.findViewById(R.id.txtRedPacket)).getText().toString());
		a.findViewById(R.id.tvRedPacket).performClick();

		redeem(a, 1, 109, "HB10A");
		assertEquals("验证成功!", ShadowToast.getTextOfLatestToast());
		AppTestSupport.waitFor(() -> has(red, "兑换红包\\|.*\\|￥\\+10\\.0"));
		assertEquals("10", ((TextView) a.findViewById(R.id.txtRedPacket)).getText().toString());
	}

	@Test
	public void theOlderScreensShowTheirRedeemedCouponAndRedPacket() {
		String phone = BenefitsSupport.newUser("");
		MyCouponsActivity c = AppTestSupport.launch(MyCouponsActivity.class, null);
		View cur = c.findViewById(R.id.prlvListViewCur);
		AppTestSupport.waitFor(() -> BenefitsSupport.emptyTip(cur) != null);
		// The older screens start the add screen with request code 105 for both coupons and red
		// packets.
		redeem(c, 0, 105, "BY2024A");
		AppTestSupport.waitFor(() -> has(cur, "小保养套餐\\|小保养抵用券\\|有效期至 .*"));

		MyRedPacketActivity r = AppTestSupport.launch(MyRedPacketActivity.class, null);
		View red = r.findViewById(R.id.prlvListView);
		AppTestSupport.waitFor(() -> BenefitsSupport.emptyTip(red) != null);
		redeem(r, 1, 105, "HB20A");
		AppTestSupport.waitFor(() -> has(red, "兑换红包\\|.*\\|￥\\+20\\.0"));
		assertEquals("￥20", ((TextView) r.findViewById(R.id.txtIntegral)).getText().toString());
		// The backend's stored money matches the shown balance of 20.
		assertEquals(20, AppTestSupport.server().user(phone).getDoubleValue("money"), 0.001);
	}

	@Test
	public void anEmptyCodeIsStoppedOnTheScreenAndAnUnknownOneGetsTheBackendsMessage() {
		BenefitsSupport.newUser("");
		String userId = MyApplication.getCurrentUserId();
		Intent extras = new Intent();
		// arg1 1 puts the add screen in red-packet mode, as its hint shows.
		extras.putExtra("arg1", 1);
		AddCouponsActivity add = AppTestSupport.launch(AddCouponsActivity.class, extras);
		assertEquals("请输入要验证的红包号码", ((EditText) add.findViewById(R.id.edtCode)).getHint().toString());
		((EditText) add.findViewById(R.id.edtCode)).setText("  ");
		// A blank code is refused on the screen before any request, so the toast is there without
		// waiting.
		add.findViewById(R.id.btnValidate).performClick();
		assertEquals("红包号码不能为空！", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.edtCode)).setText("HB99Z");
		add.findViewById(R.id.btnValidate).performClick();
		AppTestSupport.waitFor(() -> "红包兑换码不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		// The unknown code left no money-log entry for this user.
		assertTrue(AppTestSupport.server().rows("moneyLog").toJavaList(com.alibaba.fastjson.JSONObject.class).stream()
				.noneMatch(m -> userId.equals(m.getString("userId"))));
	}
}
