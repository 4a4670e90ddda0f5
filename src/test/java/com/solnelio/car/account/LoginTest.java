package com.solnelio.car.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.ui.activity.LoginActivity;
import com.solnelio.car.ui.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginReachesTheBackendAndOpensTheMainTabs() {
		AppTestSupport.server();
		Intent extras = new Intent();
		extras.putExtra("arg1", 1);
		LoginActivity activity = AppTestSupport.launch(LoginActivity.class, extras);
		((EditText) activity.findViewById(R.id.edtPhone)).setText("13800138000");
		((EditText) activity.findViewById(R.id.edtPwd)).setText("123456");
		activity.findViewById(R.id.btnLogin).performClick();
		AppTestSupport.waitFor(() -> "10001".equals(MyApplication.getUserId_2()));
		assertEquals(MainTabActivity.class.getName(), AppTestSupport.nextStarted(activity).getComponent().getClassName());
	}
}
