/*
 * Downloads an update package in a background IntentService, reports progress in a status-bar
 * notification, and opens the system installer once the file passes a signature check.
 * onHandleIntent reads the URL from extra arg1 and the file name from arg2, saves the file under
 * FileUtil.UPDATE_FILE_PATH, and streams the response into it while updateProgress reposts the
 * notification. Every stage uses notification id 0, so the progress, success and error states
 * replace one another. downloadApp repeats the download loop on its own thread without the proxy,
 * signature or install steps.
 */
package com.solnelio.car.service.autoupdate;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.solnelio.car.R;
import com.solnelio.car.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ProxySelector;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public class VersionDownloadService extends IntentService {

	private static final String TAG = "DownloadService";

	private NotificationManager mNotifyManager;

	private NotificationCompat.Builder mBuilder;

	private static final int BUFFER_SIZE = 10 * 1024;

	public VersionDownloadService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The builder is rebuilt for each intent, so progress from an earlier download does not
		// carry over.
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		String appName = getString(getApplicationInfo().labelRes);
		int icon = getApplicationInfo().icon;
		mBuilder.setContentTitle(appName).setSmallIcon(icon);

		FileOutputStream fos = null;
		InputStream is = null;
		String apkUrl = intent.getStringExtra("arg1");
		// getName keeps only the last path element, so an arg2 of "a/b/app.apk" is saved as
		// UPDATE_FILE_PATH/app.apk.
		String fileName = FileUtil.UPDATE_FILE_PATH + "/"
				+ new File(intent.getStringExtra("arg2")).getName();
		try {
			File file = new File(fileName);
			file.getParentFile().mkdirs();
			// An old copy is removed; the FileOutputStream below creates the file again.
			if (file.exists()) {
				file.delete();
			} else {
				file.createNewFile();
			}

			HttpGet get = new HttpGet(apkUrl);
			HttpClient client = new DefaultHttpClient();
			// 按系统代理设置(http.proxyHost/http.proxyPort)连接,同Android自带的DefaultHttpClient
			((DefaultHttpClient) client).setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
			HttpResponse response = client.execute(get);

			// Only a 200 reply writes anything; other statuses end without a success or error
			// notification.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				fos = new FileOutputStream(file);
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					is = entity.getContent();
					long total = entity.getContentLength();
					long current = 0;
					byte[] data = new byte[1024 * 4];
					int len;
					int oldRate = 0;

					while ((len = is.read(data)) != -1) {
						fos.write(data, 0, len);
						fos.flush();

						current += len;
						// Example: 2048 bytes read of 8192 gives rate 25; the notification is
						// reposted only when the percentage changes.
						int rate = (int) (100 * current / total);
						if (rate != oldRate) {
							updateProgress(rate);
						}

						oldRate = rate;
					}

					// A file that fails the signature check is deleted and the progress
					// notification removed before any install step.
					if (!isSignedLikeThisApp(file)) {
						file.delete();
						mNotifyManager.cancel(0);
						return;
					}

					mBuilder.setContentText(
							getString(R.string.download_success)).setProgress(
							0, 0, false);
					Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
					// chmod 644 makes the downloaded file readable by the package installer, which
					// runs as another process.
					String command[] = new String[] { "chmod", "644",
							file.toString() };
					ProcessBuilder builder = new ProcessBuilder(command);
					builder.start().waitFor();
					installAPKIntent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					// NEW_TASK is required to start an activity from a service context.
					installAPKIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(installAPKIntent);
					// Tapping the finished notification opens the same install screen again, and
					// FLAG_AUTO_CANCEL dismisses it on tap.
					PendingIntent contentIntent = PendingIntent.getActivity(
							this, 0, installAPKIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentIntent(contentIntent);
					Notification notification = mBuilder.build();
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotifyManager.notify(0, notification);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including network, file or install errors, replaces the progress with
			// the download error text.
			mBuilder.setContentText(getString(R.string.download_error))
					.setProgress(0, 0, false);
			mNotifyManager.notify(0, mBuilder.build());
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	public void downloadApp(Intent intent) {
		String apkUrl = intent.getStringExtra("arg1");
		String fileName = FileUtil.UPDATE_FILE_PATH + "/"
				+ new File(intent.getStringExtra("arg2")).getName();
		new Thread() {

			@Override
			public void run() {
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					File file = new File(fileName);
					file.getParentFile().mkdirs();
					if (file.exists()) {
						file.delete();
					} else {
						file.createNewFile();
					}

					HttpGet get = new HttpGet(apkUrl);
					HttpClient client = new DefaultHttpClient();
					HttpResponse response = client.execute(get);

					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						fos = new FileOutputStream(file);
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							is = entity.getContent();
							long total = entity.getContentLength();
							long current = 0;
							byte[] data = new byte[1024 * 4];
							int len;
							int oldRate = 0;

							while ((len = is.read(data)) != -1) {
								fos.write(data, 0, len);
								fos.flush();

								current += len;
								int rate = (int) (100 * current / total);
								if (rate != oldRate) {
									updateProgress(rate);
								}

								oldRate = rate;
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Rejects an archive that cannot be parsed, carries no signatures or has a package name
	 * different from this app's. Arrays.equals then needs the same signatures in the same order as
	 * the installed app.
	 */
	private boolean isSignedLikeThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void updateProgress(int progress) {
		mBuilder.setContentText(
				getString(R.string.download_progress, progress)).setProgress(
				100, progress, false);

		// The empty intent makes tapping the progress notification open nothing;
		// FLAG_CANCEL_CURRENT replaces the previous PendingIntent each time.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder.setContentIntent(contentIntent);
		mNotifyManager.notify(0, mBuilder.build());
	}
}
