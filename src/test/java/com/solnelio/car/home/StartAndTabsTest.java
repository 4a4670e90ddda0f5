/*
 * Walks the app's start flow and its tab shells: the splash chooses between the guide pager, login
 * and the main tabs from the stored isShowGuide flag and the current user, the tabs send a
 * signed-out user to login for the last tab, and both MainTabActivity and MainActivity need two
 * back presses to finish. follow takes the intent an activity last started, checks its target and
 * builds that activity, and homeShops digs the recommended-shops list out of the home tab page.
 * Tests that reach the network call AppTestSupport.server() first and usually clear the user with
 * MyApplication.setUser(null).
 */
package com.solnelio.car.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.solnelio.car.AppTestSupport;
import com.solnelio.car.DongguanGeocoder;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.LoginActivity;
import com.solnelio.car.ui.activity.MainActivity;
import com.solnelio.car.ui.activity.MainTabActivity;
import com.solnelio.car.ui.activity.SpalshActivity;
import com.solnelio.car.ui.fragment.MainFragment;
import com.solnelio.car.ui.fragment.ShopsFragment;
import com.solnelio.car.util.SharedPreference;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The start (splash, guide, login or main tabs), the main tabs and the older MainActivity shell. */
@RunWith(RobolectricTestRunner.class)
public class StartAndTabsTest {

	/** Launches the activity the given one started last and lets its first requests answer. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// Checking the component first makes a wrong route fail as a class-name mismatch instead
		// of somewhere inside the activity build.
		Intent next = AppTestSupport.nextStarted(from);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** The recommended-shops list of the home page in the tabs. */
	static ListView homeShops(MainTabActivity tabs) {
		// The recommended shops sit in a nested list inside the lvRecommendedShops view, hence the
		// two lookups.
		return (ListView) AppTestSupport.tabPage(tabs, 0).findViewById(R.id.lvRecommendedShops).findViewById(R.id.lvScrollListView);
	}

	@Test
	public void firstRunShowsTheGuideThenLoginThenTheMainTabsWithHomeData() {
		AppTestSupport.server();
		MyApplication.setUser(null);
		SpalshActivity splash = AppTestSupport.launch(SpalshActivity.class, null);
		// Advances the main looper by 400 ms so the splash's delayed step runs; on a first run the
		// start image is then gone and the splash stays open on the guide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.GONE, splash.findViewById(R.id.imgStartPic).getVisibility());
		assertFalse(splash.isFinishing());
		ViewPager guide = (ViewPager) splash.findViewById(R.id.vpGuidance);
		assertEquals(4, guide.getAdapter().getCount());
		// Only the last of the four guide pages shows the enter button: index 2 keeps it hidden
		// and index 3 reveals it.
		guide.setCurrentItem(2);
		assertEquals(View.GONE, splash.findViewById(R.id.btnEnter).getVisibility());
		guide.setCurrentItem(3);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.btnEnter).getVisibility());
		splash.findViewById(R.id.btnEnter).performClick();
		assertTrue(splash.isFinishing());
		LoginActivity login = follow(splash, LoginActivity.class);
		((EditText) login.findViewById(R.id.edtPhone)).setText("13800138000");
		((EditText) login.findViewById(R.id.edtPwd)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		// Login answers asynchronously, so the test waits until the backend's user id becomes the
		// current user before following to the tabs.
		AppTestSupport.waitFor(() -> "10001".equals(MyApplication.getCurrentUserId()));
		MainTabActivity tabs = follow(login, MainTabActivity.class);
		ListView shops = homeShops(tabs);
		AppTestSupport.waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
		// Passing the guide stores isShowGuide as true, the same flag the next test sets by hand
		// to skip the guide.
		assertTrue(SharedPreference.getInstance().getBooleanValue("isShowGuide"));
	}

	@Test
	public void laterRunsSkipTheGuideAndGoByTheStoredUser() {
		AppTestSupport.server();
		// With the guide flag set and no user, the splash finishes and starts a screen with int
		// extra arg1 equal to 1; after a user id is stored, the second launch goes to the main
		// tabs.
		SharedPreference.getInstance().putValue("isShowGuide", true);
		MyApplication.setUser(null);
		SpalshActivity splash = AppTestSupport.launch(SpalshActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(splash.isFinishing());
		assertEquals(1, AppTestSupport.nextStarted(splash).getIntExtra("arg1", 0));

		MyApplication.setUserId("10001");
		splash = AppTestSupport.launch(SpalshActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		follow(splash, MainTabActivity.class);
	}

	@Test
	public void tabsSwitchUnderAnUpdateOfferAndThePersonalTabAsksForLoginByTapOrSwipe() {
		MyApplication.setUser(null);
		// Publishing version 2 makes the tabs offer an update dialog on start; the finally block
		// puts version 1 back so later tests see no offer even if this part fails.
		AppTestSupport.server().publishVersion(2, "1.1", "新版本", false);
		MainTabActivity tabs;
		try {
			tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
			AppTestSupport.waitForDialogWith(R.id.update_now_IBtn);
		} finally {
			AppTestSupport.server().publishVersion(1, "1.0", "当前已是最新版本", false);
		}
		TabWidget strip = (TabWidget) tabs.findViewById(android.R.id.tabs);
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewPager);
		assertEquals(4, strip.getTabCount());
		assertEquals("礼物", ((TextView) strip.getChildTabViewAt(2).findViewById(R.id.txtTab)).getText().toString());
		strip.getChildTabViewAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The last tab needs a user: with none, both a tap and a swipe start LoginActivity and the
		// pager stays on tab 1.
		strip.getChildTabViewAt(3).performClick();
		assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStarted(tabs).getComponent().getClassName());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(3);
		assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStarted(tabs).getComponent().getClassName());
		assertEquals(1, pager.getCurrentItem());

		// Once a user id is set, the same swipe starts nothing and the pager lands on tab 3.
		MyApplication.setUserId("10001");
		pager.setCurrentItem(3);
		assertNull(AppTestSupport.nextStarted(tabs));
		assertEquals(3, pager.getCurrentItem());
		LocationManager location = (LocationManager) tabs.getSystemService(Context.LOCATION_SERVICE);
		// The listener count taken before returning home lets the test check that tapping the home
		// tab twice registers no extra location listeners.
		int locating = shadowOf(location).getLocationUpdateListeners().size();
		strip.getChildTabViewAt(0).performClick();
		assertEquals(0, pager.getCurrentItem());
		strip.getChildTabViewAt(0).performClick();
		assertEquals(locating, shadowOf(location).getLocationUpdateListeners().size());
	}

	@Test
	public void backTwiceLeavesTheTabsAndTheOldShell() {
		AppTestSupport.server();
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (Activity a : new Activity[] { tabs, shell }) {
			// Clearing the toast record per activity keeps the first activity's toast from
			// satisfying the check for the second.
			ShadowToast.reset();
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
			// A second back press right after the first finishes the activity instead of showing
			// the toast again.
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(a.isFinishing());
		}
		assertEquals(View.VISIBLE, shell.findViewById(R.id.imgShops).getVisibility());
	}

	/**
	 * DongguanGeocoder is installed as a shadow for this test only, so the city lookup after the
	 * simulated fix below goes through it.
	 */
	@Test
	@Config(shadows = DongguanGeocoder.class)
	public void oldShellOpensOnTheHomePageAndItsShopsIconShowsTheShopsPage() {
		AppTestSupport.server();
		ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity shell = opened.get();
		View content = shell.findViewById(R.id.layFContent);
		assertTrue(shell.getSupportFragmentManager().findFragmentById(R.id.layFContent) instanceof MainFragment);
		ListView shops = (ListView) content.findViewById(R.id.lvRecommendedShops).findViewById(R.id.lvScrollListView);
		AppTestSupport.waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
		// Away before a location fix (the network settings), then back: the city is still located.
		opened.pause().stop().restart().start().resume();
		// The coordinates are fed to the shadow LocationManager as a GPS fix after the lifecycle
		// round trip, and the home page must still turn it into the expected city text.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.02);
		here.setLongitude(113.75);
		shadowOf((LocationManager) shell.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		AppTestSupport.waitFor(() -> "东莞".equals(((TextView) content.findViewById(R.id.txtCity)).getText().toString()));
		// The bar's icon: the home page's shop rows use the same id.
		View shopsIcon = ((ViewGroup) shell.findViewById(R.id.layMain)).getChildAt(2).findViewById(R.id.imgShops);
		shopsIcon.performClick();
		// Idling the looper lets the fragment transaction from the icon tap commit before the
		// fragment manager is queried.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shell.getSupportFragmentManager().findFragmentById(R.id.layFContent) instanceof ShopsFragment);
		assertEquals("商家", ((TextView) content.findViewById(R.id.txtTitle)).getText().toString());
		// getCreatedFromResId tells which drawable resource the icon now shows, here the selected
		// shops icon.
		assertEquals(R.drawable.ic_shops_sel, shadowOf(((ImageView) shopsIcon).getDrawable()).getCreatedFromResId());
	}
}
