/*
 * Drives the shop screens under Robolectric against the stub backend: keyword search, the
 * recommended list, a shop's page with services grouped by type, and the map activity. Each test
 * launches an activity with string extras, polls with waitFor until the reply is bound, and reads
 * views through Rows. Steps that depend on position first set the host location through Setup and
 * wait for the app to store it. reset clears the user before and after each test, so logins do not
 * carry over.
 */
package com.solnelio.car.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.DongguanGeocoder;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.MapActivity;
import com.solnelio.car.ui.activity.ServiceDetailActivity;
import com.solnelio.car.ui.activity.ShopsDetailActivity;
import com.solnelio.car.ui.activity.ShopsListActivity;
import com.solnelio.car.ui.activity.ShopsSearchAcitity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Shops against the stub backend: search, the shop list, a shop's page, the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DongguanGeocoder.class)
public class ShopsTest {

	@Before
	@After
	public void reset() {
		// Called for its effect alone; the returned server is unused.
		AppTestSupport.server();
		MyApplication.setUserId(null);
	}

	@Test
	public void keywordFromTheHomeSearchesAndATypedOneSearchesAgainThenARowOpensTheShop() {
		Intent extras = new Intent();
		// A keyword passed in at launch is searched straight away, with no tap.
		extras.putExtra("arg1", "东莞");
		ShopsSearchAcitity activity = AppTestSupport.launch(ShopsSearchAcitity.class, extras);
		View list = activity.findViewById(R.id.lvSearchShops);
		// All three matching shops must be shown before the first row is read.
		AppTestSupport.waitFor(() -> Rows.count(list) == 3);
		assertEquals("东城洁车坊", Rows.text(list, 0, R.id.txtTitle));
		assertEquals("东莞市东城区东纵路88号", Rows.text(list, 0, R.id.txtDesc));

		((EditText) activity.findViewById(R.id.edtSearch)).setText("深圳");
		activity.findViewById(R.id.imgSearch).performClick();
		// A typed keyword replaces the earlier results, and the same list drops to one row.
		AppTestSupport.waitFor(() -> Rows.count(list) == 1);
		assertEquals("福田车管家", Rows.text(list, 0, R.id.txtTitle));

		Rows.click(list, 0);
		Intent started = AppTestSupport.nextStarted(activity);
		assertEquals(ShopsDetailActivity.class.getName(), started.getComponent().getClassName());
		// The shop page receives the shop id as arg1.
		assertEquals("104", started.getStringExtra("arg1"));
	}

	@Test
	public void emptyKeywordToastsAndSendsNothing() {
		// Launched with no extras, so there is no keyword to search on opening.
		ShopsSearchAcitity activity = AppTestSupport.launch(ShopsSearchAcitity.class, null);
		activity.findViewById(R.id.imgSearch).performClick();
		assertEquals(activity.getString(R.string.tips_serach_empty), ShadowToast.getTextOfLatestToast());
		// The list never got an adapter, so no result was bound after the empty tap.
		assertNull(Rows.listOf(activity.findViewById(R.id.lvSearchShops)).getAdapter());
	}

	@Test
	public void shopListLoadsTheRecommendedShopsOnOpening() {
		ShopsListActivity activity = AppTestSupport.launch(ShopsListActivity.class, null);
		View list = Rows.content(activity);
		// The recommended list must hold exactly one shop.
		AppTestSupport.waitFor(() -> Rows.count(list) == 1);
		assertEquals("南城快修中心", Rows.text(list, 0, R.id.txtTitle));
		assertEquals("快修快保，原厂配件", Rows.text(list, 0, R.id.txtDesc));
	}

	private static ShopsDetailActivity open(String shopId) {
		Intent extras = new Intent();
		extras.putExtra("arg1", shopId);
		ShopsDetailActivity activity = AppTestSupport.launch(ShopsDetailActivity.class, extras);
		View main = activity.findViewById(R.id.laSMain);
		// A non-empty title marks the shop reply as bound.
		AppTestSupport.waitFor(() -> Rows.text(main, R.id.txtTitle).length() > 0);
		return activity;
	}

	/** Service type group i: its name, and the view of its service cell j. */
	private static View group(ShopsDetailActivity activity, int i) {
		ListView lv = (ListView) activity.findViewById(R.id.lvService);
		// Built with a null convertView, so each call gives a fresh group view rather than the one
		// on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static View cell(View group, int j) {
		GridView gv = (GridView) group.findViewById(R.id.gvShopService);
		// The cell comes from the group's own GridView adapter and is also freshly built.
		return gv.getAdapter().getView(j, null, gv);
	}

	@Test
	public void showsTheShopAndItsServicesByTypeThenCallsNavigatesAndOpensAService() {
		ShopsDetailActivity activity = open("102");
		View main = activity.findViewById(R.id.laSMain);
		assertEquals("南城快修中心", Rows.text(main, R.id.txtTitle));
		assertEquals("东莞市南城区鸿福路36号", Rows.text(main, R.id.txtAddr));
		// This shop has four service types, one group each.
		assertEquals(4, ((ListView) activity.findViewById(R.id.lvService)).getAdapter().getCount());
		View wash = group(activity, 0);
		assertEquals("内外美洗", Rows.text(wash, R.id.txtName));
		assertEquals("标准洗车", Rows.text(cell(wash, 0), R.id.txtName));
		assertEquals("￥25", Rows.text(cell(wash, 0), R.id.txtPrice));
		// The third group's first cell holds this service.
		assertEquals("补胎", Rows.text(cell(group(activity, 2), 0), R.id.txtName));

		activity.findViewById(R.id.imgPhone).performClick();
		Intent call = AppTestSupport.nextStarted(activity);
		// The shop's call uses ACTION_CALL with the shop phone as a tel URI.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0769-22110002", call.getDataString());

		// The freshly built cell carries the same click handler, so tapping it starts the service
		// page.
		cell(group(activity, 1), 0).findViewById(R.id.layServiceInfo).performClick();
		Intent service = AppTestSupport.nextStarted(activity);
		assertEquals(ServiceDetailActivity.class.getName(), service.getComponent().getClassName());
		assertEquals("204", service.getStringExtra("arg1"));
		// The shop name travels with the service id as arg2.
		assertEquals("南城快修中心", service.getStringExtra("arg2"));

		activity.findViewById(R.id.imgMap).performClick();
		// No fix has been set yet, so the map tap only shows a toast.
		AppTestSupport.waitForToast("无法定位到当前位置！");

		Setup.locateAt(23.05, 113.75);
		ShopsDetailActivity other = open("104");
		assertEquals("大保养套餐", Rows.text(group(other, 0), R.id.txtName));
		// Waiting for the stored fix keeps the map tap from toasting again.
		Setup.waitForFix();
		other.findViewById(R.id.imgMap).performClick();
		Intent route = AppTestSupport.nextStarted(other);
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// The data string is passed as the failure message, so a wrong route shows in full.
		assertTrue(route.getDataString(), route.getDataString().contains("saddr=23.05,113.75&daddr=22.5431,114.0579"));
	}

	@Test
	public void favouriteThenUnfavouriteAndTheCountFollowsTheBackend() {
		String userId = Setup.freshUser();
		MyApplication.setUserId(userId);
		ShopsDetailActivity activity = open("103");
		View main = activity.findViewById(R.id.laSMain);
		int before = Integer.parseInt(Rows.text(main, R.id.txtAttention));
		activity.findViewById(R.id.layCollection).performClick();
		AppTestSupport.waitFor(() -> "已收藏".equals(Rows.text(main, R.id.txtCollection)));
		// Besides the label changing, the success toast must be shown.
		AppTestSupport.waitForToast(activity.getString(R.string.tips_collection_success));
		assertEquals(1, Setup.rows("favorites", "userId", userId).size());
		// Reopening the page must show the backend count raised by one.
		assertEquals(String.valueOf(before + 1), Rows.text(open("103").findViewById(R.id.laSMain), R.id.txtAttention));

		activity.findViewById(R.id.layCollection).performClick();
		AppTestSupport.waitFor(() -> "未收藏".equals(Rows.text(main, R.id.txtCollection)));
		assertEquals(0, Setup.rows("favorites", "userId", userId).size());
	}

	private static BaiduMap openMap(String latitude, String longitude) {
		Intent extras = new Intent();
		extras.putExtra("arg1", latitude);
		extras.putExtra("arg2", longitude);
		extras.putExtra("arg3", "东城洁车坊");
		MapActivity activity = AppTestSupport.launch(MapActivity.class, extras);
		// MapActivity's content child is the MapView itself.
		return ((MapView) Rows.content(activity)).getMap();
	}

	private static void assertAt(double latitude, double longitude, LatLng point) {
		// The 1e-9 tolerance requires the given string value to be parsed back exactly.
		assertEquals(latitude, point.latitude, 1e-9);
		assertEquals(longitude, point.longitude, 1e-9);
	}

	@Test
	public void placesOneMarkerAtTheGivenPointAndCentresOnIt() {
		BaiduMap map = openMap("23.0205", "113.7631");
		// There is exactly one overlay, the shop marker.
		assertEquals(1, map.getOverlays().size());
		assertAt(23.0205, 113.7631, ((MarkerOptions) map.getOverlays().get(0)).getPosition());
		assertAt(23.0205, 113.7631, map.getCenter());

		// A second map at another point shows that the marker and centre follow the extras.
		BaiduMap other = openMap("22.5431", "114.0579");
		assertAt(22.5431, 114.0579, ((MarkerOptions) other.getOverlays().get(0)).getPosition());
		assertAt(22.5431, 114.0579, other.getCenter());
	}

	@Test
	public void anEmptyCoordinateBecomesZero() {
		// An empty latitude string must give 0.0 for both the marker and the centre, while the
		// longitude still parses.
		BaiduMap map = openMap("", "113.7631");
		assertAt(0.0, 113.7631, ((MarkerOptions) map.getOverlays().get(0)).getPosition());
		assertAt(0.0, 113.7631, map.getCenter());
	}
}
