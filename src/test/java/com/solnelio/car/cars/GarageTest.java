/*
 * Drives the car garage screens for user 10001 and checks them against the rows of the object that
 * AppTestSupport.server() returns. Each test first adds a car through AddCarActivity with addCar.
 * addCar fakes each picker's answer with pick and then reads the saved row back through myCars.
 * The garage list is a pull-to-refresh ListView whose adapter counts one extra row before the cars
 * and one after, so waitForRows waits for the car count plus 2, and row and column shift indices
 * by one. The first test edits and then deletes the newest car in MyCarGarageActivity. The second
 * uses MyCarGarageActivity1, where the edit button deletes nothing and a sideways swipe reveals a
 * row's delete button.
 */
package com.solnelio.car.cars;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.CarBrand;
import com.solnelio.car.bean.CarModel;
import com.solnelio.car.bean.City;
import com.solnelio.car.ui.activity.AddCarActivity;
import com.solnelio.car.ui.activity.CarModelChoiceActivity;
import com.solnelio.car.ui.activity.MyCarGarageActivity;
import com.solnelio.car.ui.activity.MyCarGarageActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GarageTest {

	/**
	 * Runs before every test. It sets user id 10001, which is the same id myCars filters rows by,
	 * so the screens and the assertions see the same cars.
	 */
	@Before
	public void logIn() {
		AppTestSupport.server();
		MyApplication.setUserId("10001");
	}

	@Test
	public void garageListsEditsAndDeletesTheUsersCars() {
		// The plate suffix is nanoTime modulo 10000, for example "G" + 4821. Repeated runs against
		// the same rows then get distinct carno values, and addCar's lookup by carno finds this
		// car and not an older one.
		String id = addCar("G" + System.nanoTime() % 10000);
		ActivityController<MyCarGarageActivity> controller = Robolectric.buildActivity(MyCarGarageActivity.class).setup();
		MyCarGarageActivity garage = controller.get();
		ListView list = waitForRows(garage);
		// myCars keeps the server's row order. The next assertion requires the list to show the
		// cars in that same order, each as province, a space, then code followed by carno.
		List<JSONObject> cars = myCars();
		assertEquals(cars.stream().map(c -> c.getString("province") + " " + c.getString("code") + c.getString("carno"))
				.collect(Collectors.toList()), column(list, R.id.txtCarNo));
		// The new car must be the last row. With three cars, row is 2, and that row's id must
		// equal the id addCar returned.
		int row = cars.size() - 1;
		assertEquals(id, cars.get(row).getString("id"));

		row(list, row).findViewById(R.id.txtEdit).performClick();
		// The edit click starts AddCarActivity. Its intent is replayed into a new activity, which
		// must show the edited car's province and code, as addCar set them.
		AddCarActivity edit = Robolectric.buildActivity(AddCarActivity.class, AppTestSupport.nextStarted(garage)).setup().get();
		assertEquals("粤S", AddCarTest.text(edit, R.id.txtProvince));
		CarModelChoiceActivity models = AddCarTest.open(edit, R.id.layModel, CarModelChoiceActivity.class);
		ListView modelList = (ListView) models.findViewById(R.id.lvListView);
		// Waits until the chosen brand lists its three models, then picks position 2. After
		// saving, the same row must carry the new model name and keep its id, which shows the edit
		// changed the row rather than adding one.
		AppTestSupport.waitFor(() -> modelList.getAdapter() != null && modelList.getAdapter().getCount() == 3);
		AddCarTest.click(modelList, 2);
		AddCarTest.handBack(edit, models);
		edit.findViewById(R.id.btnSave).performClick();
		AppTestSupport.waitForToast("修改成功!");
		assertEquals("帕萨特", myCars().get(row).getString("models"));
		assertEquals(id, myCars().get(row).getString("id"));
		// Pausing and resuming the garage makes it show the saved change. The title column joins
		// brand and model with a space.
		controller.pause().resume();
		AppTestSupport.waitFor(() -> "大众 帕萨特".equals(column(list, R.id.txtTitle).get(row)));

		row(list, row).findViewById(R.id.btnDelete).performClick();
		// Both the server rows and the adapter must shrink by one. With row 2, two cars remain and
		// the adapter counts 4, including the two extra rows.
		AppTestSupport.waitFor(() -> myCars().size() == row && list.getAdapter().getCount() == row + 2);
		AppTestSupport.waitForToast("删除成功！");
	}

	@Test
	public void olderGarageEditDeletesNothingAndSwipeShowsTheRowsDeleteWhichDeletesThatCar() {
		// The returned id is not needed, because this test compares whole row lists.
		addCar("H" + System.nanoTime() % 10000);
		List<JSONObject> cars = myCars();
		MyCarGarageActivity1 garage = AppTestSupport.launch(MyCarGarageActivity1.class, null);
		ListView list = waitForRows(garage);
		assertEquals("大众", AddCarTest.text(row(list, 0), R.id.txtTitle));
		// Children are indexed from the first visible position. Adapter position 2, the second car
		// after the leading row, becomes child 2 minus the first visible position. It is captured
		// before the edit click.
		View second = list.getChildAt(2 - list.getFirstVisiblePosition());
		// The edit click on the first car must delete nothing. The final check expects the rows to
		// differ from the snapshot only by the car swiped away.
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.txtEdit).performClick();
		long now = SystemClock.uptimeMillis();
		// A horizontal swipe at y 20, from x 40 on down to x 100 on move and up, with all events
		// stamped at the same time. Afterwards the row's delete button must be visible.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			second.dispatchTouchEvent(MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? 40 : 100, 20, 0));
		}
		assertEquals(View.VISIBLE, second.findViewById(R.id.btnDelete).getVisibility());
		second.findViewById(R.id.btnDelete).performClick();
		// Car index 1 matches adapter position 2 because of the leading row. The server rows must
		// end up equal to the snapshot without that car.
		cars.remove(1);
		AppTestSupport.waitFor(() -> myCars().equals(cars));
		AppTestSupport.waitForToast("删除成功！");
	}

	/** Adds a car for the user through AddCarActivity, with the pickers' answers handed back as they return them. */
	static String addCar(String carno) {
		// Each pick clicks a field and answers the picker it started, in the order province,
		// brand, model, before the plate number is typed.
		AddCarActivity add = AppTestSupport.launch(AddCarActivity.class, null);
		City city = new City();
		city.setParentId("3");
		city.setName("粤");
		city.setFirstLetter("S");
		pick(add, R.id.txtProvince, city);
		CarBrand brand = new CarBrand();
		brand.setId("1");
		brand.setName("大众");
		pick(add, R.id.layBrand, brand);
		CarModel model = new CarModel();
		model.setId("12");
		model.setName("速腾");
		pick(add, R.id.layModel, model);
		((EditText) add.findViewById(R.id.edtCarNo)).setText(carno);
		add.findViewById(R.id.btnSave).performClick();
		// The save finishes the activity. Waiting on isFinishing means the row exists before
		// myCars reads it.
		AppTestSupport.waitFor(add::isFinishing);
		// findFirst().get() throws if no row has this carno, so a save that did not reach the
		// server fails the test here.
		return myCars().stream().filter(c -> c.getString("carno").equals(carno)).findFirst().get().getString("id");
	}

	/**
	 * Clicking the view starts a picker, which never runs. Instead, a RESULT_OK result carrying
	 * the chosen bean under "arg1" is delivered for the intent the click started.
	 */
	static void pick(Activity activity, int viewId, java.io.Serializable chosen) {
		activity.findViewById(viewId).performClick();
		Intent data = new Intent();
		data.putExtra("arg1", chosen);
		shadowOf(activity).receiveResult(AppTestSupport.nextStarted(activity), Activity.RESULT_OK, data);
	}

	/**
	 * Reads the "cars" rows fresh on every call, keeping only user 10001's cars in server order.
	 * Callers can therefore change the returned list without touching the rows.
	 */
	static List<JSONObject> myCars() {
		return AppTestSupport.server().rows("cars").toJavaList(JSONObject.class).stream()
				.filter(c -> "10001".equals(c.getString("userId"))).collect(Collectors.toList());
	}

	private static ListView waitForRows(Activity activity) {
		// getRefreshableView unwraps the plain ListView held inside the pull-to-refresh view.
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullRefreshListView)).getRefreshableView();
		// The adapter holds the cars plus two extra rows, so with three cars this waits for a
		// count of 5. myCars is re-read on every poll.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == myCars().size() + 2);
		return list;
	}

	/** Row i of the list (the list's first and last rows are the pull-to-refresh header and footer). */
	private static View row(ListView list, int i) {
		// Passing null for the convert view builds a new row view from the adapter instead of
		// using one already on screen.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static List<String> column(ListView list, int viewId) {
		List<String> out = new java.util.ArrayList<>();
		// The count minus 2 drops the extra rows. For an empty garage the loop never runs and the
		// result is empty.
		for (int i = 0; i < list.getAdapter().getCount() - 2; i++) {
			out.add(AddCarTest.text(row(list, i), viewId));
		}
		return out;
	}
}
