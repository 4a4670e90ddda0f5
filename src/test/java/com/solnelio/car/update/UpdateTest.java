/*
 * Robolectric tests of the app's update flow: the version check from the settings screen and at
 * main-tab start, the download service that fetches and verifies the archive, and the older
 * UpdateService channel. Each test publishes a version on the shared test server, drives a screen
 * or service, then reads back the dialog, started services and activities, the archive file and
 * the posted notifications. archiveSignedBy tells the package manager what signature an archive
 * path carries, so a test can choose whether the download matches the installed app. tearDown
 * republishes version 1 and clears the static UpdateService context, so no test depends on
 * another's state.
 */
package com.solnelio.car.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.service.autoupdate.VersionDownloadService;
import com.solnelio.car.service.update.UpdateService;
import com.solnelio.car.ui.activity.MainTabActivity;
import com.solnelio.car.ui.activity.SettingActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * The Robolectric application, through whose shadow the tests read started services, started
	 * activities and system services.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Called for its effect before every test; the return value is unused here, and the tests
		// reach the server again through AppTestSupport.
		AppTestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// The last test sets this static context; clearing it keeps a finished activity from
		// reaching later tests.
		UpdateService.setActivityContext(null);
		// Puts back version 1 with the "newest" message, which the equal-version test relies on,
		// so test order does not matter.
		AppTestSupport.server().publishVersion(1, "1.0", "当前已是最新版本", false);
	}

	@Test
	public void theSettingsCheckSaysTheAppIsTheNewestWhenTheVersionIsEqual() {
		// Works only while the published version equals the app's own, the state tearDown
		// restores, so the check ends in a toast and no dialog.
		AppTestSupport.launch(SettingActivity.class, null).findViewById(R.id.layUpdate).performClick();
		AppTestSupport.waitForToast("当前已是最新版本");
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aNewerVersionFromTheSettingsIsShownDownloadedCheckedAndHandedToTheInstaller() {
		AppTestSupport.server().publishVersion(2, "2.0", "修复了若干问题", false);
		AppTestSupport.launch(SettingActivity.class, null).findViewById(R.id.layUpdate).performClick();
		Dialog dialog = waitForDialog("修复了若干问题");
		// A non-forced update hides the just-a-moment button but shows the later button; the
		// forced case below hides both.
		assertEquals(View.GONE, dialog.findViewById(R.id.update_just_moment_IBtn).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_later_IBtn).getVisibility());
		// Tapping update closes the dialog and hands the work to VersionDownloadService instead of
		// downloading in the dialog.
		dialog.findViewById(R.id.update_now_IBtn).performClick();
		assertFalse(dialog.isShowing());

		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(VersionDownloadService.class.getName(), download.getComponent().getClassName());
		// Registered before the service runs, under the same path the service writes to, so its
		// signature check reads the app's own key.
		File apk = archiveSignedBy("car_2.0.apk", "0a0b0c0d");
		// The service is built from the exact intent the dialog started, so the URL and file name
		// come from the published version.
		VersionDownloadService service = Robolectric.buildService(VersionDownloadService.class, download).create().startCommand(0, 1).get();
		// Stopping itself marks the end of download and check; without this wait the assertions
		// below would race the service.
		AppTestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
		Intent install = shadowOf(app).getNextStartedActivity();
		// Action, MIME type and file path are joined into one string, so a failure shows all three
		// at once.
		assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive " + apk.getPath(),
				install.getAction() + " " + install.getType() + " " + install.getData().getPath());
		assertTrue(apk.length() > 0);
		// Notification id 0 is the one this service posts; the older channel below posts under
		// R.string.app_name instead.
		assertEquals("下载完成", text(notifications().getNotification(0)));
	}

	@Test
	public void aDownloadSignedByAnotherKeyIsDeletedAndNotInstalled() {
		AppTestSupport.server().publishVersion(3, "3.0", "新版本", false);
		File apk = archiveSignedBy("car_3.0.apk", "0e0e0e0e");
		// Built by hand with the two extras the download service reads: arg1 is the download
		// address and arg2 the file name.
		Intent download = new Intent(app, VersionDownloadService.class)
				.putExtra("arg1", "http://www.updates.example/download/car_3.0.apk").putExtra("arg2", "car_3.0.apk");
		VersionDownloadService service = Robolectric.buildService(VersionDownloadService.class, download).create().startCommand(0, 1).get();
		AppTestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
		// A key that differs from the app's makes the service delete the file, post no
		// notification and start no installer.
		assertFalse(apk.exists());
		assertEquals(0, notifications().size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theSilentCheckAtStartShowsAForcedUpdateWithoutALaterButton() {
		AppTestSupport.server().publishVersion(4, "4.0", "必须更新的版本", true);
		// setup runs the activity's start path, which checks for updates silently, so no click is
		// needed.
		Robolectric.buildActivity(MainTabActivity.class).setup(); // its start checks silently
		Dialog dialog = waitForDialog("必须更新的版本");
		assertEquals(View.GONE, dialog.findViewById(R.id.update_just_moment_IBtn).getVisibility());
		// A forced update hides both alternative buttons, which leaves updating as the only
		// choice.
		assertEquals(View.GONE, dialog.findViewById(R.id.update_later_IBtn).getVisibility());
	}

	@Test
	public void theOlderUpdateServiceOffersDownloadsAndNotifiesANewerVersion() {
		AppTestSupport.server().publishVersion(5, "5.0", "旧通道的新版本", false);
		File apk = archiveSignedBy("car_5.0.apk", "0a0b0c0d");
		// UpdateService shows its offer on this static activity context, so it must be set before
		// the service starts.
		UpdateService.setActivityContext(Robolectric.buildActivity(Activity.class).setup().get());
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		// The offer appears only after the service's check completes, so the test waits for the
		// dialog instead of reading it at once.
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.update_dialog_content), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// This channel reports completion with a toast and then posts a notification keyed by
		// R.string.app_name.
		AppTestSupport.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		Notification done = notifications().getNotification(R.string.app_name);
		assertEquals("下载完成，点击安装", text(done));
		// The notification's content intent carries the downloaded file's path, so tapping it
		// opens the installer on that archive.
		assertEquals(apk.getPath(), shadowOf(done.contentIntent).getSavedIntent().getData().getPath());
	}

	/**
	 * Waits for any dialog holding update_text_TV, checks that it shows the published description,
	 * and returns it so the caller can check its buttons.
	 */
	private static Dialog waitForDialog(String desc) {
		Dialog dialog = AppTestSupport.waitForDialogWith(R.id.update_text_TV);
		assertEquals(desc, ((TextView) dialog.findViewById(R.id.update_text_TV)).getText().toString());
		return dialog;
	}

	/** What the package manager reads from the downloaded archive: this app, signed with the key; the app is signed 0a0b0c0d. */
	private File archiveSignedBy(String name, String key) {
		// The file is not created here; the path under FileUtil.UPDATE_FILE_PATH must match where
		// the download service writes.
		File apk = new File(FileUtil.UPDATE_FILE_PATH, name);
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { new Signature(key) };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		// Also fixes the installed app's own signature, so every test compares against the same
		// reference key.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {
				new Signature("0a0b0c0d") };
		return apk;
	}

	private org.robolectric.shadows.ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Reads EXTRA_TEXT from the extras; a notification without text makes toString throw
	 * NullPointerException.
	 */
	private static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}
}
