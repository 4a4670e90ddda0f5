/*
 * Wraps the given adapter in LoopPagerAdapterWrapper and translates every position that crosses
 * the public API, so callers and the outer listener only see real positions. An inner listener,
 * added once in init(), watches the pager. When scrolling stops on either copy page, it jumps
 * without animation to the matching real page, and it passes on selection, scroll and state events
 * after translating them. mLastRealPosition stops a second selection report when that jump lands
 * on the page already reported.
 */
package com.solnelio.car.view.looppager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 功能:循环滚动的ViewPager(首页广告)。
 * 对外的位置(getCurrentItem、setCurrentItem、getAdapter、页面监听)都是原适配器中的真实位置；
 * 内部在首尾各多放一页(尾页、首页的副本)，滑到副本停下后无动画跳回对应的真实页，
 * 因此从最后一页继续向后(setCurrentItem(getCurrentItem() + 1))会回到第一页。
 */
public class LoopViewPager extends ViewPager {

	private LoopPagerAdapterWrapper mAdapter;
	/** 外部设置的页面监听(收到真实位置) */
	private OnPageChangeListener mOuterPageChangeListener;
	/** 上次通知外部的选中页，副本页与真实页不重复通知 */
	private int mLastRealPosition = -1;

	public LoopViewPager(Context context) {
		super(context);
		init();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Added through super so this listener stays on the pager itself; the outer listener is
		// only stored and is called from here.
		super.addOnPageChangeListener(mInnerPageChangeListener);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		mAdapter = adapter == null ? null : new LoopPagerAdapterWrapper(adapter);
		// Reset so the first selection of a new adapter is reported even if its real position
		// equals the last one reported.
		mLastRealPosition = -1;
		super.setAdapter(mAdapter);
		if (mAdapter != null) {
			// Starts on inner 1 when looping, so there is a copy page on each side to swipe into;
			// with one page this is 0.
			super.setCurrentItem(mAdapter.toInnerPosition(0), false);
		}
	}

	/**
	 * @return 原适配器(不是内部包装)
	 */
	@Override
	public PagerAdapter getAdapter() {
		return mAdapter == null ? null : mAdapter.getRealAdapter();
	}

	/**
	 * @return 当前页在原适配器中的位置
	 */
	@Override
	public int getCurrentItem() {
		// Translated so a copy page reports the real page it shows; with 3 pages, inner 0 reads as
		// 2.
		return mAdapter == null ? 0 : mAdapter.toRealPosition(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	/**
	 * @param item
	 *            真实位置；等于页数(最后一页之后)或-1(第一页之前)时，有动画时经副本页循环过去
	 */
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (mAdapter == null) {
			super.setCurrentItem(item, smoothScroll);
			return;
		}
		int realCount = mAdapter.getRealCount();
		int inner;
		// Only an animated move of one step past either end targets a copy, so the page visibly
		// slides onward; with 3 pages, item 3 goes to inner 4, and the idle handler then jumps to
		// inner 1.
		if (smoothScroll && mAdapter.isLooping() && item == realCount) {
			// 向后滚到首页的副本
			inner = realCount + 1;
		} else if (smoothScroll && mAdapter.isLooping() && item == -1) {
			// 向前滚到尾页的副本
			inner = 0;
		} else {
			// Any other value, including an unanimated 3 with three pages, wraps straight to the
			// real page's inner position.
			inner = mAdapter.toInnerPosition(item);
		}
		super.setCurrentItem(inner, smoothScroll);
	}

	/**
	 * 页面监听收到的位置为真实位置
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// The listener is only stored; the inner listener calls it with real positions.
		mOuterPageChangeListener = listener;
	}

	private OnPageChangeListener mInnerPageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if (mAdapter == null) {
				return;
			}
			int realPosition = mAdapter.toRealPosition(position);
			// Landing on inner 4 with 3 pages selects real 0; the silent jump to inner 1 selects
			// real 0 again, which is not reported a second time.
			if (realPosition != mLastRealPosition) {
				mLastRealPosition = realPosition;
				if (mOuterPageChangeListener != null) {
					mOuterPageChangeListener.onPageSelected(realPosition);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (mAdapter != null && mOuterPageChangeListener != null) {
				mOuterPageChangeListener.onPageScrolled(
						mAdapter.toRealPosition(position), positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// 停在副本页时无动画跳到对应的真实页
			if (state == SCROLL_STATE_IDLE && mAdapter != null && mAdapter.isLooping()) {
				int inner = LoopViewPager.super.getCurrentItem();
				// The first and last inner positions are the copies; the jump runs before the
				// outer state callback, so the outer listener is already on the real page when it
				// is told the scroll is idle.
				if (inner == 0 || inner == mAdapter.getCount() - 1) {
					LoopViewPager.super.setCurrentItem(
							mAdapter.toInnerPosition(mAdapter.toRealPosition(inner)), false);
				}
			}
			if (mOuterPageChangeListener != null) {
				mOuterPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};
}
