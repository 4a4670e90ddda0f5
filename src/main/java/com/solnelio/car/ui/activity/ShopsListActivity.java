/*
 * Shows a paged, pull-to-refresh list of shops. onCreate uses a MyPullToRefreshListView as the
 * whole content view and starts the first load. The list calls PullListActionListener.loadData,
 * which asks ShopsBusiness for a page. reqeustSuccess hands both refresh and load-more results,
 * with their operType, back to the list to render with the index item layout, and createListItem
 * fills each row.
 */
package com.solnelio.car.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.Shops;
import com.solnelio.car.business.ShopsBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.Tools;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;

/**
 * Shop index list; tapping a row does nothing, because clickItem is empty.
 */
public class ShopsListActivity extends BaseActivity {

	private ShopsBusiness mShopBusiness;

	private MyPullToRefreshListView<Shops> mPullRefreshListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShopBusiness = new ShopsBusiness(getApplicationContext(), mHandler);
		mPullRefreshListView = new MyPullToRefreshListView<Shops>(
				getApplicationContext(), new PullListActionListener());
		setContentView(mPullRefreshListView);
		setTitleBar(R.string.title_index);
		mPullRefreshListView.loadData();
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) {
		switch (taskId) {
		// Both load tasks share one path, and operType tells the list which kind of load the
		// result belongs to.
		case ActionConstant.TASK_LOAD_REFRESH:
		case ActionConstant.TASK_LOAD_MORE:
			mPullRefreshListView.showData(operType, result,
					R.layout.activity_shop_index_list_item);
			break;
		default:
			break;
		}
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {
		// Only a failed refresh shows the failure state; a failed load-more is ignored.
		if (taskId == ActionConstant.TASK_LOAD_REFRESH) {
			mPullRefreshListView.showFailure();
		}
	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {

	}

	@Override
	protected void clickBack() {
		finish();
	}

	private class PullListActionListener implements
			OnPullListActionListener<Shops> {

		@Override
		public void loadData(int viewId, int taskId, int pageIndex) {
			// Every page uses type 1 and the fixed keyword "中"; only pageIndex and the task vary.
			mShopBusiness.getIndexShopsList(taskId,
					getString(R.string.tips_load_data), 1, pageIndex, "中",
					viewId);
		}

		@Override
		public void onRefreshComplete() {
		}

		@Override
		public void clickItem(int viewId, Shops item) {
		}

		@Override
		public void createListItem(int viewId, ViewHolder holder, Shops shops) {
			if (shops != null) {
				holder.setImageByUrl(R.drawable.ic_default, R.id.imgShops,
						shops.getImgUrl());
				String name = shops.getName();
				// Names longer than 8 characters are cut to 8 plus "...". For example, a
				// 10-character name shows its first 8 characters followed by "...".
				if (!TextUtils.isEmpty(name) && name.length() > 8) {
					name = name.substring(0, 8) + "...";
					holder.setText(R.id.txtTitle, name);
				} else {
					holder.setText(R.id.txtTitle, name);
				}
				holder.setText(R.id.txtDesc, shops.getDesc());
				TextView txtDistance = (TextView) holder
						.getView(R.id.txtDistance);
				// VISIBLE is set explicitly here, so a row view that was hidden earlier shows its
				// distance again if it is reused; the text gets a "<" prefix.
				if (!TextUtils.isEmpty(shops.getDistance())) {
					txtDistance.setText("<"
							+ Tools.formatDistance(shops.getDistance()));
					txtDistance.setVisibility(View.VISIBLE);
				} else {
					txtDistance.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder holder,
				Shops item, int viewId) {

		}

	}
}
