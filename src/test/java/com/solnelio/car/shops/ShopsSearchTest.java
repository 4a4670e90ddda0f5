package com.solnelio.car.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.ui.activity.ShopsDetailActivity;
import com.solnelio.car.ui.activity.ShopsListActivity;
import com.solnelio.car.ui.activity.ShopsSearchAcitity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Shop search (ShopsSearchAcitity) and the plain shop list (ShopsListActivity) against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class ShopsSearchTest {

	@Before
	public void setUp() {
		AppTestSupport.server();
	}

	@Test
	public void keywordFromTheHomeSearchesAndATypedOneSearchesAgainThenARowOpensTheShop() {
		Intent extras = new Intent();
		extras.putExtra("arg1", "东莞");
		ShopsSearchAcitity activity = AppTestSupport.launch(ShopsSearchAcitity.class, extras);
		View list = activity.findViewById(R.id.lvSearchShops);
		AppTestSupport.waitFor(() -> Rows.count(list) == 3);
		assertEquals("东城洁车坊", Rows.text(list, 0, R.id.txtTitle));
		assertEquals("东莞市东城区东纵路88号", Rows.text(list, 0, R.id.txtDesc));

		((EditText) activity.findViewById(R.id.edtSearch)).setText("深圳");
		activity.findViewById(R.id.imgSearch).performClick();
		AppTestSupport.waitFor(() -> Rows.count(list) == 1);
		assertEquals("福田车管家", Rows.text(list, 0, R.id.txtTitle));

		Rows.click(list, 0);
		Intent started = AppTestSupport.nextStarted(activity);
		assertEquals(ShopsDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("104", started.getStringExtra("arg1"));
	}

	@Test
	public void emptyKeywordToastsAndSendsNothing() {
		ShopsSearchAcitity activity = AppTestSupport.launch(ShopsSearchAcitity.class, null);
		activity.findViewById(R.id.imgSearch).performClick();
		assertEquals(activity.getString(R.string.tips_serach_empty), ShadowToast.getTextOfLatestToast());
		assertNull(Rows.listOf(activity.findViewById(R.id.lvSearchShops)).getAdapter());
	}

	@Test
	public void shopListLoadsTheRecommendedShopsOnOpening() {
		ShopsListActivity activity = AppTestSupport.launch(ShopsListActivity.class, null);
		View list = ((ViewGroup) activity.findViewById(R.id.layLContent)).getChildAt(0);
		AppTestSupport.waitFor(() -> Rows.count(list) == 1);
		assertEquals("南城快修中心", Rows.text(list, 0, R.id.txtTitle));
		assertEquals("快修快保，原厂配件", Rows.text(list, 0, R.id.txtDesc));
	}
}
