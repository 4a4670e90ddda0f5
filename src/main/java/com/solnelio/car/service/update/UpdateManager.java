/*
 * Checks a remote endpoint for a newer app version, downloads the package to local storage,
 * verifies it, and hands it to the system installer. checkUpdateInfo and downloadApp each do their
 * network work on a new background thread and report back only through sendMessages, so every
 * UpdateListener callback runs on the thread that built the manager. The check must be handled
 * before downloadApp can work, because the handler fills downloadUrl and savePath from the update
 * info. The static notification helpers share one notification id, so each posted notification
 * replaces the previous one.
 */
package com.solnelio.car.service.update;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.solnelio.car.R;
import com.solnelio.car.business.HttpUtil;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateManager {
	/**
	 * Callbacks are invoked from updateHandler, never from the worker threads.
	 */
	public interface UpdateListener {
		public void checkUpdateCompleted(boolean hasNewVersion, UpdateInfo updateInfo);

		public void downloadProgressChanged(int progress);

		public void downloadCanceled();

		public void downloadCompleted(boolean success, CharSequence errorMsg, String filePath);

		public void startDownloading();
	}

	/**
	 * Each code is a Message.what value that selects one branch in updateHandler.
	 */
	private static final int CHECK_ERROR = 0;
	private static final int CHECK_SUCCESS = 1;
	private static final int APP_DOWNLOADING = 2;
	private static final int APP_DOWNLOADED = 3;
	private static final int APP_DOWNLOADED_ERROR = 4;
	private static final int APP_START_DOWNLOADING = 5;
	private static final int APP_DOWNLOADED_CANCEL = 6;
	private static final String TAG = "Update";
	/**
	 * Shared by the progress notifications so that tapping them starts UpdateService again.
	 */
	private static Intent service = new Intent(UpdateService.ACTION_NAME);
	private Context context;

	private UpdateListener listener;

	private String localVersionName;
	private int localVersionCode;
	/**
	 * Set by startNotification and rebuilt by updateNotification; while it is null,
	 * updateNotification does nothing.
	 */
	static Notification notification = null;

	private String remoteVersionName;
	private int remoteVersionCode;
	/**
	 * Written by the check thread before CHECK_SUCCESS is posted, then read by the handler and by
	 * downloadApp.
	 */
	private boolean hasNewVersion;

	private String downloadUrl;

	private boolean canceled;

	private String savePath;

	private AlertDialog updateDialog;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public UpdateManager(Context context, UpdateListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	public void checkUpdateInfo() {
		hasNewVersion = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("version", String.valueOf(ActionConstant.REQUEST_VERSION)));
					String responseString = HttpUtil.httpGet("http://www.vendor.example/api/public/version.html", params);
					Log.i(TAG, "responseString=" + responseString);
					if (!TextUtils.isEmpty(responseString)) {
						JSONObject json = new JSONObject(responseString);
						// Only resultCode 1 with a non-empty data field leads to CHECK_SUCCESS;
						// any other well-formed reply posts no message, so the listener gets no
						// callback.
						if (json != null && json.has("resultCode") && json.getInt("resultCode") == 1) {
							if (json.has("data")) {
								String data = json.getString("data");
								if (!TextUtils.isEmpty(data)) {
									UpdateInfo updateInfo = JSON.parseObject(data, UpdateInfo.class);
									int versionCode = getLocalVersionCode();
									// For example, local code 5 and remote code 7 set the flag;
									// equal codes leave it false, and CHECK_SUCCESS is still
									// posted with the info.
									if (versionCode < updateInfo.getVersionCode()) {
										hasNewVersion = true;
									}
									sendMessages(CHECK_SUCCESS, updateInfo);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Network and JSON errors land here; updateHandler has no CHECK_ERROR case, so
					// the listener is not called.
					sendMessages(CHECK_ERROR, null);
				}
			}
		}).start();
	}

	/**
	 * Does nothing unless the last check found a newer version; savePath and downloadUrl must
	 * already be set by the CHECK_SUCCESS handler.
	 */
	public void downloadApp() {
		if (hasNewVersion) {
			new Thread() {
				@Override
				public void run() {
					sendMessages(APP_START_DOWNLOADING, null);
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						File file = new File(savePath);
						file.getParentFile().mkdirs();
						// An old copy is deleted; the FileOutputStream opened below creates the
						// file again.
						if (file.exists()) {
							file.delete();
						} else {
							file.createNewFile();
						}

						HttpGet httpGet = new HttpGet(downloadUrl);
						HttpClient httpClient = new DefaultHttpClient();
						// 按系统代理设置(http.proxyHost/http.proxyPort)连接,同Android自带的DefaultHttpClient
						((DefaultHttpClient) httpClient).setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
						HttpResponse response = httpClient.execute(httpGet);
						// Any status other than 200 ends as a download error without writing to
						// the file.
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							fos = new FileOutputStream(file);
							HttpEntity entity = response.getEntity();
							if (entity != null) {
								is = entity.getContent();
								long total = entity.getContentLength();
								long count = 0;
								byte[] buf = new byte[4096];
								int len = -1;
								while ((len = is.read(buf)) != -1) {
									fos.write(buf, 0, len);
									fos.flush();
									count += len;
									// For example, 2048 of 8192 bytes gives 0.25 * 100 = 25; one
									// progress message is posted per buffer read.
									int progress = (int) (count * 1.0f / total * 100);
									sendMessages(APP_DOWNLOADING, progress);
								}
								// The stream is closed before the signature check so that the
								// whole file is on disk, and it is set to null so that finally
								// does not close it twice.
								fos.close();
								fos = null;
								// A package that fails verification is removed, so only a verified
								// file is reported with APP_DOWNLOADED.
								if (hasMatchingSignature(file)) {
									sendMessages(APP_DOWNLOADED, file);
								} else {
									file.delete();
									sendMessages(APP_DOWNLOADED_ERROR, null);
								}
							} else {
								sendMessages(APP_DOWNLOADED_ERROR, null);
							}
						} else {
							sendMessages(APP_DOWNLOADED_ERROR, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						sendMessages(APP_DOWNLOADED_ERROR, null);
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
							if (is != null) {
								is.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}

	/**
	 * Depends on savePath from a completed check; the static overload takes the path explicitly.
	 */
	public void installApp() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void installApp(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void startNotification(final Context context, final String text) {
		new Thread() {
			@Override
			public void run() {
				// This object is built only to take its timestamp, which the builder below reuses.
				notification = new Notification(R.drawable.ic_launcher, text, System.currentTimeMillis());
				PendingIntent pi = PendingIntent.getService(context, 0, service, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker(text).setWhen(notification.when).setAutoCancel(true).setContentTitle(context.getString(R.string.app_name)).setContentText(text).setContentIntent(pi).build();
				NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Uses the app_name resource id as the notification id, so later notify calls with
				// it replace this one.
				mgr.notify(R.string.app_name, notification);
			}
		}.start();
	}

	/**
	 * Keeps the ticker and timestamp of the current notification and changes only the content
	 * text.
	 */
	public static void updateNotification(final Context context, String text) {
		if (context != null && notification != null) {
			PendingIntent pi = PendingIntent.getService(context, 0, service, PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker(notification.tickerText).setWhen(notification.when).setAutoCancel(true).setContentTitle(context.getString(R.string.app_name)).setContentText(text).setContentIntent(pi).build();
			NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mgr.notify(R.string.app_name, notification);
		}
	}

	public static void setDownloadedNotification(Context context, String text, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// This local variable hides the static field, so the shared progress notification stays as
		// it was.
		Notification notification = new Notification(R.drawable.ic_launcher, text, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker(text).setWhen(notification.when).setAutoCancel(true).setContentTitle(context.getString(R.string.app_name)).setContentText(text).setContentIntent(pi).build();
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.notify(R.string.app_name, notification);
	}

	public void showDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.update_dialog_title);
		builder.setCancelable(true);
		builder.setMessage(R.string.update_dialog_content);

		builder.setNegativeButton(R.string.update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cancel goes through the handler like the other events, so downloadCanceled runs
				// on the handler's thread.
				sendMessages(APP_DOWNLOADED_CANCEL, null);
			}
		});
		builder.setPositiveButton(R.string.update_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApp();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Created during construction and bound to that thread's Looper, so UpdateManager must be
	 * constructed on a thread that has one.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_SUCCESS:
				// 信息检查完成
				UpdateInfo updateInfo = (UpdateInfo) msg.obj;
				if (hasNewVersion) {
					downloadUrl = updateInfo.getDownloadUrl();
					// Only the last path segment of the app name is kept; for example
					// "dir/app.apk" gives UPDATE_FILE_PATH + "/app.apk".
					savePath = FileUtil.UPDATE_FILE_PATH + "/" + new File(updateInfo.getAppFullName()).getName();
				}
				if (listener != null) {
					listener.checkUpdateCompleted(hasNewVersion, updateInfo);
				}
				break;
			case APP_DOWNLOADED:
				if (listener != null) {
					listener.downloadCompleted(true, "success", savePath);
				}
				break;
			case APP_DOWNLOADING:
				if (listener != null) {
					// Progress arrives boxed as an Integer from the download thread.
					listener.downloadProgressChanged((Integer) msg.obj);
				}
				break;
			case APP_START_DOWNLOADING:
				// 开始下载
				if (listener != null) {
					listener.startDownloading();
				}
				break;
			case APP_DOWNLOADED_ERROR:
				// 下载错误
				if (listener != null) {
					listener.downloadCompleted(false, "error", null);
				}
				break;
			case APP_DOWNLOADED_CANCEL:
				if (listener != null) {
					listener.downloadCanceled();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts to updateHandler, which is the only way the worker threads reach the listener.
	 */
	private void sendMessages(int what, Object obj) {
		Message msg = updateHandler.obtainMessage(what, obj);
		updateHandler.sendMessage(msg);
	}

	/**
	 * Accepts the file only if it parses as a package, has this app's package name and carries the
	 * installed app's signatures.
	 */
	private boolean hasMatchingSignature(File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// The signatures are compared as sets, so their order does not matter, and a null
			// signature list on the installed package means no match.
			return installedInfo.signatures != null
					&& new HashSet<Signature>(Arrays.asList(installedInfo.signatures)).equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * If the package cannot be found, version "1.0.0" with code 1 is used.
	 */
	private void getLocalVersionInfo() {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			localVersionName = pInfo.versionName;
			localVersionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			localVersionName = "1.0.0";
			localVersionCode = 1;
		}
	}

	public String getLocalVersionName() {
		if (TextUtils.isEmpty(localVersionName)) {
			getLocalVersionInfo();
		}
		return localVersionName;
	}

	public int getLocalVersionCode() {
		// Loads the version on first use, since zero is the field's default value.
		if (localVersionCode <= 0) {
			getLocalVersionInfo();
		}
		return localVersionCode;
	}

	public boolean isHasNewVersion() {
		return hasNewVersion;
	}
}
