/*
 * Drives LoginActivity and RegisterActivity against the shared backend. Each test launches a
 * screen, types into its fields and clicks. It waits for the app's asynchronous reply, then checks
 * the signed-in user, the backend's record and the screen started next. The backend keeps its
 * users for the whole run, so registrations use fresh phones, and accounts the backend already
 * holds are only logged into or read.
 */
package com.solnelio.car.account;

import static com.solnelio.car.AppTestSupport.launch;
import static com.solnelio.car.AppTestSupport.waitFor;
import static com.solnelio.car.account.Accounts.arg1;
import static com.solnelio.car.account.Accounts.click;
import static com.solnelio.car.account.Accounts.started;
import static com.solnelio.car.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.FindPwdOneActivity;
import com.solnelio.car.ui.activity.LoginActivity;
import com.solnelio.car.ui.activity.MainTabActivity;
import com.solnelio.car.ui.activity.RegisterActivity;
import com.solnelio.car.ui.activity.SystemMsgListActivity;
import com.solnelio.car.ui.activity.WebActivity;

import carserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in (routes by arg1: 1 main tabs, 2 messages, else back) and registering with the SMS code; their mistakes. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {


	/**
	 * The run-wide backend, read for stored users and issued SMS codes.
	 */
	private StubServer server;

	@Before
	public void loggedOut() {
		server = AppTestSupport.server();
		// The signed-in user is kept by MyApplication across tests, so each test clears it first.
		MyApplication.setUser(null);
	}

	/**
	 * Returns right after the click, before the reply arrives; callers wait on finishing or on a
	 * toast themselves.
	 */
	private static LoginActivity login(Intent extras, String phone, String pwd) {
		LoginActivity screen = launch(LoginActivity.class, extras);
		type(screen, R.id.edtPhone, phone);
		type(screen, R.id.edtPwd, pwd);
		click(screen, R.id.btnLogin);
		return screen;
	}

	@Test
	public void loginRoutesToMessagesOrJustGoesBack() {
		// Route 2 sends a successful login to the message list. The id and nickname asserted below
		// are the backend's record for that phone.
		LoginActivity messages = login(arg1(2), "13900139000", "123456");
		waitFor(messages::isFinishing);
		assertEquals("10002", MyApplication.getCurrentUserId());
		assertEquals("小李", MyApplication.getCurrentUser().getNickname());
		assertEquals(SystemMsgListActivity.class.getName(), started(messages));

		// Logs out between the two logins, so the user id checked next can only come from the
		// second login.
		MyApplication.setUser(null);
		// With no extras the screen just finishes and starts nothing.
		LoginActivity back = login(null, "13800138000", "123456");
		waitFor(back::isFinishing);
		assertEquals("10001", MyApplication.getCurrentUserId());
		assertNull(started(back));
	}

	@Test
	public void registerAndLostPasswordLinksCarryTheRoute() {
		LoginActivity screen = launch(LoginActivity.class, arg1(2));
		click(screen, R.id.txtRegister);
		// The register link passes on the route it was given as arg1.
		Intent register = AppTestSupport.nextStarted(screen);
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals(2, register.getIntExtra("arg1", 0));
		click(screen, R.id.txtFindPwd);
		assertEquals(FindPwdOneActivity.class.getName(), started(screen));
	}

	@Test
	public void mistakesKeepTheUserLoggedOut() {
		// Walks the checks one mistake at a time: an empty phone, then a ten-digit phone, then a
		// five-character password. Last comes a wrong password that only the backend rejects.
		LoginActivity screen = login(arg1(1), "", "");
		AppTestSupport.waitForToast("手机号码不能为空！");
		type(screen, R.id.edtPhone, "2380013800");
		click(screen, R.id.btnLogin);
		AppTestSupport.waitForToast("请输入正确的手机号！");
		type(screen, R.id.edtPhone, "13800138000");
		type(screen, R.id.edtPwd, "12345");
		click(screen, R.id.btnLogin);
		AppTestSupport.waitForToast("请输入6-12位的字母、数字密码！");
		type(screen, R.id.edtPwd, "654321");
		click(screen, R.id.btnLogin);
		AppTestSupport.waitForToast("密码错误");
		// The logged-out state reads as an empty string, not null.
		assertEquals("", MyApplication.getCurrentUserId());
		assertFalse(screen.isFinishing());
	}

	/** The register screen (arg1 as LoginActivity forwards it) with a phone whose SMS code has arrived. */
	private RegisterActivity withCode(int route, String phone) {
		RegisterActivity screen = launch(RegisterActivity.class, arg1(route));
		type(screen, R.id.edtPhone, phone);
		click(screen, R.id.txtGetCode);
		// The countdown label turning visible shows the code request was answered, so the backend
		// has issued a code for the phone.
		waitFor(() -> screen.findViewById(R.id.txtTime).getVisibility() == View.VISIBLE);
		type(screen, R.id.edtPwd, "abc123");
		// Reads the code the backend issued, as if the SMS had arrived.
		type(screen, R.id.edtCode, server.smsCode(phone));
		return screen;
	}

	@Test
	public void registersWithTheSmsCodeAndAnInviterThenOpensTheMainTabs() {
		// The inviter's points are read first because earlier tests may have changed them, so the
		// check below is relative.
		int inviterPoints = server.user("13800138000").getIntValue("integral");
		String phone = Accounts.freshPhone();
		RegisterActivity screen = withCode(1, phone);
		type(screen, R.id.edtRecommend, "13800138000");
		click(screen, R.id.btnRegister);
		waitFor(screen::isFinishing);
		JSONObject user = server.user(phone);
		assertEquals(user.getString("userId"), MyApplication.getCurrentUserId());
		assertEquals("13800138000", user.getString("presenter"));
		// A new user starts with 100 points, and the inviter gains 50.
		assertEquals(100, user.getIntValue("integral"));
		assertEquals(inviterPoints + 50, server.user("13800138000").getIntValue("integral"));
		assertEquals(MainTabActivity.class.getName(), started(screen));
	}

	@Test
	public void registersWithoutInviterFromTheMessagesRouteAndShowsTheTerms() {
		String phone = Accounts.freshPhone();
		RegisterActivity screen = withCode(2, phone);
		// The terms open in WebActivity with their URL as arg1, and the register screen stays open
		// for the click that follows.
		click(screen, R.id.layTerms);
		Intent web = AppTestSupport.nextStarted(screen);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.app-host.example/api/public/termService.html", web.getStringExtra("arg1"));
		click(screen, R.id.btnRegister);
		waitFor(screen::isFinishing);
		assertEquals(server.user(phone).getString("userId"), MyApplication.getCurrentUserId());
		// With no inviter typed, presenter is stored as an empty string.
		assertEquals("", server.user(phone).getString("presenter"));
		assertEquals(SystemMsgListActivity.class.getName(), started(screen));
	}

	@Test
	public void wrongCodeOrBadInputRegistersNobody() {
		String phone = Accounts.freshPhone();
		RegisterActivity screen = withCode(1, phone);
		String code = server.smsCode(phone);
		// Picks a code certain to differ from the one issued.
		type(screen, R.id.edtCode, code.equals("000000") ? "111111" : "000000");
		click(screen, R.id.btnRegister);
		AppTestSupport.waitForToast("验证码错误！");
		// Each step undoes the previous mistake, so exactly one field is wrong at a time.
		type(screen, R.id.edtCode, code);
		type(screen, R.id.edtPwd, "abc12");
		click(screen, R.id.btnRegister);
		AppTestSupport.waitForToast("请输入6-12位的字母、数字密码！");
		// Ten digits, one short.
		type(screen, R.id.edtPhone, "1380013800");
		click(screen, R.id.btnRegister);
		AppTestSupport.waitForToast("请输入正确的手机号！");
		// None of the attempts created the user or logged anyone in.
		assertNull(server.user(phone));
		assertEquals("", MyApplication.getCurrentUserId());
		// 已注册的手机号取不到验证码
		RegisterActivity other = launch(RegisterActivity.class, null);
		type(other, R.id.edtPhone, "13800138000");
		click(other, R.id.txtGetCode);
		AppTestSupport.waitForToast("该手机号已注册");
	}
}
