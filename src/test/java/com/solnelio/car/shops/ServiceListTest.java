package com.solnelio.car.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ServiceType;
import com.solnelio.car.ui.activity.ServiceChoiceActivity;
import com.solnelio.car.ui.activity.ServiceDetailActivity;
import com.solnelio.car.ui.activity.ServiceListActivity;
import com.solnelio.car.util.SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sub-service choice (ServiceChoiceActivity) and the service list (ServiceListActivity): keyword, sort, member wash. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListTest {

	@Before
	public void setUp() {
		AppTestSupport.server();
		MyApplication.setIsVip(0);
	}

	@After
	public void tearDown() {
		MyApplication.setIsVip(0);
	}

	private static ServiceListActivity openList(String servicesId, String payFor) {
		Intent extras = new Intent();
		extras.putExtra("arg2", servicesId);
		extras.putExtra("arg3", payFor);
		return AppTestSupport.launch(ServiceListActivity.class, extras);
	}

	private static String titles(View list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < Rows.count(list); i++) {
			s.append(i == 0 ? "" : ",").append(Rows.text(list, i, R.id.txtTitle));
		}
		return s.toString();
	}

	private static void waitTitles(View list, String expected) {
		AppTestSupport.waitFor(() -> expected.equals(titles(list)));
	}

	@Test
	public void choosingAQuickFixSubServiceListsItsServices() {
		Intent extras = new Intent();
		extras.putExtra("arg1", 6);
		ServiceChoiceActivity choice = AppTestSupport.launch(ServiceChoiceActivity.class, extras);
		View types = ((ViewGroup) choice.findViewById(R.id.layLContent)).getChildAt(0);
		AppTestSupport.waitFor(() -> Rows.count(types) == 6);
		assertEquals("补胎", Rows.text(types, 0, R.id.txtName));
		assertNotNull(((TextView) Rows.row(types, 0).findViewById(R.id.txtName)).getCompoundDrawables()[0]);

		Rows.click(types, 0);
		Intent started = AppTestSupport.nextStarted(choice);
		assertEquals(ServiceListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("61", ((ServiceType) started.getSerializableExtra("arg1")).getId());
		ServiceListActivity list = AppTestSupport.launch(ServiceListActivity.class, started);
		View rows = list.findViewById(R.id.prlvListView);
		waitTitles(rows, "补胎");
		assertEquals("￥25", Rows.text(rows, 0, R.id.txtPrice));

		extras.putExtra("arg1", 5);
		View beauty = ((ViewGroup) AppTestSupport.launch(ServiceChoiceActivity.class, extras).findViewById(R.id.layLContent)).getChildAt(0);
		AppTestSupport.waitFor(() -> Rows.count(beauty) == 9);
	}

	@Test
	public void keywordSearchesAndAKeywordWithNoMatchShowsTheEmptyView() {
		ServiceListActivity activity = openList("7", null);
		View rows = activity.findViewById(R.id.prlvListView);
		waitTitles(rows, "精致洗车,标准洗车,会员精洗");
		((EditText) activity.findViewById(R.id.edtSearch)).setText("南城");
		activity.findViewById(R.id.imgSearch).performClick();
		waitTitles(rows, "标准洗车");

		Rows.click(rows, 0);
		Intent started = AppTestSupport.nextStarted(activity);
		assertEquals(ServiceDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("207", started.getStringExtra("arg1"));

		((EditText) activity.findViewById(R.id.edtSearch)).setText("无此服务");
		activity.findViewById(R.id.imgSearch).performClick();
		AppTestSupport.waitFor(() -> activity.findViewById(R.id.layNoData).getVisibility() == View.VISIBLE);
	}

	@Test
	public void sortMenuReordersByPriceDistanceAndDefault() {
		SharedPreference.getInstance().putValue("latitude", "23.0431");
		SharedPreference.getInstance().putValue("longitude", "113.7489");
		ServiceListActivity activity = openList("7", null);
		View rows = activity.findViewById(R.id.prlvListView);
		waitTitles(rows, "精致洗车,标准洗车,会员精洗");

		String[] order = { "标准洗车,精致洗车,会员精洗", "会员精洗,精致洗车,标准洗车", "精致洗车,标准洗车,会员精洗" };
		int[] option = { R.id.txtPrice, R.id.txtDistance, R.id.txtDefault };
		int[] box = { R.id.imgPrice, R.id.imgDistance, R.id.imgDefault };
		for (int i = 0; i < option.length; i++) {
			activity.findViewById(R.id.txtFiltrate).performClick();
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			menu.getContentView().findViewById(option[i]).performClick();
			waitTitles(rows, order[i]);
			assertTrue(((CheckBox) menu.getContentView().findViewById(box[i])).isChecked());
		}
	}

	@Test
	public void memberFreeWashListsOnlyMemberShopsWithoutPricesAndCarriesTheWashToTheDetail() {
		MyApplication.setIsVip(1);
		ServiceListActivity activity = openList("7", "vip_car_wash");
		View rows = activity.findViewById(R.id.prlvListView);
		waitTitles(rows, "精致洗车,会员精洗");
		assertEquals("", Rows.text(rows, 1, R.id.txtPrice));
		Rows.click(rows, 1);
		Intent started = AppTestSupport.nextStarted(activity);
		assertEquals("209", started.getStringExtra("arg1"));
		assertEquals("vip_car_wash", started.getStringExtra("arg3"));
	}
}
