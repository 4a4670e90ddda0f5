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
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.CommitSuccessActivity;
import com.solnelio.car.ui.activity.InsuranceBaseInfoActivity;
import com.solnelio.car.ui.activity.InsuranceContentActivity;
import com.solnelio.car.ui.activity.MyRecommendActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuoteAndRecommendTest {

	private String userId;

	@Before
	public void setUp() {
		AppTestSupport.server();
		userId = Members.newUser();
		MyApplication.setUserId(userId);
	}

	@Test
	public void aQuoteInTwoStepsIsStoredWithTheCoversTicked() {
		InsuranceBaseInfoActivity base = fillBaseInfo("150000", "13712345678");
		base.findViewById(R.id.btnNext).performClick();
		Intent next = AppTestSupport.nextStarted(base);
		assertEquals(InsuranceContentActivity.class.getName(), next.getComponent().getClassName());

		InsuranceContentActivity covers = AppTestSupport.launch(InsuranceContentActivity.class, next);
		((CheckBox) covers.findViewById(R.id.ckChesunxian)).setChecked(true);
		((CheckBox) covers.findViewById(R.id.ckBolixian)).setChecked(true);
		((Spinner) covers.findViewById(R.id.spTbboli)).setSelection(1);
		((Spinner) covers.findViewById(R.id.spBxgs)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		covers.findViewById(R.id.btnNext).performClick();

		CommitSuccessActivity done = commitSuccess(covers);
		assertEquals("稍后将有客服联系报价！", ((TextView) done.findViewById(R.id.txtHint)).getText().toString());
		JSONObject quote = Members.rowsOf("insurances", userId).get(0);
		assertEquals("粤SQ1234", quote.getString("carNo"));
		assertEquals("150000.00", quote.getString("carPrice"));
		assertEquals("2020-05-18", quote.getString("buyTime"));
		assertEquals("13712345678", quote.getString("carOwnerPhone"));
		assertEquals("1", quote.getString("chesunxian"));
		assertEquals("0", quote.getString("sanzhexian"));
		assertEquals("1", quote.getString("bolixian"));
		assertEquals("1", quote.getString("tbboli"));
		assertEquals("3", quote.getString("bxgs"));
	}

	@Test
	public void theFirstStepRefusesABadPriceAndABadPhone() {
		InsuranceBaseInfoActivity base = fillBaseInfo("15万", "13712345678");
		base.findViewById(R.id.btnNext).performClick();
		assertEquals("请输入正确的购车价格！", AppTestSupport.waitForToast());
		((EditText) base.findViewById(R.id.edtCarPrice)).setText("150000");
		((EditText) base.findViewById(R.id.edtCarOwnerPhone)).setText("1371234567");
		base.findViewById(R.id.btnNext).performClick();
		assertEquals("请输入正确的手机号！", AppTestSupport.waitForToast());
		assertNull(AppTestSupport.nextStarted(base));
	}

	@Test
	public void theSecondStepWantsACoverTicked() {
		InsuranceBaseInfoActivity base = fillBaseInfo("90000", "13712345678");
		base.findViewById(R.id.btnNext).performClick();
		Intent next = AppTestSupport.nextStarted(base);
		assertEquals(InsuranceContentActivity.class.getName(), next.getComponent().getClassName());
		InsuranceContentActivity covers = AppTestSupport.launch(InsuranceContentActivity.class, next);
		covers.findViewById(R.id.btnNext).performClick();
		assertEquals("请选择一种保险！", AppTestSupport.waitForToast());
		assertTrue(Members.rowsOf("insurances", userId).isEmpty());
	}

	@Test
	public void aRecommendedShopIsStored() {
		MyRecommendActivity recommend = AppTestSupport.launch(MyRecommendActivity.class, null);
		fillShop(recommend, "莞城洗车王", "黄老板", "0769-22334455", "东莞市莞城区市桥路9号");
		recommend.findViewById(R.id.btnCommit).performClick();

		CommitSuccessActivity done = commitSuccess(recommend);
		assertEquals("感谢推荐，我们将尽快落实接洽！", ((TextView) done.findViewById(R.id.txtHint)).getText().toString());
		List<JSONObject> shops = Members.rowsOf("nearbyShops", userId);
		assertEquals("莞城洗车王", shops.get(0).getString("shopName"));
		assertEquals("东莞市莞城区市桥路9号", shops.get(0).getString("address"));
	}

	@Test
	public void aRecommendationWithoutAContactIsRefusedOnTheScreen() {
		MyRecommendActivity recommend = AppTestSupport.launch(MyRecommendActivity.class, null);
		fillShop(recommend, "莞城洗车王", "", "0769-22334455", "东莞市莞城区市桥路9号");
		recommend.findViewById(R.id.btnCommit).performClick();
		assertEquals("联系人不能为空！", AppTestSupport.waitForToast());
		assertTrue(Members.rowsOf("nearbyShops", userId).isEmpty());
	}

	private static InsuranceBaseInfoActivity fillBaseInfo(String price, String phone) {
		InsuranceBaseInfoActivity base = AppTestSupport.launch(InsuranceBaseInfoActivity.class, null);
		((EditText) base.findViewById(R.id.edtCarNo)).setText("粤SQ1234");
		((EditText) base.findViewById(R.id.edtCarPrice)).setText(price);
		base.findViewById(R.id.tvBuyTime).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2020, 4, 18);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2020-05-18", ((TextView) base.findViewById(R.id.tvBuyTime)).getText().toString());
		((EditText) base.findViewById(R.id.edtCarOwnerName)).setText("赵车主");
		((EditText) base.findViewById(R.id.edtCarOwnerPhone)).setText(phone);
		return base;
	}

	private static void fillShop(Activity screen, String name, String contact, String tel, String address) {
		((EditText) screen.findViewById(R.id.edtShopName)).setText(name);
		((EditText) screen.findViewById(R.id.edtContactPerson)).setText(contact);
		((EditText) screen.findViewById(R.id.edtContactTel)).setText(tel);
		((EditText) screen.findViewById(R.id.edtAddress)).setText(address);
	}

	private static CommitSuccessActivity commitSuccess(Activity form) {
		AppTestSupport.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent done = AppTestSupport.nextStarted(form);
		assertEquals(CommitSuccessActivity.class.getName(), done.getComponent().getClassName());
		return AppTestSupport.launch(CommitSuccessActivity.class, done);
	}
}
