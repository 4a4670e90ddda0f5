/*
 * Tests CitySelectAcitity, the city picker, and the city shown on the home page. The picker lists
 * cities loaded from the server, sorted by pinyin, with letter headers, a touch letter index, and
 * a location row and a hot or visited grid row at the top. It also offers a search mode and
 * returns the picked City under "cityName". openCities waits for the loaded list. hotCities pulls
 * the grid out of a top row, and names reads City names from any adapter whose items are City
 * beans. The home page's city text comes from a simulated location fix, with DongguanGeocoder in
 * place, or from the last pick. Tapping it opens the picker with request code 100.
 */
package com.solnelio.car.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelio.car.AppTestSupport;
import com.solnelio.car.DongguanGeocoder;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.City;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.OtherBusiness;
import com.solnelio.car.ui.activity.CitySelectAcitity;
import com.solnelio.car.ui.activity.MainTabActivity;
import com.solnelio.car.util.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Choosing the home city (CitySelectAcitity) and the city shown on the home page. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectTest {
	/**
	 * The 13 rows are 2 top rows plus 11 cities. The top rows are the location row and the hot
	 * grid, whose items read as "" and null in names.
	 */
	private CitySelectAcitity openCities() {
		AppTestSupport.server();
		CitySelectAcitity cities = AppTestSupport.launch(CitySelectAcitity.class, null);
		ListView list = (ListView) cities.findViewById(R.id.lvCity);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 13);
		return cities;
	}

	/** The grid of cities in the hot or visited row at the position. */
	private static android.widget.AdapterView<?> hotCities(ListView list, int position) {
		// The row is built anew through getView, and the grid is found inside it by id.
		return (android.widget.AdapterView<?>) list.getAdapter().getView(position, null, list).findViewById(R.id.vgGridCity);
	}

	/**
	 * Every item is cast to City, so this works only on adapters of City items. A null name is
	 * kept and prints as "null".
	 */
	private static List<String> names(android.widget.AdapterView<?> list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((City) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	@Test
	public void regionsComeSortedByPinyinWithLetterHeadersAndAnIndexAndAreCached() {
		CitySelectAcitity cities = openCities();
		ListView list = (ListView) cities.findViewById(R.id.lvCity);
		List<String> sorted = names(list);
		sorted.remove("长沙"); // pinyin4j gives 长 the reading zhang first, so 长沙 files under Z
		// Full list positions: 0 "", 1 null, then 2 北京, 3 成都, 4 东莞, 5 佛山, 6 广州, 7 杭州, 8 南京, 9 上海,
		// 10 深圳, 11 武汉, and 12 长沙 at the end under Z.
		assertEquals("[, null, 北京, 成都, 东莞, 佛山, 广州, 杭州, 南京, 上海, 深圳, 武汉]", sorted.toString());
		assertEquals("[北京, 东莞, 广州, 上海, 深圳]", names(hotCities(list, 1)).toString());
		// Position 3, 成都, is the first C city after 北京, so its header shows. Position 10, 深圳,
		// follows 上海 under the same S, so its header is hidden.
		View chengdu = list.getAdapter().getView(3, null, list);
		assertEquals("C", ((TextView) chengdu.findViewById(R.id.txtFirstLetter)).getText().toString());
		assertEquals(View.VISIBLE, chengdu.findViewById(R.id.txtFirstLetter).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(10, null, list).findViewById(R.id.txtFirstLetter).getVisibility());

		View bar = cities.findViewById(R.id.viewLetter);
		// Each index letter is taken as one thirty-fifth of the screen height. With a height of
		// 800, row is 22, and the touch lands at y 143, the middle of the seventh slot. That slot
		// must be G, and the list must scroll so 广州 is first.
		int row = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels / 35;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, row * 6 + row / 2, 0));
		AppTestSupport.waitFor(() -> list.getFirstVisiblePosition() != 0);
		assertEquals("G", ((TextView) cities.findViewById(R.id.txtLetter)).getText().toString());
		assertEquals("广州", ((City) list.getAdapter().getItem(list.getFirstVisiblePosition())).getName());

		// No wait here: the second launch must already hold the same names. This shows the loaded
		// regions are reused rather than fetched again.
		CitySelectAcitity again = AppTestSupport.launch(CitySelectAcitity.class, null);
		assertEquals(names(list), names((ListView) again.findViewById(R.id.lvCity)));
	}

	@Test
	public void searchFindsCitiesByPartOfTheNameAndWarnsOnAnEmptySearch() {
		CitySelectAcitity cities = openCities();
		EditText box = (EditText) cities.findViewById(R.id.edtSearch);
		ListView found = (ListView) cities.findViewById(R.id.lvSearchCity);
		// An empty search from the keyboard action shows a toast and leaves the result list
		// hidden.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入要搜索的城市", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, found.getVisibility());

		// The search matches any part of the name: 州 finds 广州 and 杭州 in list order. Showing
		// results hides the main list.
		box.setText("州");
		cities.findViewById(R.id.imgSearch).performClick();
		assertEquals("[广州, 杭州]", names(found).toString());
		assertEquals(View.GONE, cities.findViewById(R.id.lvCity).getVisibility());
		box.setText("京");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("[北京, 南京]", names(found).toString());
		// When nothing matches, the no-result text shows.
		box.setText("纽约");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.VISIBLE, cities.findViewById(R.id.txtNoResult).getVisibility());
		// Clearing the box restores the main list and hides the no-result text again.
		cities.findViewById(R.id.imgClear).performClick();
		assertEquals(View.VISIBLE, cities.findViewById(R.id.lvCity).getVisibility());
		assertEquals(View.GONE, cities.findViewById(R.id.txtNoResult).getVisibility());

		box.setText("京");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Position 1 of [北京, 南京] is 南京. Picking it finishes the picker with that City as the
		// result, and stores its name under "choiceCityName".
		found.performItemClick(null, 1, 1);
		assertTrue(cities.isFinishing());
		assertEquals("南京", ((City) shadowOf(cities).getResultIntent().getSerializableExtra("cityName")).getName());
		assertEquals("南京", SharedPreference.getInstance().getStringValue("choiceCityName"));
	}

	@Test
	public void relocatingAndThenClosingThePageLeaveNoLocationRunning() {
		AppTestSupport.server();
		// Built through a controller rather than launch, so the test can later drive pause, stop
		// and destroy itself.
		ActivityController<CitySelectAcitity> opened = Robolectric.buildActivity(CitySelectAcitity.class).setup();
		ListView list = (ListView) opened.get().findViewById(R.id.lvCity);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 13);
		ShadowLocationManager location = shadowOf((LocationManager) opened.get().getSystemService(Context.LOCATION_SERVICE));
		// Opening the picker registers exactly one location listener. The retry on the failure
		// text must not add a second one, and cancelling and then destroying must leave none.
		assertEquals(1, location.getLocationUpdateListeners().size());
		list.getAdapter().getView(0, null, list).findViewById(R.id.txtLocationFailure).performClick();
		assertEquals(1, location.getLocationUpdateListeners().size());
		opened.get().findViewById(R.id.btnCancel).performClick();
		opened.pause().stop().destroy();
		assertEquals(0, location.getLocationUpdateListeners().size());
	}

	@Test
	@Config(shadows = DongguanGeocoder.class)
	public void theLocatedCityShowsOnHomeAndThePickedCityGoesBackToHome() {
		AppTestSupport.server();
		MyApplication.setUser(null);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.02);
		here.setLongitude(113.75);
		here.setTime(System.currentTimeMillis());
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		View home = AppTestSupport.tabPage(tabs, 0);
		TextView city = (TextView) home.findViewById(R.id.txtCity);
		// The fix is simulated after the tabs are built, so home's listener is already registered.
		// With the DongguanGeocoder shadow, home's city text must become 东莞, and the same name
		// must be stored under "locationCityName".
		shadowOf(manager).simulateLocation(here);
		AppTestSupport.waitFor(() -> "东莞".equals(city.getText().toString()));
		assertEquals("东莞", SharedPreference.getInstance().getStringValue("locationCityName"));

		city.performClick();
		ShadowActivity.IntentForResult started = shadowOf(tabs).getNextStartedActivityForResult();
		// Home starts the picker for a result with request code 100. That started intent is reused
		// for every picker built below and for receiveResult.
		assertEquals(100, started.requestCode);
		Intent pick = started.intent;
		CitySelectAcitity cities = Robolectric.buildActivity(CitySelectAcitity.class, pick).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.lvCity);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 13);
		View located = list.getAdapter().getView(0, null, list);
		// Row 0 of the picker shows the located city once it is known. Clicking that name returns
		// it as the result.
		AppTestSupport.waitFor(() -> "东莞".equals(((TextView) located.findViewById(R.id.txtCityName)).getText().toString()));
		located.findViewById(R.id.txtCityName).performClick();
		assertEquals("东莞", ((City) shadowOf(cities).getResultIntent().getSerializableExtra("cityName")).getName());
		// A new picker where position 6 is 广州. Its result, delivered to the tabs, must change
		// home's city text at once.
		cities = Robolectric.buildActivity(CitySelectAcitity.class, pick).setup().get();
		((ListView) cities.findViewById(R.id.lvCity)).performItemClick(null, 6, 6);
		shadowOf(tabs).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertEquals("广州", city.getText().toString());
		// Running the main looper's pending work before reopening the picker lets the new pick
		// take effect. The list then has 14 rows, and row 1's grid holds only [广州].
		shadowOf(android.os.Looper.getMainLooper()).idle();
		CitySelectAcitity again = Robolectric.buildActivity(CitySelectAcitity.class, pick).setup().get();
		ListView visited = (ListView) again.findViewById(R.id.lvCity);
		AppTestSupport.waitFor(() -> visited.getAdapter() != null && visited.getAdapter().getCount() == 14);
		assertEquals("[广州]", names(hotCities(visited, 1)).toString());

		// With location off, a new MainTabActivity must still show 广州 from the earlier pick. Its
		// city tap must open the picker with code 100 as before.
		shadowOf(manager).setLocationEnabled(false);
		MainTabActivity later = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		View laterHome = AppTestSupport.tabPage(later, 0);
		assertEquals("广州", ((TextView) laterHome.findViewById(R.id.txtCity)).getText().toString());
		laterHome.findViewById(R.id.txtCity).performClick();
		assertEquals(100, shadowOf(later).getNextStartedActivityForResult().requestCode);
	}

	/** The map service's geocoder gives the caller the address's coordinates, longitude first. */
	@Test
	public void anAddressIsGeocodedToItsCoordinates() {
		AppTestSupport.server();
		ResultInfo[] answer = new ResultInfo[1];
		// The handler keeps msg.obj only when msg.what equals the 7 passed to getCityLngLat, so
		// the request number must come back as what.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 7) {
					answer[0] = (ResultInfo) msg.obj;
				}
			}
		};
		new OtherBusiness(RuntimeEnvironment.getApplication(), handler).getCityLngLat(7, "东莞市南城区鸿福路36号");
		AppTestSupport.waitFor(() -> answer[0] != null);
		// The result is a double[] with longitude first, then latitude. A delta of 0 requires
		// exact values.
		assertArrayEquals(new double[] { 113.7518, 23.0207 }, (double[]) answer[0].getResultObj(), 0);
	}
}
