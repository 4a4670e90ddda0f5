/*
 * Wraps a pull-to-refresh list so that it shows a reload tips view, the list itself, or a no-data
 * layout, and hands every page request to an OnPullListActionListener together with this view's
 * id. Results come back through showData, which ends the refresh header, or through showFailure.
 * Paging state is shared across calls: a refresh resets mPageIndex to 1, each non-empty page in
 * showData advances it, and mPageCount is derived from the total count. Pulling up requests
 * another page only while mPageIndex <= mPageCount. The adapter is created on the first non-empty
 * data and wraps mList itself, so later changes need only notifyDataSetChanged.
 */
package com.solnelio.car.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.adapter.MyBaseAdapter;
import com.solnelio.car.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:通用的下拉刷新/上拉加载列表view
 */
public class MyPullToRefreshListView<T> extends LinearLayout
		implements ReloadTipsView.LoadTipsListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {
	// PullToRefreshListView
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Layout shown instead of the list when there is nothing to show; its txtTip child holds the
	 * text set by setEmptyTips.
	 */
	private LinearLayout mLayNoData;
	private TextView mTxtEmptyTip;
	// 数据
	private List<T> mList = new ArrayList<T>();
	/**
	 * Stays null until showData or addData first receives items; it holds mList itself, so
	 * clearing or appending to mList changes what it shows.
	 */
	private MyBaseAdapter<T> mAdapter;

	/**
	 * Page number to request next: 1 after a refresh, then one higher after each non-empty page in
	 * showData.
	 */
	private int mPageIndex;
	/**
	 * Number of pages, taken from the total count of the last ResultInfo passed to showData.
	 */
	private int mPageCount;

	// 当页显示的初始化、控件、读取错误的view
	private ReloadTipsView mReloadTipsView;
	// 监听器
	private OnPullListActionListener mOnPullListActionListener;

	private Context mContext;

	/**
	 * The listener is set up front; the XML constructor leaves it null until
	 * setOnPullListActionListener is called, and requests made before that are silently dropped.
	 */
	public MyPullToRefreshListView(Context context,
			OnPullListActionListener pullListActionListener) {
		super(context);
		this.mOnPullListActionListener = pullListActionListener;
		initView(context);
	}

	public MyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	// 初始化自定义的控件
	private void initView(Context context) {
		this.mContext = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_pull_refresh_listview_layout,
				this, true);
		mReloadTipsView = new ReloadTipsView(
				context);
		mReloadTipsView.setOnReloadDataListener(this);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullRefreshListView);
		// The click listener is set on both the wrapper and its inner ListView, so taps reach
		// onItemClick.
		mPullRefreshListView.setOnItemClickListener(this);
		// BOTH enables pull-down (refresh) and pull-up (next page); setMode can narrow this later.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The reload tips view serves as the list's empty view, so its spinner or reload text
		// shows while the list has no rows.
		mPullRefreshListView.setEmptyView(mReloadTipsView);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(this);
		mLayNoData = (LinearLayout) view.findViewById(R.id.layNoData);
		mTxtEmptyTip = (TextView) mLayNoData.findViewById(R.id.txtTip);
	}
	
	/**
	 * 设置item的间隔,resdid：资源id,高度，如果传0,则不设置样式
	 * @param dividHeight
	 * @param resdid
	 */
	public void setDivider(int dividHeight,int resdid){
		// A resource id of 0 or less removes the divider, and a height of 0 or less sets it to 0.
		// For example, setDivider(0, 0) gives rows with no gap.
		if(resdid>0){
			Drawable divider = mContext.getResources().getDrawable(resdid);
			mPullRefreshListView.getRefreshableView().setDivider(divider);
		}else{
			mPullRefreshListView.getRefreshableView().setDivider(null);
		}
		if(dividHeight>0){
			mPullRefreshListView.getRefreshableView().setDividerHeight(dividHeight);
		}else{
			mPullRefreshListView.getRefreshableView().setDividerHeight(0);
		}
	}
	
	public void setBackground(int resid){
		mPullRefreshListView.getRefreshableView().setBackgroundResource(resid);
	}
	
	public void setMode(PullToRefreshBase.Mode mode){
		mPullRefreshListView.setMode(mode);
	}
	
	/**
	 * 设置空数据显示的内容
	 * @param resid
	 */
	public void setEmptyTips(int resid){
		// A resource id of 0 or less, or an empty string in the overload below, leaves the current
		// tip text unchanged.
		if(resid>0){
			mTxtEmptyTip.setText(resid);
		}
	}
	
	public void setEmptyTips(String tips){
		if(!TextUtils.isEmpty(tips)){
			mTxtEmptyTip.setText(tips);
		}
	}

	/**
	 * Unlike refreshData, this also shows the spinner in the tips view before requesting page 1.
	 */
	public void loadData() {
		mReloadTipsView.showProgressBar();
		mPullRefreshListView.setVisibility(View.VISIBLE);
		mLayNoData.setVisibility(View.GONE);
		loadData(ActionConstant.TASK_LOAD_REFRESH);
	}
	
	//刷新
	public void refreshData(){
		mPullRefreshListView.setVisibility(View.VISIBLE);
		mLayNoData.setVisibility(View.GONE);
		loadData(ActionConstant.TASK_LOAD_REFRESH);
	}
	
	//清空数据
	public void clearListView(){
		// With no adapter yet, the only thing to hide is the tips view. Otherwise the rows are
		// emptied and both the list and the no-data layout are hidden; INVISIBLE keeps the no-data
		// layout's space.
		if(mList==null||mAdapter==null){
			mReloadTipsView.goneView();
		}else{
			mList.clear();
			mPullRefreshListView.setVisibility(View.GONE);
			mLayNoData.setVisibility(View.INVISIBLE);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void loadData(int taskId) {
		// Before each request, the pull header's last-updated label is stamped with the current
		// date and time.
		String label = DateUtils.formatDateTime(MyApplication.getContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Only a refresh resets the page; a load-more reuses the mPageIndex that showData
		// advanced.
		if (taskId == ActionConstant.TASK_LOAD_REFRESH) {// 第一页新数据
			mPageIndex = 1;
		}
		if (mOnPullListActionListener != null) {
			// Passing getId() lets one listener serve several lists and tell them apart.
			mOnPullListActionListener.loadData(getId(), taskId, mPageIndex);
		}
	}

	/**
	 * 加载更多数据
	 */
	public void loadMore() {
		// Unlike onPullUpToRefresh, this does not compare against mPageCount.
		loadData(ActionConstant.TASK_LOAD_MORE);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Goes through the public loadData, so the tips spinner is also shown during a pull-down.
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// mPageIndex is the next page and mPageCount the page count. With 45 items (3 pages),
		// after pages 1 to 3 mPageIndex is 4, so the last-page toast shows.
		if (mPageIndex <= mPageCount) {
			loadData(ActionConstant.TASK_LOAD_MORE);
		} else {
			ToastUtil.showToast(R.string.common_last_page);
			// The header is reset in a later message on this thread, after this callback has
			// returned. The TASK_LOAD_COMPLETE code is never read.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mPullRefreshListView.onRefreshComplete();
				}

			}.sendEmptyMessage(ActionConstant.TASK_LOAD_COMPLETE);

		}
	}

	@Override
	public void reloadData() {
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not treated as an item, and position p maps to mList index p - 1. For
		// example, a tap at position 3 opens mList.get(2).
		int newPosition = position - 1;
		if (newPosition >= 0) {
			T item = mList.get(newPosition);
			if (mOnPullListActionListener != null && item != null) {
				mOnPullListActionListener.clickItem(getId(), item);
			}
		}
	}

	/**
	 * 删除数据，并刷新ListView
	 * @param obj
	 */
	public void deleteData(T obj) {
		// Removes the first element equal to obj. An adapter exists here, because items only enter
		// mList in showData or addData, and both create it.
		if (mList != null && mList.contains(obj)) {
			mList.remove(obj);
			mAdapter.notifyDataSetChanged();
		}
	}

	// 显示数据
	public boolean showData(int taskId, ResultInfo resInfo, int listItemLayouytId) {
		// Returns true only when the no-data layout was made visible. The refresh header is ended
		// first, whatever the result; any exception is printed and yields false.
		try {
			mReloadTipsView.goneView();
			mPullRefreshListView.onRefreshComplete();
			if (resInfo == null) {
				return showNoDataView(R.string.common_no_data_tips);
			} else {
				if (mList == null) {
					mList = new ArrayList<T>();
				}
				// A refresh empties the rows before the new page is appended, so the first page
				// replaces the old data.
				if (taskId == ActionConstant.TASK_LOAD_REFRESH) {
					mList.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				// 每页20条，换算为总页数
				mPageCount = (resInfo.getTotalCount()-1)/AppConstant.PAGE_SIZE+1;
				List<T> list = resInfo.getResultObj() == null ? null
						: (List<T>) resInfo.getResultObj();
				if (list != null && list.size() > 0) {
					mLayNoData.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					// The page advances only when items arrived, so an empty reply leaves the same
					// page to be asked for again.
					mPageIndex++;// 同时增加页码
					mList.addAll(list);
					if (mAdapter == null) {
						mAdapter = new ListAdapter(mContext, mList, listItemLayouytId);
						mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// On an empty page, existing rows stay and only a toast is shown; with no
					// rows, the no-data layout replaces the list.
					return showNoDataView(R.string.common_no_data_tips);
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取到数据进行添加到list集合中使用
	 * @param list
	 * @param listItemLayouytId
	 */
	public void addData(List<T> list, int listItemLayouytId) {
		// Appends rows without touching paging, visibility or the refresh header; a null or empty
		// list does nothing.
		if (list != null && list.size() > 0) {
			if (mList == null) {
				mList = new ArrayList<T>();
			}
			mList.addAll(list);
			if (mAdapter == null) {
				mAdapter = new ListAdapter(mContext, mList, listItemLayouytId);
				mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Overrides the next page number; the next refresh resets it to 1.
	 */
	public void setPageIndex(int pageIndex) {
		this.mPageIndex = pageIndex;
	}

	public void showFailure() {
		mReloadTipsView.showReload();
	}

	/**
	 * Returns true only when the no-data layout is shown, that is, when there are no rows at all.
	 */
	private boolean showNoDataView(int resId) {
		boolean result = false;
		if (mList != null && mList.size() > 0) {
			ToastUtil.showToast(resId);
		} else {
			mLayNoData.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
			result = true;
		}
		return result;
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
	 * Forwards row binding and clicks on views inside a row to the listener with this view's id;
	 * with no listener, or a null item, the row keeps its inflated contents.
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
				mOnPullListActionListener.createListItem(MyPullToRefreshListView.this.getId(), viewHolder,
						item);
			}
		}

		@Override
		public void clickViewItem(ViewHolder holder, T item, int resid) {
			if (mOnPullListActionListener != null) {
				mOnPullListActionListener.clickViewItem(MyPullToRefreshListView.this.getId(), holder,
						item, resid);
			}
		}
	}

}
