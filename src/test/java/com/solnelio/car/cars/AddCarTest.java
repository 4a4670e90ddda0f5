/*
 * Drives the add-car screen through its province, brand and model pickers, each started for a
 * result and run here as its own activity. It then saves and finds the car in the backend through
 * GarageTest.myCars. open leaves the picker's intent queued and handBack takes it, so each open
 * must be followed by its handBack. All tests act as one fixed user, so cars are found by a random
 * number or counted before and after.
 */
package com.solnelio.car.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.CarBrand;
import com.solnelio.car.bean.City;
import com.solnelio.car.ui.activity.AddCarActivity;
import com.solnelio.car.ui.activity.CarBrandChoiceAcitity;
import com.solnelio.car.ui.activity.CarModelChoiceActivity;
import com.solnelio.car.ui.activity.CarProvinceChoiceActivity;
import com.solnelio.car.util.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddCarTest {

	@Before
	public void logIn() {
		AppTestSupport.server();
		// A fixed user shared by every test, so counts and lookups must allow for cars added by
		// other tests.
		MyApplication.setUserId("10001");
	}

	@Test
	public void addsACarThroughTheProvinceBrandAndModelPickers() {
		AddCarActivity add = AppTestSupport.launch(AddCarActivity.class, null);
		Activity province = open(add, R.id.txtProvince, CarProvinceChoiceActivity.class);
		ListView provinces = (ListView) province.findViewById(R.id.lvListView);
		AppTestSupport.waitFor(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 8);
		// Picking a province fills the letter grid, whose index 1 is the plate code checked next.
		click(provinces, 2);
		GridView letters = (GridView) province.findViewById(R.id.gvCityNo);
		assertEquals("粤B", text(letters.getAdapter().getView(1, null, letters), R.id.txtName));
		click(letters, 1);
		handBack(add, province);
		assertEquals("粤B", text(add, R.id.txtProvince));

		CarBrandChoiceAcitity brands = open(add, R.id.layBrand, CarBrandChoiceAcitity.class);
		ListView brandList = (ListView) brands.findViewById(R.id.lvBrand);
		AppTestSupport.waitFor(() -> brandList.getAdapter() != null && brandList.getAdapter().getCount() == 5);
		// Touching F on the letter bar moves the brand list's selection to position 4 before
		// anything is clicked.
		touchLetter(brands, 'F');
		assertEquals("F", text(brands, R.id.txtLetter));
		assertEquals(4, brandList.getSelectedItemPosition());
		click(brandList, 4);
		handBack(add, brands);
		assertEquals("丰田", text(add, R.id.txtBrand));

		CarModelChoiceActivity models = open(add, R.id.layModel, CarModelChoiceActivity.class);
		ListView modelList = (ListView) models.findViewById(R.id.lvListView);
		AppTestSupport.waitFor(() -> modelList.getAdapter() != null && modelList.getAdapter().getCount() == 2);
		assertEquals("凯美瑞", text(modelList.getAdapter().getView(1, null, modelList), R.id.txtName));
		click(modelList, 1);
		handBack(add, models);

		// A random suffix, such as K4821, tells this car apart from the user's others; it can have
		// fewer than four digits.
		String carno = "K" + System.nanoTime() % 10000;
		((EditText) add.findViewById(R.id.edtCarNo)).setText(carno);
		add.findViewById(R.id.btnSave).performClick();
		AppTestSupport.waitForToast("添加成功!");
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		JSONObject car = GarageTest.myCars().stream().filter(c -> c.getString("carno").equals(carno)).findFirst().get();
		// The backend stores the picked plate prefix as province 粤 and code B, apart from the
		// typed number.
		assertEquals("粤 B 丰田 凯美瑞", car.getString("province") + " " + car.getString("code") + " " + car.getString("brand") + " " + car.getString("models"));
	}

	@Test
	public void saveNamesTheFirstMissingFieldAndModelWaitsForBrand() {
		int before = GarageTest.myCars().size();
		AddCarActivity add = AppTestSupport.launch(AddCarActivity.class, null);
		// Each save names one missing field, in the order province, number, brand, model.
		assertEquals("车牌省份不能为空！", save(add));
		add.findViewById(R.id.layModel).performClick();
		assertEquals("请先选择品牌车系", ShadowToast.getTextOfLatestToast());
		assertNull(AppTestSupport.nextStarted(add));
		City city = new City();
		city.setParentId("1");
		city.setName("京");
		city.setFirstLetter("A");
		GarageTest.pick(add, R.id.txtProvince, city);
		assertEquals("车牌号不能为空！", save(add));
		((EditText) add.findViewById(R.id.edtCarNo)).setText("12345");
		assertEquals("品牌不能为空！", save(add));
		CarBrand brand = new CarBrand();
		brand.setId("4");
		brand.setName("宝马");
		GarageTest.pick(add, R.id.layBrand, brand);
		assertEquals("车型不能为空！", save(add));
		assertTrue(!add.isFinishing());
		// No refused save reached the backend: the car count is unchanged.
		assertEquals(before, GarageTest.myCars().size());
	}

	@Test
	public void brandPickerOffersReloadWhenTheBrandsFailToLoad() throws Exception {
		// While this backend is up, the brand picker's first load fails and shows its reload tip.
		HttpServer down = AppTestSupport.downBackend();
		CarBrandChoiceAcitity brands;
		try {
			brands = open(AppTestSupport.launch(AddCarActivity.class, null), R.id.layBrand, CarBrandChoiceAcitity.class);
			AppTestSupport.waitFor(() -> brands.findViewById(R.id.tvLoad) != null && brands.findViewById(R.id.tvLoad).isShown());
		} finally {
			// The failing server is stopped and server() called again even if the wait fails, so
			// the reload below reaches the backend.
			down.stop(0);
			AppTestSupport.server();
		}
		((View) brands.findViewById(R.id.tvLoad).getParent().getParent()).performClick();
		ListView brandList = (ListView) brands.findViewById(R.id.lvBrand);
		AppTestSupport.waitFor(() -> brandList.getAdapter() != null && brandList.getAdapter().getCount() == 5);
		assertTrue(brandList.isShown() && !brands.findViewById(R.id.tvLoad).isShown());
	}

	private static String save(Activity activity) {
		activity.findViewById(R.id.btnSave).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps a view that starts a picker for a result and opens that picker as the app would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, int viewId, Class<T> picker) {
		from.findViewById(viewId).performClick();
		// Peeking leaves the intent queued so handBack can take the same one later with
		// nextStarted.
		Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(picker.getName(), started.getComponent().getClassName());
		// The picker is built from the real intent and taken through setup, so it loads as if the
		// system had started it.
		return Robolectric.buildActivity(picker, started).setup().get();
	}

	/** Hands the picker's result back to the screen that started it. */
	static void handBack(Activity to, Activity picker) {
		// The picker must have finished, meaning a choice was made, before its result is passed
		// back.
		assertTrue(picker.isFinishing());
		shadowOf(to).receiveResult(AppTestSupport.nextStarted(to), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	static void click(AdapterView<?> list, int position) {
		// Position and id are both the index, which holds only for lists without header rows.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void touchLetter(Activity activity, char letter) {
		View bar = activity.findViewById(R.id.viewLetter);
		// Each letter gets an equal band: the screen height divided by (int) (27 * 1.3), which is
		// 35. On a 700-pixel screen a band is 20 pixels, and F, index 5, is touched at y = 110,
		// the middle of its band.
		int row = Tools.getScreenHeight(activity) / (int) (27 * 1.3);
		long now = SystemClock.uptimeMillis();
		float y = (letter - 'A') * row + row / 2f;
		// Only a down event is sent, at x = 5 near the bar's left edge.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
