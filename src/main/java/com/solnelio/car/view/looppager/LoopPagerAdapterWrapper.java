/*
 * Shows a real PagerAdapter to the ViewPager with two extra positions when it has more than one
 * page: position 0 shows the last real page and position n+1 the first. Every item callback turns
 * the inner position into the real one before passing it on. The other callbacks pass straight
 * through, so the real adapter never sees inner positions.
 */
package com.solnelio.car.view.looppager;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 功能:LoopViewPager内部使用的适配器。多于一页时，内部位置0为尾页的副本，1..n为真实页，n+1为首页的副本
 */
class LoopPagerAdapterWrapper extends PagerAdapter {

	private final PagerAdapter mRealAdapter;

	LoopPagerAdapterWrapper(PagerAdapter realAdapter) {
		mRealAdapter = realAdapter;
	}

	PagerAdapter getRealAdapter() {
		return mRealAdapter;
	}

	int getRealCount() {
		return mRealAdapter.getCount();
	}

	/** 多于一页时才循环 */
	boolean isLooping() {
		return getRealCount() > 1;
	}

	int toRealPosition(int innerPosition) {
		int realCount = getRealCount();
		if (!isLooping()) {
			// With one page, positions pass through unchanged; with none, 0 is returned.
			return realCount == 0 ? 0 : innerPosition;
		}
		// Shifts by one and wraps, adding realCount so a negative remainder turns positive: with 3
		// pages, inner 0 gives 2, inner 1 to 3 give 0 to 2, and inner 4 gives 0.
		return ((innerPosition - 1) % realCount + realCount) % realCount;
	}

	int toInnerPosition(int realPosition) {
		int realCount = getRealCount();
		if (!isLooping()) {
			// Without looping the position is clamped to the valid range, so 5 with one page gives
			// 0.
			return realCount == 0 ? 0 : Math.max(0, Math.min(realPosition, realCount - 1));
		}
		// Wraps any integer onto a real page and then adds one: with 3 pages, real 3 gives inner 1
		// and real -1 gives inner 3, so the result never points at a copy.
		return (realPosition % realCount + realCount) % realCount + 1;
	}

	@Override
	public int getCount() {
		int realCount = getRealCount();
		// Two extra positions only when looping; 0 or 1 pages are shown as they are.
		return realCount > 1 ? realCount + 2 : realCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return mRealAdapter.instantiateItem(container, toRealPosition(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mRealAdapter.destroyItem(container, toRealPosition(position), object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		mRealAdapter.setPrimaryItem(container, toRealPosition(position), object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		mRealAdapter.startUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		mRealAdapter.finishUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return mRealAdapter.isViewFromObject(view, object);
	}

	@Override
	public Parcelable saveState() {
		return mRealAdapter.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		mRealAdapter.restoreState(state, loader);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mRealAdapter.getPageTitle(toRealPosition(position));
	}
}
