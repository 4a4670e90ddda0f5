package com.solnelio.car.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.service.autoupdate.UpdateChecker;
import com.solnelio.car.service.autoupdate.VersionDownloadService;
import com.solnelio.car.ui.activity.SettingActivity;
import com.solnelio.car.util.FileUtil;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private Application app;

	@Before
	public void setUp() {
		AppTestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		AppTestSupport.server().publishVersion(1, "1.0", "当前已是最新版本", false);
	}

	@Test
	public void theSettingsCheckSaysTheAppIsTheNewestWhenTheVersionIsEqual() {
		SettingActivity settings = AppTestSupport.launch(SettingActivity.class, null);
		settings.findViewById(R.id.layUpdate).performClick();
		assertEquals("当前已是最新版本", AppTestSupport.waitForToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aNewerVersionFromTheSettingsIsShownDownloadedCheckedAndHandedToTheInstaller() throws Exception {
		AppTestSupport.server().publishVersion(2, "2.0", "修复了若干问题", false);
		SettingActivity settings = AppTestSupport.launch(SettingActivity.class, null);
		settings.findViewById(R.id.layUpdate).performClick();
		Dialog dialog = waitForDialog();
		assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.update_text_TV)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.update_just_moment_IBtn).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_later_IBtn).getVisibility());
		dialog.findViewById(R.id.update_now_IBtn).performClick();
		assertFalse(dialog.isShowing());

		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(VersionDownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals("car_2.0.apk", download.getStringExtra("arg2"));
		File apk = new File(FileUtil.UPDATE_FILE_PATH, "car_2.0.apk");
		archiveSignedBy(apk, "0a0b0c0d");
		Robolectric.buildService(VersionDownloadService.class, download).create().startCommand(0, 1);

		AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		try (ZipFile zip = new ZipFile(apk)) {
			assertTrue(zip.getEntry("version.txt") != null);
		}
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("下载完成", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aDownloadSignedByAnotherKeyIsDeletedAndNotInstalled() {
		AppTestSupport.server().publishVersion(3, "3.0", "新版本", false);
		File apk = new File(FileUtil.UPDATE_FILE_PATH, "car_3.0.apk");
		archiveSignedBy(apk, "0e0e0e0e");
		Intent download = new Intent(app, VersionDownloadService.class)
				.putExtra("arg1", "http://www.updates.example/download/car_3.0.apk").putExtra("arg2", "car_3.0.apk");
		VersionDownloadService service = Robolectric.buildService(VersionDownloadService.class, download).create().startCommand(0, 1).get();

		AppTestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertFalse(apk.exists());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theSilentCheckAtStartShowsAForcedUpdateWithoutALaterButton() {
		AppTestSupport.server().publishVersion(4, "4.0", "必须更新的版本", true);
		FragmentActivity start = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		UpdateChecker.checkForNotification(start, false, false);
		Dialog dialog = waitForDialog();
		assertEquals("必须更新的版本", ((TextView) dialog.findViewById(R.id.update_text_TV)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.update_just_moment_IBtn).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.update_later_IBtn).getVisibility());
	}

	private static Dialog waitForDialog() {
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * What the package manager reads from the downloaded archive: this app's package, signed with the given key.
	 * The installed app is signed with 0a0b0c0d.
	 */
	private void archiveSignedBy(File apk, String key) {
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { new Signature(key) };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		installed.signatures = new Signature[] { new Signature("0a0b0c0d") };
	}
}
