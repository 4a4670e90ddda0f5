/*
 * A ListView that measures itself at the full height of all its rows, so the enclosing ScrollView
 * does the scrolling.
 */
package com.solnelio.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 功能:可放在ScrollView中的ListView，高度为全部行的高度
 */
public class ScrollViewListView extends ListView {

	public ScrollViewListView(Context context) {
		super(context);
	}

	public ScrollViewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 不限高度测量，使列表展开全部行，由外层ScrollView滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The shifted maximum fits the size bits of a MeasureSpec, whose top two bits hold the
		// mode, and AT_MOST lets the list lay out every row.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
