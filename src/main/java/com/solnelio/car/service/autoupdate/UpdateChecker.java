/*
 * Checks a server for a newer app build and, when one exists, shows an update dialog whose confirm
 * button starts VersionDownloadService. A caller adds a headless UpdateChecker fragment through
 * checkForDialog or checkForNotification. Attaching it reads the notice type from its arguments
 * and launches RetreiveFeedTask, which fetches and parses the version record off the main thread
 * and compares version codes in onPostExecute. The two static flags set by checkForNotification
 * are shared by every instance, so the latest call's values govern any task still running.
 */
package com.solnelio.car.service.autoupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solnelio.car.R;
import com.solnelio.car.business.HttpUtil;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.service.update.UpdateInfo;
import com.solnelio.car.util.SharedPreference;
import com.solnelio.car.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateChecker extends Fragment {
	private static final String TAG = "UpdateChecker";

	private static final String NOTICE_TYPE_KEY = "type";

	private static final int NOTICE_DIALOG = 1;

	private static final int NOTICE_NOTIFICATION = 2;

	/**
	 * True when the user asked for the check; it forces the dialog past the one-week wait and
	 * hides the postpone button.
	 */
	private static boolean mIsClickUpdate = false;

	private Thread mThread;

	private FragmentActivity mUpdateContext;

	private int mTypeOfNotice;

	/**
	 * When true, a toast reports "newest version" or a network problem; otherwise those outcomes
	 * stay silent.
	 */
	private static boolean mIsShowLoading;

	public static void checkForDialog(FragmentActivity context) {
		FragmentTransaction ft = context.getSupportFragmentManager()
				.beginTransaction();
		UpdateChecker updateChecker = new UpdateChecker();

		Bundle args = new Bundle();
		args.putInt(NOTICE_TYPE_KEY, NOTICE_DIALOG);
		updateChecker.setArguments(args);

		// Adding with no container and no tag attaches the fragment without a view, which is
		// enough to trigger onAttach.
		ft.add(updateChecker, null).commit();
	}

	public static void checkForNotification(FragmentActivity context,
			boolean isShowLoading, boolean isClickUpdate) {
		mIsShowLoading = isShowLoading;
		mIsClickUpdate = isClickUpdate;

		FragmentTransaction ft = context.getSupportFragmentManager()
				.beginTransaction();
		UpdateChecker updateChecker = new UpdateChecker();

		Bundle args = new Bundle();
		args.putInt(NOTICE_TYPE_KEY, NOTICE_NOTIFICATION);
		updateChecker.setArguments(args);

		ft.add(updateChecker, null).commit();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mUpdateContext = (FragmentActivity) activity;
		// Needs the arguments Bundle from checkForDialog or checkForNotification; a fragment
		// created any other way has none.
		mTypeOfNotice = getArguments().getInt(NOTICE_TYPE_KEY);

		// The check starts as soon as the fragment is attached, once per added instance.
		checkForUpdates();
	}

	private void checkForUpdates() {
		new RetreiveFeedTask().execute();
	}

	public void showNotification(String strVersion, final String apkDownloadUrl) {
	}

	class RetreiveFeedTask extends AsyncTask<Void, Void, UpdateInfo> {
		public RetreiveFeedTask() {
		}

		protected UpdateInfo doInBackground(Void... urls) {
			UpdateInfo result = null;

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("version", String
						.valueOf(ActionConstant.REQUEST_VERSION)));

				String url = "http://www.updates.example/api/public/version.html";
				String responseString = HttpUtil.httpGet(url, nameValuePairs);
				Log.i(TAG, "responseString=" + responseString);

				// Returns an UpdateInfo only for a non-empty body whose resultCode is 1 and that
				// has a "data" field; every other reply and every exception yield null.
				if (!TextUtils.isEmpty(responseString)) {
					JSONObject jsonOb = new JSONObject(responseString);
					if ((jsonOb != null) && jsonOb.has("resultCode")) {
						int resultCode = jsonOb.getInt("resultCode");
						if ((resultCode == 1) && jsonOb.has("data")) {

							String data = jsonOb.getString("data");
							if (!TextUtils.isEmpty(data)) {
								// The "data" value is read as a string and parsed again into
								// UpdateInfo; an empty string leaves result null.
								result = JSON.parseObject(data, UpdateInfo.class);
							}
							return result;
						}
					}
				}

				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void onPostExecute(UpdateInfo result) {
			if (result != null) {
				try {
					String versionInfo = result.getDesc();

					String forceUpdate = result.getIsForceUpdate();
					final String apkDownloadUrl = result.getDownloadUrl();
					// Boolean.parseBoolean gives true only for "true" in any letter case; null or
					// any other text means not forced.
					boolean isUpdateForce = Boolean.parseBoolean(forceUpdate);
					final String fileName = result.getAppFullName();
					PackageInfo packageInfo = mUpdateContext
							.getPackageManager().getPackageInfo(
									mUpdateContext.getPackageName(), 0);
					int localVersion = packageInfo.versionCode;
					int onlineVersion = result.getVersionCode();
					// Example: online 12 against installed 11 opens the dialog path; 11 against 11
					// falls to the "newest version" branch.
					if (onlineVersion > localVersion) {
						long lastUpdateTime = SharedPreference.getInstance()
								.getLongValue("updateTime");
						// A non-forced, automatic check is skipped while Tools.isMoreOneWeek is
						// false for the stored postpone time.
						if (!isUpdateForce
								&& (!Tools.isMoreOneWeek(lastUpdateTime))
								&& (!mIsClickUpdate)) {
							return;
						}

						final Dialog dlg = new Dialog(mUpdateContext,
								R.style.Dialog);
						// Not cancelable, so the dialog closes only through its buttons; with a
						// forced update only "update now" stays visible.
						dlg.setCancelable(false);
						final View view = LayoutInflater.from(mUpdateContext)
								.inflate(R.layout.view_update, null);
						dlg.setContentView(view);

						ImageButton updateLater = (ImageButton) view
								.findViewById(R.id.update_later_IBtn);
						Button justAMonet = (Button) view
								.findViewById(R.id.update_just_moment_IBtn);
						if (isUpdateForce) {
							justAMonet.setVisibility(View.GONE);
							updateLater.setVisibility(View.GONE);
						} else {
							if (mIsClickUpdate) {
								justAMonet.setVisibility(View.GONE);
								updateLater.setVisibility(View.VISIBLE);
							} else {
								justAMonet.setVisibility(View.VISIBLE);
								justAMonet
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dlg.dismiss();
												// Storing the current time here is what starts the
												// wait checked above.
												SharedPreference
														.getInstance()
														.putValue(
																"updateTime",
																System.currentTimeMillis());
											}
										});
								updateLater.setVisibility(View.VISIBLE);
							}
						}

						updateLater
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dlg.dismiss();
									}
								});

						Button updateNow = (Button) view
								.findViewById(R.id.update_now_IBtn);
						TextView updateText = (TextView) view
								.findViewById(R.id.update_text_TV);
						updateText.setText(String.format("%s", versionInfo));
						updateNow
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dlg.dismiss();
										// Keys arg1 and arg2 must match what
										// VersionDownloadService reads: the download URL and the
										// file name.
										Intent intent = new Intent(
												getActivity()
														.getApplicationContext(),
												VersionDownloadService.class);
										intent.putExtra("arg1",
												apkDownloadUrl);
										intent.putExtra("arg2", fileName);
										getActivity().startService(intent);
									}
								});
						dlg.show();
					} else {
						if (mIsShowLoading) {
							Toast.makeText(
									mUpdateContext,
									mUpdateContext
											.getString(R.string.the_newest_version),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				// A null result covers network failure, a bad reply and a resultCode other than 1
				// alike.
				if (mIsShowLoading) {
					Toast.makeText(
							mUpdateContext,
							mUpdateContext
									.getString(R.string.common_not_net_tips),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Returns false when there is no ConnectivityManager or no active network, otherwise whether
	 * that network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo current = cm.getActiveNetworkInfo();
		if (current == null)
			return false;
		return current.isConnected();
	}
}
