package com.solnelio.car.account;

import static com.solnelio.car.account.Accounts.click;
import static com.solnelio.car.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.MainTabActivity;
import com.solnelio.car.ui.activity.RegisterActivity;
import com.solnelio.car.ui.activity.SystemMsgListActivity;
import com.solnelio.car.ui.activity.WebActivity;

import carserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registering with the SMS code the backend sent, with and without an inviter, and the register screen's mistakes. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private StubServer server;

	@Before
	public void loggedOut() {
		server = AppTestSupport.server();
		MyApplication.setUser(null);
	}

	/** Opens the register screen (arg1 as LoginActivity forwards it) with a phone whose SMS code has arrived. */
	private RegisterActivity withCode(int arg1, String phone) {
		Intent extras = new Intent();
		extras.putExtra("arg1", arg1);
		RegisterActivity screen = AppTestSupport.launch(RegisterActivity.class, extras);
		type(screen, R.id.edtPhone, phone);
		click(screen, R.id.txtGetCode);
		AppTestSupport.waitFor(() -> screen.findViewById(R.id.txtTime).getVisibility() == View.VISIBLE);
		type(screen, R.id.edtPwd, "abc123");
		type(screen, R.id.edtCode, server.smsCode(phone));
		return screen;
	}

	@Test
	public void registersWithTheSmsCodeAndAnInviterThenOpensTheMainTabs() {
		int inviterPoints = server.user("13800138000").getIntValue("integral");
		String phone = Accounts.freshPhone();
		RegisterActivity screen = withCode(1, phone);
		type(screen, R.id.edtRecommend, "13800138000");
		click(screen, R.id.btnRegister);
		AppTestSupport.waitFor(screen::isFinishing);
		JSONObject user = server.user(phone);
		assertEquals(user.getString("userId"), MyApplication.getUserId_2());
		assertEquals("13800138000", user.getString("presenter"));
		assertEquals(100, user.getIntValue("integral"));
		assertEquals(inviterPoints + 50, server.user("13800138000").getIntValue("integral"));
		assertEquals(MainTabActivity.class.getName(), AppTestSupport.nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void registersWithoutInviterFromTheMessagesRoute() {
		String phone = Accounts.freshPhone();
		RegisterActivity screen = withCode(2, phone);
		click(screen, R.id.btnRegister);
		AppTestSupport.waitFor(screen::isFinishing);
		assertEquals(server.user(phone).getString("userId"), MyApplication.getUserId_2());
		assertEquals("", server.user(phone).getString("presenter"));
		assertEquals(SystemMsgListActivity.class.getName(), AppTestSupport.nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void termsOpenTheServiceAgreementPage() {
		RegisterActivity screen = AppTestSupport.launch(RegisterActivity.class, null);
		click(screen, R.id.layTerms);
		Intent web = AppTestSupport.nextStarted(screen);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.app-host.example/api/public/termService.html", web.getStringExtra("arg1"));
	}

	@Test
	public void wrongCodeOrBadInputRegistersNobody() {
		String phone = Accounts.freshPhone();
		RegisterActivity screen = withCode(1, phone);
		String code = server.smsCode(phone);
		type(screen, R.id.edtCode, code.equals("000000") ? "111111" : "000000");
		click(screen, R.id.btnRegister);
		Accounts.waitForToast("验证码错误！");
		type(screen, R.id.edtCode, code);
		type(screen, R.id.edtPwd, "abc12");
		click(screen, R.id.btnRegister);
		Accounts.waitForToast("请输入6-12位的字母、数字密码！");
		type(screen, R.id.edtPhone, "1380013800");
		click(screen, R.id.btnRegister);
		Accounts.waitForToast("请输入正确的手机号！");
		assertNull(server.user(phone));
		assertEquals("", MyApplication.getUserId_2());
		// 已注册的手机号取不到验证码
		RegisterActivity other = AppTestSupport.launch(RegisterActivity.class, null);
		type(other, R.id.edtPhone, "13800138000");
		click(other, R.id.txtGetCode);
		Accounts.waitForToast("该手机号已注册");
	}
}
