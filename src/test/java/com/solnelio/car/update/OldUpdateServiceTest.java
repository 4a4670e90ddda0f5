package com.solnelio.car.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.service.update.UpdateService;
import com.solnelio.car.util.FileUtil;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The older update pair: UpdateService runs UpdateManager's check and download for the activity set on it. */
@RunWith(RobolectricTestRunner.class)
public class OldUpdateServiceTest {

	private Application app;

	@Before
	public void setUp() {
		AppTestSupport.server();
		app = RuntimeEnvironment.getApplication();
		UpdateService.setActivityContext(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@After
	public void tearDown() {
		UpdateService.setActivityContext(null);
		AppTestSupport.server().publishVersion(1, "1.0", "当前已是最新版本", false);
	}

	@Test
	public void withTheSameVersionTheServiceSaysNewestAndStops() {
		UpdateService service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
		assertEquals("当前已是最新版本", AppTestSupport.waitForToast());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndNotifiedForInstalling() {
		AppTestSupport.server().publishVersion(5, "5.0", "旧通道的新版本", false);
		File apk = new File(FileUtil.UPDATE_FILE_PATH, "car_5.0.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { new Signature("0a0b0c0d") };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = archive.signatures;

		UpdateService service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.update_dialog_content), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		AppTestSupport.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(service).isStoppedBySelf());
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.app_name);
		assertEquals("下载完成，点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
	}
}
