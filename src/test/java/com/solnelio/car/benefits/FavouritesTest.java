/*
 * Seeds one favourite shop and one favourite service for a fresh user, then drives the two-tab
 * favourites screen and the older menu with its separate shop and service screens. Taps are
 * checked by the detail screen and extras they start. Removal is checked both on screen and in the
 * backend's favorites table, where type 1 counts shops and type 2 services.
 */
package com.solnelio.car.benefits;

import static com.solnelio.car.benefits.BenefitsSupport.emptyTip;
import static com.solnelio.car.benefits.BenefitsSupport.rows;
import static com.solnelio.car.benefits.BenefitsSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.CollectionManageActivity;
import com.solnelio.car.ui.activity.MyCollectionActivity;
import com.solnelio.car.ui.activity.MyCollectionServiceActivity;
import com.solnelio.car.ui.activity.MyCollectionShopActivity;
import com.solnelio.car.ui.activity.ServiceDetailActivity;
import com.solnelio.car.ui.activity.ShopsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourite shops and services: the two-tab screen and the older menu with its two lists. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/** A fresh user who has favourited shop 101 and service 204 (of shop 102). */
	private static String userWithFavourites() {
		BenefitsSupport.newUser("");
		String userId = MyApplication.getCurrentUserId();
		// Type 1 with execute 1 adds shop 101; the next post adds service 204 as type 2.
		BenefitsSupport.post("api/user/favorite.html", "userId", userId, "id", "101", "type", "1", "execute", "1");
		BenefitsSupport.post("api/user/favorite.html", "userId", userId, "id", "204", "type", "2", "execute", "1");
		return userId;
	}

	/**
	 * Counts this user's rows of the given type in the backend's favorites table; the type is
	 * compared as a string.
	 */
	private static long favourites(String userId, String type) {
		return AppTestSupport.server().rows("favorites").toJavaList(JSONObject.class).stream()
				.filter(f -> userId.equals(f.getString("userId")) && type.equals(f.getString("type"))).count();
	}

	private static void remove(View pullList) {
		// Only the first row is removed, and the wait for the no-data tip means the list must hold
		// just that row.
		BenefitsSupport.rowViews(pullList).get(0).findViewById(R.id.txtCancelColl).performClick();
		AppTestSupport.waitFor(() -> emptyTip(pullList) != null);
	}

	@Test
	public void twoTabsListShopsAndServicesOpenOneAndRemoveOne() {
		String userId = userWithFavourites();
		MyCollectionActivity a = AppTestSupport.launch(MyCollectionActivity.class, null);
		View shops = a.findViewById(R.id.shopListView);
		View services = a.findViewById(R.id.serviceListView);
		// Both tabs' lists load at once, so both are awaited before the shop tab is read.
		AppTestSupport.waitFor(() -> !rows(shops).isEmpty() && !rows(services).isEmpty());
		// The last part is the row's cancel button label, since a Button is a TextView and so is
		// collected.
		assertEquals("东城洁车坊|东莞市东城区东纵路88号|取消收藏", rows(shops).get(0));
		Intent shop = tapRow(a, shops, 0);
		assertEquals(ShopsDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("101", shop.getStringExtra("arg1"));

		a.findViewById(R.id.tvService).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layService).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layShop).getVisibility());
		assertTrue(rows(services).get(0).startsWith("小保养套餐|南城快修中心|"));
		Intent service = tapRow(a, services, 0);
		assertEquals(ServiceDetailActivity.class.getName(), service.getComponent().getClassName());
		assertEquals("204", service.getStringExtra("arg1"));
		// A service detail gets the service id in arg1 and its shop's name in arg2.
		assertEquals("南城快修中心", service.getStringExtra("arg2"));

		remove(services);
		assertEquals("您还没有收藏服务", emptyTip(services));
		// Removing the service leaves the shop favourite in place, both in the backend and on its
		// tab.
		assertEquals(0, favourites(userId, "2"));
		assertEquals(1, favourites(userId, "1"));
		assertEquals(1, rows(shops).size());
	}

	@Test
	public void olderMenuOpensTheShopAndServiceListsWhichOpenAndRemove() {
		String userId = userWithFavourites();
		CollectionManageActivity menu = AppTestSupport.launch(CollectionManageActivity.class, null);
		menu.findViewById(R.id.txtCollectionShop).performClick();
		// Each menu item starts its screen; the intents are kept so the screens launch with what
		// the menu passed.
		Intent toShops = AppTestSupport.nextStarted(menu);
		assertEquals(MyCollectionShopActivity.class.getName(), toShops.getComponent().getClassName());
		menu.findViewById(R.id.txtCollectionService).performClick();
		Intent toServices = AppTestSupport.nextStarted(menu);
		assertEquals(MyCollectionServiceActivity.class.getName(), toServices.getComponent().getClassName());

		MyCollectionShopActivity s = AppTestSupport.launch(MyCollectionShopActivity.class, toShops);
		// The first child of layLContent is the pull list that the helpers take.
		View shops = ((ViewGroup) s.findViewById(R.id.layLContent)).getChildAt(0);
		AppTestSupport.waitFor(() -> !rows(shops).isEmpty());
		assertEquals("101", tapRow(s, shops, 0).getStringExtra("arg1"));
		remove(shops);
		assertEquals("您还没有收藏店铺", emptyTip(shops));
		assertEquals(0, favourites(userId, "1"));

		MyCollectionServiceActivity v = AppTestSupport.launch(MyCollectionServiceActivity.class, toServices);
		View services = ((ViewGroup) v.findViewById(R.id.layLContent)).getChildAt(0);
		AppTestSupport.waitFor(() -> !rows(services).isEmpty());
		Intent service = tapRow(v, services, 0);
		assertEquals("204", service.getStringExtra("arg1"));
		assertEquals("南城快修中心", service.getStringExtra("arg2"));
		remove(services);
		assertEquals(0, favourites(userId, "2"));
	}
}
