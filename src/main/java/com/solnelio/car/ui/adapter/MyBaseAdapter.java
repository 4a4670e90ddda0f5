/*
 * Generic list adapter in which every row uses one layout. Subclasses bind data in convert and
 * handle clicks on row children in clickViewItem. Each inflated row is paired with a RowViewHolder
 * and a RowClickListener that point at each other. Because getView rebinds mItem on every call, a
 * recycled row reports clicks for the item it currently shows.
 */
package com.solnelio.car.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnelio.car.ui.ViewHolder;

import java.util.List;

/**
 * 功能:通用的列表适配器.每行用同一个布局,子类在convert中把数据填入行的ViewHolder.
 * A row child registered with holder.setOnClickListener(id) reports its click to clickViewItem
 * with that row's holder, the item currently bound to the row and the clicked view's id.
 * Each inflated row is tagged with its ViewHolder.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	private final Context mAdapterContext;
	private final List<T> mAdapterDatas;
	private final int mAdapterItemLayoutId;

	public MyBaseAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mAdapterContext = context;
		this.mAdapterDatas = datas;
		this.mAdapterItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView and getItem are never called for it.
		return mAdapterDatas == null ? 0 : mAdapterDatas.size();
	}

	@Override
	public T getItem(int position) {
		// Not range-checked. Only positions below getCount are expected.
		return mAdapterDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent but without attaching keeps the row layout's own layout
			// parameters.
			convertView = LayoutInflater.from(mAdapterContext).inflate(mAdapterItemLayoutId, parent, false);
			holder = new RowViewHolder(convertView, new RowClickListener());
			// The tag is what the else branch reads back when this view is recycled.
			convertView.setTag(holder);
		} else {
			holder = (RowViewHolder) convertView.getTag();
		}
		// Must come before convert. A child click inside convert, or later, then reports this
		// row's current item rather than one from an earlier binding.
		holder.mItem = getItem(position);
		convert(holder, holder.mItem);
		return convertView;
	}

	/**
	 * 把数据填入一行
	 */
	protected abstract void convert(ViewHolder holder, T item);

	/**
	 * 行内用holder.setOnClickListener(id)注册过的控件被点击
	 */
	public abstract void clickViewItem(ViewHolder holder, T item, int viewId);

	/** 一行的ViewHolder,记住这一行当前显示的数据 */
	private class RowViewHolder extends ViewHolder {
		private T mItem;

		RowViewHolder(View convertView, RowClickListener listener) {
			super(convertView, listener);
			// Closes the loop so the listener can reach this holder's current item when a child is
			// clicked.
			listener.mHolder = this;
		}
	}

	/** 一行的点击监听 */
	private class RowClickListener implements View.OnClickListener {
		private RowViewHolder mHolder;

		@Override
		public void onClick(View v) {
			// The view id tells which registered child was clicked when several share this one
			// listener.
			clickViewItem(mHolder, mHolder.mItem, v.getId());
		}
	}
}
