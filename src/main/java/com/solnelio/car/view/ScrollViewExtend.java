/*
 * Shows or hides a header view outside the scroller so that it copies a bar inside the scroll
 * content. On each scroll change, and once when the pair is set, it compares the scroll offset
 * with the bar's top within the content. The header shows once the bar has scrolled past the top.
 */
package com.solnelio.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * 功能:带悬浮栏的ScrollView。内容中的一栏滚出顶部后，显示放在ScrollView之外顶部的同样一栏
 */
public class ScrollViewExtend extends ScrollView {

	/** 内容中随页面滚动的栏 */
	private View mFloatView;
	/** 固定在顶部的悬浮栏 */
	private View mTopView;

	public ScrollViewExtend(Context context) {
		super(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置悬浮栏
	 * 
	 * @param floatView
	 *            ScrollView内容中的栏
	 * @param topView
	 *            ScrollView之外、顶部的悬浮栏，floatView滚出顶部时显示
	 */
	public void setFloatView(View floatView, View topView) {
		mFloatView = floatView;
		mTopView = topView;
		// Applies the current offset at once, so a view that is already scrolled shows the header
		// without waiting for the next scroll.
		showTopView(getScrollY());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showTopView(t);
	}

	private void showTopView(int scrollY) {
		if (mFloatView == null || mTopView == null) {
			return;
		}
		// 内容栏已滚到顶部以上(且已布局)时显示悬浮栏
		int visibility = mFloatView.getHeight() > 0
				&& scrollY >= getTopInContent(mFloatView) ? View.VISIBLE : View.GONE;
		if (mTopView.getVisibility() != visibility) {
			mTopView.setVisibility(visibility);
		}
	}

	/**
	 * 视图在ScrollView内容中的纵向位置
	 */
	private int getTopInContent(View view) {
		int top = 0;
		View v = view;
		// Adds up each ancestor's top until reaching this ScrollView, because getTop is relative
		// to the parent; a bar at 40 inside a layout at 80 gives 120. A view outside this
		// ScrollView sums up to the root instead.
		while (v != null && v != this) {
			top += v.getTop();
			ViewParent parent = v.getParent();
			v = parent instanceof View ? (View) parent : null;
		}
		return top;
	}
}
