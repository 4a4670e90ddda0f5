package com.solnelio.car.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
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
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.City;
import com.solnelio.car.ui.activity.AddVipCardActivity;
import com.solnelio.car.ui.activity.CreateVipCardOrderActivity;
import com.solnelio.car.ui.activity.MainTabActivity;
import com.solnelio.car.ui.activity.MyCenterActivity;
import com.solnelio.car.ui.activity.PaySuccessActivity;
import com.solnelio.car.ui.activity.VipCardIntroduceActivity;
import com.solnelio.car.ui.activity.VipCardOrderActivity;
import com.solnelio.car.ui.fragment.MainFragment;
import com.solnelio.pay.stub.PayService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipCardTest {

	@Before
	public void setUp() {
		AppTestSupport.server();
	}

	@After
	public void tearDown() {
		PayService.setAnswerPaid(false);
	}

	@Test
	public void myVipCardShowsPlateAndExpiryAndLeadsToOrdersAddAndRenew() {
		String userId = Members.newMember("C7001");
		MyApplication.setUserId(userId);
		MyCenterActivity center = AppTestSupport.launch(MyCenterActivity.class, null);
		TextView plate = center.findViewById(R.id.txtVipCardCarNo);
		AppTestSupport.waitFor(() -> "粤SC7001".equals(plate.getText().toString()));
		String end = Members.user(userId).getString("vipEndTime");
		assertEquals(end.substring(0, 4) + "年" + end.substring(5, 7) + "月" + end.substring(8, 10) + "日",
				((TextView) center.findViewById(R.id.txtVipCardEndTime)).getText().toString());

		center.findViewById(R.id.btnMemberCenterOrder).performClick();
		assertEquals(VipCardOrderActivity.class.getName(), AppTestSupport.nextStarted(center).getComponent().getClassName());
		center.findViewById(R.id.imgAdd).performClick();
		Intent add = AppTestSupport.nextStarted(center);
		assertEquals(AddVipCardActivity.class.getName(), add.getComponent().getClassName());
		assertNotNull(add.getSerializableExtra("arg1"));
		center.findViewById(R.id.layRenewal).performClick();
		assertEquals(VipCardIntroduceActivity.class.getName(), AppTestSupport.nextStarted(center).getComponent().getClassName());
	}

	@Test
	public void bindingACardMakesTheUserAMemberAndHomeShowsTheVipPanel() {
		String userId = Members.newUser();
		MyApplication.setUserId(userId);
		String card = freeCard();
		AddVipCardActivity bind = AppTestSupport.launch(AddVipCardActivity.class, null);
		choosePlateProvince(bind);
		((EditText) bind.findViewById(R.id.edtCarNo)).setText("A8888");
		((EditText) bind.findViewById(R.id.txtVipCardNo)).setText(card);
		bind.findViewById(R.id.btnValidate).performClick();

		assertEquals("会员卡验证成功!", AppTestSupport.waitForToast());
		assertEquals(MainTabActivity.class.getName(), AppTestSupport.nextStarted(bind).getComponent().getClassName());
		JSONObject user = Members.user(userId);
		assertEquals(card, user.getString("vipNo"));
		assertEquals("A8888", user.getString("carno"));

		FragmentActivity tabs = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		tabs.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commitNow();
		View panel = tabs.findViewById(R.id.layVipCardInfo);
		AppTestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals("粤S A8888", ((TextView) tabs.findViewById(R.id.txtVipCardNo)).getText().toString());
	}

	@Test
	public void bindingWithoutACardNumberIsRefusedOnTheScreen() {
		String userId = Members.newUser();
		MyApplication.setUserId(userId);
		AddVipCardActivity bind = AppTestSupport.launch(AddVipCardActivity.class, null);
		choosePlateProvince(bind);
		((EditText) bind.findViewById(R.id.edtCarNo)).setText("A8888");
		bind.findViewById(R.id.btnValidate).performClick();

		assertEquals("卡号不能为空！", AppTestSupport.waitForToast());
		assertEquals("", Members.user(userId).getString("vipNo"));
	}

	@Test
	public void buyingACardCreatesTheOrderAndPayingMakesTheUserAMember() {
		String userId = Members.newUser();
		MyApplication.setUserId(userId);
		VipCardIntroduceActivity intro = AppTestSupport.launch(VipCardIntroduceActivity.class, null);
		assertEquals("会员卡价格：298元", ((TextView) intro.findViewById(R.id.txtVipCardPrice)).getText().toString());
		intro.findViewById(R.id.btnBuyVipCard).performClick();
		Intent toOrder = AppTestSupport.nextStarted(intro);
		assertEquals(CreateVipCardOrderActivity.class.getName(), toOrder.getComponent().getClassName());

		CreateVipCardOrderActivity create = AppTestSupport.launch(CreateVipCardOrderActivity.class, toOrder);
		choosePlateProvince(create);
		((EditText) create.findViewById(R.id.edtCarNo)).setText("B5201");
		create.findViewById(R.id.layZhiFuBaoPay).performClick();
		PayService.setAnswerPaid(true);
		create.findViewById(R.id.btnPay).performClick();

		AppTestSupport.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
		Intent paid = AppTestSupport.nextStarted(create);
		assertEquals(PaySuccessActivity.class.getName(), paid.getComponent().getClassName());
		JSONObject order = Members.rowsOf("vipOrders", userId).get(0);
		assertEquals("298", order.getString("payMoney"));
		assertEquals("B5201", order.getString("carno"));

		AppTestSupport.launch(PaySuccessActivity.class, paid);
		AppTestSupport.waitFor(() -> !Members.user(userId).getString("vipEndTime").isEmpty());
		assertEquals("B5201", Members.user(userId).getString("carno"));
	}

	@Test
	public void vipOrdersCancelOneAndAnUnpaidAnswerLeavesTheOtherUnpaid() {
		String userId = Members.newUser();
		MyApplication.setUserId(userId);
		for (String carno : new String[] { "D1001", "D1002" }) {
			Members.post("api/vip/create.html", "userId", userId, "payName", "wxpaysdk", "payMoney", "298",
					"provinceId", "3", "code", "S", "carno", carno);
		}
		VipCardOrderActivity orders = AppTestSupport.launch(VipCardOrderActivity.class, null);
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.pullRefreshListView)).getRefreshableView();
		AppTestSupport.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 2);

		row(list, 0).findViewById(R.id.btnCancel).performClick();
		assertEquals("订单取消成功！", AppTestSupport.waitForToast());
		List<JSONObject> rows = Members.rowsOf("vipOrders", userId);
		assertEquals(1, rows.stream().filter(o -> o.getIntValue("status") == 3).count());

		View pay = row(list, 1).findViewById(R.id.btnPay);
		pay.performClick();
		assertEquals("支付未完成，订单未支付", AppTestSupport.waitForToast());
		assertTrue(Members.user(userId).getString("vipEndTime").isEmpty());
		assertFalse(Members.rowsOf("vipOrders", userId).stream().anyMatch(o -> o.getIntValue("status") == 2));
	}

	@Test
	public void thePayButtonComesBackAfterAnOrderFailedOffline() {
		String userId = Members.newUser();
		MyApplication.setUserId(userId);
		CreateVipCardOrderActivity create = AppTestSupport.launch(CreateVipCardOrderActivity.class, new Intent().putExtra("arg1", "298"));
		choosePlateProvince(create);
		((EditText) create.findViewById(R.id.edtCarNo)).setText("E6001");
		View pay = create.findViewById(R.id.btnPay);
		ConnectivityManager cm = (ConnectivityManager) create.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pay.performClick();
		assertEquals(create.getString(R.string.common_not_net_tips), AppTestSupport.waitForToast());
		shadowOf(cm).setActiveNetworkInfo(online);

		assertTrue(pay.isEnabled());
		pay.performClick();
		AppTestSupport.waitFor(() -> Members.rowsOf("vipOrders", userId).size() == 1);
	}

	/** Answers the plate-province picker as CarProvinceChoiceActivity does: 粤 (id 3), letter S. */
	private static void choosePlateProvince(Activity activity) {
		activity.findViewById(R.id.txtProvince).performClick();
		Intent picker = AppTestSupport.nextStarted(activity);
		City city = new City("", "粤", "3");
		city.setFirstLetter("S");
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("arg1", city));
	}

	private static Adapter rows(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	private static String freeCard() {
		for (Object o : AppTestSupport.server().rows("vipCards")) {
			if (!((JSONObject) o).getBooleanValue("used")) {
				return ((JSONObject) o).getString("vipNo");
			}
		}
		throw new IllegalStateException("no free VIP card left in the seed");
	}
}
