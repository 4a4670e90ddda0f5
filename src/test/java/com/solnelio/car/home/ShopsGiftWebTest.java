/*
 * Drives the main tab screen against the backend started by AppTestSupport.server(), opens the
 * shops and gifts tabs, and checks their rows, the intents a row tap starts and the WebActivity
 * those intents or a hand-built intent open. openTab builds a fresh MainTabActivity into the
 * shared tabs field, so a test must call it before reading tabs. rows and title unwrap the
 * HeaderViewListAdapter the pull-to-refresh list wraps around its data, so their indexes count
 * data rows only, while performItemClick positions also count the header.
 */
package com.solnelio.car.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.Shops;
import com.solnelio.car.ui.activity.MainTabActivity;
import com.solnelio.car.ui.activity.WebActivity;
import com.solnelio.car.view.MyPullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The shops tab, the gifts (promotions) tab and the web page they and the home page open. */
@RunWith(RobolectricTestRunner.class)
public class ShopsGiftWebTest {

	/**
	 * Set by openTab and read afterwards by the test that called it; it always holds the activity
	 * openTab built last.
	 */
	private MainTabActivity tabs;

	/** Taps the tab and returns the rows of its list once the backend has answered with the given count. */
	private ListView openTab(int tab, int rows) {
		// The backend is started before the activity is built so its first requests have something
		// to answer, and the user is cleared so the tabs open signed out.
		AppTestSupport.server();
		MyApplication.setUser(null);
		tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((TabWidget) tabs.findViewById(android.R.id.tabs)).getChildTabViewAt(tab).performClick();
		View page = AppTestSupport.tabPage(tabs, tab);
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.pullRefreshListView)).getRefreshableView();
		// Waits on the wrapped count rather than the list's own count, which would also include
		// the header and footer views the pull-to-refresh list adds.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == rows);
		return list;
	}

	private static ListAdapter rows(ListView list) {
		// The cast relies on the list carrying header or footer views; with a plain adapter this
		// cast would throw ClassCastException.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String title(ListView list, int row) {
		// Builds a fresh row view with no convert view, so the title is read from what the adapter
		// binds for that row now, not from a row on screen.
		return ((TextView) rows(list).getView(row, null, list).findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void shopsTabListsAllShopsOpensOneAndSaysWhenThereIsNoMore() {
		ListView list = openTab(1, 4);
		assertEquals("商家", ((TextView) AppTestSupport.tabPage(tabs, 1).findViewById(R.id.txtTitle)).getText().toString());
		java.util.Set<String> names = new java.util.TreeSet<>();
		for (int i = 0; i < 4; i++) {
			names.add(title(list, i));
		}
		assertEquals("[东城洁车坊, 南城快修中心, 福田车管家, 莞城车之美]", names.toString());
		// List positions count the pull-to-refresh header first, so position 1 + 2 is data row 2,
		// the same row whose id is compared with arg1 below.
		list.performItemClick(null, 1 + 2, 0);
		Intent detail = AppTestSupport.nextStarted(tabs);
		assertEquals("com.solnelio.car.ui.activity.ShopsDetailActivity", detail.getComponent().getClassName());
		assertEquals(((Shops) rows(list).getItem(2)).getId(), detail.getStringExtra("arg1"));

		MyPullToRefreshListView<?> pull = (MyPullToRefreshListView<?>) AppTestSupport.tabPage(tabs, 1).findViewById(R.id.prlvListView);
		// Calling onPullUpToRefresh directly asks for the next page; with all four shops already
		// on the first page the widget answers with the last-page toast.
		pull.onPullUpToRefresh(null);
		assertEquals(tabs.getString(R.string.common_last_page), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void giftTabListsPromotionsAndTheWebPageShowsThemAndTheFuelPage() {
		ListView list = openTab(2, 2);
		assertEquals("夏日洗车节 全城五折", title(list, 0));
		assertEquals("推荐好友 双方得积分", title(list, 1));
		// Position 1 + 1 skips the header and lands on the second promotion.
		list.performItemClick(null, 1 + 1, 0);
		Intent page = AppTestSupport.nextStarted(tabs);
		assertEquals("http://www.carwash.example/api/public/activitypage.html?id=2", page.getStringExtra("arg1"));
		// The intent the gift row started is replayed into a real WebActivity so its title and the
		// URL its WebView loaded can be checked.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		assertEquals("活动介绍", ((TextView) web.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(page.getStringExtra("arg1"), shadowOf((WebView) web.findViewById(R.id.wvWebview)).getLastLoadedUrl());

		// A hand-built intent with arg1 as the URL and arg2 as the title checks that the page
		// shows the caller's title rather than the one seen above.
		Intent fuel = new Intent();
		fuel.putExtra("arg1", "http://www.carservice.example/api/public/fuelPage.html");
		fuel.putExtra("arg2", "加油卡介绍");
		web = AppTestSupport.launch(WebActivity.class, fuel);
		assertEquals("加油卡介绍", ((TextView) web.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("http://www.carservice.example/api/public/fuelPage.html",
				shadowOf((WebView) web.findViewById(R.id.wvWebview)).getLastLoadedUrl());
	}
}
