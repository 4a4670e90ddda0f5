/*
 * Builds, shows and returns a modal spinner dialog from view_progress_hud_layout, with an optional
 * message and a transparent window background. The caller keeps the returned dialog and dismisses
 * it when the work ends.
 */
package com.solnelio.car.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnelio.car.R;

/**
 * 功能:网络请求等待框(转圈+提示文字)
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context, android.R.style.Theme_Dialog);
	}

	/**
	 * 显示等待框
	 * 
	 * @param context
	 *            所在界面
	 * @param message
	 *            提示文字，为空时只显示转圈
	 * @return 已显示的等待框，调用dismiss关闭
	 */
	public static ProgressHUD show(Context context, CharSequence message) {
		ProgressHUD dialog = new ProgressHUD(context);
		// The window feature must be requested before setContentView adds content, so the title is
		// removed first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.view_progress_hud_layout);
		// 去掉对话框的默认底框，只留等待框本身
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView txtMessage = (TextView) dialog.findViewById(R.id.txtHudMessage);
		if (TextUtils.isEmpty(message)) {
			txtMessage.setVisibility(View.GONE);
		} else {
			txtMessage.setText(message);
		}
		// 返回键可关闭，点击外部不关闭
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}
