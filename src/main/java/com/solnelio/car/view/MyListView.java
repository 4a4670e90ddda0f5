/*
 * Wraps a plain ListView together with a no-data layout and a ReloadTipsView that acts as the
 * list's empty view, showing progress or a reload prompt. The flow is that loadData asks the
 * registered listener for page 1. The caller later hands the result to showData or addData, which
 * append to mList and build the adapter on first use. Row binding and clicks are passed back to
 * the same listener along with this view's id, so one listener can serve several lists and tell
 * them apart.
 */
package com.solnelio.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solnelio.car.R;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.adapter.MyBaseAdapter;
import com.solnelio.car.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyListView<T> extends LinearLayout implements ReloadTipsView.LoadTipsListener,AdapterView.OnItemClickListener{
		
	private Context mContext;
	private List<T> mList = new ArrayList<T>();
	private LinearLayout mLayNoData;
	private ListView mListView;
	private MyBaseAdapter<T> mAdapter;
	private ReloadTipsView mReloadTipsView;
	private OnPullListActionListener<T> mOnPullListActionListener;
	
	public MyListView(Context context) {
		super(context);
		initView(context);
	}
	
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_my_listview_layout, this,true);
		mReloadTipsView = new ReloadTipsView(context);
		mReloadTipsView.setOnReloadDataListener(this);
		// The progress indicator starts out visible, so an empty list shows loading until the
		// first showData call.
		mReloadTipsView.showProgressBar();
		mListView = (ListView) view.findViewById(R.id.lvListView);
		mListView.setOnItemClickListener(this);
		mListView.setEmptyView(mReloadTipsView);
		mLayNoData = (LinearLayout) view.findViewById(R.id.layNoData);
	}
	
	public void loadData(int taskId,OnPullListActionListener<T> pullListActionListener) {
		// The first non-null listener is kept, and later arguments are ignored. This lets
		// reloadData pass null and still reach the listener stored earlier.
		if(mOnPullListActionListener == null && pullListActionListener != null){
			mOnPullListActionListener = pullListActionListener;
		}
		if(mOnPullListActionListener != null)
		mOnPullListActionListener.loadData(getId(),taskId,1);
	}
	
	@Override
	public void reloadData() {
		loadData(ActionConstant.TASK_LOAD_REFRESH, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes mList directly, because this ListView has no header rows.
		T item = mList.get(position);
		if(mOnPullListActionListener != null && item != null){
			mOnPullListActionListener.clickItem(getId(),item);
		}
	}
	
	/**
	 * Receives a load result. A null result means the load failed; a result with no rows means
	 * there is nothing to show. Any other result replaces the rows on refresh or appends them
	 * otherwise.
	 */
	public void showData(int taskId,ResultInfo resInfo,int itemLayoutId){
		mReloadTipsView.goneView();
		if(mOnPullListActionListener != null){
			mOnPullListActionListener.onRefreshComplete();
		}
		if(resInfo == null){
			showNoDataView(R.string.common_failure_tips);
			return;
		} else {
			if(mList == null){
				mList = new ArrayList<T>();
			}
			// On refresh the old rows are dropped before the new ones are appended; other task ids
			// keep the existing rows.
			if(taskId == ActionConstant.TASK_LOAD_REFRESH){
				mList.clear();
			}
			List<T> list = null;
			if(resInfo.getResultObj() != null){
				 list = (List<T>) resInfo.getResultObj();
			}
			if(list != null && list.size() > 0){
				mLayNoData.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mList.addAll(list);
				// The adapter is built once around the mList reference, so later appends only need
				// notifyDataSetChanged. Any itemLayoutId passed after the first build is ignored.
				if(mAdapter == null){
					mAdapter = new ListAdapter(mContext, mList, itemLayoutId);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				showNoDataView(R.string.common_no_data_tips);
			}
		}
	}
	
	/**
	 * Appends rows without touching the reload tips. A null or empty list changes nothing, not
	 * even the no-data view.
	 */
	public void addData(List<T> list,int itemLayoutId) {
		if(mList == null){
			mList = new ArrayList<T>();
		}
		if(list != null && list.size() > 0){
			mLayNoData.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mList.addAll(list);
			if(mAdapter == null){
				mAdapter = new ListAdapter(mContext, mList, itemLayoutId);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void showFailure() {
		mReloadTipsView.showReload();
	}
	
	/**
	 * When rows are already showing, only a toast appears and the rows stay visible. With no rows,
	 * the list is swapped for the no-data layout.
	 */
	private void showNoDataView(int tips) {
		if(mList != null && mList.size() > 0){
			ToastUtil.showToast(tips);
		} else {
			mLayNoData.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
	 
	 public void setOnPullListActionListener(OnPullListActionListener pullListActionListener) {
		mOnPullListActionListener = pullListActionListener;
	 }
	 
	 /**
	  * These fields record the holder and item from the most recent convert call that reached the
	  * listener.
	  */
	 private ViewHolder viewHolder;
	 private T mItem;
	 
	 /**
	  * Delegates building each row and handling clicks on views inside a row to the listener,
	  * tagging each call with this view's id.
	  */
	 private class ListAdapter extends MyBaseAdapter<T>{

		public ListAdapter(Context context, List<T> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, T item) {
			if(mOnPullListActionListener != null && item != null){
				viewHolder = holder;
				mItem = item;
				mOnPullListActionListener.createListItem(getId(),holder, item);
			}
		}
		
		@Override
		public void clickViewItem(ViewHolder holder, T item,int id) {
			if(mOnPullListActionListener != null){
				mOnPullListActionListener.clickViewItem(getId(),holder, item,id);
			}
		}
	 }
}
