/*
 * Popup window offering to take a photo, pick a photo, or cancel. The first two buttons share the
 * caller's listener, which has to tell them apart by view id; cancel just dismisses. The window
 * spans the full width over a half-transparent background. A tap released above the pop_lay panel
 * dismisses it.
 */
package com.solnelio.car.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.solnelio.car.R;

/**
 * 功能:选择图片，拍摄，取消弹出的window view
 */
public class SelectPicPopupWindow extends PopupWindow {
	private View mView;

	public SelectPicPopupWindow(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		init(context, itemsOnClick);

	}

	private void init(final Activity context, View.OnClickListener itemsOnClick) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mView = inflater.inflate(R.layout.view_avatar_chioce_pic_layout,
				null);
		Button btnPhotograph = (Button) mView.findViewById(R.id.photograph_btn);
		Button btnChoicePhoto = (Button) mView.findViewById(R.id.choice_photo_btn);
		Button btnCancel = (Button) mView.findViewById(R.id.cancel_btn);
		// 设置按钮监听
		btnPhotograph.setOnClickListener(itemsOnClick);
		btnChoicePhoto.setOnClickListener(itemsOnClick);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置SelectPicPopupWindow的View
		this.setContentView(mView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.popup_animation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is relative to pop_lay's parent, so it matches the touch's y in mView
				// when that parent is mView.
				int height = mView.findViewById(R.id.pop_lay).getTop();
				int y = (int) event.getY();
				// Dismissal waits for ACTION_UP, so a drag that starts above the panel closes the
				// popup only once the finger is lifted above it.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including those inside the
				// panel that are not handled by its buttons.
				return true;
			}
		});
	}
}
