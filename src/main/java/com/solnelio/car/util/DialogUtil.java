/*
 * Shows two kinds of AlertDialog and reports the choice through small callback interfaces: a
 * confirm/cancel tips dialog and a four-item share picker. Each handler dismisses the dialog
 * before calling the listener. A null listener gives a dialog that simply closes.
 */
package com.solnelio.car.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 功能:提示对话框与分享对话框
 */
public class DialogUtil {

	/**
	 * 提示对话框(字符串资源):确认按钮回调clickConfirm,取消按钮回调clickCancel
	 */
	public static void showTipsDialog(Context context, int msgResId, int confirmResId, int cancelResId,
			OnConfirmLinstener listener) {
		// Resolves the three string resources with the given context and then delegates, so both
		// overloads behave the same.
		showTipsDialog(context, context.getString(msgResId), context.getString(confirmResId),
				context.getString(cancelResId), listener);
	}

	/**
	 * 提示对话框:确认按钮回调clickConfirm,取消按钮回调clickCancel
	 */
	public static void showTipsDialog(Context context, String msg, String confirm, String cancel,
			final OnConfirmLinstener listener) {
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissed first, so the dialog is closed even if the callback opens
						// another screen or throws.
						dialog.dismiss();
						if (listener != null) {
							listener.clickConfirm();
						}
					}
				})
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.clickCancel();
						}
					}
				})
				.show();
	}

	/**
	 * 分享对话框,点选后回调onShare(type):1-微信好友，2-朋友圈，3-新浪微博，4-微信收藏
	 */
	public static void showShareDialog(Context context, final OnShareListener listener) {
		// The order of this array fixes the share codes: index 0 becomes type 1, and so on through
		// index 3 as type 4.
		String[] items = { "微信好友", "微信朋友圈", "新浪微博", "微信收藏" };
		new AlertDialog.Builder(context)
				.setTitle("分享到")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							// which is zero-based, so tapping "微信朋友圈" at index 1 reports type 2.
							listener.onShare(which + 1);
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 提示对话框的按钮回调
	 */
	public interface OnConfirmLinstener {
		public void clickConfirm();

		public void clickCancel();
	}

	/**
	 * 分享对话框的回调
	 */
	public interface OnShareListener {
		public void onShare(int type);
	}
}
