/*
 * Posts a rating and a text comment for an order passed in as the "arg1" extra. onCreate copies
 * the order's shop, service and order ids into fields and fills the header with the order's image
 * and names. comment() validates the text and sends these ids, with the rating, through
 * ServiceBusiness. Any request success closes the screen with RESULT_OK.
 */
package com.solnelio.car.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.Order;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.ServiceBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.ValidateUtil;

import java.io.Serializable;

/**
 * 添加评论
 * 
 */
public class AddCommentActivity extends BaseActivity implements View.OnClickListener {
	private ViewHolder mViewHolder;
	private EditText mEdtComment;
	private ServiceBusiness mServiceBusiness;
	private RatingBar ratingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment_layout);
		setTitleBar("评论");
		initView();
		// Created after initView, but comment() runs only on user input after onCreate returns, so
		// the business object exists by then.
		mServiceBusiness = new ServiceBusiness(getApplicationContext(), mHandler);
		Serializable mSeriableSorder = getIntent().getSerializableExtra("arg1");
		// 如果拿到上一个界面传来的订单信息，则更新显示
		Order order = mSeriableSorder == null ? null : (Order) mSeriableSorder;
		if (order != null) {
			mShopId = order.getShopId();
			mServiceId = order.getServiceId();
			mOrderId = order.getId();
			mViewHolder.setImageByUrl(R.drawable.ic_default, R.id.imgShops,
					order.getImgUrl());
			mViewHolder.setText(R.id.txtTitle, order.getShopName());// 商家名称
			mViewHolder.setText(R.id.txtDesc, order.getServiceName());// 服务名称
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		View view = findViewById(R.id.layMain);
		mViewHolder = new ViewHolder(view, this);
		ratingBar = (RatingBar) mViewHolder.getView(R.id.ratingBar);
		mEdtComment = (EditText) mViewHolder.getView(R.id.edtComment);
		mViewHolder.setOnClickListener(R.id.btnSubmit);

		mEdtComment
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// IME_NULL covers the Enter key on a hardware keyboard; returning true
						// consumes the event so the default handling does not also run.
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_NULL) {// 点击完成时提交评论
							comment();
							return true;
						}
						return false;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:// 提交按钮
			comment();
			break;

		default:
			break;
		}
	}

	/**
	 * 发送评论
	 */
	private void comment() {
		String content = mEdtComment.getText().toString();
		// Only the text is required; the rating is sent as whatever value the bar currently holds.
		if (ValidateUtil.isValidateEmpty(content, "评论内容")) {
			mServiceBusiness.addComment(ActionConstant.TASK_ACTION,
					getString(R.string.tips_action), mShopId, mOrderId,
					mServiceId, ratingBar.getRating(), content);
		}
	}

	/**
	 * Set only from the order extra; they stay null when no order was passed, and are then sent as
	 * null.
	 */
	private String mShopId, mOrderId, mServiceId;

	@Override
	protected void clickBack() {
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) {
		// taskId is not checked, so any successful request ends the screen.
		ToastUtil.showToast("评论成功!");
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {
	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {
	}
}
