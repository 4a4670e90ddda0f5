/*
 * Shows the user's collected shops in a pull-to-refresh list, each row with the shop image, name,
 * address and a cancel control. onCreate creates the ServiceBusiness and the list. The list's
 * PullListActionListener requests pages with getMyCollectionList and binds the rows.
 * reqeustSuccess hands refresh and load-more results to showData with the shop row layout. A
 * completed TASK_COLLECTION request calls refreshData, so the list is fetched again after a
 * cancel.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
 * 我的收藏 之 商铺收藏
 */
public class MyCollectionShopActivity extends BaseActivity {
    /**
     * The list is the whole content view and calls back into PullListActionListener for loading,
     * binding and taps.
     */
    private MyPullToRefreshListView<Collect> mPullRefreshListView;
    private ServiceBusiness mServiceBusiness;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Created before the list so the listener's loadData can use it as soon as loading starts.
        this.mServiceBusiness = new ServiceBusiness(this.getApplicationContext(), mHandler);
        this.mPullRefreshListView = new MyPullToRefreshListView<Collect>(this.getApplicationContext(), new PullListActionListener());
        this.setContentView(this.mPullRefreshListView);
        this.setTitleBar(R.string.user_collection_shop);
        this.mPullRefreshListView.setEmptyTips("您还没有收藏店铺");
        // The dp_0 dimension is read in pixels and truncated to an int by the cast before it is
        // used as the divider size.
        this.mPullRefreshListView.setDivider((int) this.getResources().getDimension(R.dimen.dp_0), 0);


        // Starts the first page; the result comes back through reqeustSuccess or reqeustFailure
        // with its task id.
        this.mPullRefreshListView.loadData();
    }

    @Override
    protected void clickBack() {

    }


    @Override
    public void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {
        switch (taskId) {
            // Both paging tasks go to showData with operType passed through, so one call site
            // covers the first page and every later page.
            case ActionConstant.TASK_LOAD_REFRESH:
            case ActionConstant.TASK_LOAD_MORE:
                this.mPullRefreshListView.showData(operType, result, R.layout.activity_collection_shop_list_item);
                break;
            // After a cancel, the list is reloaded from the server rather than edited in place.
            case ActionConstant.TASK_COLLECTION:
                this.mPullRefreshListView.refreshData();
                break;
        }
    }

    @Override
    public void reqeustFailure(int taskId, int operType, int viewId) {
        // Only a failed refresh shows the failure view; other failed tasks leave the screen
        // unchanged.
        switch (taskId) {
            case ActionConstant.TASK_LOAD_REFRESH:
                this.mPullRefreshListView.showFailure();
                break;
        }
    }

    @Override
    public void reqeustNotNet(int taskId, int operType) {

    }


    /**
     * Bridges list events to this activity: it loads shop-type pages, binds rows and opens the
     * shop detail.
     */
    private class PullListActionListener implements OnPullListActionListener<Collect> {
        @Override
        public void loadData(int viewId, int taskId, int pageIndex) {
            // collection type 1: shops
            MyCollectionShopActivity.this.mServiceBusiness.getMyCollectionList(taskId, "", 1, pageIndex, viewId);
        }

        @Override
        public void onRefreshComplete() {

        }

        @Override
        public void clickItem(int viewId, Collect detail) {
            // Opens the shop detail with only the shop-service id under arg1; a null item is
            // ignored.
            if (detail != null) {
                Intent intent = new Intent(MyApplication.getContext(), ShopsDetailActivity.class);
                intent.putExtra("arg1", detail.getShopsServiceId());
                MyCollectionShopActivity.this.startActivity(intent);
            }
        }

        @Override
        public void clickViewItem(int parentViewId, ViewHolder viewHolder, Collect detail, int viewId) {

        }

        @Override
        public void createListItem(int viewId, ViewHolder viewHolder, Collect detail) {
            if (detail != null) {
                // ic_default is the placeholder for setImageByUrl, and the image URL is passed
                // exactly as the entry holds it.
                viewHolder.setImageByUrl(R.drawable.ic_default, R.id.imgShops, detail.getImgUrl());
                viewHolder.setText(R.id.txtTitle, detail.getShopName());
                viewHolder.setText(R.id.txtAddr, detail.getAddress());
                // A new listener per bind ties the cancel control to the entry currently shown in
                // this row.
                viewHolder.getView(R.id.txtCancelColl).setOnClickListener(new ItemClick(detail));
            }
        }

        /**
         * Keeps the shop entry for its row; a tap sends the cancel request with the SHOPS type and
         * the shared tips string, and the result arrives as TASK_COLLECTION.
         */
        private class ItemClick implements View.OnClickListener {
            private Collect mShops;

            public ItemClick(Collect shops) {
                this.mShops = shops;
            }

            @Override
            public void onClick(View v) {
                if (this.mShops != null) {
                    MyCollectionShopActivity.this.mServiceBusiness.collectionOrCancel(ActionConstant.TASK_COLLECTION, MyCollectionShopActivity.this.getString(R.string.tips_request), this.mShops.getShopsServiceId(), AppConstant.SHOPS, 2);
                }
            }
        }
    }
}
