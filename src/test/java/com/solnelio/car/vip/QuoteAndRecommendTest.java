/*
 * Covers two forms submitted by a freshly logged-in user: the two-step insurance quote and the
 * shop recommendation. Each form is first submitted with one bad field to show the toast and that
 * nothing is stored, then corrected and resubmitted. Afterwards the hint on CommitSuccessActivity
 * and the stored row are checked. setUp registers a new user for every test, so looking rows up by
 * userId finds only that test's rows.
 */
package com.solnelio.car.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.ui.activity.CommitSuccessActivity;
import com.solnelio.car.ui.activity.InsuranceBaseInfoActivity;
import com.solnelio.car.ui.activity.InsuranceContentActivity;
import com.solnelio.car.ui.activity.MyRecommendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuoteAndRecommendTest {

	/**
	 * The user registered for the current test; every stored-row lookup filters on it.
	 */
	private String userId;

	@Before
	public void setUp() {
		AppTestSupport.server();
		// A new account per test keeps the insurances and nearbyShops lookups from seeing another
		// test's rows.
		userId = Members.newUser();
	}

	@Test
	public void aQuoteInTwoStepsRefusesABadPriceAndNoCoverThenIsStored() {
		InsuranceBaseInfoActivity base = AppTestSupport.launch(InsuranceBaseInfoActivity.class, null);
		((EditText) base.findViewById(R.id.edtCarNo)).setText("粤SQ1234");
		((EditText) base.findViewById(R.id.edtCarPrice)).setText("15万");
		// Tapping the buy time opens a DatePickerDialog, which is then the latest dialog.
		base.findViewById(R.id.tvBuyTime).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so 4 is May and the stored buyTime becomes 2020-05-18.
		picker.updateDate(2020, 4, 18);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending main-thread work so the date listener has filled in the field before
		// the next step.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) base.findViewById(R.id.edtCarOwnerName)).setText("赵车主");
		((EditText) base.findViewById(R.id.edtCarOwnerPhone)).setText("13712345678");
		// "15万" contains a non-digit, so the price rule fails, the price toast shows and no next
		// screen starts.
		base.findViewById(R.id.btnNext).performClick();
		AppTestSupport.waitForToast("请输入正确的购车价格！");
		assertNull(AppTestSupport.nextStarted(base));
		((EditText) base.findViewById(R.id.edtCarPrice)).setText("150000");
		base.findViewById(R.id.btnNext).performClick();

		InsuranceContentActivity covers = AppTestSupport.launch(InsuranceContentActivity.class, AppTestSupport.nextStarted(base));
		covers.findViewById(R.id.btnNext).performClick();
		// With no cover chosen, the second step stops at a toast and nothing is stored.
		AppTestSupport.waitForToast("请选择一种保险！");
		assertTrue(Members.rowsOf("insurances", userId).isEmpty());
		((CheckBox) covers.findViewById(R.id.ckChesunxian)).setChecked(true);
		((CheckBox) covers.findViewById(R.id.ckBolixian)).setChecked(true);
		((Spinner) covers.findViewById(R.id.spTbboli)).setSelection(1);
		((Spinner) covers.findViewById(R.id.spBxgs)).setSelection(2);
		// Lets the spinners' selection callbacks run before submitting, so the chosen values are
		// sent.
		shadowOf(Looper.getMainLooper()).idle();
		covers.findViewById(R.id.btnNext).performClick();

		CommitSuccessActivity done = commitSuccess(covers);
		assertEquals("稍后将有客服联系报价！", ((TextView) done.findViewById(R.id.txtHint)).getText().toString());
		JSONObject quote = Members.rowsOf("insurances", userId).get(0);
		// The price is stored with two decimals: 150000 becomes 150000.00.
		assertEquals("粤SQ1234 150000.00 2020-05-18 赵车主 13712345678", quote.getString("carNo") + " " + quote.getString("carPrice") + " "
				+ quote.getString("buyTime") + " " + quote.getString("carOwnerName") + " " + quote.getString("carOwnerPhone"));
		// Checked boxes store 1 and the untouched sanzhexian stores 0; the spinners differ, tbboli
		// position 1 gives 1 but bxgs position 2 gives 3.
		assertEquals("1 0 1 1 3", quote.getString("chesunxian") + " " + quote.getString("sanzhexian") + " " + quote.getString("bolixian")
				+ " " + quote.getString("tbboli") + " " + quote.getString("bxgs"));
	}

	@Test
	public void aRecommendedShopNeedsAContactAndIsStored() {
		MyRecommendActivity recommend = AppTestSupport.launch(MyRecommendActivity.class, null);
		((EditText) recommend.findViewById(R.id.edtShopName)).setText("莞城洗车王");
		((EditText) recommend.findViewById(R.id.edtContactTel)).setText("0769-22334455");
		((EditText) recommend.findViewById(R.id.edtAddress)).setText("东莞市莞城区市桥路9号");
		recommend.findViewById(R.id.btnCommit).performClick();
		// Leaving the contact person empty stops the commit at a toast, so no shop row exists yet.
		AppTestSupport.waitForToast("联系人不能为空！");
		assertTrue(Members.rowsOf("nearbyShops", userId).isEmpty());

		((EditText) recommend.findViewById(R.id.edtContactPerson)).setText("黄老板");
		recommend.findViewById(R.id.btnCommit).performClick();
		CommitSuccessActivity done = commitSuccess(recommend);
		assertEquals("感谢推荐，我们将尽快落实接洽！", ((TextView) done.findViewById(R.id.txtHint)).getText().toString());
		JSONObject shop = Members.rowsOf("nearbyShops", userId).get(0);
		// The stored row keeps the shop name, contact and address as typed.
		assertEquals("莞城洗车王 黄老板 东莞市莞城区市桥路9号", shop.getString("shopName") + " " + shop.getString("contactPerson") + " "
				+ shop.getString("address"));
	}

	/**
	 * Waits for the asynchronous submission to start a screen, checks that it is
	 * CommitSuccessActivity, and launches it so its text can be read.
	 */
	private static CommitSuccessActivity commitSuccess(Activity form) {
		AppTestSupport.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent done = AppTestSupport.nextStarted(form);
		assertEquals(CommitSuccessActivity.class.getName(), done.getComponent().getClassName());
		return AppTestSupport.launch(CommitSuccessActivity.class, done);
	}
}
