/*
 * Shows a list meant to sit inside a scroll view, with a reload tips view and a no-data layout
 * around it, and no paging. Every request asks the OnPullListActionListener for page 1 with this
 * view's id. showData replaces or appends rows depending on the task id and calls the listener's
 * onRefreshComplete, so the hosting screen can end its own refresh. The adapter is built on the
 * first non-empty data and wraps mList.
 */
package com.solnelio.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.solnelio.car.R;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.adapter.MyBaseAdapter;
import com.solnelio.car.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:可嵌入ScrollView的通用列表view
 */
public class MyScrollListView<T> extends LinearLayout implements
		ReloadTipsView.LoadTipsListener, AdapterView.OnItemClickListener {
	private ScrollViewListView mListView;
	private LinearLayout mLayNoData;
	// 数据
	private List<T> mList = new ArrayList<T>();
	private MyBaseAdapter<T> mAdapter;
	/**
	 * Total count from the last ResultInfo given to showData.
	 */
	private int mTotalCount;
	// 当页显示的初始化、控件、读取错误的view
	private ReloadTipsView mReloadTipsView;
	// 监听器
	private OnPullListActionListener<T> mOnPullListActionListener;
	private Context mContext;

	public MyScrollListView(Context context) {
		super(context);
		initView(context);
	}

	public MyScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	// 初始化自定义的控件
	private void initView(Context context) {
		this.mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_my_scroll_listview_layout,
				this, true);
		mReloadTipsView = new ReloadTipsView(
				context);
		mReloadTipsView.setOnReloadDataListener(this);
		mListView = (ScrollViewListView) view.findViewById(R.id.lvScrollListView);
		mListView.setOnItemClickListener(this);
		mListView.setEmptyView(mReloadTipsView);
		((ViewGroup) mListView.getParent()).addView(mReloadTipsView);
		mListView.setOnItemClickListener(this);
		mLayNoData = (LinearLayout) view.findViewById(R.id.layNoData);
	}

	/**
	 * The argument is adopted only when no listener is set yet, so a listener set earlier wins.
	 * The request is always for page 1.
	 */
	public void loadData(int taskId,
			OnPullListActionListener<T> pullListActionListener) {
		mReloadTipsView.showProgressBar();
		if (mOnPullListActionListener == null && pullListActionListener != null) {
			this.mOnPullListActionListener = pullListActionListener;
		}
		if (mOnPullListActionListener != null) {
			mOnPullListActionListener.loadData(getId(), taskId,
					1);
		}
	}
	
	
	//刷新
	public void refreshData(){
		// Needs a listener already set, through loadData or setOnPullListActionListener; unlike
		// loadData, it does not show the spinner.
		mOnPullListActionListener.loadData(getId(), ActionConstant.TASK_LOAD_REFRESH,
				1);
	}

	@Override
	public void reloadData() {
		// Passing null keeps whatever listener is already set.
		loadData(ActionConstant.TASK_LOAD_REFRESH, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used directly as the mList index; this list adds no header offset.
		T item = mList.get(position);
		if (mOnPullListActionListener != null && item != null) {
			mOnPullListActionListener.clickItem(getId(), item);
		}
	}

	/**
	 * @param taskId
	 *            该任务是否为全新数据拉取（是否清除）
	 * @param resultInfo
	 *            数据的解析结果
	 */
	public void showData(int taskId, ResultInfo resultInfo,
			int listItemLayouytId) {
		mReloadTipsView.goneView();
		if (mOnPullListActionListener != null) {
			mOnPullListActionListener.onRefreshComplete();
		}
		if (resultInfo == null) {
			// A null result shows the failure text only as a toast when rows exist; with no rows,
			// the no-data layout appears with its own text.
			showNoDataView(R.string.common_failure_tips);
		} else {
			if (mList == null) {
				mList = new ArrayList<T>();
			}
			// A refresh empties the rows before the new ones are appended.
			if (taskId == ActionConstant.TASK_LOAD_REFRESH) {
				mList.clear();
			}
			mTotalCount = resultInfo.getTotalCount();
			List<T> list = resultInfo.getResultObj() == null ? null
					: (List<T>) resultInfo.getResultObj();
			if (list != null && list.size() > 0) {
				mLayNoData.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mList.addAll(list);
				if (mAdapter == null) {
					mAdapter = new ListAdapter(mContext, mList,
							listItemLayouytId);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				showNoDataView(R.string.common_no_data_tips);
			}
		}
	}

	public void showFailure() {
		mReloadTipsView.showReload();
	}

	/**
	 * resId is used only for the toast; the no-data layout keeps its own text.
	 */
	private void showNoDataView(int resId) {
		if (mList != null && mList.size() > 0) {
			ToastUtil.showToast(resId);
		} else {
			mLayNoData.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 数据加载的listener
	 * 
	 * @param pullListActionListener
	 */
	public void setOnPullListActionListener(
			OnPullListActionListener pullListActionListener) {
		this.mOnPullListActionListener = pullListActionListener;
	}

	/**
	 * Same forwarding as the pull-to-refresh adapter: it binds rows and routes clicks inside rows
	 * to the listener with this view's id.
	 */
	private class ListAdapter extends MyBaseAdapter<T> {
		private ViewHolder viewHolder;
		private T mItem;

		public ListAdapter(Context context, List<T> datas, int itemLayoutId) {
			super(context, datas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder viewHolder, T item) {
			if (mOnPullListActionListener != null && item != null) {
				this.viewHolder = viewHolder;
				this.mItem = item;
				mOnPullListActionListener.createListItem(MyScrollListView.this.getId(), viewHolder,
						item);
			}
		}

		@Override
		public void clickViewItem(ViewHolder holder, T item, int resid) {
			if (mOnPullListActionListener != null) {
				mOnPullListActionListener.clickViewItem(MyScrollListView.this.getId(),
						holder, item, resid);
			}
		}
	}

}
