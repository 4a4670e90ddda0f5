/*
 * Builds a pull-to-refresh list of shops under the awaiting-service title. The ShopsBusiness
 * instance posts to mHandler, so its results come back through reqeustSuccess and reqeustFailure.
 * Refresh and load-more data are both passed to showData with the shop index row layout, and only
 * a refresh failure shows the failure view. Rows display each Shops item's image, name and
 * description.
 */
package com.solnelio.car.ui.activity;

import android.os.Bundle;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.Shops;
import com.solnelio.car.business.ShopsBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;

public class OrderWaitServiceListActivity extends BaseActivity {

    /**
     * Generic on Shops, while the raw listener below receives items as Object.
     */
    private MyPullToRefreshListView<Shops> mPullRefreshListView;
    private ShopsBusiness mShopBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares mHandler so replies arrive in the reqeust* callbacks here.
        mShopBusiness = new ShopsBusiness(getApplicationContext(), mHandler);
        mPullRefreshListView = new MyPullToRefreshListView<Shops>(getApplicationContext(), new PullListActionListener());

        setContentView(mPullRefreshListView);
        setTitleBar(R.string.user_wait_service_num);
    }

    @Override
    public void reqeustNotNet(int taskId, int operType) {

    }

    @Override
    public void reqeustSuccess(int taskId, int operType, ResultInfo resultInfo, int viewId) {
        // Refresh and load-more use one branch; showData gets operType as received.
        switch (taskId) {
            case ActionConstant.TASK_LOAD_REFRESH:
            case ActionConstant.TASK_LOAD_MORE:
                mPullRefreshListView.showData(operType, resultInfo, R.layout.activity_shop_index_list_item);
                break;
        }
    }

    @Override
    public void reqeustFailure(int taskId, int operType, int viewId) {
        // Only a failed refresh shows the failure view; other failures are ignored.
        switch (taskId) {
            case ActionConstant.TASK_LOAD_REFRESH:
                mPullRefreshListView.showFailure();
                break;
        }
    }

    @Override
    protected void clickBack() {
        finish();
    }


    private class PullListActionListener implements OnPullListActionListener {

        @Override
        public void loadData(int viewId, int taskId, int pageIndex) {

        }

        @Override
        public void clickItem(int viewId, Object item) {
            if (null != item && item instanceof Shops) {
                Shops shops = (Shops) item;
            }
        }

        @Override
        public void clickViewItem(int parentViewId, ViewHolder holder, Object item, int viewId) {

        }

        @Override
        public void createListItem(int viewId, ViewHolder holder, Object item) {
            // Type check before the cast, as the raw listener passes Object; null or non-Shops
            // items leave the row as it was.
            if (null != item && item instanceof Shops) {
                Shops shops = (Shops) item;
                // ic_default is supplied together with the shop's image URL.
                holder.setImageByUrl(R.drawable.ic_default, R.id.imgShops, shops.getImgUrl());
                holder.setText(R.id.txtTitle, shops.getName());
                holder.setText(R.id.txtDesc, shops.getDesc());
            }
        }

        @Override
        public void onRefreshComplete() {

        }
    }
}
