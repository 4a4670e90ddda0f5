/*
 * Checks the comment flow against the test backend: a finished order's comment button opens
 * AddCommentActivity, whose submit rejects empty text and otherwise saves the rating and content
 * and answers RESULT_OK, and MyCommentActivity lists saved comments, with the shop's reply shown
 * in MyCommentDetailActivity. Users and orders come from the newUser and order helpers, server()
 * moves orders along and replies to comments, and results are read back from the backend's stored
 * rows.
 */
package com.solnelio.car.orders;

import static com.solnelio.car.AppTestSupport.*;
import static com.solnelio.car.orders.OrdersSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.ui.activity.AddCommentActivity;
import com.solnelio.car.ui.activity.MyCommentActivity;
import com.solnelio.car.ui.activity.MyCommentDetailActivity;
import com.solnelio.car.ui.activity.OrderAllListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Comment an order (AddCommentActivity), my comments and the shop's replies (MyCommentActivity, MyCommentDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Test
	public void aRatedCommentIsSavedAndTheOrderNoLongerWaitsForIt() {
		String userId = newUser();
		String id = order(userId, "203", true);
		// finishOrder marks the paid order as served, which is what puts it into the
		// waiting-comment list opened next with one row.
		server().finishOrder(id);
		OrderAllListActivity waiting = list(5, 1);
		orderRow(waiting.findViewById(R.id.layLContent), "内饰清洗").findViewById(R.id.btnComment).performClick();
		Intent commentIntent = nextStarted(waiting);
		AddCommentActivity a = launch(AddCommentActivity.class, commentIntent);
		assertEquals("东城洁车坊", text(a.findViewById(R.id.layMain), R.id.txtTitle));

		ShadowToast.reset();
		a.findViewById(R.id.btnSubmit).performClick(); // nothing written
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The empty submit never reaches the backend: no comment row exists for the user yet.
		assertTrue(rows("comments", "userId", userId).isEmpty());

		((RatingBar) a.findViewById(R.id.ratingBar)).setRating(3);
		((EditText) a.findViewById(R.id.edtComment)).setText("座椅洗得很干净");
		ShadowToast.reset();
		a.findViewById(R.id.btnSubmit).performClick();
		AppTestSupport.waitForToast("评论成功!");
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		JSONObject c = rows("comments", "userId", userId).get(0);
		assertEquals("座椅洗得很干净", c.getString("content"));
		assertEquals(3f, c.getFloatValue("level"), 0);
		// The backend records a commented order with isHasComment set to 2.
		assertEquals(2, row("orders", id).getIntValue("isHasComment"));

		// Feeding RESULT_OK back to the waiting list makes it reload; it empties, and the same
		// order shows as completed in the all-orders list.
		shadowOf(waiting).receiveResult(commentIntent, Activity.RESULT_OK, null);
		View content = waiting.findViewById(R.id.layLContent);
		waitFor(() -> content.findViewById(R.id.layNoData).getVisibility() == View.VISIBLE);
		assertEquals("已完成", status(orderRow(list(0, 1).findViewById(R.id.layLContent), "内饰清洗")));
	}

	@Test
	public void myCommentsShowTheShopsReply() {
		String userId = newUser();
		String id = order(userId, "208", true);
		server().finishOrder(id);
		// The comment is posted straight to the backend instead of through the screen, so this
		// test covers only the reading side and the reply.
		post("api/user/addcomment.html", "userId", userId, "orderId", id, "content", "镀膜很亮", "level", "4.0");
		server().replyComment(rows("comments", "userId", userId).get(0).getString("id"), "感谢好评，欢迎再来！");

		MyCommentActivity a = launch(MyCommentActivity.class, null);
		View content = a.findViewById(R.id.layLContent);
		waitFor(() -> rowCount(content) == 1);
		assertEquals(a.getString(R.string.user_my_comment), text(a, R.id.txtTitle));
		View row = rowView(content, 0);
		assertEquals("莞城车之美", text(row, R.id.txtTitle));
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0);

		ListView lv = listView(content);
		// Position getHeaderViewsCount() is the first data row, the one whose title and rating
		// were read above.
		lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
		Intent detail = nextStarted(a);
		assertEquals(MyCommentDetailActivity.class.getName(), detail.getComponent().getClassName());
		MyCommentDetailActivity d = launch(MyCommentDetailActivity.class, detail);
		assertEquals("镀膜很亮", text(d, R.id.txtComtent));
		assertEquals("感谢好评，欢迎再来！", text(d, R.id.txtReply));
		// Only non-emptiness is checked for the reply date, since its value depends on when the
		// reply was stored.
		assertFalse(text(d, R.id.txtReplyDate).isEmpty());
	}
}
