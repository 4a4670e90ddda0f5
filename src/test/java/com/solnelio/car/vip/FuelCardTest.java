/*
 * Drives the fuel-card screens reached from the member home's fuel button: applying for a card,
 * recharging your own card or another one, and the stations list with navigation. Accounts come
 * from Members, which posts straight to the local test server, and results are read back from that
 * server's tables. The PayService stub decides whether a payment counts as paid; tearDown sets it
 * back to unpaid. fuelButton asserts which screen opens, the apply screen for a member without a
 * card and the recharge screen for a card holder.
 */
package com.solnelio.car.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.DongguanGeocoder;
import com.solnelio.car.R;
import com.solnelio.car.ui.activity.CommitSuccessActivity;
import com.solnelio.car.ui.activity.FuelCardApplyActivity;
import com.solnelio.car.ui.activity.RechargeActivity;
import com.solnelio.car.ui.activity.WebActivity;
import com.solnelio.pay.stub.PayService;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FuelCardTest {

	@Before
	public void setUp() {
		// Called for its effect before each test; Members reaches the same server through
		// AppTestSupport.
		AppTestSupport.server();
	}

	@After
	public void tearDown() {
		// Tests that pay switch the stub to answer paid, and this puts back the unpaid answer for
		// the next test.
		PayService.setAnswerPaid(false);
	}

	@Test
	public void aMemberAppliesForAFuelCardWithItsHolderName() {
		// A member with no fuel card yet, so the home fuel button opens the apply screen.
		String userId = Members.newMember("F3001");
		FuelCardApplyActivity apply = AppTestSupport.launch(FuelCardApplyActivity.class, fuelButton(FuelCardApplyActivity.class));
		apply.findViewById(R.id.layTerms).performClick();
		// The terms row opens WebActivity with the agreement page address in arg1.
		Intent terms = AppTestSupport.nextStarted(apply);
		assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
		assertTrue(terms.getStringExtra("arg1").endsWith("/api/public/fuelagreement.html"));
		((EditText) apply.findViewById(R.id.edtIdentification)).setText("441900199001011234");
		((EditText) apply.findViewById(R.id.edtAddress)).setText("东莞市东城区东纵路1号");
		// With the name still empty, the application stops at a toast and no card is issued, which
		// the empty cardNo below confirms.
		apply.findViewById(R.id.btnApply).performClick();
		AppTestSupport.waitForToast("请填写姓名");
		assertEquals("", Members.user(userId).getString("cardNo"));

		((EditText) apply.findViewById(R.id.edtName)).setText("王小车");
		apply.findViewById(R.id.btnApply).performClick();
		// The submission is asynchronous, so the test waits until the success screen has been
		// started.
		AppTestSupport.waitFor(() -> shadowOf(apply).peekNextStartedActivity() != null);
		CommitSuccessActivity done = AppTestSupport.launch(CommitSuccessActivity.class, AppTestSupport.nextStarted(apply));
		assertEquals("恭喜你！订单已成功提交!", ((TextView) done.findViewById(R.id.txtSuccess)).getText().toString());
		assertFalse(Members.user(userId).getString("cardNo").isEmpty());
		// The stored field is spelled fuleName, as the backend names it.
		assertEquals("王小车", Members.user(userId).getString("fuleName"));
	}

	@Test
	public void rechargingTheOwnCardCreatesTheOrderAndPayingSettlesIt() {
		// The card is already issued, so the fuel button opens the recharge screen instead of the
		// apply screen.
		String userId = cardHolder("F3003");
		RechargeActivity recharge = openRecharge();
		View pay = recharge.findViewById(R.id.btnPay);
		// Paying before choosing an amount stops at the empty-amount toast.
		pay.performClick();
		AppTestSupport.waitForToast("充值金额不能为空！");
		chooseAmount(recharge, "196");
		// The amount paid and the amount credited differ: choosing 196 shows 200 as the account
		// money.
		assertEquals("200", ((TextView) recharge.findViewById(R.id.tvAccountMoney)).getText().toString());
		recharge.findViewById(R.id.layZhiFuBaoPay).performClick();
		// A tap without network shows the no-network tip, and the pay button must still be enabled
		// afterwards so the retry can proceed.
		Members.tapOffline(pay);
		assertTrue(pay.isEnabled());

		PayService.setAnswerPaid(true);
		pay.performClick();
		AppTestSupport.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
		CommitSuccessActivity done = AppTestSupport.launch(CommitSuccessActivity.class, AppTestSupport.nextStarted(recharge));
		assertEquals("充值成功", ((TextView) done.findViewById(R.id.txtTitle)).getText().toString());
		// The order stores this user's own card number and the credited amount, 200, not the 196
		// paid.
		JSONObject order = Members.rowsOf("rechargeOrders", userId).get(0);
		assertEquals(Members.user(userId).getString("cardNo"), order.getString("fuleCard"));
		assertEquals("200", order.getString("accountMoney"));
		// The order reaches status 2 only after the success screen appears, so that change is
		// awaited separately.
		AppTestSupport.waitFor(() -> Members.rowsOf("rechargeOrders", userId).get(0).getIntValue("status") == 2);
	}

	@Test
	public void rechargingAnotherCardLooksUpItsHolderFirst() {
		String userId = cardHolder("F3004");
		RechargeActivity recharge = openRecharge();
		View pay = recharge.findViewById(R.id.btnPay);
		// ckType switches to recharging someone else's card, and pay stays disabled until a card
		// holder is found.
		recharge.findViewById(R.id.ckType).performClick();
		assertFalse(pay.isEnabled());
		((EditText) recharge.findViewById(R.id.edtCardNo_daichong)).setText("9030000012345678");
		recharge.findViewById(R.id.btnQuery).performClick();
		TextView holder = recharge.findViewById(R.id.tvFuleName_daichong);
		// The query fetches the holder's name from the server asynchronously.
		AppTestSupport.waitFor(() -> "陈美玲".equals(holder.getText().toString()));
		chooseAmount(recharge, "98");
		// The stub still answers unpaid, so this ends in the not-paid toast and the order stays at
		// status 1.
		pay.performClick();

		AppTestSupport.waitForToast("支付未完成，订单未支付");
		JSONObject order = Members.rowsOf("rechargeOrders", userId).get(0);
		// The order records the other card and its holder, not the member's own card.
		assertEquals("9030000012345678", order.getString("fuleCard"));
		assertEquals("陈美玲", order.getString("fuleName"));
		assertEquals(1, order.getIntValue("status"));
	}

	@Test
	@Config(shadows = DongguanGeocoder.class)
	public void theStationsTabListsStationsAndNavigatesToOne() {
		cardHolder("F3007");
		Intent start = fuelButton(RechargeActivity.class);
		Application app = RuntimeEnvironment.getApplication();
		// The permission and last known GPS location are set before launch, so the screen can use
		// them as the start point of the route.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.0205);
		here.setLongitude(113.7631);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		RechargeActivity recharge = AppTestSupport.launch(RechargeActivity.class, start);
		ListView list = ((PullToRefreshListView) recharge.findViewById(R.id.pullRefreshListView)).getRefreshableView();
		// Waits for at least three stations, which load asynchronously.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		// Header rows come before the data, so the first station sits at the index equal to the
		// header count.
		int first = list.getHeaderViewsCount();
		View row = list.getAdapter().getView(first, null, list);
		assertEquals("中石化东城加油站", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
		// Clicking a station starts a VIEW intent whose saddr is the set location and whose daddr
		// is the station's position.
		list.performItemClick(row, first, first);

		Intent nav = AppTestSupport.nextStarted(recharge);
		assertEquals(Intent.ACTION_VIEW, nav.getAction());
		assertTrue(nav.getDataString(), nav.getDataString().contains("saddr=23.0205,113.7631&daddr=23.0102,113.7712"));
	}
	/** A logged-in member whose fuel card the backend has issued. */
	private static String cardHolder(String carno) {
		// Posting the apply endpoint directly issues the card without the screen, so the fuel
		// button opens recharge.
		String userId = Members.newMember(carno);
		Members.post("api/fuel/apply.html", "userId", userId, "name", "持卡人", "identification", "441900199001011234", "address", "东莞市");
		return userId;
	}

	/** The recharge screen from the home fuel button, on its amounts tab once the amounts are loaded. */
	private static RechargeActivity openRecharge() {
		RechargeActivity recharge = AppTestSupport.launch(RechargeActivity.class, fuelButton(RechargeActivity.class));
		// tvFuelmoney selects the amounts tab; the amounts arrive asynchronously, hence the wait
		// until the first row holds four buttons.
		recharge.findViewById(R.id.tvFuelmoney).performClick();
		ViewGroup amounts = recharge.findViewById(R.id.layMoney);
		AppTestSupport.waitFor(() -> amounts.getChildCount() > 0 && ((ViewGroup) amounts.getChildAt(0)).getChildCount() == 4);
		return recharge;
	}

	private static void chooseAmount(RechargeActivity recharge, String payMoney) {
		// Only the first row of layMoney is searched, matching by label; an amount not found there
		// is silently not clicked.
		ViewGroup group = (ViewGroup) ((ViewGroup) recharge.findViewById(R.id.layMoney)).getChildAt(0);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (payMoney.equals(((RadioButton) group.getChildAt(i)).getText().toString())) {
				group.getChildAt(i).performClick();
			}
		}
	}

	private static Intent fuelButton(Class<? extends Activity> expected) {
		// Each call builds a fresh member home, taps its fuel button and checks that the expected
		// screen was started.
		Members.memberHome().findViewById(R.id.btnJiayouchongzhi_vip).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}
}
