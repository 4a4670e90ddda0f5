/*
 * Wraps one inflated layout root and caches each child view it finds by id, so repeated lookups
 * skip findViewById. Every setter goes through getView, applies one property and returns the view
 * for further changes. The listener passed to the constructor is shared by every id registered
 * with setOnClickListener or setTextAndOnClick. That one listener therefore has to tell clicks
 * apart by view id.
 */
package com.solnelio.car.ui;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelio.car.util.PictureLoader;

/**
 * 功能:缓存一个布局(页面根布局或列表的一行)中的控件,并统一设置文字、图片、点击监听.
 * Every setOnClickListener call registers the listener given to the constructor, so one
 * OnClickListener (the activity, or the adapter's row listener) serves all registered ids.
 */
public class ViewHolder {

	/** 已查找过的控件,按id缓存 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	/** 根布局 */
	private final View mConvertView;
	/** 点击监听,可为null */
	private final View.OnClickListener mOnClickListener;

	public ViewHolder(View convertView, View.OnClickListener onClickListener) {
		this.mConvertView = convertView;
		this.mOnClickListener = onClickListener;
	}

	/**
	 * 根据id取控件,找过一次后从缓存取
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// An id that found nothing caches null. The next lookup then searches the layout again
		// instead of remembering the miss.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked. Asking for the wrong view type fails with ClassCastException at
		// the caller's assignment, not here.
		return (T) view;
	}

	/**
	 * 给控件设置构造时传入的点击监听,返回该控件
	 */
	public View setOnClickListener(int viewId) {
		View view = getView(viewId);
		// Registers the constructor's listener. When that listener is null, this replaces any
		// click listener the view already had with null.
		view.setOnClickListener(mOnClickListener);
		return view;
	}

	public TextView setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return view;
	}

	/**
	 * 设置文字并设置点击监听
	 */
	public TextView setTextAndOnClick(int viewId, String text) {
		// setText already performs the lookup, so this only adds the shared listener to the same
		// TextView.
		TextView view = setText(viewId, text);
		view.setOnClickListener(mOnClickListener);
		return view;
	}

	public View setVisibility(int viewId, int visibility) {
		View view = getView(viewId);
		view.setVisibility(visibility);
		return view;
	}

	public int getVisibility(int viewId) {
		return getView(viewId).getVisibility();
	}

	public View setEnabled(int viewId, boolean enabled) {
		View view = getView(viewId);
		view.setEnabled(enabled);
		return view;
	}

	/**
	 * 设置背景资源
	 */
	public View setBackground(int viewId, int resId) {
		View view = getView(viewId);
		view.setBackgroundResource(resId);
		return view;
	}

	public ImageView setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return view;
	}

	/**
	 * 加载网络图片,加载中、地址为空或失败时显示defaultResId
	 */
	public ImageView setImageByUrl(int defaultResId, int viewId, String url) {
		ImageView view = getView(viewId);
		// A new PictureLoader is built on each call. Each view therefore gets its own placeholder
		// resource.
		new PictureLoader(defaultResId).displayImage(url, view);
		return view;
	}

	public TextView setCompoundDrawablesWithIntrinsicBounds(int viewId, Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		TextView view = getView(viewId);
		view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		return view;
	}
}
