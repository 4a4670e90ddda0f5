/*
 * Covers the user's order lists: OrderAllListActivity opened by type, where 0, 4 and 5 show all
 * orders, those waiting for service and those waiting for a comment, and MyOrderManagementActivity
 * with its orders and comments tabs and their sliding underline. Orders are made with order, moved
 * along with server().finishOrder, and each row button is checked by its toast and the backend's
 * stored row. The shared PayService answer is put back to unpaid after each test.
 */
package com.solnelio.car.orders;

import static com.solnelio.car.AppTestSupport.*;
import static com.solnelio.car.orders.OrdersSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.ui.activity.AddCommentActivity;
import com.solnelio.car.ui.activity.MyOrderManagementActivity;
import com.solnelio.car.ui.activity.OrderAllListActivity;
import com.solnelio.car.ui.activity.PaySuccessActivity;
import com.solnelio.pay.stub.PayService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My orders: OrderAllListActivity (all, waiting service, waiting comment) and MyOrderManagementActivity with its comments tab. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	@After
	public void unpaid() {
		PayService.setAnswerPaid(false);
	}

	/** Taps a row's button and waits for the toast. */
	private static void tap(View row, int button, String toast) {
		// Clearing the toast record first means the wait sees this tap's toast and not an earlier
		// one with the same text.
		ShadowToast.reset();
		row.findViewById(button).performClick();
		AppTestSupport.waitForToast(toast);
	}

	@Test
	public void allOrdersCancelAnUnpaidOneAndPayAnother() {
		String userId = newUser();
		String washId = order(userId, "201", false);
		String tyreId = order(userId, "205", false);
		OrderAllListActivity a = list(0, 2);
		View content = a.findViewById(R.id.layLContent);
		assertEquals("我的订单", text(a, R.id.txtTitle));
		tap(orderRow(content, "精致洗车"), R.id.btnCancel, "订单取消成功！");
		// Cancelling stamps a closeTime on the stored order, and the list then shows that row as
		// closed.
		assertTrue(!row("orders", washId).getString("closeTime").isEmpty());
		waitFor(() -> "已关闭".equals(status(orderRow(content, "精致洗车"))));

		tap(orderRow(content, "补胎"), R.id.btnPay, "支付未完成，订单未支付");
		assertEquals(1, row("orders", tyreId).getIntValue("status"));
		// The first pay attempt was answered unpaid; switching the answer to paid makes the second
		// tap start the pay result page.
		PayService.setAnswerPaid(true);
		orderRow(content, "补胎").findViewById(R.id.btnPay).performClick();
		Intent result = started(a);
		assertEquals(PaySuccessActivity.class.getName(), result.getComponent().getClassName());
		launch(PaySuccessActivity.class, result);
		waitFor(() -> row("orders", tyreId).getIntValue("status") == 2);
	}

	@Test
	public void aPaidOrderWaitsForServiceThenForItsComment() {
		String id = order(newUser(), "202", true);
		OrderAllListActivity waiting = list(4, 1);
		assertEquals("待服务订单", text(waiting, R.id.txtTitle));
		assertEquals("未使用", status(orderRow(waiting.findViewById(R.id.layLContent), "全车打蜡")));
		// Before the shop finishes the paid order, the waiting-comment list is empty.
		assertEquals("待评论订单", text(list(5, 0), R.id.txtTitle));

		server().finishOrder(id); // the shop has done the service
		// After finishOrder the waiting-service list is empty and the order moves to the
		// waiting-comment list with its comment button shown.
		list(4, 0);
		View row = orderRow(list(5, 1).findViewById(R.id.layLContent), "全车打蜡");
		assertEquals(View.VISIBLE, row.findViewById(R.id.btnComment).getVisibility());
	}

	@Test
	public void myOrderManagementCancelsAnUnpaidOrderAndCommentsAUsedOneWhoseCommentButtonGoes() {
		String userId = newUser();
		String usedId = order(userId, "210", true);
		server().finishOrder(usedId);
		String unpaidId = order(userId, "212", false);
		MyOrderManagementActivity a = launch(MyOrderManagementActivity.class, new Intent().putExtra("arg1", 0));
		View orders = a.findViewById(R.id.orderListView);
		View comments = a.findViewById(R.id.commentListView);
		// Both tabs load on start: the two orders, and the comment tab's no-data view while no
		// comment exists.
		waitFor(() -> rowCount(orders) == 2
				&& comments.findViewById(R.id.layNoData).getVisibility() == View.VISIBLE);
		tap(orderRow(orders, "四轮定位"), R.id.btnCancel, "订单取消成功！");
		assertTrue(!row("orders", unpaidId).getString("closeTime").isEmpty());
		waitFor(() -> "已关闭".equals(status(orderRow(orders, "四轮定位"))));

		orderRow(orders, "空调清洗").findViewById(R.id.btnComment).performClick();
		Intent commentIntent = nextStarted(a);
		assertEquals(AddCommentActivity.class.getName(), commentIntent.getComponent().getClassName());
		// AddCommentActivity (its own test) saves the comment and answers RESULT_OK
		post("api/user/addcomment.html", "userId", userId, "orderId", usedId, "content", "空调没有异味了", "level", "5.0");
		// RESULT_OK makes the screen reload both lists: the commented order shows completed, its
		// comment button hides and the new comment appears.
		shadowOf(a).receiveResult(commentIntent, Activity.RESULT_OK, null);
		waitFor(() -> "已完成".equals(status(orderRow(orders, "空调清洗"))) && rowCount(comments) == 1);
		assertEquals(View.GONE, orderRow(orders, "空调清洗").findViewById(R.id.btnComment).getVisibility());
		a.findViewById(R.id.tvComment).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layComment).getVisibility());
		assertEquals("空调没有异味了", text(rowView(comments, 0), R.id.txtContent));
		assertEquals(0, slid(a, 0), 0); // the slide starts under the first tab, where the image matrix puts the cursor
		a.findViewById(R.id.tvOrder).performClick();
		assertEquals(0, slid(a, 300), 0); // and ends back there
	}

	/** How far the underline's slide has moved the cursor at the given time of the slide. */
	private static float slid(Activity a, long at) {
		// The underline view holds the last slide animation started by the tab taps.
		Animation slide = a.findViewById(R.id.myorder_tab).getAnimation();
		// initialize and setStartTime(0) let getTransformation be sampled at a chosen time without
		// a running frame clock.
		slide.initialize(0, 0, 0, 0);
		slide.setStartTime(0);
		Transformation t = new Transformation();
		slide.getTransformation(at, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// MTRANS_X of the animation's matrix is the horizontal offset the slide applies at that
		// time.
		return m[Matrix.MTRANS_X];
	}
}
