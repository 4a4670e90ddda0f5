/*
 * Shows the user's collected services in a pull-to-refresh list, where each row carries the shop
 * name, the service name and a cancel control. onCreate builds the ServiceBusiness and the list.
 * The inner PullListActionListener supplies pages through getMyCollectionList and fills the rows.
 * Load results are routed by task id to showData with the service row layout. A cancel tap sends
 * collectionOrCancel under TASK_COLLECTION, and when that succeeds refreshData fetches the list
 * again.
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
 * 我的收藏 之 服务收藏
 */
public class MyCollectionServiceActivity extends BaseActivity {

    /**
     * The list is the whole content view; it drives paging and calls back into
     * PullListActionListener for loading, binding and taps.
     */
    private MyPullToRefreshListView<Collect> mPullRefreshListView;
    private ServiceBusiness mServiceBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created with the application context and the base activity's mHandler, before the list
        // that calls into it is built.
        this.mServiceBusiness = new ServiceBusiness(this.getApplicationContext(), mHandler);
        this.mPullRefreshListView = new MyPullToRefreshListView<Collect>(this.getApplicationContext(), new PullListActionListener());
        this.setContentView(this.mPullRefreshListView);
        this.setTitleBar(R.string.user_collection_service);
        this.mPullRefreshListView.setEmptyTips("您还没有收藏服务");
        // getDimension returns pixels as a float and the cast truncates it, so a 10.5 px value
        // gives a 10 px divider.
        this.mPullRefreshListView.setDivider((int) this.getResources().getDimension(R.dimen.dp_10), 0);


        // Starts the first page; the result comes back through reqeustSuccess or reqeustFailure
        // with its task id.
        this.mPullRefreshListView.loadData();
    }

    @Override
    protected void clickBack() {
        this.finish();
    }


    @Override
    public void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {
        // Refresh and load-more results share one path, and operType is passed through unchanged
        // for showData to act on.
        switch (taskId) {
            case ActionConstant.TASK_LOAD_REFRESH:
            case ActionConstant.TASK_LOAD_MORE:
                this.mPullRefreshListView.showData(operType, result, R.layout.activity_collection_service_list_item);
                break;
            // A finished cancel request reloads the whole list instead of removing the row
            // locally.
            case ActionConstant.TASK_COLLECTION:
                this.mPullRefreshListView.refreshData();
                break;
        }
    }

    @Override
    public void reqeustFailure(int taskId, int operType, int viewId) {
        // Only a failed refresh shows the failure view; failed load-more and cancel requests end
        // here with no change on screen.
        switch (taskId) {
            case ActionConstant.TASK_LOAD_REFRESH:
                this.mPullRefreshListView.showFailure();
                break;
        }
    }

    @Override
    public void reqeustNotNet(int taskId, int operType) {

    }


    private class PullListActionListener implements OnPullListActionListener<Collect> {
        @Override
        public void loadData(int viewId, int taskId, int pageIndex) {
            // collection type 2: services
            MyCollectionServiceActivity.this.mServiceBusiness.getMyCollectionList(taskId, "", 2, pageIndex, viewId);
        }

        @Override
        public void onRefreshComplete() {

        }

        /**
         * Opens the service detail with the shop-service id under arg1 and the shop name under
         * arg2; a null item is ignored.
         */
        @Override
        public void clickItem(int viewId, Collect detail) {
            if (detail != null) {
                Intent intent = new Intent(MyApplication.getContext(), ServiceDetailActivity.class);
                intent.putExtra("arg1", detail.getShopsServiceId());
                intent.putExtra("arg2", detail.getShopName());
                MyCollectionServiceActivity.this.startActivity(intent);
            }
        }

        @Override
        public void clickViewItem(int parentViewId, ViewHolder viewHolder, Collect detail, int viewId) {

        }

        @Override
        public void createListItem(int viewId, ViewHolder viewHolder, Collect detail) {
            if (detail != null) {
                // Binding errors are caught and printed, so one bad entry leaves its row partly
                // filled instead of ending the activity.
                try {
                    viewHolder.setText(R.id.txtTitle, detail.getShopName());
                    viewHolder.setText(R.id.txtName, detail.getServiceName());

                    // A fresh listener is attached on each bind, so the cancel control always acts
                    // on the entry bound last to this row.
                    viewHolder.getView(R.id.txtCancelColl).setOnClickListener(new ItemClick(detail));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Holds the entry for one cancel control; a tap sends the cancel request with the SERVICE
         * type and the shared tips string, and the result comes back as TASK_COLLECTION.
         */
        private class ItemClick implements View.OnClickListener {
            private Collect mCollect;

            public ItemClick(Collect collect) {
                this.mCollect = collect;
            }

            @Override
            public void onClick(View v) {
                if (this.mCollect != null) {
                    MyCollectionServiceActivity.this.mServiceBusiness.collectionOrCancel(ActionConstant.TASK_COLLECTION, MyCollectionServiceActivity.this.getString(R.string.tips_request), this.mCollect.getShopsServiceId(), AppConstant.SERVICE, 2);
                }
            }
        }
    }
}
