package com.solnelio.car.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.Comment;
import com.solnelio.car.bean.Order;
import com.solnelio.car.ui.activity.CreateOrderActivity;
import com.solnelio.car.ui.activity.LoginActivity;
import com.solnelio.car.ui.activity.PaySuccessActivity;
import com.solnelio.car.ui.activity.ServiceCommentListActivity;
import com.solnelio.car.ui.activity.ServiceDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A service's page (ServiceDetailActivity): info, favourite, comments, call, navigation, buy, member wash booking; all comments. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Setup.CityGeocoder.class)
public class ServiceDetailTest {

	@Before
	public void setUp() {
		AppTestSupport.server();
		MyApplication.setUserId(null);
		MyApplication.setIsVip(0);
	}

	@After
	public void tearDown() {
		MyApplication.setUserId(null);
		MyApplication.setIsVip(0);
	}

	private static ServiceDetailActivity open(String serviceId, String payFor) {
		Intent extras = new Intent();
		extras.putExtra("arg1", serviceId);
		extras.putExtra("arg2", "东城洁车坊");
		extras.putExtra("arg3", payFor);
		ServiceDetailActivity activity = AppTestSupport.launch(ServiceDetailActivity.class, extras);
		View main = activity.findViewById(R.id.laSMain);
		AppTestSupport.waitFor(() -> Rows.text(main, R.id.txtTitle).length() > 0);
		return activity;
	}

	private static List<JSONObject> rows(String table, String key, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : AppTestSupport.server().rows(table)) {
			if (value.equals(((JSONObject) o).getString(key))) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	@Test
	public void showsTheServiceItsCommentCountAndHandsItsCommentsToTheCommentList() {
		ServiceDetailActivity activity = open("201", "null");
		View main = activity.findViewById(R.id.laSMain);
		assertEquals("精致洗车", Rows.text(main, R.id.txtTitle));
		assertEquals("30", Rows.text(main, R.id.txtCurPrice));
		assertEquals("原价：45", Rows.text(main, R.id.txtOldPrice));
		assertEquals("立即购买", Rows.text(main, R.id.btnBuy));
		int comments = rows("comments", "serviceId", "201").size();
		assertEquals("已有" + comments + "人评价", Rows.text(main, R.id.txtComment));

		activity.findViewById(R.id.imgPhone).performClick();
		assertEquals("tel:0769-22110001", AppTestSupport.nextStarted(activity).getDataString());

		activity.findViewById(R.id.txtComment).performClick();
		Intent started = AppTestSupport.nextStarted(activity);
		assertEquals(ServiceCommentListActivity.class.getName(), started.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<Comment> preview = (List<Comment>) started.getSerializableExtra("arg2");
		assertEquals(comments, preview.size());
		View list = ((android.view.ViewGroup) AppTestSupport.launch(ServiceCommentListActivity.class, started)
				.findViewById(R.id.layLContent)).getChildAt(0);
		AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null || Rows.count(list) > comments);
		assertEquals(comments, Rows.count(list));
		assertEquals("洗得很干净，轮毂也擦了。", Rows.text(list, comments - 1, R.id.txtComment));

		assertEquals("补胎", Rows.text(open("205", "null").findViewById(R.id.laSMain), R.id.txtTitle));
	}

	@Test
	public void commentListPagesThroughAllComments() {
		String userId = Setup.freshUser();
		for (int n = rows("comments", "serviceId", "210").size(); n < 25; n++) {
			Setup.post("api/user/addcomment.html", "userId", userId, "serviceId", "210", "content", "第" + n + "条", "level", "4");
		}
		int total = rows("comments", "serviceId", "210").size();
		Intent extras = new Intent();
		extras.putExtra("arg1", "210");
		View list = ((android.view.ViewGroup) AppTestSupport.launch(ServiceCommentListActivity.class, extras)
				.findViewById(R.id.layLContent)).getChildAt(0);
		AppTestSupport.waitFor(() -> Rows.count(list) == 20);
		Rows.pull(list).onPullUpToRefresh(null);
		AppTestSupport.waitFor(() -> Rows.count(list) >= total);
		assertEquals(total, Rows.count(list));
		assertEquals("第0条", Rows.text(list, total - 1, R.id.txtComment));
	}

	@Test
	public void favouriteThenUnfavouriteAndTheCountFollowsTheBackend() {
		MyApplication.setUserId(Setup.freshUser());
		ServiceDetailActivity activity = open("203", "null");
		View main = activity.findViewById(R.id.laSMain);
		int before = Integer.parseInt(Rows.text(main, R.id.txtAttention));
		assertEquals("未收藏", Rows.text(main, R.id.txtCollection));
		activity.findViewById(R.id.layCollection).performClick();
		AppTestSupport.waitFor(() -> "已收藏".equals(Rows.text(main, R.id.txtCollection)));
		assertEquals(String.valueOf(before + 1), Rows.text(open("203", "null").findViewById(R.id.laSMain), R.id.txtAttention));
		activity.findViewById(R.id.layCollection).performClick();
		AppTestSupport.waitFor(() -> "未收藏".equals(Rows.text(main, R.id.txtCollection)));
		assertEquals(String.valueOf(before), Rows.text(open("203", "null").findViewById(R.id.laSMain), R.id.txtAttention));
	}

	@Test
	public void navigationNeedsALocationFixThenOpensTheRouteToTheShop() {
		ServiceDetailActivity activity = open("204", "null");
		activity.findViewById(R.id.imgMap).performClick();
		assertEquals("无法定位到当前位置！", AppTestSupport.waitForToast());

		Setup.locateAt(23.05, 113.75);
		ServiceDetailActivity located = open("204", "null");
		Setup.waitForFix();
		located.findViewById(R.id.imgMap).performClick();
		assertTrue(AppTestSupport.nextStarted(located).getDataString().contains("saddr=23.05,113.75&daddr=23.0118,113.7445"));
	}

	@Test
	public void buyNeedsALoginThenOpensTheOrderForm() {
		ServiceDetailActivity activity = open("202", "null");
		activity.findViewById(R.id.btnBuy).performClick();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		MyApplication.setUserId(Setup.freshUser());
		activity.findViewById(R.id.btnBuy).performClick();
		Intent started = AppTestSupport.nextStarted(activity);
		assertEquals(CreateOrderActivity.class.getName(), started.getComponent().getClassName());
		Order order = (Order) started.getSerializableExtra("arg1");
		assertEquals("202", order.getServiceId());
		assertEquals("101", order.getShopId());
		assertEquals(120.0, order.getServicePrice(), 0.001);
	}

	@Test
	public void memberBooksTheFreeWashAndANonMemberIsRefused() {
		MyApplication.setUserId("10002");
		MyApplication.setIsVip(1);
		ServiceDetailActivity activity = open("209", "vip_car_wash");
		View main = activity.findViewById(R.id.laSMain);
		assertEquals("立即预约", Rows.text(main, R.id.btnBuy));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.layCurPrice).getVisibility());
		activity.findViewById(R.id.btnBuy).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent paid = AppTestSupport.nextStarted(activity);
		String orderId = paid.getStringExtra("arg1");
		try {
			assertEquals(PaySuccessActivity.class.getName(), paid.getComponent().getClassName());
			assertEquals("vip_car_wash", paid.getStringExtra("arg3"));
			JSONObject order = rows("orders", "id", orderId).get(0);
			assertEquals("10002", order.getString("userId"));
			assertEquals(1, order.getIntValue("isVip"));
			assertEquals("0", order.getString("payMoney"));
		} finally {
			if (orderId != null) {
				Setup.post("api/order/cancel.html", "orderId", orderId);
			}
		}

		MyApplication.setUserId(Setup.freshUser());
		ServiceDetailActivity other = open("209", "vip_car_wash");
		other.findViewById(R.id.btnBuy).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> "您还不是会员，请先办理会员卡".equals(ShadowToast.getTextOfLatestToast()));
	}
}
