/*
 * Shows the signed-in user's orders in a pull-to-refresh list, filtered by a type read from the
 * "arg1" extra. The list view calls PullListActionListener.loadData for each page, which asks
 * UserBusiness for orders. Results come back through reqeustSuccess or reqeustFailure via the
 * shared mHandler and are handed to showData. Each row shows shop, date, amount and service, plus
 * either a status text or some of the comment, cancel and pay buttons, chosen from close time,
 * status, success time and comment flag. A successful cancel and a confirmed comment both reload
 * the list so rows show the server's latest state.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.Order;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.DateUtil;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.Tools;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;
import com.solnelio.car.wxapi.PayUtil;

/**
 * 我的订单
 */
public class OrderAllListActivity extends BaseActivity {

    /**
     * Typed on Order, so every listener callback receives Order items without casting.
     */
    private MyPullToRefreshListView<Order> mPullRefreshListView;
    /**
     * Built with mHandler, so its request results arrive in this activity's reqeust* callbacks.
     */
    private UserBusiness mUserBusiness;
    /**
     * Order filter taken from "arg1", 0 when absent, and sent unchanged with every page request.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before loadData at the end of onCreate, because the listener's loadData calls
        // it.
        mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
        mPullRefreshListView = new MyPullToRefreshListView<Order>(getApplicationContext(), new PullListActionListener());
        setContentView(mPullRefreshListView);
        mType = getIntent().getIntExtra("arg1", 0);
        // 4 is orders awaiting service, 5 is orders awaiting comment, and 0 or any other value
        // gives the full list with the same title and empty text.
        switch (mType) {
            case 4:
                setTitleBar("待服务订单");
                mPullRefreshListView.setEmptyTips("您没有待服务的订单");
                break;
            case 5:
                setTitleBar("待评论订单");
                mPullRefreshListView.setEmptyTips("您没有待评论的订单");
                break;
            case 0:
                setTitleBar("我的订单");
                mPullRefreshListView.setEmptyTips("您还没有订单");
                break;
            default:
                setTitleBar("我的订单");
                mPullRefreshListView.setEmptyTips("您还没有订单");
                break;
        }
        // Divider height comes from the dp_10 dimension resource, converted to pixels.
        mPullRefreshListView.setDivider((int) getResources().getDimension(R.dimen.dp_10), 0);
        mPullRefreshListView.setBackground(R.color.white);
        // Runs last, so mUserBusiness and mType are already set when the listener's loadData reads
        // them.
        mPullRefreshListView.loadData();
    }

    @Override
    public void reqeustNotNet(int taskId, int operType) {

    }

    @Override
    public void reqeustSuccess(int taskId, int operType, ResultInfo resultInfo, int viewId) {
        // taskId separates page loads (refresh or load more) from the cancel request, which is
        // sent with TASK_ACTION.
        switch (taskId) {
            case ActionConstant.TASK_LOAD_REFRESH:
            case ActionConstant.TASK_LOAD_MORE:
                mPullRefreshListView.showData(operType, resultInfo, R.layout.activity_my_order_list_item);
                break;
            case ActionConstant.TASK_ACTION:
                ToastUtil.showToast("订单取消成功！");
                // Reloads the list so the cancelled order's row is rebuilt with its new state.
                mPullRefreshListView.refreshData();
                break;
        }
    }

    @Override
    public void reqeustFailure(int taskId, int operType, int viewId) {
        // Only a failed refresh shows the failure view; failed load-more or cancel requests change
        // nothing on screen.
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

    private class PullListActionListener implements OnPullListActionListener<Order> {

        @Override
        public void loadData(int viewId, int taskId, int pageIndex) {
            // Passes an empty string for the second argument and the fixed mType; taskId and
            // viewId go through so the reply is routed back to reqeustSuccess.
            mUserBusiness.getMyOrderList(taskId, "", mType, pageIndex, viewId);
        }

        @Override
        public void clickItem(int viewId, final Order item) {

        }

        @Override
        public void clickViewItem(int parentViewId, ViewHolder holder, Order item, int viewId) {

        }

        @Override
        public void createListItem(int viewId, ViewHolder holder, Order item) {
            // A null item leaves the holder's views as they were.
            if (null != item) {
                holder.setText(R.id.txtName, item.getShopName());
                holder.setText(R.id.txtDate, DateUtil.formatDate(item.getCreateTime()));
                holder.setText(R.id.txtMoeny, Tools.formatNumberSplit(item.getPayMoney()) + "￥");
                holder.setText(R.id.txtService, item.getServiceName());
                TextView txtStatus = holder.getView(R.id.txtStatus);
                Button btnComment = holder.getView(R.id.btnComment);
                // A new ItemClick is bound on each bind, so a reused row acts on the order it
                // currently shows, not an earlier one.
                btnComment.setOnClickListener(new ItemClick(item));
                Button btnCancel = holder.getView(R.id.btnCancel);
                btnCancel.setOnClickListener(new ItemClick(item));
                Button btnPay = holder.getView(R.id.btnPay);
                btnPay.setOnClickListener(new ItemClick(item));
                // Order of checks sets priority: a close time wins over any status, so a status-1
                // order with a close time shows "已关闭" and no buttons.
                if (!TextUtils.isEmpty(item.getCloseTime())) {
                    btnComment.setVisibility(View.GONE);
                    // Cancel is hidden with INVISIBLE, keeping its space in the row, while comment
                    // and pay use GONE.
                    btnCancel.setVisibility(View.INVISIBLE);
                    btnPay.setVisibility(View.GONE);
                    txtStatus.setVisibility(View.VISIBLE);
                    txtStatus.setText("已关闭");
                } else if (item.getStatus() == 1) {
                    btnComment.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.VISIBLE);
                    txtStatus.setVisibility(View.GONE);

                    // nothing to pay for a free order
                    if (!TextUtils.isEmpty(item.getPayMoney()) && Double.valueOf(item.getPayMoney()) <= 0) {
                        btnPay.setVisibility(View.INVISIBLE);
                    } else {
                        btnPay.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Cancel and pay are offered only for status 1.
                    btnCancel.setVisibility(View.INVISIBLE);
                    btnPay.setVisibility(View.GONE);
                    if (item.getStatus() == 2) {
                        // Status 2 without a success time shows "未使用"; with a success time,
                        // isHasComment of 1 shows the comment button and any other value shows
                        // "已完成".
                        if (TextUtils.isEmpty(item.getSuccessTime())) {
                            btnComment.setVisibility(View.GONE);
                            txtStatus.setVisibility(View.VISIBLE);
                            txtStatus.setText("未使用");
                        } else if (item.getIsHasComment() == 1) {
                            btnComment.setVisibility(View.VISIBLE);
                            txtStatus.setVisibility(View.GONE);
                        } else {
                            btnComment.setVisibility(View.GONE);
                            txtStatus.setVisibility(View.VISIBLE);
                            txtStatus.setText("已完成");
                        }
                    } else {
                        // Any status other than 1 or 2, with no close time, shows neither button
                        // nor status text.
                        btnComment.setVisibility(View.GONE);
                        txtStatus.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onRefreshComplete() {

        }

        private class ItemClick implements View.OnClickListener {
            /**
             * Order captured when the row was bound, used by all three buttons.
             */
            private Order mOrder;

            public ItemClick(Order order) {
                mOrder = order;
            }

            @Override
            public void onClick(View v) {
                if (null != mOrder) {
                    // One listener class serves all three buttons and branches on the clicked
                    // view's id.
                    switch (v.getId()) {
                        case R.id.btnComment:
                            Intent intent = new Intent(getApplication(), AddCommentActivity.class);
                            intent.putExtra("arg1", mOrder);
                            // The request code matches the check in onActivityResult, so a
                            // finished comment reloads the list.
                            startActivityForResult(intent, AppConstant.REQUEST_ADD_COMMENT);
                            break;
                        case R.id.btnCancel:
                            // An order with an empty id sends no cancel request and gives no
                            // feedback.
                            if (!TextUtils.isEmpty(mOrder.getId())) {
                                mUserBusiness.cancelOrder(ActionConstant.TASK_ACTION, getString(R.string.tips_request), mOrder.getId());
                            }
                            break;
                        case R.id.btnPay:
                            // The activity is added to ActivityManager's list before PayUtil.pay
                            // is handed the order.
                            ActivityManager.addActivityToList(OrderAllListActivity.this);
                            PayUtil.pay(OrderAllListActivity.this, mOrder, true);
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the comment screen reloads; backing out of it leaves the list as it
        // is.
        if (requestCode == AppConstant.REQUEST_ADD_COMMENT && resultCode == RESULT_OK) {
            mPullRefreshListView.refreshData();
        }
        // The superclass still receives every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
