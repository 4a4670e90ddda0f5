/*
 * Shows a pull-to-refresh list of Shops and opens ShopsDetailActivity with a shop's id when a row
 * is tapped. onCreateView creates ShopsBusiness on the fragment's mHandler, sets the title,
 * attaches PullListActionListener and starts the first load. The list asks the listener for each
 * page. Replies reach reqeustSuccess, which hands them to the list, and the list draws each row
 * through createListItem. Failures are shown only for a refresh.
 */
package com.solnelio.car.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseFragment;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.Shops;
import com.solnelio.car.business.ShopsBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.activity.ShopsDetailActivity;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.Tools;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;

/**
 * 商铺Fragment
 * 
 */
public class ShopsFragment extends BaseFragment implements View.OnClickListener {

	// 布局相关
	private ViewHolder mViewHolder;

	/** 加载列表 */
	private MyPullToRefreshListView<Shops> mPullRefreshListView;
	private ShopsBusiness mShopBusiness;// 商铺相关业务
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_shops_list, null);
		// Created before initView and the first load, because the listener's loadData calls it.
		mShopBusiness = new ShopsBusiness(MyApplication.getContext(), mHandler);
		//UI初始化
		initView(view);
		mPullRefreshListView.loadData();
		return view;
	}

	/**
	 * 初始化
	 */
	private void initView(View view) {
		mViewHolder = new ViewHolder(view, this);
		mViewHolder.setText(R.id.txtTitle, getString(R.string.title_shops));
		//加载商铺列表
		mPullRefreshListView = (MyPullToRefreshListView<Shops>) mViewHolder.getView(R.id.prlvListView);
		mPullRefreshListView.setOnPullListActionListener(new PullListActionListener());
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 拉动列表动作事件监听
	 * 
	 */
	private class PullListActionListener implements OnPullListActionListener<Shops> {

		@Override
		public void clickItem(int viewId, Shops shops) {
			if (shops != null) {
				Intent intent = new Intent(MyApplication.getContext(), ShopsDetailActivity.class);
				// Only the shop id goes to the detail screen; no other shop field is passed from
				// this list.
				intent.putExtra("arg1", shops.getId());
				startActivity(intent);
			}
		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder parentViewHolder, Shops shops, int viewId) {
			if (shops != null) {
				// A click on any child view of a row just toasts the shop name, whatever viewId
				// was clicked.
				ToastUtil.showToast(shops.getName());
			}

		}

		@Override
		public void createListItem(int viewId, ViewHolder viewHolder, Shops shops) {
			if (shops != null) {
				//加载默认图
				viewHolder.setImageByUrl(R.drawable.ic_default, R.id.imgShops, shops.getImgUrl());
				//店铺名称
				String shopsName = shops.getName();
				// Names longer than eight characters are cut to the first eight plus "...", so a
				// ten-character name is shown as 11 characters; null, empty or short names are
				// shown as given.
				if (!TextUtils.isEmpty(shopsName) && shopsName.length() > 8) {
					shopsName = shopsName.substring(0, 8);
					shopsName += "...";
					
					viewHolder.setText(R.id.txtTitle, shopsName);
				} else {
					viewHolder.setText(R.id.txtTitle, shopsName);
				}
				//店铺地址
				viewHolder.setText(R.id.txtDesc, shops.getAddress());
				//距离
				TextView txtDistance = (TextView) viewHolder.getView(R.id.txtDistance);
				// The distance label is hidden when the distance is empty, so Tools.formatDistance
				// only ever receives a non-empty string.
				if (!TextUtils.isEmpty(shops.getDistance())) {
					txtDistance.setText(Tools.formatDistance(shops.getDistance()));
					txtDistance.setVisibility(View.VISIBLE);
				} else {
					txtDistance.setVisibility(View.GONE);
				}
				
				RatingBar ratingBar = (RatingBar) viewHolder.getView(R.id.ratingBar);
				// The shop's level is used directly as the star rating.
				ratingBar.setRating(shops.getLevel());
			}
		}

		@Override
		public void loadData(int viewId, int requestId, int currPage) {
			// requestId, currPage and viewId come from the list; every other argument is a fixed
			// value.
			mShopBusiness.getIndexShopsList(requestId, "", 4, currPage, "", viewId);
		}

		@Override
		public void onRefreshComplete() {
		}
	}

	@Override
	protected void reqeustSuccess(int requestId, int operType, ResultInfo resultInfo, int viewId) {
		mPullRefreshListView.showData(operType, resultInfo, R.layout.activity_shop_index_list_item);
	}

	@Override
	protected void reqeustFailure(int requestId, int operType, int viewId) {
		// Only a failed refresh changes the list; a failed request with any other id shows nothing
		// here.
		if (requestId == ActionConstant.TASK_LOAD_REFRESH) {
			mPullRefreshListView.showFailure();
		}
	}

	@Override
	protected void reqeustNotNet(int requestId, int operType) {
	}
}
