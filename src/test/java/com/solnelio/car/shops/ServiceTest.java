/*
 * Drives the service screens under Robolectric against the stub backend and checks what they show
 * and which activity they start next. Each test launches an activity with extras, then polls with
 * waitFor until the asynchronous reply has been bound. It reads rows through Rows and backend
 * state through Setup. The next screen is launched by hand from the intent the previous one
 * started. Tests share MyApplication's user and vip flags, which reset clears before and after
 * every test.
 */
package com.solnelio.car.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.DongguanGeocoder;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.Order;
import com.solnelio.car.bean.ServiceType;
import com.solnelio.car.ui.activity.CreateOrderActivity;
import com.solnelio.car.ui.activity.LoginActivity;
import com.solnelio.car.ui.activity.PaySuccessActivity;
import com.solnelio.car.ui.activity.ServiceChoiceActivity;
import com.solnelio.car.ui.activity.ServiceCommentListActivity;
import com.solnelio.car.ui.activity.ServiceDetailActivity;
import com.solnelio.car.ui.activity.ServiceListActivity;
import com.solnelio.car.util.SharedPreference;
import com.solnelio.car.view.MyPullToRefreshListView;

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

/** Services against the stub backend: choice, list (keyword, sort, member wash), a service's page, its comments. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DongguanGeocoder.class)
public class ServiceTest {

	@Before
	@After
	public void reset() {
		// Called for its effect alone; the returned server is unused.
		AppTestSupport.server();
		// Both flags are static app state, so clearing them after a test as well keeps a login or
		// vip flag from reaching the next test.
		MyApplication.setUserId(null);
		MyApplication.setIsVip(0);
	}

	private static ServiceListActivity openList(String servicesId, String payFor) {
		Intent extras = new Intent();
		extras.putExtra("arg2", servicesId);
		// A null payFor is still put as an extra, so the activity sees the key with a null value.
		extras.putExtra("arg3", payFor);
		return AppTestSupport.launch(ServiceListActivity.class, extras);
	}

	private static String titles(View list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < Rows.count(list); i++) {
			// Joins the titles with commas in row order, giving "A,B" for two rows; an empty list
			// gives "".
			s.append(i == 0 ? "" : ",").append(Rows.text(list, i, R.id.txtTitle));
		}
		return s.toString();
	}

	private static void waitTitles(View list, String expected) {
		// The match must be exact, so the wait also checks the order of the rows.
		AppTestSupport.waitFor(() -> expected.equals(titles(list)));
	}

	@Test
	public void choosingAQuickFixSubServiceListsItsServices() {
		Intent extras = new Intent();
		extras.putExtra("arg1", 6);
		ServiceChoiceActivity choice = AppTestSupport.launch(ServiceChoiceActivity.class, extras);
		View types = Rows.content(choice);
		// Waiting for a count of six ensures the service types have loaded before row 0 is read.
		AppTestSupport.waitFor(() -> Rows.count(types) == 6);
		assertEquals("补胎", Rows.text(types, 0, R.id.txtName));
		// Index 0 of getCompoundDrawables is the left drawable, so the type's icon must be set
		// there.
		assertNotNull(((TextView) Rows.row(types, 0).findViewById(R.id.txtName)).getCompoundDrawables()[0]);

		Rows.click(types, 0);
		Intent started = AppTestSupport.nextStarted(choice);
		assertEquals(ServiceListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("61", ((ServiceType) started.getSerializableExtra("arg1")).getId());
		// The started intent is launched as it is, so the list gets the ServiceType extra that the
		// choice screen put in.
		ServiceListActivity list = AppTestSupport.launch(ServiceListActivity.class, started);
		View rows = list.findViewById(R.id.prlvListView);
		waitTitles(rows, "补胎");
		assertEquals("￥25", Rows.text(rows, 0, R.id.txtPrice));

		// Reuses the same extras with another type value; this second choice screen must show nine
		// types.
		extras.putExtra("arg1", 5);
		View beauty = Rows.content(AppTestSupport.launch(ServiceChoiceActivity.class, extras));
		AppTestSupport.waitFor(() -> Rows.count(beauty) == 9);
	}

	@Test
	public void keywordSearchesAndAKeywordWithNoMatchShowsTheEmptyView() {
		ServiceListActivity activity = openList("7", null);
		View rows = activity.findViewById(R.id.prlvListView);
		// Waiting for the unfiltered list first keeps the keyword search from racing the initial
		// load.
		waitTitles(rows, "精致洗车,标准洗车,会员精洗");
		((EditText) activity.findViewById(R.id.edtSearch)).setText("南城");
		activity.findViewById(R.id.imgSearch).performClick();
		waitTitles(rows, "标准洗车");

		Rows.click(rows, 0);
		Intent started = AppTestSupport.nextStarted(activity);
		assertEquals(ServiceDetailActivity.class.getName(), started.getComponent().getClassName());
		// The detail screen receives the service id as arg1.
		assertEquals("207", started.getStringExtra("arg1"));

		((EditText) activity.findViewById(R.id.edtSearch)).setText("无此服务");
		activity.findViewById(R.id.imgSearch).performClick();
		// With no match the list gives way to the layNoData view instead of showing zero rows.
		AppTestSupport.waitFor(() -> activity.findViewById(R.id.layNoData).getVisibility() == View.VISIBLE);
	}

	@Test
	public void sortMenuReordersByPriceDistanceAndDefault() {
		// A stored position is set before launch, so the distance sort has a point to measure
		// from.
		SharedPreference.getInstance().putValue("latitude", "23.0431");
		SharedPreference.getInstance().putValue("longitude", "113.7489");
		ServiceListActivity activity = openList("7", null);
		View rows = activity.findViewById(R.id.prlvListView);
		waitTitles(rows, "精致洗车,标准洗车,会员精洗");

		// order[i], option[i] and box[i] belong together: tapping option[i] must produce order[i]
		// and check box[i]. The last entry puts the list back in its first order.
		String[] order = { "标准洗车,精致洗车,会员精洗", "会员精洗,精致洗车,标准洗车", "精致洗车,标准洗车,会员精洗" };
		int[] option = { R.id.txtPrice, R.id.txtDistance, R.id.txtDefault };
		int[] box = { R.id.imgPrice, R.id.imgDistance, R.id.imgDefault };
		for (int i = 0; i < option.length; i++) {
			activity.findViewById(R.id.txtFiltrate).performClick();
			// The menu is the latest popup of the whole application, so each pass of the loop sees
			// the one it just opened.
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			menu.getContentView().findViewById(option[i]).performClick();
			waitTitles(rows, order[i]);
			// The box is read on the same popup after the tap, so the menu keeps its views after a
			// choice.
			assertTrue(((CheckBox) menu.getContentView().findViewById(box[i])).isChecked());
		}
	}

	@Test
	public void memberFreeWashListsOnlyMemberShopsWithoutPricesAndCarriesTheWashToTheDetail() {
		// The vip flag is set before launch so the member wash list is loaded as a member.
		MyApplication.setIsVip(1);
		ServiceListActivity activity = openList("7", "vip_car_wash");
		View rows = activity.findViewById(R.id.prlvListView);
		waitTitles(rows, "精致洗车,会员精洗");
		// Member wash rows leave the price text empty.
		assertEquals("", Rows.text(rows, 1, R.id.txtPrice));
		Rows.click(rows, 1);
		Intent started = AppTestSupport.nextStarted(activity);
		assertEquals("209", started.getStringExtra("arg1"));
		// The pay-for value travels on to the detail screen as arg3.
		assertEquals("vip_car_wash", started.getStringExtra("arg3"));
	}

	private static ServiceDetailActivity open(String serviceId, String payFor) {
		Intent extras = new Intent();
		extras.putExtra("arg1", serviceId);
		// arg2 is always this shop name, whatever service is opened.
		extras.putExtra("arg2", "东城洁车坊");
		extras.putExtra("arg3", payFor);
		ServiceDetailActivity activity = AppTestSupport.launch(ServiceDetailActivity.class, extras);
		View main = activity.findViewById(R.id.laSMain);
		// A non-empty title means the detail reply has been bound; the tests read the page only
		// after that.
		AppTestSupport.waitFor(() -> Rows.text(main, R.id.txtTitle).length() > 0);
		return activity;
	}

	@Test
	public void showsTheServiceCallsNavigatesAndHandsItsCommentsToTheCommentList() {
		// Passes the string "null" as payFor rather than a null extra.
		ServiceDetailActivity activity = open("201", "null");
		View main = activity.findViewById(R.id.laSMain);
		assertEquals("精致洗车", Rows.text(main, R.id.txtTitle));
		assertEquals("30", Rows.text(main, R.id.txtCurPrice));
		assertEquals("原价：45", Rows.text(main, R.id.txtOldPrice));
		// The expected count is read from the backend, so the test follows whatever the stub has
		// seeded.
		int comments = Setup.rows("comments", "serviceId", "201").size();
		assertEquals("已有" + comments + "人评价", Rows.text(main, R.id.txtComment));
		activity.findViewById(R.id.imgPhone).performClick();
		assertEquals("tel:0769-22110001", AppTestSupport.nextStarted(activity).getDataString());
		activity.findViewById(R.id.imgMap).performClick();
		// No location fix exists yet, so the map tap only shows a toast.
		assertEquals("无法定位到当前位置！", ShadowToast.getTextOfLatestToast());

		// The comments come on a request of their own; a tap before they arrive hands on no list.
		Intent[] started = new Intent[1];
		// Each pass taps and takes the started intent, and keeps retrying until one carries the
		// comment list as arg2.
		AppTestSupport.waitFor(() -> {
			activity.findViewById(R.id.txtComment).performClick();
			started[0] = AppTestSupport.nextStarted(activity);
			return started[0].getSerializableExtra("arg2") != null;
		});
		assertEquals(comments, ((List<?>) started[0].getSerializableExtra("arg2")).size());
		int toasts = ShadowToast.shownToastCount();
		View list = Rows.content(AppTestSupport.launch(ServiceCommentListActivity.class, started[0]));
		// The wait ends on either a new toast or more rows than were handed over. The next
		// assertion accepts only the exact handed-over count, so the list must not add rows beyond
		// them.
		AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts || Rows.count(list) > comments);
		assertEquals(comments, Rows.count(list));
		assertEquals("洗得很干净，轮毂也擦了。", Rows.text(list, comments - 1, R.id.txtComment));

		// The host position is set before the second detail screen opens. waitForFix then holds
		// the map tap until the app has stored that fix; without it the tap would only toast
		// again.
		Setup.locateAt(23.05, 113.75);
		ServiceDetailActivity other = open("205", "null");
		assertEquals("补胎", Rows.text(other.findViewById(R.id.laSMain), R.id.txtTitle));
		Setup.waitForFix();
		other.findViewById(R.id.imgMap).performClick();
		// saddr is the fix just set, and daddr must be this service's coordinates.
		assertTrue(AppTestSupport.nextStarted(other).getDataString().contains("saddr=23.05,113.75&daddr=23.0118,113.7445"));
	}

	@Test
	public void commentListPagesThroughAllComments() {
		String userId = Setup.freshUser();
		// Tops the service up to 25 comments, counting those the backend already holds; with 3
		// existing this posts 22, and with 25 or more it posts nothing.
		for (int n = Setup.rows("comments", "serviceId", "210").size(); n < 25; n++) {
			Setup.post("api/user/addcomment.html", "userId", userId, "serviceId", "210", "content", "第" + n + "条", "level", "4");
		}
		int total = Setup.rows("comments", "serviceId", "210").size();
		Intent extras = new Intent();
		extras.putExtra("arg1", "210");
		View list = Rows.content(AppTestSupport.launch(ServiceCommentListActivity.class, extras));
		// The first page stops at 20 rows, so the remaining comments need a second page.
		AppTestSupport.waitFor(() -> Rows.count(list) == 20);
		((MyPullToRefreshListView<?>) list).onPullUpToRefresh(null);
		// Any count other than 20 means the next page arrived; the count must then equal the
		// total.
		AppTestSupport.waitFor(() -> Rows.count(list) != 20);
		assertEquals(total, Rows.count(list));
		List<String> shown = new java.util.ArrayList<>();
		List<String> stored = new java.util.ArrayList<>();
		for (int i = 0; i < total; i++) {
			shown.add(Rows.text(list, i, R.id.txtComment));
			stored.add(Setup.rows("comments", "serviceId", "210").get(i).getString("content"));
		}
		// Both lists are sorted before the comparison, so only which contents appear matters, not
		// the order shown.
		java.util.Collections.sort(shown);
		java.util.Collections.sort(stored);
		assertEquals(stored, shown);
	}

	@Test
	public void favouriteThenUnfavouriteAndTheCountFollowsTheBackend() {
		String userId = Setup.freshUser();
		// freshUser only registers the user; the id is stored in MyApplication separately so the
		// page sees a logged-in user.
		MyApplication.setUserId(userId);
		ServiceDetailActivity activity = open("203", "null");
		View main = activity.findViewById(R.id.laSMain);
		// The starting count comes from the backend, so the test holds whatever favorites the
		// service already has.
		int before = Integer.parseInt(Rows.text(main, R.id.txtAttention));
		activity.findViewById(R.id.layCollection).performClick();
		AppTestSupport.waitFor(() -> "已收藏".equals(Rows.text(main, R.id.txtCollection)));
		// The favorites row's id is the service id.
		assertEquals("203", Setup.rows("favorites", "userId", userId).get(0).getString("id"));
		// A second detail page for the same service must show the raised count, which shows that
		// the count comes from the backend.
		assertEquals(String.valueOf(before + 1), Rows.text(open("203", "null").findViewById(R.id.laSMain), R.id.txtAttention));
		activity.findViewById(R.id.layCollection).performClick();
		AppTestSupport.waitFor(() -> "未收藏".equals(Rows.text(main, R.id.txtCollection)));
		assertEquals(0, Setup.rows("favorites", "userId", userId).size());
	}

	@Test
	public void buyNeedsALoginThenOpensTheOrderForm() {
		ServiceDetailActivity activity = open("202", "null");
		activity.findViewById(R.id.btnBuy).performClick();
		// With no user the login screen is started; its intent is taken from the application's
		// shadow rather than the activity's.
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		MyApplication.setUserId(Setup.freshUser());
		activity.findViewById(R.id.btnBuy).performClick();
		Intent started = AppTestSupport.nextStarted(activity);
		assertEquals(CreateOrderActivity.class.getName(), started.getComponent().getClassName());
		Order order = (Order) started.getSerializableExtra("arg1");
		assertEquals("202", order.getServiceId());
		// The price is compared as a double within 0.001.
		assertEquals(120.0, order.getServicePrice(), 0.001);
	}

	@Test
	public void memberBooksTheFreeWashAndANonMemberIsRefused() {
		// Uses a fixed user id with the vip flag set, rather than a fresh user.
		MyApplication.setUserId("10002");
		MyApplication.setIsVip(1);
		ServiceDetailActivity activity = open("209", "vip_car_wash");
		View main = activity.findViewById(R.id.laSMain);
		assertEquals("立即预约", Rows.text(main, R.id.btnBuy));
		// The current price is hidden with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.layCurPrice).getVisibility());
		activity.findViewById(R.id.btnBuy).performClick();
		// Buying first shows a confirmation dialog, and only its positive button goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent paid = AppTestSupport.nextStarted(activity);
		String orderId = paid.getStringExtra("arg1");
		assertEquals(PaySuccessActivity.class.getName(), paid.getComponent().getClassName());
		assertEquals("vip_car_wash", paid.getStringExtra("arg3"));
		// The order the app made is read from the backend by the id that PaySuccessActivity
		// received.
		JSONObject order = Setup.rows("orders", "id", orderId).get(0);
		assertEquals("10002", order.getString("userId"));
		assertEquals(1, order.getIntValue("isVip"));
		// payMoney is compared as the string "0".
		assertEquals("0", order.getString("payMoney"));

		// The vip flag is still 1 here; only the user changes, to a freshly registered one.
		MyApplication.setUserId(Setup.freshUser());
		ServiceDetailActivity other = open("209", "vip_car_wash");
		other.findViewById(R.id.btnBuy).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> "您还不是会员，请先办理会员卡".equals(ShadowToast.getTextOfLatestToast()));
	}
}
