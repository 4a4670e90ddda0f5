/*
 * Opens the system message list for a fresh user, whose backend holds three messages shown newest
 * first. It checks the unread marks, the message a tap opens and the read records in the backend's
 * msgRead table. A tap marks an unread message read once; opening its detail or tapping a message
 * already read adds no record.
 */
package com.solnelio.car.benefits;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.SystemMsg;
import com.solnelio.car.ui.activity.SystemMsgDetailActivity;
import com.solnelio.car.ui.activity.SystemMsgListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** System messages: the list with its unread marks; reading one opens it and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessagesTest {

	/**
	 * One character per row: U where the unread mark is visible, - otherwise, so -UU means only
	 * the first row is read.
	 */
	private static String marks(View list) {
		StringBuilder sb = new StringBuilder();
		for (View row : BenefitsSupport.rowViews(list)) {
			sb.append(row.findViewById(R.id.imgNoRead).getVisibility() == View.VISIBLE ? "U" : "-");
		}
		return sb.toString();
	}

	private static long reads(String userId) {
		return AppTestSupport.server().rows("msgRead").toJavaList(JSONObject.class).stream()
				.filter(r -> userId.equals(r.getString("userId"))).count();
	}

	/**
	 * The activity comes back through a[0] because the list view is the return value. Waiting for
	 * three rows means the load is done.
	 */
	private static View openList(SystemMsgListActivity[] a) {
		a[0] = AppTestSupport.launch(SystemMsgListActivity.class, null);
		View list = ((ViewGroup) a[0].findViewById(R.id.layLContent)).getChildAt(0);
		AppTestSupport.waitFor(() -> BenefitsSupport.rows(list).size() == 3);
		return list;
	}

	private static String page(Intent detail) {
		assertEquals(SystemMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
		SystemMsg msg = (SystemMsg) detail.getSerializableExtra("arg1");
		return msg.getMsgId() + " " + msg.getTitle();
	}

	@Test
	public void readingAnUnreadMessageOpensItsPageAndClearsItsMark() {
		BenefitsSupport.newUser("");
		String userId = MyApplication.getCurrentUserId();
		SystemMsgListActivity[] a = new SystemMsgListActivity[1];
		View list = openList(a);
		// Row 0 is message 3 and row 2 is message 1, so the list runs newest first.
		assertEquals("端午节营业时间调整|2024-06-05 18:00", BenefitsSupport.rows(list).get(0));
		assertEquals("欢迎使用车服务|2024-05-01 09:00", BenefitsSupport.rows(list).get(2));
		assertEquals("UUU", marks(list));

		Intent detail = BenefitsSupport.tapRow(a[0], list, 0);
		assertEquals("3 端午节营业时间调整", page(detail));
		AppTestSupport.waitFor(() -> "-UU".equals(marks(list)));
		assertEquals(1, reads(userId));

		SystemMsgDetailActivity shown = AppTestSupport.launch(SystemMsgDetailActivity.class, detail);
		assertEquals("端午期间各合作商家正常营业，客服热线照常服务。",
				((TextView) shown.findViewById(R.id.txtMsg)).getText().toString().trim());
		// Running the queued main-thread work shows that opening the detail screen records no
		// second read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, reads(userId));
	}

	@Test
	public void aMessageAlreadyReadOpensWithoutAnotherMark() {
		BenefitsSupport.newUser("");
		String userId = MyApplication.getCurrentUserId();
		// Marks message 1, the bottom row, read before the list loads, so the tap below adds
		// nothing.
		BenefitsSupport.post("api/public/msg_read.html", "userId", userId, "msgId", "1");
		SystemMsgListActivity[] a = new SystemMsgListActivity[1];
		View list = openList(a);
		assertEquals("UU-", marks(list));
		assertEquals("1 欢迎使用车服务", page(BenefitsSupport.tapRow(a[0], list, 2)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, reads(userId));
		assertEquals("UU-", marks(list));
	}
}
