package com.solnelio.car.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.ServiceDetailActivity;
import com.solnelio.car.ui.activity.ShopsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A shop's page (ShopsDetailActivity): info, services by type, call, navigation, favourite. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Setup.CityGeocoder.class)
public class ShopsDetailTest {

	@Before
	public void setUp() {
		AppTestSupport.server();
	}

	private static ShopsDetailActivity open(String shopId) {
		Intent extras = new Intent();
		extras.putExtra("arg1", shopId);
		ShopsDetailActivity activity = AppTestSupport.launch(ShopsDetailActivity.class, extras);
		View main = activity.findViewById(R.id.laSMain);
		AppTestSupport.waitFor(() -> Rows.text(main, R.id.txtTitle).length() > 0);
		return activity;
	}

	/** Service type group i: its name, and the view of its service cell j. */
	private static View group(ShopsDetailActivity activity, int i) {
		ListView lv = (ListView) activity.findViewById(R.id.lvService);
		return lv.getAdapter().getView(i, null, lv);
	}

	private static View cell(View group, int j) {
		GridView gv = (GridView) group.findViewById(R.id.gvShopService);
		return gv.getAdapter().getView(j, null, gv);
	}

	private static int attention(String shopId, int seeded) {
		int n = 0;
		for (Object f : AppTestSupport.server().rows("favorites")) {
			JSONObject o = (JSONObject) f;
			n += "1".equals(o.getString("type")) && shopId.equals(o.getString("id")) ? 1 : 0;
		}
		return seeded + n;
	}

	@Test
	public void showsTheShopAndItsServicesByTypeThenCallsAndOpensAService() {
		ShopsDetailActivity activity = open("102");
		View main = activity.findViewById(R.id.laSMain);
		assertEquals("南城快修中心", Rows.text(main, R.id.txtTitle));
		assertEquals("东莞市南城区鸿福路36号", Rows.text(main, R.id.txtAddr));
		assertEquals(4, ((ListView) activity.findViewById(R.id.lvService)).getAdapter().getCount());
		View wash = group(activity, 0);
		assertEquals("内外美洗", Rows.text(wash, R.id.txtName));
		assertEquals("标准洗车", Rows.text(cell(wash, 0), R.id.txtName));
		assertEquals("￥25", Rows.text(cell(wash, 0), R.id.txtPrice));
		assertEquals("补胎", Rows.text(cell(group(activity, 2), 0), R.id.txtName));

		activity.findViewById(R.id.imgPhone).performClick();
		Intent call = AppTestSupport.nextStarted(activity);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0769-22110002", call.getDataString());

		cell(group(activity, 1), 0).findViewById(R.id.layServiceInfo).performClick();
		Intent service = AppTestSupport.nextStarted(activity);
		assertEquals(ServiceDetailActivity.class.getName(), service.getComponent().getClassName());
		assertEquals("204", service.getStringExtra("arg1"));
		assertEquals("南城快修中心", service.getStringExtra("arg2"));

		ShopsDetailActivity other = open("101");
		assertEquals("东城洁车坊", Rows.text(other.findViewById(R.id.laSMain), R.id.txtTitle));
		assertEquals("全车打蜡", Rows.text(group(other, 1), R.id.txtName));
	}

	@Test
	public void favouriteThenUnfavouriteAndTheCountFollowsTheBackend() {
		String userId = Setup.freshUser();
		MyApplication.setUserId(userId);
		ShopsDetailActivity activity = open("103");
		View main = activity.findViewById(R.id.laSMain);
		assertEquals("未收藏", Rows.text(main, R.id.txtCollection));
		int before = attention("103", 5);
		assertEquals(String.valueOf(before), Rows.text(main, R.id.txtAttention));

		activity.findViewById(R.id.layCollection).performClick();
		AppTestSupport.waitFor(() -> "已收藏".equals(Rows.text(main, R.id.txtCollection)));
		assertEquals(activity.getString(R.string.tips_collection_success), AppTestSupport.waitForToast());
		assertEquals(before + 1, attention("103", 5));

		View again = open("103").findViewById(R.id.laSMain);
		assertEquals("已收藏", Rows.text(again, R.id.txtCollection));
		assertEquals(String.valueOf(before + 1), Rows.text(again, R.id.txtAttention));

		activity.findViewById(R.id.layCollection).performClick();
		AppTestSupport.waitFor(() -> "未收藏".equals(Rows.text(main, R.id.txtCollection)));
		assertEquals(before, attention("103", 5));
	}

	@Test
	public void navigationNeedsALocationFixThenOpensTheRouteToTheShop() {
		ShopsDetailActivity activity = open("101");
		activity.findViewById(R.id.imgMap).performClick();
		assertEquals("无法定位到当前位置！", AppTestSupport.waitForToast());

		Setup.locateAt(23.05, 113.75);
		ShopsDetailActivity located = open("104");
		Setup.waitForFix();
		located.findViewById(R.id.imgMap).performClick();
		Intent route = AppTestSupport.nextStarted(located);
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertTrue(route.getDataString(), route.getDataString().contains("saddr=23.05,113.75&daddr=22.5431,114.0579"));
	}
}
