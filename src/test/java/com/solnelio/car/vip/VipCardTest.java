/*
 * Covers the VIP card flows: the member center's plate and expiry, binding an unused card, buying
 * and paying for a card, and the orders list with cancel and pay. Accounts and orders are created
 * through Members, and results are read from the server's tables. The PayService stub decides
 * whether paying succeeds and is reset to unpaid in tearDown. assertStarts taps a button and
 * checks which screen opens, rows skips list headers, and freeCard finds a seeded card nobody has
 * used.
 */
package com.solnelio.car.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.ui.activity.AddVipCardActivity;
import com.solnelio.car.ui.activity.CreateVipCardOrderActivity;
import com.solnelio.car.ui.activity.MainTabActivity;
import com.solnelio.car.ui.activity.MyCenterActivity;
import com.solnelio.car.ui.activity.PaySuccessActivity;
import com.solnelio.car.ui.activity.VipCardIntroduceActivity;
import com.solnelio.car.ui.activity.VipCardOrderActivity;
import com.solnelio.pay.stub.PayService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipCardTest {

	@Before
	public void setUp() {
		// Called for its effect before each test; Members reaches the same server through
		// AppTestSupport.
		AppTestSupport.server();
	}

	@After
	public void tearDown() {
		// Puts back the unpaid answer after tests that switch the stub to paid.
		PayService.setAnswerPaid(false);
	}

	@Test
	public void myVipCardShowsPlateAndExpiryAndLeadsToOrdersAddAndRenew() {
		// Takes the expiry the server stored for the new member, in yyyy-MM-dd form at the start.
		String end = Members.user(Members.newMember("C7001")).getString("vipEndTime");
		MyCenterActivity center = AppTestSupport.launch(MyCenterActivity.class, null);
		TextView plate = center.findViewById(R.id.txtVipCardCarNo);
		// The plate loads asynchronously and combines the order's province code S with the carno.
		AppTestSupport.waitFor(() -> "粤SC7001".equals(plate.getText().toString()));
		// Characters 0–3, 5–6 and 8–9 of the stored date give year, month and day, shown with 年, 月
		// and 日.
		assertEquals(end.substring(0, 4) + "年" + end.substring(5, 7) + "月" + end.substring(8, 10) + "日",
				((TextView) center.findViewById(R.id.txtVipCardEndTime)).getText().toString());
		assertStarts(center, R.id.btnMemberCenterOrder, VipCardOrderActivity.class);
		// The add button's intent must carry arg1.
		assertTrue(assertStarts(center, R.id.imgAdd, AddVipCardActivity.class).hasExtra("arg1"));
		assertStarts(center, R.id.layRenewal, VipCardIntroduceActivity.class);
	}

	@Test
	public void bindingACardMakesTheUserAMemberAndHomeShowsTheVipPanel() {
		String userId = Members.newUser();
		// An unused card from the server's seed, so binding it can succeed.
		String card = freeCard();
		AddVipCardActivity bind = AppTestSupport.launch(AddVipCardActivity.class, null);
		// The province is answered first, so the plate already has its prefix when the card is
		// checked.
		Members.choosePlateProvince(bind);
		((EditText) bind.findViewById(R.id.edtCarNo)).setText("A8888");
		bind.findViewById(R.id.btnValidate).performClick();
		// An empty card number stops at a toast, and the user's vipNo stays empty.
		AppTestSupport.waitForToast("卡号不能为空！");
		assertEquals("", Members.user(userId).getString("vipNo"));

		((EditText) bind.findViewById(R.id.txtVipCardNo)).setText(card);
		bind.findViewById(R.id.btnValidate).performClick();
		AppTestSupport.waitForToast("会员卡验证成功!");
		// A successful check returns to MainTabActivity, and the card becomes the user's vipNo.
		assertEquals(MainTabActivity.class.getName(), AppTestSupport.nextStarted(bind).getComponent().getClassName());
		assertEquals(card, Members.user(userId).getString("vipNo"));
		View home = Members.memberHome();
		// The home panel shows the province, the letter, a space and the typed number.
		assertEquals("粤S A8888", ((TextView) home.findViewById(R.id.txtVipCardNo)).getText().toString());
	}

	@Test
	public void buyingACardCreatesTheOrderAndPayingMakesTheUserAMember() {
		String userId = Members.newUser();
		VipCardIntroduceActivity intro = AppTestSupport.launch(VipCardIntroduceActivity.class, null);
		// The price shown, 298, is the same payMoney that Members.vipOrder sends.
		assertEquals("会员卡价格：298元", ((TextView) intro.findViewById(R.id.txtVipCardPrice)).getText().toString());
		Intent toOrder = assertStarts(intro, R.id.btnBuyVipCard, CreateVipCardOrderActivity.class);
		CreateVipCardOrderActivity create = AppTestSupport.launch(CreateVipCardOrderActivity.class, toOrder);
		Members.choosePlateProvince(create);
		((EditText) create.findViewById(R.id.edtCarNo)).setText("B5201");
		create.findViewById(R.id.layZhiFuBaoPay).performClick();
		View pay = create.findViewById(R.id.btnPay);
		// The offline tap must leave pay enabled for the paid retry that follows.
		Members.tapOffline(pay);
		assertTrue(pay.isEnabled());

		PayService.setAnswerPaid(true);
		pay.performClick();
		AppTestSupport.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
		Intent paid = AppTestSupport.nextStarted(create);
		assertEquals(PaySuccessActivity.class.getName(), paid.getComponent().getClassName());
		JSONObject order = Members.rowsOf("vipOrders", userId).get(0);
		assertEquals("298", order.getString("payMoney"));
		PaySuccessActivity done = AppTestSupport.launch(PaySuccessActivity.class, paid);
		// The plate is written to the user only after the success screen, so it is awaited.
		AppTestSupport.waitFor(() -> "B5201".equals(Members.user(userId).getString("carno")));
		assertEquals("会员卡支付成功", ((TextView) done.findViewById(R.id.txtPaySuccess)).getText().toString());
		// After a VIP payment the success screen hides the buy button and offers only the member
		// center.
		assertEquals(View.GONE, done.findViewById(R.id.btnBuy).getVisibility());
		assertStarts(done, R.id.btnOrder, MyCenterActivity.class);
	}

	@Test
	public void vipOrdersCancelOneAndAnUnpaidAnswerLeavesTheOtherUnpaid() {
		String userId = Members.newUser();
		// Two unpaid orders are created directly, so the list starts with exactly two rows.
		Members.vipOrder(userId, "D1001");
		Members.vipOrder(userId, "D1002");
		VipCardOrderActivity orders = AppTestSupport.launch(VipCardOrderActivity.class, null);
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.pullRefreshListView)).getRefreshableView();
		// rows counts only data rows, so header views do not affect the count of 2.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 2);

		// Cancelling the first order moves it to status 3.
		rows(list).getView(0, null, list).findViewById(R.id.btnCancel).performClick();
		AppTestSupport.waitForToast("订单取消成功！");
		// Paying the second while the stub answers unpaid leaves it at status 1.
		rows(list).getView(1, null, list).findViewById(R.id.btnPay).performClick();
		AppTestSupport.waitForToast("支付未完成，订单未支付");
		List<JSONObject> mine = Members.rowsOf("vipOrders", userId);
		assertEquals(1, mine.stream().filter(o -> o.getIntValue("status") == 3).count());
		assertEquals(1, mine.stream().filter(o -> o.getIntValue("status") == 1).count());
		// Neither order made the user a member, so vipEndTime stays empty.
		assertEquals("", Members.user(userId).getString("vipEndTime"));
	}

	private static Intent assertStarts(Activity from, int button, Class<?> screen) {
		from.findViewById(button).performClick();
		Intent started = AppTestSupport.nextStarted(from);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	/**
	 * With header views the ListView wraps its adapter in a HeaderViewListAdapter; unwrapping it
	 * puts position 0 at the first order.
	 */
	private static Adapter rows(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/**
	 * Returns the first unused card in table order, and throws if the seed has none left.
	 */
	private static String freeCard() {
		for (Object o : AppTestSupport.server().rows("vipCards")) {
			if (!((JSONObject) o).getBooleanValue("used")) {
				return ((JSONObject) o).getString("vipNo");
			}
		}
		throw new IllegalStateException("no free VIP card left in the seed");
	}
}
