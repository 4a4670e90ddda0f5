/*
 * Lists the comments the user has written in a pull-to-refresh list, and a tap opens one in
 * MyCommentDetailActivity. onCreate sets up the ServiceBusiness and the list, then loads the first
 * page. PullListActionListener fetches pages through getMyCommentList and binds each row's image,
 * shop name, address and rating. reqeustSuccess sends refresh and load-more results to showData
 * with the comment row layout. A failed refresh shows the failure view.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RatingBar;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.Comment;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.ServiceBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.Tools;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;

/**
 * 个人中心 之 我的评论
 */
public class MyCommentActivity extends BaseActivity {
    private MyPullToRefreshListView<Comment> mPullRefreshListView;
    private ServiceBusiness mServiceBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mServiceBusiness = new ServiceBusiness(this.getApplicationContext(), mHandler);
        this.mPullRefreshListView = new MyPullToRefreshListView<Comment>(this.getApplicationContext(), new PullListActionListener());
        // The empty tip is set before the list becomes the content view and before the first load
        // starts.
        this.mPullRefreshListView.setEmptyTips("您还没有评价");
        this.setContentView(this.mPullRefreshListView);
        this.setTitleBar(R.string.user_my_comment);

        this.mPullRefreshListView.loadData();
    }


    @Override
    protected void clickBack() {
        this.finish();
    }

    @Override
    public void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {
        // No collection case is needed here because comment rows have no cancel control.
        switch (taskId) {
            case ActionConstant.TASK_LOAD_REFRESH:
            case ActionConstant.TASK_LOAD_MORE: {
                this.mPullRefreshListView.showData(operType, result, R.layout.activity_my_comment_list_item);
                break;
            }
        }
    }

    @Override
    public void reqeustFailure(int taskId, int operType, int viewId) {
        // Only a failed refresh shows the failure view; a failed load-more changes nothing on
        // screen.
        switch (taskId) {
            case ActionConstant.TASK_LOAD_REFRESH: {
                this.mPullRefreshListView.showFailure();
                break;
            }
        }
    }

    @Override
    public void reqeustNotNet(int taskId, int operType) {

    }

    private class PullListActionListener implements OnPullListActionListener<Comment> {
        @Override
        public void loadData(int viewId, int taskId, int pageIndex) {
            // There is no collection-type argument here; the task id, page index and view id are
            // passed straight through from the list.
            MyCommentActivity.this.mServiceBusiness.getMyCommentList(taskId, "", pageIndex, viewId);
        }

        @Override
        public void onRefreshComplete() {

        }

        @Override
        public void clickItem(int viewId, Comment detail) {
            // The whole Comment goes into the intent under arg1, so the detail screen needs no
            // request; it reads the comment back with getSerializableExtra.
            if (detail != null) {
                Intent intent = new Intent(MyCommentActivity.this.getApplication(), MyCommentDetailActivity.class);
                intent.putExtra("arg1", detail);
                MyCommentActivity.this.startActivity(intent);
            }
        }

        @Override
        public void clickViewItem(int parentViewId, ViewHolder viewHolder, Comment detail, int viewId) {

        }

        @Override
        public void createListItem(int viewId, ViewHolder viewHolder, Comment detail) {
            if (detail != null) {
                // Tools.getImageUrl is applied to the entry's image value before loading, with
                // ic_default as the placeholder.
                viewHolder.setImageByUrl(R.drawable.ic_default, R.id.imgShops, Tools.getImageUrl(detail.getImgUrl()));
                viewHolder.setText(R.id.txtTitle, detail.getShopName());
                viewHolder.setText(R.id.txtDesc, detail.getAddress());

                ((RatingBar) viewHolder.getView(R.id.ratingBar)).setRating(detail.getLevel());
            }
        }
    }
}
