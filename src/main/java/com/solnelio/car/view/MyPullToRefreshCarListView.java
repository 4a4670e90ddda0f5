/*
 * Shows a car list with pull-down refresh and pull-up paging on top of a PullToRefreshListView. A
 * refresh resets to page 1. A pull-up requests mPageIndex only while it does not exceed
 * mPageCount; otherwise it shows a last-page toast. Each request goes to the listener as
 * loadData(viewId, task, page). The caller passes the answer to showData, which recomputes the
 * page count, advances the page index when rows arrive and appends into mList, the list shared
 * with MyCarGarageAdapter. A ReloadTipsView serves as the empty view for progress and retry, and
 * the layNoData layout replaces the list when there is nothing to show.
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
import com.solnelio.car.bean.Car;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.adapter.MyCarGarageAdapter;
import com.solnelio.car.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh list of cars, paged 20 per result page.
 */
public class MyPullToRefreshCarListView<T> extends LinearLayout implements ReloadTipsView.LoadTipsListener,PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	
	private Context mContext;
	private TextView mTxtEmptyTip;
	private int mPageIndex,mPageCount;
	private MyCarGarageAdapter mAdapter;
	private LinearLayout mLayNoData;
	private ReloadTipsView mReloadTipsView;
	
	private List<Car> mList = new ArrayList<Car>();
	private OnPullListActionListener mOnPullListActionListener;

	public MyPullToRefreshCarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Used when the view is built in code; the listener is stored before initView so that it is
	 * ready for the first load.
	 */
	public MyPullToRefreshCarListView(Context context, OnPullListActionListener pullListActionListener) {
		super(context);
		mOnPullListActionListener = pullListActionListener;
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_pull_refresh_listview_layout, this,true);
		mReloadTipsView = new ReloadTipsView(context);
		mReloadTipsView.setOnReloadDataListener(this);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullRefreshListView);
		mPullRefreshListView.setOnItemClickListener(this);
		// Both pull directions are enabled by default, and setMode can narrow them later.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setEmptyView(mReloadTipsView);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(this);
		mLayNoData = (LinearLayout) view.findViewById(R.id.layNoData);
		mTxtEmptyTip = (TextView) mLayNoData.findViewById(R.id.txtTip);
	}
	
	/**
	 * A non-positive drawable id removes the divider, and a non-positive height sets it to zero.
	 */
	public void setDivider(int height,int drawable){
		if(drawable > 0){
			Drawable draw = mContext.getResources().getDrawable(drawable);
			mPullRefreshListView.getRefreshableView().setDivider(draw);
		} else {
			mPullRefreshListView.getRefreshableView().setDivider(null);
		}
		if(height > 0){
			mPullRefreshListView.getRefreshableView().setDividerHeight(height);
		} else {
			mPullRefreshListView.getRefreshableView().setDividerHeight(0);
		}
	}
	
	public void setMode(PullToRefreshBase.Mode mode){
		mPullRefreshListView.setMode(mode);
	}
	
	/**
	 * A non-positive resource id is ignored, so the current empty-state text is kept.
	 */
	public void setEmptyTips(int resid) {
		if(resid > 0){
			mTxtEmptyTip.setText(resid);
		}
	}
	
	public void setEmptyTips(String tips) {
		if(!TextUtils.isEmpty(tips)){
			mTxtEmptyTip.setText(tips);
		}
	}
	
	/**
	 * Shows the progress indicator, brings the list back in place of the no-data layout and
	 * requests page 1. Both pull-down and reload end up here.
	 */
	public void loadData() {
		mReloadTipsView.showProgressBar();
		mPullRefreshListView.setVisibility(View.VISIBLE);
		mLayNoData.setVisibility(View.GONE);
		loadData(ActionConstant.TASK_LOAD_REFRESH);
	}
	
	/**
	 * With an adapter present, this empties the shared list and hides both the list and the
	 * no-data layout. Without one, it only hides the reload tips.
	 */
	public void clearListView() {
		if(mList != null && mAdapter != null){
			mList.clear();
			mPullRefreshListView.setVisibility(View.GONE);
			mLayNoData.setVisibility(View.INVISIBLE);
			mAdapter.notifyDataSetChanged();
		}else{
			mReloadTipsView.goneView();
		}
	}
	
	private void loadData(int taskId) {
		
		// Stamps the pull header with the current date and time as the last-update label.
		String label = DateUtils.formatDateTime(MyApplication.getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		
		// A refresh restarts from page 1. Load-more keeps whatever page index showData left after
		// the previous non-empty page.
		if(taskId == ActionConstant.TASK_LOAD_REFRESH){
			mPageIndex = 1;
		} 
		
		if(mOnPullListActionListener != null){
			mOnPullListActionListener.loadData(getId(),taskId,mPageIndex);
		}
	}
	
	public void loadMore() {
		loadData(ActionConstant.TASK_LOAD_MORE);
	}
	
	private PullToRefreshListView mPullRefreshListView;
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// mPageCount holds the number of pages. For example, 45 items make 3 pages; after pages
		// 1–3 load, mPageIndex is 4 and the last-page toast is shown.
		if(mPageIndex <= mPageCount){
			loadMore();
		} else {
			ToastUtil.showToast(R.string.common_last_page);
			// The refresh indicator is stopped through a message on the current thread's looper,
			// so it runs after this callback returns instead of inside it.
			new Handler(){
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Data row n arrives at position n+1, so position 0 is treated as a non-data row and
		// ignored.
		position = position - 1;
		if(position >= 0){
			Car item = mList.get(position);
			if(mOnPullListActionListener != null && item != null){
				mOnPullListActionListener.clickItem(getId(),item);
			}
		}
	}
	
	/**
	 * Removes the first element equal to the item and refreshes the rows; an item not in the list
	 * is ignored.
	 */
	public void deleteData(T item){
		if(mList != null && mList.contains(item)){
			mList.remove(item);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns true only when the no-data layout has replaced the list, meaning no rows exist at
	 * all. A failed or empty page on top of existing rows gives only a toast and returns false.
	 */
	public boolean showData(int taskId,ResultInfo resInfo,MyCarGarageAdapter.CarGarageListener carGarageListener){

		boolean isNoData = false;
		try {
			mReloadTipsView.goneView();
			// The pull indicator is stopped first, so success, empty and null results all end the
			// gesture.
			mPullRefreshListView.onRefreshComplete();
			if(resInfo == null){
				isNoData = showNoDataView(R.string.common_no_data_tips);
				return isNoData;
			} else {
				if(mList == null){
					mList = new ArrayList<Car>();
				}
				if(taskId == ActionConstant.TASK_LOAD_REFRESH){
					mList.clear();
					if(mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}
				}
				// This is ceiling division of the total by the page size. For example, a total of
				// 40 gives 39/20 + 1 = 2 pages, and a total of 0 gives -1/20 = 0 in Java, plus 1,
				// so 1 page.
				mPageCount = (resInfo.getTotalCount() - 1) / AppConstant.PAGE_SIZE + 1;
				List<Car> list = null;
				if(resInfo.getResultObj() != null){
					 list = (List<Car>) resInfo.getResultObj();
				}
				if(list != null && list.size() > 0){
					mLayNoData.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					// The page index moves forward only when rows arrived, so an empty page is
					// requested again on the next pull-up.
					mPageIndex++;
					mList.addAll(list);
					if(mAdapter == null){
						mAdapter = new MyCarGarageAdapter(mContext, mList,carGarageListener);
						mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					isNoData = showNoDataView(R.string.common_no_data_tips);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNoData;
	}
	
	/**
	 * Appends rows without changing visibility, the page index or the page count.
	 */
	public void addData(List<Car> list,MyCarGarageAdapter.CarGarageListener carGarageListener) {
		if(list != null && list.size() > 0){
			if(mList == null){
				mList = new ArrayList<Car>();
			}
			mList.addAll(list);
			if(mAdapter == null){
				mAdapter = new MyCarGarageAdapter(mContext, mList, carGarageListener);
				mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Sets the page that the next load-more will request; a refresh still resets it to 1.
	 */
	public void setPageIndex(int page){
		mPageIndex = page;
	}
	
	public void showFailure() {
		mReloadTipsView.showReload();
	}
	
	/**
	 * Returns true when the no-data layout is shown, which happens only if the list holds no rows.
	 */
	private boolean showNoDataView(int tips) {
		boolean isNoData = false;
		if(mList != null && mList.size() > 0){
			ToastUtil.showToast(tips);
		} else {
			mLayNoData.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
			isNoData = true;
		}
		return isNoData;
	}
	
	 public void setOnPullListActionListener(OnPullListActionListener pullListActionListener) {
		 mOnPullListActionListener = pullListActionListener;
	 }
}
