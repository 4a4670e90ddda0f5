/*
 * Runs the two-step password recovery and the logged-in password change against the backend. Each
 * test checks the stored hash as well as the screens. freshUser registers a new user before every
 * test, so one test's password changes cannot reach another. stepOne and change bring a screen to
 * the point where each test continues.
 */
package com.solnelio.car.account;

import static com.solnelio.car.AppTestSupport.launch;
import static com.solnelio.car.AppTestSupport.waitFor;
import static com.solnelio.car.account.Accounts.arg1;
import static com.solnelio.car.account.Accounts.click;
import static com.solnelio.car.account.Accounts.started;
import static com.solnelio.car.account.Accounts.text;
import static com.solnelio.car.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.FindPwdOneActivity;
import com.solnelio.car.ui.activity.FindPwdTwoActivity;
import com.solnelio.car.ui.activity.LoginActivity;
import com.solnelio.car.ui.activity.MainTabActivity;
import com.solnelio.car.ui.activity.UpdatePwdActivity;
import com.solnelio.car.util.MD5Util;

import carserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A lost password found again in two steps, a password changed, and the mistakes of both. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	private StubServer server;
	private String phone;
	private String userId;

	@Before
	public void freshUser() throws Exception {
		server = AppTestSupport.server();
		phone = Accounts.freshPhone();
		// Registration leaves the app logged out; change sets the user id itself where a signed-in
		// user is needed.
		userId = Accounts.register(phone, "abc123");
	}

	private String storedPassword() {
		// The backend stores the MD5 of the password, so the asserts compare against MD5Util.md5
		// of the plain text.
		return server.user(phone).getString("password");
	}

	/** Step one with the phone typed and the SMS code arrived. */
	private FindPwdOneActivity stepOne() {
		FindPwdOneActivity one = launch(FindPwdOneActivity.class, null);
		type(one, R.id.edtPhone, phone);
		click(one, R.id.txtGetCode);
		// The visible countdown shows the code was issued, so server.smsCode can read it
		// afterwards.
		waitFor(() -> one.findViewById(R.id.txtTime).getVisibility() == View.VISIBLE);
		return one;
	}

	@Test
	public void lostPasswordInTwoStepsThenLoginWithTheNewOne() {
		FindPwdOneActivity one = stepOne();
		type(one, R.id.edtCode, server.smsCode(phone));
		click(one, R.id.btnValidate);
		// A valid code makes step one start step two, carrying the user id as arg1.
		Intent toTwo = AppTestSupport.nextStarted(one);
		assertEquals(FindPwdTwoActivity.class.getName(), toTwo.getComponent().getClassName());
		assertEquals(userId, toTwo.getStringExtra("arg1"));

		// Step two is launched from that same intent, so it receives the real user id.
		FindPwdTwoActivity two = launch(FindPwdTwoActivity.class, toTwo);
		type(two, R.id.edtNewPwd1, "Xyz789");
		type(two, R.id.edtNewPwd2, "Xyz789");
		click(two, R.id.btnSave);
		AppTestSupport.waitForToast("更新成功!");
		assertEquals(MD5Util.md5("Xyz789"), storedPassword());
		// Saving in step two also finishes step one, which stayed open until then.
		assertTrue(one.isFinishing());
		Intent toLogin = AppTestSupport.nextStarted(two);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		LoginActivity login = launch(LoginActivity.class, toLogin);
		type(login, R.id.edtPhone, phone);
		type(login, R.id.edtPwd, "Xyz789");
		click(login, R.id.btnLogin);
		// Waits on the user id being set. The intent from step two makes a successful login go on
		// to the main tabs.
		waitFor(() -> userId.equals(MyApplication.getCurrentUserId()));
		assertEquals(MainTabActivity.class.getName(), started(login));
	}

	@Test
	public void lostPasswordMistakes() {
		// A phone no user has is refused when the code is requested.
		FindPwdOneActivity unknown = launch(FindPwdOneActivity.class, null);
		type(unknown, R.id.edtPhone, Accounts.freshPhone());
		click(unknown, R.id.txtGetCode);
		AppTestSupport.waitForToast("该手机号未注册");

		FindPwdOneActivity one = stepOne();
		// A code certain to differ from the one issued.
		type(one, R.id.edtCode, server.smsCode(phone).equals("000000") ? "111111" : "000000");
		click(one, R.id.btnValidate);
		AppTestSupport.waitForToast("验证码错误！");
		// Step two is opened directly with the user id, as a valid code would open it, so its own
		// mismatch check can be tested.
		FindPwdTwoActivity two = launch(FindPwdTwoActivity.class, arg1(userId));
		type(two, R.id.edtNewPwd1, "Xyz789");
		type(two, R.id.edtNewPwd2, "Xyz788");
		click(two, R.id.btnSave);
		AppTestSupport.waitForToast("两次输入新密码不一致！");
		// Neither mistake changed the stored password.
		assertEquals(MD5Util.md5("abc123"), storedPassword());
	}

	/** The logged-in user's change-password screen with the three fields typed and saved. */
	private UpdatePwdActivity change(String old, String new1, String new2) {
		// Sets only the user id, which is enough for the change screen to act for that user.
		MyApplication.setUserId(userId);
		UpdatePwdActivity screen = launch(UpdatePwdActivity.class, null);
		type(screen, R.id.edtOldPwd, old);
		type(screen, R.id.edtNewPwd1, new1);
		type(screen, R.id.edtNewPwd2, new2);
		click(screen, R.id.btnSave);
		return screen;
	}

	@Test
	public void changesThePasswordWithTheOldOne() {
		UpdatePwdActivity screen = change("abc123", "newPw2024", "newPw2024");
		AppTestSupport.waitForToast("修改成功!");
		assertTrue(screen.isFinishing());
		assertEquals(MD5Util.md5("newPw2024"), storedPassword());
	}

	@Test
	public void changePasswordMistakes() {
		change("abc123", "newPw2024", "newPw2025");
		AppTestSupport.waitForToast("两次输入新密码不一致！");
		// Three characters, below the six-to-twelve range the toast names.
		change("abc123", "new", "new");
		AppTestSupport.waitForToast("请输入6-12位的字母、数字新密码！");
		UpdatePwdActivity wrongOld = change("abc124", "newPw2024", "newPw2024");
		AppTestSupport.waitForToast("原密码错误");
		// After a wrong old password, the screen clears that field and stays open.
		assertEquals("", text(wrongOld, R.id.edtOldPwd));
		assertFalse(wrongOld.isFinishing());
		// Each call launches a new screen, and none of the three attempts changed the stored hash.
		assertEquals(MD5Util.md5("abc123"), storedPassword());
	}
}
