package com.solnelio.car.account;

import static com.solnelio.car.account.Accounts.click;
import static com.solnelio.car.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.FindPwdOneActivity;
import com.solnelio.car.ui.activity.LoginActivity;
import com.solnelio.car.ui.activity.MainTabActivity;
import com.solnelio.car.ui.activity.RegisterActivity;
import com.solnelio.car.ui.activity.SystemMsgListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void loggedOut() {
		AppTestSupport.server();
		MyApplication.setUser(null);
	}

	private static LoginActivity open(Integer arg1) {
		Intent extras = new Intent();
		if (arg1 != null) {
			extras.putExtra("arg1", arg1);
		}
		return AppTestSupport.launch(LoginActivity.class, extras);
	}

	@Test
	public void loginReachesTheBackendAndOpensTheMainTabs() {
		Intent extras = new Intent();
		extras.putExtra("arg1", 1);
		LoginActivity activity = AppTestSupport.launch(LoginActivity.class, extras);
		((EditText) activity.findViewById(R.id.edtPhone)).setText("13800138000");
		((EditText) activity.findViewById(R.id.edtPwd)).setText("123456");
		activity.findViewById(R.id.btnLogin).performClick();
		AppTestSupport.waitFor(() -> "10001".equals(MyApplication.getUserId_2()));
		assertEquals(MainTabActivity.class.getName(), AppTestSupport.nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void loginRoutesToMessagesOrJustGoesBack() {
		LoginActivity messages = open(2);
		type(messages, R.id.edtPhone, "13900139000");
		type(messages, R.id.edtPwd, "123456");
		click(messages, R.id.btnLogin);
		AppTestSupport.waitFor(messages::isFinishing);
		assertEquals("10002", MyApplication.getUserId_2());
		assertEquals("小李", MyApplication.getUser_2().getNickname());
		assertEquals(SystemMsgListActivity.class.getName(), AppTestSupport.nextStarted(messages).getComponent().getClassName());

		MyApplication.setUser(null);
		LoginActivity back = open(null);
		type(back, R.id.edtPhone, "13800138000");
		type(back, R.id.edtPwd, "123456");
		click(back, R.id.btnLogin);
		AppTestSupport.waitFor(back::isFinishing);
		assertEquals("10001", MyApplication.getUserId_2());
		assertNull(AppTestSupport.nextStarted(back));
	}

	@Test
	public void registerAndLostPasswordLinksCarryTheRoute() {
		LoginActivity screen = open(2);
		click(screen, R.id.txtRegister);
		Intent register = AppTestSupport.nextStarted(screen);
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals(2, register.getIntExtra("arg1", 0));
		click(screen, R.id.txtFindPwd);
		assertEquals(FindPwdOneActivity.class.getName(), AppTestSupport.nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void mistakesKeepTheUserLoggedOut() {
		LoginActivity screen = open(1);
		click(screen, R.id.btnLogin);
		Accounts.waitForToast("手机号码不能为空！");
		type(screen, R.id.edtPhone, "2380013800");
		click(screen, R.id.btnLogin);
		Accounts.waitForToast("请输入正确的手机号！");
		type(screen, R.id.edtPhone, "13800138000");
		type(screen, R.id.edtPwd, "12345");
		click(screen, R.id.btnLogin);
		Accounts.waitForToast("请输入6-12位的字母、数字密码！");
		type(screen, R.id.edtPwd, "654321");
		click(screen, R.id.btnLogin);
		Accounts.waitForToast("密码错误");
		assertEquals("", MyApplication.getUserId_2());
		assertFalse(screen.isFinishing());
	}
}
