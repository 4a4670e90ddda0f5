/*
 * Shows every comment for one service in a paged pull-to-refresh list. The service id comes from
 * arg1. If the caller also passes comments in arg2, they are shown at once and paging goes on from
 * page 2; otherwise loading starts from the beginning. Each page is fetched through
 * ServiceBusiness.getCommentList and drawn by createListItem.
 */
package com.solnelio.car.ui.activity;

import android.os.Bundle;
import android.widget.RatingBar;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.Comment;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.ServiceBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.view.MyPullToRefreshListView;
import com.solnelio.car.view.OnPullListActionListener;

import java.util.List;

/** 所有评论 */
public class ServiceCommentListActivity extends BaseActivity {
	private ServiceBusiness mServiceBusiness;
	private MyPullToRefreshListView<Comment> mPullRefreshListView;
	public String mServiceId;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPullRefreshListView = new MyPullToRefreshListView<Comment>(getApplicationContext(), new PullListActionListener());
		this.setContentView(mPullRefreshListView);
		this.setTitleBar("服务评论");
		mServiceBusiness = new ServiceBusiness(getApplicationContext(), mHandler);
		mServiceId = getIntent().getStringExtra("arg1");
		// Any non-null extra is cast unchecked to List<Comment>; element types are not checked
		// until an element is used as a Comment.
		Object object = getIntent().getSerializableExtra("arg2");
		List<Comment> comments = null;
		if (object != null) {
			comments = (List<Comment>) object;
		}

		if (comments != null && comments.size() > 0) {
			mPullRefreshListView.addData(comments, R.layout.activity_service_detail_comment_item);
			// The passed-in list counts as page 1, so the index is set to 2 before loadMore
			// requests the next page.
			mPullRefreshListView.setPageIndex(2);
			mPullRefreshListView.loadMore();
		} else {
			// With no list, or an empty one, a normal load fetches from the start.
			mPullRefreshListView.loadData();
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void reqeustSuccess(int taskId, int operType, ResultInfo resultInfo, int viewId) {
		switch (taskId) {
		case ActionConstant.TASK_LOAD_REFRESH:
		case ActionConstant.TASK_LOAD_MORE:
			mPullRefreshListView.showData(operType, resultInfo, R.layout.activity_service_detail_comment_item);
			break;
		default:
			break;
		}
	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {
		switch (taskId) {
		// Only a failed refresh shows the failure view; a load-more failure keeps the rows already
		// shown.
		case ActionConstant.TASK_LOAD_REFRESH:
			mPullRefreshListView.showFailure();
			break;

		default:
			break;
		}
	}

	@Override
	protected void clickBack() {
	}

	private class PullListActionListener implements OnPullListActionListener<Comment> {

		@Override
		public void loadData(int viewId, int taskId, int pageIndex) {
			// pageIndex is forwarded, so each load-more asks the service for the next page of
			// comments.
			mServiceBusiness.getCommentList(taskId, getString(R.string.tips_load_data), mServiceId, pageIndex);
		}

		@Override
		public void clickItem(int viewId, Comment comment) {

		}

		@Override
		public void clickViewItem(int parentViewId, ViewHolder viewHolder, Comment comment, int viewId) {

		}

		@Override
		public void createListItem(int viewId, ViewHolder viewHolder, Comment comment) {
			if (comment != null) {
				RatingBar ratingBar = (RatingBar) viewHolder.getView(R.id.ratingBar);
				viewHolder.setText(R.id.txtName, comment.getNickname());
				viewHolder.setText(R.id.txtDate, comment.getCreateTime());
				viewHolder.setText(R.id.txtComment, comment.getContent());
				ratingBar.setRating(comment.getRating());
			}
		}

		@Override
		public void onRefreshComplete() {

		}
	}
}
