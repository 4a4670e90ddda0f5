/*
 * A GridView that measures itself at the full height of all its rows, so an outer scroller does
 * the scrolling.
 */
package com.solnelio.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 功能:可放在ScrollView(或ListView的行)中的GridView，高度为全部行的高度
 */
public class ScrollViewGridView extends GridView {

	public ScrollViewGridView(Context context) {
		super(context);
	}

	public ScrollViewGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 不限高度测量，使表格展开全部行，由外层滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 keeps the size inside the bits a MeasureSpec leaves for size,
		// since the top two hold the mode; AT_MOST lets the grid take the height of every row.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
