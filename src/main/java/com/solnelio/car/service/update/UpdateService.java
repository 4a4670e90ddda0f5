/*
 * Runs the update flow as a service that is its own UpdateListener: each start triggers a version
 * check, a newer version opens the confirm dialog on the registered activity, and download
 * progress and results show up as toasts and notifications. The service stops itself when no
 * update is found, when the user cancels and when a download finishes.
 */
package com.solnelio.car.service.update;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solnelio.car.R;
import com.solnelio.car.util.ToastUtil;

public class UpdateService extends Service implements UpdateManager.UpdateListener {
	public static final String ACTION_NAME = "com.qoocc.news.update.service";
	UpdateManager mUpdateManager;
	/**
	 * Static so that an activity can register itself before the service starts; the dialog needs
	 * an activity context.
	 */
	private static Activity sActivityContext;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mUpdateManager = new UpdateManager(this, this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mUpdateManager.checkUpdateInfo();
	}

	@Override
	public void checkUpdateCompleted(boolean hasNewVersion, UpdateInfo updateInfo) {
		if (hasNewVersion) {
			// Without a registered activity no dialog is shown and the service keeps running.
			if (sActivityContext != null) {
				mUpdateManager.showDialog(sActivityContext);
			}
		} else {
			if (sActivityContext != null) {
				ToastUtil.showToast(R.string.the_newest_version);
			}
			stopSelf();
		}
	}

	@Override
	public void downloadProgressChanged(int progress) {
		// For example, 40 gives the fixed prefix followed by "40%".
		String text = "已经下载" + progress + "%";
		UpdateManager.updateNotification(UpdateService.this, text);
	}

	@Override
	public void downloadCanceled() {
		stopSelf();
	}

	@Override
	public void downloadCompleted(boolean success, CharSequence errorMsg, String filePath) {
		if (success) {
			ToastUtil.showToast(R.string.download_success);
			// The final notification opens the installer for the downloaded file.
			UpdateManager.setDownloadedNotification(UpdateService.this, getString(R.string.click_to_install_app), filePath);
		} else {
			ToastUtil.showToast(R.string.download_error);
			UpdateManager.updateNotification(UpdateService.this, getString(R.string.download_error));
		}
		stopSelf();
	}

	@Override
	public void startDownloading() {
		ToastUtil.showToast(R.string.start_app_downloading);
		UpdateManager.startNotification(UpdateService.this, getString(R.string.start_app_downloading));
	}

	public static void setActivityContext(Activity activity) {
		sActivityContext = activity;
	}
}
