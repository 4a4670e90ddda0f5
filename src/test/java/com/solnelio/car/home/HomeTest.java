/*
 * Tests the home page in the main tabs for a free user, a VIP user, no user, and an unreachable
 * backend. openHome resets the user state, builds the tabs and stores the activity and its first
 * page in the shared fields. It then waits until the recommended shops, the banner and the VIP
 * check have all answered. click taps a home view and returns the intent the tabs activity
 * started, and screen reduces that intent to the target activity's short name. The test bodies
 * then assert on visibility, extras and toasts.
 */
package com.solnelio.car.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.MainTabActivity;
import com.solnelio.car.view.ProgressHUD;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sun.net.httpserver.HttpServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home page (MainFragment) in the main tabs, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Set by openHome or by the backend-down test, and read by click. Calling openHome again
	 * replaces both fields with a new activity.
	 */
	private MainTabActivity tabs;
	private View home;

	/** Opens the main tabs for the user and waits for the banner, the recommended shops and the VIP answer. */
	private void openHome(String userId) {
		AppTestSupport.server();
		MyApplication.setUser(null);
		MyApplication.setUserId(userId);
		// -1 marks the VIP state as unknown. The wait below ends only once the home page has
		// replaced it with an answer.
		MyApplication.setIsVip(-1);
		tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		home = AppTestSupport.tabPage(tabs, 0);
		ListView shops = StartAndTabsTest.homeShops(tabs);
		// Ready means two shops are listed, the banner's progress bar is gone and the VIP value is
		// known.
		AppTestSupport.waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2
				&& home.findViewById(R.id.proBanner).getVisibility() == View.GONE && MyApplication.getIsVip() != -1);
	}

	/** Clicks the view and returns the screen it opened. */
	private Intent click(int id) {
		home.findViewById(id).performClick();
		// The home page starts screens through the tabs activity, so the started intent is taken
		// from the tabs.
		return AppTestSupport.nextStarted(tabs);
	}

	private static String screen(Intent intent) {
		// For example, ".ui.activity.WebActivity" becomes "WebActivity".
		return intent.getComponent().getShortClassName().replace(".ui.activity.", "");
	}

	@Test
	public void freeUserSeesTheBannerTheFreeMenuAndTheRecommendedShops() {
		openHome("10001");
		// The home page's loading dialog showed while its requests ran, and closes once they have answered.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressHUD));
		AppTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressHUD && d.isShowing()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.layItemFree).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.layVipCardInfo).getVisibility());

		ViewPager banner = (ViewPager) home.findViewById(R.id.lvpBanner);
		assertEquals(2, banner.getAdapter().getCount());
		// The indicator holds one dot per banner page, which makes two.
		assertEquals(2, ((ViewGroup) ((ViewGroup) home.findViewById(R.id.ipiBanner)).getChildAt(0)).getChildCount());
		// Only the child whose left edge equals the pager's scroll offset is the page on screen.
		// Clicking it opens the ad, with its address in arg1 and its title in arg2.
		for (int i = 0; i < banner.getChildCount(); i++) {
			if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
				banner.getChildAt(i).performClick();
			}
		}
		Intent ad = AppTestSupport.nextStarted(tabs);
		assertEquals("http://www.carservice.example/api/public/adpage.html?id=1", ad.getStringExtra("arg1"));
		assertEquals("新用户注册送100积分", ad.getStringExtra("arg2"));

		// Car wash passes its service as the string "7" in arg2, while the other service buttons
		// pass ints 6, 5 and 4 in arg1. The default 0 makes a missing extra fail.
		assertEquals("7", click(R.id.btnYijianxiche).getStringExtra("arg2"));
		assertEquals(6, click(R.id.btnYijiankuaixiu).getIntExtra("arg1", 0));
		assertEquals(5, click(R.id.btnQichemeirong).getIntExtra("arg1", 0));
		Intent maintenance = click(R.id.btnBaoyangshengji);
		assertEquals("ServiceChoiceActivity", screen(maintenance));
		assertEquals(4, maintenance.getIntExtra("arg1", 0));
		assertEquals("ViolationQueryActivity", screen(click(R.id.btnQicheweizhang)));
		assertEquals("InsuranceBaseInfoActivity", screen(click(R.id.btnQichebaoxian)));
		Intent fuel = click(R.id.btnJiayouchongzhi);
		assertEquals("WebActivity", screen(fuel));
		assertEquals("http://www.carservice.example/api/public/fuelPage.html", fuel.getStringExtra("arg1"));
		assertEquals("VipCardIntroduceActivity", screen(click(R.id.btnGoumaiVIP)));

		ListView shops = StartAndTabsTest.homeShops(tabs);
		View row = shops.getAdapter().getView(0, null, shops);
		assertEquals("东城洁车坊", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
		// Tapping the first shop opens its detail with shop id "101" in arg1.
		shops.performItemClick(row, 0, 0);
		Intent detail = AppTestSupport.nextStarted(tabs);
		assertEquals("ShopsDetailActivity", screen(detail));
		assertEquals("101", detail.getStringExtra("arg1"));
	}

	@Test
	public void vipUserSeesTheCardPanelAndTheVipMenu() {
		openHome("10002");
		// User 10002 comes back as VIP (1), so the free menu is hidden and the VIP menu and card
		// panel show.
		assertEquals(1, MyApplication.getIsVip());
		assertEquals(View.GONE, home.findViewById(R.id.layItemFree).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.layItemVIP).getVisibility());
		assertEquals("粤S B2345", ((TextView) home.findViewById(R.id.txtVipCardNo)).getText().toString());
		assertEquals("2030年12月31日", ((TextView) home.findViewById(R.id.txtVipEndTime)).getText().toString());

		Intent wash = click(R.id.btnMianfeixiche_vip);
		assertEquals("ServiceListActivity", screen(wash));
		assertEquals("vip_car_wash", wash.getStringExtra("arg3"));
		assertEquals("RechargeActivity", screen(click(R.id.btnJiayouchongzhi_vip)));
		assertEquals("MyCenterActivity", screen(click(R.id.layVipCardInfo)));
		home.findViewById(R.id.btnQita_vip).performClick();
		// The "other" VIP button opens nothing and only shows a toast.
		assertEquals("期待新功能开放", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchBoxOpensShopSearchAndShareNeedsLoginThenShares() {
		// With an empty user id, the search still works: it passes the text in arg1 and clears the
		// box. Share and VIP purchase open LoginActivity instead.
		openHome("");
		EditText search = (EditText) home.findViewById(R.id.edtSearch);
		search.setText("洗车");
		Intent found = click(R.id.imgSearch);
		assertEquals("ShopsSearchAcitity", screen(found));
		assertEquals("洗车", found.getStringExtra("arg1"));
		assertEquals("", search.getText().toString());

		assertEquals("LoginActivity", screen(click(R.id.imgShare)));
		assertEquals("LoginActivity", screen(click(R.id.btnGoumaiVIP)));

		openHome("10001");
		home.findViewById(R.id.imgShare).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// Choosing item 1 in the share dialog must end in the success toast. The address must then
		// be the one the platform last received.
		choose.getListView().performItemClick(null, 1, 1);
		AppTestSupport.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("http://www.carwash.example/api/public/download.html?presenter=13800138000",
				ShareSDK.getPlatform(tabs, WechatMoments.NAME).getLastShareParams().url);
	}

	@Test
	public void backendDownHidesTheBannerAndOffersReloadOnHomeShopsAndGifts() throws Exception {
		// downBackend serves only failures here. The finally block stops it and calls server()
		// again, so the reload at the end and the later tests reach a working server.
		HttpServer down = AppTestSupport.downBackend();
		try {
			MyApplication.setUser(null);
			tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
			home = AppTestSupport.tabPage(tabs, 0);
			// Failed requests hide the banner, and the home shops and tabs 1 and 2 show the reload
			// text instead of rows.
			AppTestSupport.waitFor(() -> home.findViewById(R.id.layBanner).getVisibility() == View.GONE);
			AppTestSupport.waitFor(() -> home.findViewById(R.id.lvRecommendedShops).findViewById(R.id.tvLoad).isShown());
			for (int tab = 1; tab <= 2; tab++) {
				View list = AppTestSupport.tabPage(tabs, tab);
				AppTestSupport.waitFor(() -> list.findViewById(R.id.tvLoad).getVisibility() == View.VISIBLE);
			}
			// Refresh retries against the failing server. Once the reload text is back, the
			// loading dialog it opened must be closed.
			home.findViewById(R.id.ivRefresh).performClick();
			Dialog loading = ShadowDialog.getLatestDialog();
			AppTestSupport.waitFor(() -> home.findViewById(R.id.lvRecommendedShops).findViewById(R.id.tvLoad).isShown());
			assertFalse(loading.isShowing());
		} finally {
			down.stop(0);
			AppTestSupport.server();
		}
		assertEquals(View.GONE, home.findViewById(R.id.proBanner).getVisibility());
		((View) home.findViewById(R.id.lvRecommendedShops).findViewById(R.id.tvLoad).getParent().getParent()).performClick();
		ListView shops = StartAndTabsTest.homeShops(tabs);
		AppTestSupport.waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
	}
}
