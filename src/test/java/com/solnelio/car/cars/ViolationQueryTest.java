/*
 * Tests the violation query. ViolationQueryActivity collects the query region, the plate province,
 * the plate number, and the frame and engine numbers, then starts WeizhangResultActivity to show
 * the records. Each picker is opened with AddCarTest.open and answered with AddCarTest.handBack;
 * the region always comes from pickDongguan, and the plate province comes either from
 * CarProvinceChoiceActivity or from a garage car. search fills in the three text fields, taps
 * search, and builds the result screen from the intent that was started. It returns null when the
 * input is refused, and the latest toast then gives the reason. The last test launches the result
 * screen directly with a CarInfo extra.
 */
package com.solnelio.car.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.CarProvinceChoiceActivity;
import com.solnelio.car.ui.activity.ChoiceProvinceListActivity;
import com.solnelio.car.ui.activity.MyCarGarageActivity;
import com.solnelio.car.ui.activity.ViolationQueryActivity;
import com.solnelio.car.ui.activity.WeizhangResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViolationQueryTest {

	@Before
	public void start() {
		// Called before each test; its return value is not used here.
		AppTestSupport.server();
	}

	@Test
	public void queriesByRegionAndPlateProvinceAndSumsTheResults() {
		ViolationQueryActivity query = AppTestSupport.launch(ViolationQueryActivity.class, null);
		pickDongguan(query);
		assertEquals("东莞", AddCarTest.text(query, R.id.txtQueryRegion));

		CarProvinceChoiceActivity province = AddCarTest.open(query, R.id.txtProvince, CarProvinceChoiceActivity.class);
		ListView provinces = (ListView) province.findViewById(R.id.lvListView);
		// Waits for more than two province rows. The province click at position 2 and the code
		// click at grid item 18 together must produce the plate prefix "粤S".
		AppTestSupport.waitFor(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() > 2);
		AddCarTest.click(provinces, 2);
		AddCarTest.click(province.findViewById(R.id.gvCityNo), 18);
		AddCarTest.handBack(query, province);
		assertEquals("粤S", AddCarTest.text(query, R.id.txtProvince));

		WeizhangResultActivity result = search(query, "A1234", "654321", "123456");
		ListView list = ((PullToRefreshListView) result.findViewById(R.id.pullRefreshListView)).getRefreshableView();
		// A count of 4 holds the two records that the title reports, plus two extra rows. Position
		// 2 is therefore the second record, with ￥150, so the other record's fine is 350 − 150 =
		// 200.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("粤SA1234", AddCarTest.text(result, R.id.query_chepai));
		assertEquals("东莞", AddCarTest.text(result, R.id.query_city));
		assertEquals("车牌 粤SA1234 共有 2 条违章，累计扣 3 分，罚款 350 元", AddCarTest.text(result, R.id.result_title));
		assertEquals("￥150", AddCarTest.text(list.getAdapter().getView(2, null, list), R.id.txtPrice));
	}

	@Test
	public void aGarageCarFillsThePlateAndTheLastSixCharactersAreChecked() {
		// The garage lists only this user's cars. Adapter position 1, the first car after the
		// leading row, is the car that myCars().get(0) returns.
		MyApplication.setUserId("10001");
		ViolationQueryActivity query = AppTestSupport.launch(ViolationQueryActivity.class, null);
		MyCarGarageActivity garage = AddCarTest.open(query, R.id.lblMyGarage, MyCarGarageActivity.class);
		ListView cars = ((PullToRefreshListView) garage.findViewById(R.id.pullRefreshListView)).getRefreshableView();
		AppTestSupport.waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() > 2);
		AddCarTest.click(cars, 1);
		AddCarTest.handBack(query, garage);
		JSONObject car = GarageTest.myCars().get(0);
		assertEquals(car.getString("province") + car.getString("code"), AddCarTest.text(query, R.id.txtProvince));
		assertEquals(car.getString("carno"), AddCarTest.text(query, R.id.edtCarNo));

		// The checks run in a fixed order: frame first, then engine, then region. "54321" and
		// "23456" are one character short of six. The region is still unset, because the garage
		// path fills only the plate. Each refused search starts nothing, so search returns null.
		assertNull(search(query, "A1234", "54321", "123456"));
		assertEquals("请输入车架号后6位", ShadowToast.getTextOfLatestToast());
		assertNull(search(query, "A1234", "654321", "23456"));
		assertEquals("请输入发动机号后6位", ShadowToast.getTextOfLatestToast());
		assertNull(search(query, "A1234", "654321", "123456"));
		assertEquals("请选择查询地区", ShadowToast.getTextOfLatestToast());
		// Only once a region is chosen does search start the result screen. The visible title
		// shows that the answer arrived.
		pickDongguan(query);
		WeizhangResultActivity result = search(query, "A1234", "654321", "123456");
		AppTestSupport.waitFor(() -> result.findViewById(R.id.result_title).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aPlateWithoutRecordsShowsNoneAndAWrongEngineNumberIsRefused() {
		// The same Intent is reused. The second putExtra replaces "carInfo", so the second launch
		// queries the other plate with the same engine number.
		Intent extras = new Intent();
		extras.putExtra("carInfo", carInfo("粤B12345", "111111"));
		WeizhangResultActivity clean = AppTestSupport.launch(WeizhangResultActivity.class, extras);
		AppTestSupport.waitFor(() -> clean.findViewById(R.id.result_null).getVisibility() == View.VISIBLE);
		extras.putExtra("carInfo", carInfo("粤B88888", "111111"));
		AppTestSupport.launch(WeizhangResultActivity.class, extras);
		AppTestSupport.waitForToast("发动机号或车架号不正确");
	}

	/**
	 * Only the plate, the engine number and a fixed frame number "888888" are set; every other
	 * field keeps its default.
	 */
	private static com.cheshouye.api.client.json.CarInfo carInfo(String plate, String engine) {
		com.cheshouye.api.client.json.CarInfo car = new com.cheshouye.api.client.json.CarInfo();
		car.setChepai_no(plate);
		car.setEngine_no(engine);
		car.setChejia_no("888888");
		return car;
	}

	/** Picks 广东, then 东莞, as the query region. */
	private static void pickDongguan(Activity query) {
		// Position 1 in the province list is clicked before position 2 in the city list of the
		// same picker. handBack then delivers the picker's result to the query screen.
		ChoiceProvinceListActivity region = AddCarTest.open(query, R.id.layQueryRegion, ChoiceProvinceListActivity.class);
		AddCarTest.click((ListView) region.findViewById(R.id.lvListView), 1);
		AddCarTest.click((ListView) region.findViewById(R.id.lvCity), 2);
		AddCarTest.handBack(query, region);
	}

	/** Types the plate number, frame and engine numbers, taps search and opens the result screen it starts (null if none). */
	private static WeizhangResultActivity search(Activity query, String carno, String frame, String engine) {
		((EditText) query.findViewById(R.id.edtCarNo)).setText(carno);
		((EditText) query.findViewById(R.id.edtCarriageNumber)).setText(frame);
		((EditText) query.findViewById(R.id.edtEngineNo)).setText(engine);
		query.findViewById(R.id.btnSearch).performClick();
		// When the refused input started no activity, nextStarted gives null. Otherwise setup runs
		// the result screen through its create, start and resume steps.
		Intent started = AppTestSupport.nextStarted(query);
		return started == null ? null : Robolectric.buildActivity(WeizhangResultActivity.class, started).setup().get();
	}
}
