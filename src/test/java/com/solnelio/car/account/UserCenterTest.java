/*
 * Checks the personal tab of MainTabActivity, the profile editor and the settings screen, both for
 * a freshly registered user and logged out. freshUser registers a new phone before every test and
 * puts its id in MyApplication. The tab and editor tests wait until the shown nickname matches the
 * backend's record, which shows the profile reply has been applied. Only then do they click items
 * and read the intents those items start.
 */
package com.solnelio.car.account;

import static com.solnelio.car.AppTestSupport.launch;
import static com.solnelio.car.AppTestSupport.waitFor;
import static com.solnelio.car.account.Accounts.arg1;
import static com.solnelio.car.account.Accounts.click;
import static com.solnelio.car.account.Accounts.started;
import static com.solnelio.car.account.Accounts.text;
import static com.solnelio.car.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TabWidget;

import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.AboutActivity;
import com.solnelio.car.ui.activity.LoginActivity;
import com.solnelio.car.ui.activity.MainTabActivity;
import com.solnelio.car.ui.activity.MyBalanceActivity;
import com.solnelio.car.ui.activity.MyInfoActivity;
import com.solnelio.car.ui.activity.MyCollectionActivity;
import com.solnelio.car.ui.activity.MyCouponActivity;
import com.solnelio.car.ui.activity.MyOrderManagementActivity;
import com.solnelio.car.ui.activity.MyRecommendActivity;
import com.solnelio.car.ui.activity.OrderAllListActivity;
import com.solnelio.car.ui.activity.SettingActivity;
import com.solnelio.car.ui.activity.SystemMsgListActivity;
import com.solnelio.car.ui.activity.UpdatePwdActivity;
import com.solnelio.car.ui.activity.UpdateUserInfoActivity;
import com.solnelio.car.ui.activity.VipCardIntroduceActivity;
import com.solnelio.car.ui.activity.WebActivity;

import carserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The personal tab (UserCenterFragment), editing the profile, Settings and About. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {


	private StubServer server;
	private String phone;

	@Before
	public void freshUser() throws Exception {
		server = AppTestSupport.server();
		phone = Accounts.freshPhone();
		// Sets only the id, so the profile the screens show is whatever they fetch from the
		// backend for it.
		MyApplication.setUserId(Accounts.register(phone, "abc123"));
	}

	/** The personal tab as the user reaches it: the main tabs with its tab tapped. */
	private static ActivityController<MainTabActivity> personalTab() {
		// setup brings the activity to resumed. The personal tab is the TabWidget's fourth child,
		// index 3.
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		((TabWidget) tabs.get().findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
		return tabs;
	}

	@Test
	public void personalTabShowsProfilePointsMoneyHotlineAndItsMenu() {
		MainTabActivity tab = personalTab().get();
		// The backend's nickname appearing in txtName shows the profile reply was handled.
		waitFor(() -> server.user(phone).getString("nickname").equals(text(tab, R.id.txtName)));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.layInfo).getVisibility());
		assertEquals("客服热线：400-800-1234", text(tab, R.id.txtPhone));
		click(tab, R.id.txtMyCoupons);
		Intent coupons = AppTestSupport.nextStarted(tab);
		assertEquals(MyCouponActivity.class.getName(), coupons.getComponent().getClassName());
		// Coupons receive the new user's 100 points as arg1 and 0 as arg2, both as strings.
		assertEquals("100", coupons.getStringExtra("arg1"));
		assertEquals("0", coupons.getStringExtra("arg2"));
		click(tab, R.id.txtMySetting);
		// Settings gets the bare hotline number, without the label shown on the tab.
		assertEquals("400-800-1234", AppTestSupport.nextStarted(tab).getStringExtra("arg1"));
		// ids and screens are paired by index; the service and comment items both open the order
		// list.
		int[] ids = { R.id.layService, R.id.layComment, R.id.txtOrderManagement, R.id.txtMyCollection,
				R.id.txtMyMessage, R.id.txtMyCenter, R.id.txtMyRecommend, R.id.txtMyInfo };
		Class<?>[] screens = { OrderAllListActivity.class, OrderAllListActivity.class, MyOrderManagementActivity.class,
				MyCollectionActivity.class, SystemMsgListActivity.class, VipCardIntroduceActivity.class,
				MyRecommendActivity.class, UpdateUserInfoActivity.class };
		// started consumes each intent, so every click is checked only against the screen it
		// opened.
		for (int i = 0; i < ids.length; i++) {
			click(tab, ids[i]);
			assertEquals(screens[i].getName(), started(tab));
		}
	}

	@Test
	public void loggedOutThePersonalTabHidesTheProfileAndGatesItsMenu() {
		ActivityController<MainTabActivity> tabs = personalTab();
		MainTabActivity tab = tabs.get();
		waitFor(() -> server.user(phone).getString("nickname").equals(text(tab, R.id.txtName)));
		MyApplication.setUser(null); // logged out in the settings, then back on the tab
		// Pausing and resuming makes the tab refresh for the logged-out state, as coming back from
		// Settings would.
		tabs.pause().resume();
		waitFor(() -> "客服热线：400-800-1234".equals(text(tab, R.id.txtPhone)));
		assertEquals(View.GONE, tab.findViewById(R.id.layInfo).getVisibility());
		click(tab, R.id.txtMyCoupons);
		click(tab, R.id.txtMyInfo);
		// The queue is still empty after both clicks, so neither coupons nor profile info opened a
		// screen.
		assertNull(started(tab));
		click(tab, R.id.txtMySetting);
		// Settings stays reachable while logged out.
		assertEquals(SettingActivity.class.getName(), started(tab));
	}

	@Test
	public void editsNicknameSexAndAvatar() {
		UpdateUserInfoActivity screen = launch(UpdateUserInfoActivity.class, null);
		waitFor(() -> server.user(phone).getString("nickname").equals(text(screen, R.id.edtNickname)));
		click(screen, R.id.layAvatar);
		// The avatar row opens a popup window, and its camera button starts an image capture for a
		// result.
		shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photograph_btn).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Replies with a 40x40 bitmap under the data extra, the form an image-capture result takes
		// when no output URI is given.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, photo);

		type(screen, R.id.edtNickname, "老张");
		click(screen, R.id.rbFemale);
		click(screen, R.id.btnSave);
		waitFor(screen::isFinishing);
		JSONObject user = server.user(phone);
		assertEquals("老张", user.getString("nickname"));
		// Female is stored as "2".
		assertEquals("2", user.getString("sex"));
		// Only the prefix is checked, since the rest of the URL is chosen by the backend.
		assertTrue(user.getString("avatarUrl").startsWith("http://www.carwash.example/upload/avatar/"));
		// The local user is updated as well as the backend record.
		assertEquals("老张", MyApplication.getCurrentUser().getNickname());
		assertEquals(user.getString("avatarUrl"), MyApplication.getCurrentUser().getAvatarUrl());
	}

	@Test
	public void emptyNicknameIsNotSaved() {
		UpdateUserInfoActivity screen = launch(UpdateUserInfoActivity.class, null);
		// Waits for the loaded nickname first, so the reply cannot overwrite the text typed next.
		waitFor(() -> text(screen, R.id.edtNickname).length() > 0);
		// Two spaces count as empty, so the nickname check trims before testing.
		type(screen, R.id.edtNickname, "  ");
		click(screen, R.id.rbMale);
		click(screen, R.id.btnSave);
		AppTestSupport.waitForToast("昵称不能为空！");
		// The sex chosen in the same form was not saved either; a fresh user's sex is empty.
		assertEquals("", server.user(phone).getString("sex"));
	}


	/**
	 * The user id is set before launch so the screen sees it when created.
	 */
	private static SettingActivity open(String userId) {
		MyApplication.setUserId(userId);
		// arg1 carries the hotline number the screen shows and dials.
		return launch(SettingActivity.class, arg1("400-800-1234"));
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the positive button posted, so the started intent or
		// the logout is visible to the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsVersionAndHotlineAndOpensAboutPasswordAndTheCall() {
		// The id is set directly because these settings checks need no fresh account.
		SettingActivity screen = open("10001");
		assertEquals("V1.0", text(screen, R.id.txtUpdate));
		assertEquals("400-800-1234", text(screen, R.id.txtPhone));
		click(screen, R.id.txtAbout);
		Intent about = AppTestSupport.nextStarted(screen);
		assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("http://www.carapp.example/api/public/aboutUs.html", about.getStringExtra("arg1"));
		click(screen, R.id.txtUpdatePwd);
		assertEquals(UpdatePwdActivity.class.getName(), started(screen));
		// The hotline row asks for confirmation first; only after it does a call intent with a
		// tel: URI start.
		click(screen, R.id.layRPhone);
		confirm();
		Intent call = AppTestSupport.nextStarted(screen);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-1234", call.getDataString());
	}

	@Test
	public void logsOutAndOpensTheLogin() {
		SettingActivity screen = open("10001");
		// Logging out also goes through a confirmation dialog.
		click(screen, R.id.btnExit);
		confirm();
		assertEquals("", MyApplication.getCurrentUserId());
		assertTrue(screen.isFinishing());
		Intent login = AppTestSupport.nextStarted(screen);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is opened with route 1, which leads to the main tabs.
		assertEquals(1, login.getIntExtra("arg1", 0));
	}

	@Test
	public void loggedOutHidesLogOutAndThePasswordChange() {
		// An empty user id is the logged-out state.
		SettingActivity screen = open("");
		assertEquals(View.GONE, screen.findViewById(R.id.btnExit).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.laSecurity).getVisibility());
		click(screen, R.id.txtUpdatePwd);
		assertNull(started(screen));
	}

	@Test
	public void aboutInfoAndBalanceScreensShowTheirTitles() {
		// Each screen is only launched and its title read.
		assertEquals("关于", text(launch(AboutActivity.class, null), R.id.txtTitle));
		Activity info = launch(MyInfoActivity.class, null);
		assertEquals(info.getString(R.string.user_my_info), text(info, R.id.txtTitle));
		Activity balance = launch(MyBalanceActivity.class, null);
		assertEquals(balance.getString(R.string.user_my_balance), text(balance, R.id.txtTitle));
	}
}
