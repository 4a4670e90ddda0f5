/*
 * Shows a short toast with the application context from any thread, posting itself to the main
 * looper when called from another thread.
 */
package com.solnelio.car.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.solnelio.car.base.MyApplication;

/**
 * 功能:显示短时提示.可在任意线程调用,非主线程时转到主线程显示.
 */
public class ToastUtil {

	public static void showToast(final String text) {
		// Off the main thread the call re-enters showToast on the main looper, where this check
		// passes and the toast is made.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(text);
				}
			});
			return;
		}
		Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		showToast(MyApplication.getContext().getString(resId));
	}
}
