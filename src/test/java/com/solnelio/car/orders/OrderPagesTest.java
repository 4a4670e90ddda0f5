/*
 * Launches CommitSuccessActivity with each pageType its callers pass in arg1 and checks which
 * texts it shows, follows the recommend-a-shop form through it back to the main tabs, and opens
 * four order screens only to check their titles. shown returns an empty string for a view that is
 * not visible, so an empty expected value means the view is hidden.
 */
package com.solnelio.car.orders;

import static com.solnelio.car.AppTestSupport.*;
import static com.solnelio.car.orders.OrdersSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solnelio.car.R;
import com.solnelio.car.ui.activity.CommitSuccessActivity;
import com.solnelio.car.ui.activity.MainTabActivity;
import com.solnelio.car.ui.activity.MyRecommendActivity;
import com.solnelio.car.ui.activity.OrderManagementActivity;
import com.solnelio.car.ui.activity.OrderRefundListActivity;
import com.solnelio.car.ui.activity.OrderWaitCommentListActivity;
import com.solnelio.car.ui.activity.OrderWaitServiceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The submitted page (CommitSuccessActivity) for its callers, and the four order pages the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class OrderPagesTest {

	private static String shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE ? text(a, id) : "";
	}

	private static CommitSuccessActivity submitted(String pageType) {
		return launch(CommitSuccessActivity.class, new Intent().putExtra("arg1", pageType));
	}

	@Test
	public void theSubmittedPageTellsEachCallersOutcomeAndGoesHome() {
		CommitSuccessActivity fuel = submitted("fuelCardApply"); // FuelCardApplyActivity
		assertEquals("恭喜你！订单已成功提交!", shown(fuel, R.id.txtSuccess));
		assertEquals("", shown(fuel, R.id.txtHint));
		// Each pageType picks its own hint; the fuel card type shows none.
		assertEquals("稍后将有客服联系报价！", shown(submitted("addInsurance"), R.id.txtHint)); // InsuranceContentActivity
		String userId = newUser();
		MyRecommendActivity form = launch(MyRecommendActivity.class, null);
		String[] fields = {"新城洗车行", "张先生", "13811112222", "东莞市万江区"};
		int[] ids = {R.id.edtShopName, R.id.edtContactPerson, R.id.edtContactTel, R.id.edtAddress};
		for (int i = 0; i < ids.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(fields[i]);
		}
		// Submitting the filled form stores one nearbyShops row for the user and starts
		// CommitSuccessActivity with the shop page's texts.
		form.findViewById(R.id.btnCommit).performClick();
		CommitSuccessActivity shop = launch(CommitSuccessActivity.class, started(form));
		assertEquals(1, rows("nearbyShops", "userId", userId).size());
		assertEquals("提交成功", shown(shop, R.id.txtTitle));
		assertEquals("感谢推荐，我们将尽快落实接洽！", shown(shop, R.id.txtHint));

		// The back arrow on this page starts the main tabs with isGoToShop set and finishes both
		// the page and the form behind it.
		shop.findViewById(R.id.imgLeft).performClick();
		assertEquals(MainTabActivity.class.getName(), nextStarted(shop).getComponent().getClassName());
		assertTrue(MainTabActivity.isGoToShop);
		assertTrue(shop.isFinishing() && form.isFinishing());
	}

	@Test
	public void theFourOrderPagesOpenWithTheirTitles() {
		Class<?>[] pages = {OrderManagementActivity.class, OrderRefundListActivity.class, OrderWaitServiceListActivity.class,
				OrderWaitCommentListActivity.class};
		int[] titles = {R.string.user_order_management, R.string.user_refund_num, R.string.user_wait_service_num,
				R.string.user_wait_comment_num};
		for (int i = 0; i < pages.length; i++) {
			// The cast only satisfies launch's generic type; each page is still launched as its
			// own class.
			@SuppressWarnings("unchecked")
			Activity a = launch((Class<Activity>) pages[i], null);
			assertEquals(a.getString(titles[i]), text(a, R.id.txtTitle));
		}
	}
}
