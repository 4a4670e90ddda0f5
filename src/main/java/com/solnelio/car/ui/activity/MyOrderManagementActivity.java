/*
 * Two tabs on one screen: a paged list of the user's orders loaded through UserBusiness and a
 * paged list of the user's reviews loaded through ServiceBusiness, each with its own listener.
 * Both lists load at start, and replies return through the shared handler to reqeustSuccess and
 * reqeustFailure, which route them by viewId to the matching list. Tapping a tab header swaps the
 * visible container and slides an underline image between two positions computed once in initView.
 * Order rows carry cancel, pay and review buttons; a cancel reply or a saved review triggers a
 * list refresh.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.Comment;
import com.solnelio.car.bean.Order;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.ServiceBusiness;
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
 * 
 * @Description: 我的订单
 * 
 */
public class MyOrderManagementActivity extends BaseActivity implements
		View.OnClickListener {
	private MyPullToRefreshListView<Order> mOrderPullRefreshListView;
	
	private MyPullToRefreshListView<Comment> mCommentPullRefreshListView;
	
	private UserBusiness mUserBusiness;
	
	private ServiceBusiness mServiceBusiness;
	
	private ViewHolder viewHolder;

	/**
	 * Index of the tab the underline currently marks: 0 for orders, 1 for reviews; setSlidingTab
	 * compares against it.
	 */
	private int currIndex = 0;
	//下划线初始偏移量
    private int offset = 0;
    //第二个标签的下划线位置
    private int startPoint = 0;
	private ImageView cursor;
	
	/**
	 * Pixel width of the underline bitmap, set in initImageView and used for startPoint.
	 */
	private int bmpWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_management_layout);

		setTitleBar("我的订单");
		mUserBusiness = new UserBusiness(this.getApplicationContext(), mHandler);
		mServiceBusiness = new ServiceBusiness(this.getApplicationContext(), mHandler);
		initView();
		// Both lists load right away, so switching tabs later shows data without a new request.
		mOrderPullRefreshListView.loadData();
		mCommentPullRefreshListView.loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvOrder:
			setSlidingTab(0);
			viewHolder.setVisibility(R.id.layComment, View.GONE);
			viewHolder.setVisibility(R.id.layOrder, View.VISIBLE);
			break;
		case R.id.tvComment:
			setSlidingTab(1);
			viewHolder.setVisibility(R.id.layComment, View.VISIBLE);
			viewHolder.setVisibility(R.id.layOrder, View.GONE);
			break;
		}
	}

	private void initView() {
		View view = findViewById(R.id.layMain);
		viewHolder = new ViewHolder(view, this);
		mOrderPullRefreshListView = (MyPullToRefreshListView<Order>) viewHolder
				.getView(R.id.orderListView);
		mOrderPullRefreshListView.setOnPullListActionListener(new OrderPullListActionListener());
		mOrderPullRefreshListView.setDivider((int)getResources().getDimension(R.dimen.dp_10), 0);
		mOrderPullRefreshListView.setBackground(R.color.white);
		mOrderPullRefreshListView.setEmptyTips("您还没有订单");
		
		mCommentPullRefreshListView = (MyPullToRefreshListView<Comment>) viewHolder
				.getView(R.id.commentListView);
		mCommentPullRefreshListView.setOnPullListActionListener(new CommentPullListActionListener());
		mCommentPullRefreshListView.setEmptyTips("您还没有评价");
		
		initImageView();
        // Must follow initImageView, which sets offset and bmpWidth; the result works out to about
        // half the screen width, e.g. a 1080 px screen with a 200 px bitmap gives offset
        // (540-200)/2 = 170 and startPoint 340+200 = 540.
        startPoint = offset*2 + bmpWidth;
		viewHolder.setOnClickListener(R.id.tvOrder);
		viewHolder.setOnClickListener(R.id.tvComment);
	}

	
	private void initImageView() {
		cursor = (ImageView) this.findViewById(R.id.myorder_tab);
		// The bitmap is decoded only to read its width.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_tab_bg_2);
		// 下划线在的初始化偏移量
        bmpWidth =bmp.getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Centers the underline within the first half of the screen: half the screen width minus
        // the image width, halved.
        offset = (dm.widthPixels / 2 - bmpWidth)/2;
        Matrix matrix = new Matrix();
        // The matrix shifts where the image is drawn inside the view; the tab animations translate
        // the view on top of this shift.
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
	}
	
	/**
	 * 初始化横线 位移动画
	 * 
	 * @param index 目标标签索引
	 */
	private void setSlidingTab(int index) {
		// Tapping the tab that is already selected does nothing, so the slide never starts from
		// the wrong side.
		if(index != currIndex){
			TranslateAnimation slidingAnimation = null;			
			switch (index) {
			case 0:
				// Slides move between 0 and startPoint, and setFillAfter keeps the end position,
				// which is why returning to tab 0 starts at startPoint.
				slidingAnimation =  new TranslateAnimation(startPoint, 0,0, 0); 
				break;
			case 1:
				slidingAnimation = new TranslateAnimation(0, startPoint,0, 0);
				break;
			}
			currIndex = index;
			slidingAnimation.setFillAfter(true);
			slidingAnimation.setDuration(300);
			cursor.startAnimation(slidingAnimation);
		}
	}

	
	private class OrderPullListActionListener implements OnPullListActionListener<Order> {

		@Override
		public void loadData(int viewId, int from, int page) {
			mUserBusiness.getMyOrderList(from, "", 0,
					page, viewId);
		}

		@Override
		public void clickItem(int viewId, Order order) {
			
		}

		@Override
		public void clickViewItem(int viewId, ViewHolder vh, Order item,
				int clickedViewId) {

		}

		@Override
		public void onRefreshComplete() {
			
		}

		@Override
		public void createListItem(int viewId, ViewHolder holder, Order order) {
			if(order != null){
				holder.setText(R.id.txtName, order.getShopName());
				holder.setText(R.id.txtDate, DateUtil.formatDate(order.getCreateTime()));
				holder.setText(R.id.txtMoeny, Tools.formatNumberSplit(order.getPayMoney())+"￥");
				holder.setText(R.id.txtService, order.getServiceName());
				TextView txtStatus = (TextView) holder.getView(R.id.txtStatus);
				
				Button btnComment = (Button) holder.getView(R.id.btnComment);
				// Each button gets its own ItemClick bound to this row's order, so a tap acts on
				// the order shown in that row.
				btnComment.setOnClickListener(new ItemClick(order));
				
				Button btnCancel = (Button) holder.getView(R.id.btnCancel);
				btnCancel.setOnClickListener(new ItemClick(order));
				
				Button btnPay = (Button) holder.getView(R.id.btnPay);
				btnPay.setOnClickListener(new ItemClick(order));
				
				// Status precedence: a close time wins over everything, then status 1, then status
				// 2 split by success time and comment flag; any other status hides the review
				// button and the label.
				if(!TextUtils.isEmpty(order.getCloseTime())){
					btnComment.setVisibility(View.GONE);
					// INVISIBLE rather than GONE keeps the cancel button's space in the row
					// layout.
					btnCancel.setVisibility(View.INVISIBLE);
					btnPay.setVisibility(View.GONE);
					
					txtStatus.setVisibility(View.VISIBLE);
					txtStatus.setText("已关闭");
				}else if(order.getStatus()==1){//待支付
					btnComment.setVisibility(View.GONE);
					btnCancel.setVisibility(View.VISIBLE);
					txtStatus.setVisibility(View.GONE);
					// A pay amount that parses to zero or less hides the pay button but keeps its
					// space; an empty amount shows it.
					if(!TextUtils.isEmpty(order.getPayMoney())&&Double.valueOf(order.getPayMoney())<=0){
						btnPay.setVisibility(View.INVISIBLE);
					}else{
						btnPay.setVisibility(View.VISIBLE);
					}
				}else{
					btnCancel.setVisibility(View.INVISIBLE);
					btnPay.setVisibility(View.GONE);
					if(order.getStatus()==2){
						if(TextUtils.isEmpty(order.getSuccessTime())){
							btnComment.setVisibility(View.GONE);
							txtStatus.setVisibility(View.VISIBLE);
							txtStatus.setText("未使用");
						}else{
							// The review button appears only when getIsHasComment() returns 1; any
							// other value shows the completed label instead.
							if(order.getIsHasComment()==1){
								btnComment.setVisibility(View.VISIBLE);
								txtStatus.setVisibility(View.GONE);
							}else{
								btnComment.setVisibility(View.GONE);
								txtStatus.setVisibility(View.VISIBLE);
								txtStatus.setText("已完成");
							}
						}
					}else{
						btnComment.setVisibility(View.GONE);
						txtStatus.setVisibility(View.GONE);
					}
				}
			}
			
		}
		
		/**
		 * One listener is shared by a row's three buttons and dispatches on the clicked view's id.
		 */
		private class ItemClick implements View.OnClickListener{

			private Order mOrder;
			public ItemClick(Order order) {
				super();
				mOrder = order;
			}

			@Override
			public void onClick(View v) {
				if(mOrder == null)
					return;
				switch (v.getId()) {
				case R.id.btnCancel:
					if (!TextUtils.isEmpty(mOrder.getId())) {
						// The cancel reply arrives as TASK_ACTION, which reqeustSuccess answers
						// with a toast and a reload of the order list.
						mUserBusiness.cancelOrder(ActionConstant.TASK_ACTION,
								getString(R.string.tips_request), mOrder.getId());
					}
					break;
				case R.id.btnPay: 
					// The screen registers with ActivityManager before the payment flow starts,
					// and PayUtil receives this activity and the order.
					ActivityManager.addActivityToList(MyOrderManagementActivity.this);
					PayUtil.pay(MyOrderManagementActivity.this, mOrder, true);
					break;
				case R.id.btnComment:
					Intent intent = new Intent(MyOrderManagementActivity.this.getApplication(),AddCommentActivity.class);
					intent.putExtra("arg1", mOrder);
					// Started for a result so onActivityResult can reload both lists once a review
					// is saved.
					startActivityForResult(intent, AppConstant.REQUEST_ADD_COMMENT);
					break;
				}
			}
			
		}
	}
	
	private class CommentPullListActionListener implements OnPullListActionListener<Comment> {

		@Override
		public void loadData(int viewId, int from, int page) {
			mServiceBusiness.getMyCommentList(from, "", page, viewId);
		}

		@Override
		public void clickItem(int viewId, Comment item) {
			
		}

		@Override
		public void clickViewItem(int viewId, ViewHolder vh, Comment item,
				int clickedViewId) {

		}

		@Override
		public void onRefreshComplete() {
			
		}

		@Override
		public void createListItem(int viewId, ViewHolder holder, Comment item) {
			if(item != null){
				holder.setText(R.id.txtTitle, item.getShopName());
				RatingBar ratingBar = (RatingBar)holder.getView(R.id.ratingBar);
				ratingBar.setRating(item.getLevel());
				holder.setText(R.id.txtCreateTime, DateUtil.formatDateYMD(item.getCreateTime()));
				holder.setText(R.id.txtContent,item.getContent());
			}
		}
	}
	
	@Override
	public void reqeustSuccess(int from, int page, ResultInfo data, int viewId) {
		switch (from) {
		case ActionConstant.TASK_LOAD_REFRESH:
		case ActionConstant.TASK_LOAD_MORE:
			// viewId picks the list the reply belongs to; a viewId matching neither list is
			// ignored.
			if(viewId==R.id.orderListView){
				mOrderPullRefreshListView.showData(page, data,	R.layout.activity_my_order_list_item);
			}else if(viewId==R.id.commentListView){
				mCommentPullRefreshListView.showData(page, data,	R.layout.activity_my_comment_list_item_new);
			}
			break;
		// Order cancel is the only request in this screen sent as TASK_ACTION.
		case ActionConstant.TASK_ACTION:
			ToastUtil.showToast("订单取消成功！");
			mOrderPullRefreshListView.refreshData();
			break;
		}
	}
	
	@Override
	public void reqeustFailure(int from, int page, int viewId) {
		// Only refresh failures are shown, and only on the list named by viewId.
		if (from == ActionConstant.TASK_LOAD_REFRESH) {
			if(viewId==R.id.orderListView){
				mOrderPullRefreshListView.showFailure();
			}else if(viewId==R.id.commentListView){
				mCommentPullRefreshListView.showFailure();
			}

		}
	}

	@Override
	public void reqeustNotNet(int from, int page) {

	}

	@Override
	protected void clickBack() {
		MyOrderManagementActivity.this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 评论成功后刷新订单和评论列表
		if (requestCode == AppConstant.REQUEST_ADD_COMMENT && resultCode == RESULT_OK) {
			mOrderPullRefreshListView.refreshData();
			mCommentPullRefreshListView.refreshData();
		}
		// The superclass call runs whether or not the lists were reloaded.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
