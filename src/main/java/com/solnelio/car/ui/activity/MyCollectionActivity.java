/*
 * Shows the user's saved shops and saved services as two tabs, each with its own pull-to-refresh
 * list, and loads both in onCreate. Both lists share one ServiceBusiness and this activity's
 * request callbacks: each listener passes its list's viewId into getMyCollectionList, and
 * reqeustSuccess and reqeustFailure compare viewId to decide which list the result belongs to.
 * Tapping a tab swaps the visible container and slides a cursor image between two x positions
 * worked out from the screen width. Each row's cancel view sends collectionOrCancel under
 * TASK_COLLECTION, and its success refreshes both lists.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.Collect;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.ServiceBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements OnClickListener
{

	private MyPullToRefreshListView<Collect> mShopPullRefreshListView;
	private MyPullToRefreshListView<Collect> mServiceRefreshListView;
	private ViewHolder viewHolder;
	private ServiceBusiness mServiceBusiness;

	private ImageView cursor;// 动画图片

	/**
	 * 0 is the shop tab and 1 the service tab; starting at 0 matches the cursor's first position
	 * under the shop tab.
	 */
	private int currIndex = 0;// 当前页卡编号

	private int bmpWidth;// 动画图片宽度

	/**
	 * Left margin that centres the cursor image inside one half of the screen width.
	 */
	private int offset = 0;// 动画图片偏移量

	/**
	 * X position of the cursor under the second tab, set in initView once offset and bmpWidth are
	 * known.
	 */
	private int startPoint;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection_layout);
		setTitleBar("我的收藏");
		mServiceBusiness = new ServiceBusiness(getApplicationContext(), mHandler);
		initView();
		// Both lists load at once, so switching tabs needs no new request.
		mShopPullRefreshListView.loadData();
		mServiceRefreshListView.loadData();
	}

	@Override public void reqeustSuccess(int taskId, int operType, ResultInfo resultInfo, int viewId)
	{
		switch (taskId)
		{
			case ActionConstant.TASK_LOAD_REFRESH:
			case ActionConstant.TASK_LOAD_MORE:
				// viewId is the one the listener passed into getMyCollectionList, so it picks the
				// list that asked for this page.
				if (viewId == R.id.shopListView)
				{
					mShopPullRefreshListView.showData(operType, resultInfo, R.layout.activity_collection_shop_list_item);
				}
				else if (viewId == R.id.serviceListView)
				{
					mServiceRefreshListView.showData(operType, resultInfo, R.layout.activity_collection_service_list_item);
				}
				break;

			case ActionConstant.TASK_COLLECTION:
				// Both lists refresh because TASK_COLLECTION alone does not tell which list the
				// cancelled item came from.
				mShopPullRefreshListView.refreshData();
				mServiceRefreshListView.refreshData();
				break;

			default:
				break;
		}

	}

	@Override public void reqeustFailure(int taskId, int operType, int viewId)
	{
		// Only refresh failures are shown, on the list named by viewId; load-more and cancel
		// failures give no feedback.
		if (taskId == ActionConstant.TASK_LOAD_REFRESH)
		{
			if (viewId == R.id.shopListView)
			{
				mShopPullRefreshListView.showFailure();
			}
			else if (viewId == R.id.serviceListView)
			{
				mServiceRefreshListView.showFailure();
			}
		}
	}

	@Override public void reqeustNotNet(int taskId, int operType)
	{
	}

	@Override protected void clickBack()
	{
		finish();
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tvShop:
				// The cursor animates first, then the two containers swap visibility so only the
				// chosen list shows.
				setSlidingTab(0);
				viewHolder.setVisibility(R.id.layShop, View.VISIBLE);
				viewHolder.setVisibility(R.id.layService, View.GONE);
				break;
			case R.id.tvService:
				setSlidingTab(1);
				viewHolder.setVisibility(R.id.layShop, View.GONE);
				viewHolder.setVisibility(R.id.layService, View.VISIBLE);
				break;
		}
	}

	private void initView()
	{
		View view = findViewById(R.id.layMain);
		viewHolder = new ViewHolder(view, this);
		mShopPullRefreshListView = (MyPullToRefreshListView<Collect>) viewHolder.getView(R.id.shopListView);
		mShopPullRefreshListView.setOnPullListActionListener(new ShopPullListActionListener());
		mShopPullRefreshListView.setEmptyTips("您还没有收藏店铺");

		mServiceRefreshListView = (MyPullToRefreshListView<Collect>) viewHolder.getView(R.id.serviceListView);
		mServiceRefreshListView.setOnPullListActionListener(new ServicePullListActionListener());
		mServiceRefreshListView.setEmptyTips("您还没有收藏服务");
		initImageView();
		// Must follow initImageView, which sets offset and bmpWidth; for a 1080 px screen and a
		// 200 px image, offset is 170 and startPoint is 170*2+200 = 540, the same margin inside
		// the right half.
		startPoint = offset * 2 + bmpWidth;
		viewHolder.setOnClickListener(R.id.tvShop);
		viewHolder.setOnClickListener(R.id.tvService);

	}

	/*   初始化切换标签动画    */
	private void initImageView()
	{
		cursor = (ImageView) findViewById(R.id.myorder_tab);
		// The bitmap is decoded only to read its width.
		bmpWidth = BitmapFactory.decodeResource(getResources(), R.drawable.img_tab_bg_2).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// For a 1080 px screen and a 200 px image: (540-200)/2 = 170; an image wider than half the
		// screen gives a negative offset.
		offset = (screenW / 2 - bmpWidth) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/*    设置切换标签时动画 */
	private void setSlidingTab(int index)
	{
		// Tapping the tab already shown returns at once, so the animation does not replay.
		if (index == currIndex)
		{
			return;
		}
		TranslateAnimation animation = null;
		// onClick passes only 0 or 1, the two cases handled here.
		switch (index)
		{
			case 0:
				// Slides back from startPoint to offset, the reverse of case 1.
				animation = new TranslateAnimation(startPoint, offset, 0, 0);
				break;
			case 1:
				animation = new TranslateAnimation(offset, startPoint, 0, 0);
				break;
		}
		currIndex = index;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		// The slide takes 300 ms.
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	private class ServicePullListActionListener implements OnPullListActionListener<Collect>
	{

		@Override
		public void loadData(int viewId, int taskId, int pageIndex)
		{
			// 2 selects saved services here, while the shop listener passes 1; viewId goes along
			// so the result can be routed back to this list.
			mServiceBusiness.getMyCollectionList(taskId, "", 2, pageIndex, viewId);
		}

		@Override
		public void clickItem(int viewId, Collect item)
		{
			if (item != null)
			{
				Intent intent = new Intent(MyApplication.getContext(), ServiceDetailActivity.class);
				// The service id goes under "arg1" and the shop name under "arg2".
				intent.putExtra("arg1", item.getShopsServiceId());
				intent.putExtra("arg2", item.getShopName());
				startActivity(intent);
			}
		}

		@Override
		public void createListItem(int viewId, ViewHolder holder, Collect service)
		{
			if (service != null)
			{
				// Any exception while binding is printed and the row may stay partly filled
				// instead of the list failing.
				try
				{
					holder.setText(R.id.txtTitle, service.getShopName());
					holder.setText(R.id.txtName, service.getServiceName());
					// A new ItemClick per bind captures this row's Collect, so cancelling targets
					// the item the row shows now.
					holder.getView(R.id.txtCancelColl).setOnClickListener(new ItemClick(service));
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder viewHolder, Collect service, int viewId)
		{
		}

		@Override
		public void onRefreshComplete()
		{
		}

		private class ItemClick implements OnClickListener
		{
			private Collect mCollect;

			public ItemClick(Collect collect)
			{
				mCollect = collect;
			}

			@Override public void onClick(View v)
			{
				if (mCollect != null)
				{
					// The cancel uses AppConstant.SERVICE, the shop list uses AppConstant.SHOPS,
					// and both go under TASK_COLLECTION so reqeustSuccess refreshes both lists.
					mServiceBusiness.collectionOrCancel(ActionConstant.TASK_COLLECTION,
							getString(R.string.tips_request), mCollect.getShopsServiceId(), AppConstant.SERVICE, 2);
				}

			}
		}
	}

	private class ShopPullListActionListener implements OnPullListActionListener<Collect>
	{

		@Override
		public void loadData(int viewId, int taskId, int pageIndex)
		{
			// 1 selects saved shops, against 2 for services.
			mServiceBusiness.getMyCollectionList(taskId, "", 1, pageIndex, viewId);
		}

		@Override
		public void clickItem(int viewId, Collect shops)
		{
			if (shops != null)
			{
				Intent intent = new Intent(MyApplication.getContext(), ShopsDetailActivity.class);
				intent.putExtra("arg1", shops.getShopsServiceId());
				startActivity(intent);
			}
		}

		@Override
		public void createListItem(int viewId, ViewHolder holder, Collect shops)
		{
			if (shops != null)
			{
				holder.setImageByUrl(R.drawable.ic_default, R.id.imgShops, shops.getImgUrl());
				holder.setText(R.id.txtTitle, shops.getShopName());
				holder.setText(R.id.txtAddr, shops.getAddress());
				// As in the service list, a fresh ItemClick per bind ties the cancel view to this
				// row's current shop.
				holder.getView(R.id.txtCancelColl).setOnClickListener(new ItemClick(shops));
			}
		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder viewHolder, Collect shops, int viewId)
		{
		}

		@Override
		public void onRefreshComplete()
		{
		}

		private class ItemClick implements OnClickListener
		{
			private Collect mShops;

			public ItemClick(Collect shops)
			{
				mShops = shops;
			}

			@Override public void onClick(View v)
			{
				if (mShops != null)
				{
					// Differs from the service cancel only in passing AppConstant.SHOPS; its
					// success also refreshes both lists.
					mServiceBusiness.collectionOrCancel(ActionConstant.TASK_COLLECTION,
							getString(R.string.tips_request), mShops.getShopsServiceId(), AppConstant.SHOPS, 2);
				}

			}
		}
	}
}
