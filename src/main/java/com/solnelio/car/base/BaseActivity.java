/*
 * Base class for screens. It wraps each subclass layout in a shared frame that has a title bar and
 * a content area, and it routes messages posted to mHandler to three abstract callbacks: success,
 * failure and no network. Both setContentView overloads end in initView, which installs the frame,
 * looks up the title-bar views and adds the subclass view. The title helpers therefore only work
 * after setContentView. The JPush pause and resume calls follow the activity lifecycle.
 */
package com.solnelio.car.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solnelio.car.R;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.view.ProgressHUD;

/**
 * 
 * @Description:所有Activity的基类
 * @ClassName:BaseActivity
 * @PackageName:com.solnelio.car.base
 */
public abstract class BaseActivity extends FragmentActivity {

	/** 标题栏 */
	private RelativeLayout mLayRTitle;
	/** 标题栏-后退 */
	private ImageView mImgLeft;
	/** 标题栏-标签 */
	private TextView mTxtTitle;
	/** 标题栏-右侧图标 */
	private ImageView mImgRight;
	/** 衬底 */
	private LinearLayout mBaseView;
	/** 内容层 */
	private LinearLayout mLayLContent;
	/** 等待框 */
	protected ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The view is inflated with no parent, so the attributes on its own root are not applied;
		// initView adds it with MATCH_PARENT width and height instead.
		View view = getLayoutInflater().inflate(layoutResID, null);
		initView(view);
	}

	@Override
	public void setContentView(View view) {
		initView(view);
	}

	/**
	 * 套用基础布局并放入内容
	 * 
	 * @param view
	 */
	private void initView(View view) {
		// This must run before the findViewById calls below. Each later setContentView replaces
		// the whole frame, which resets any title text or hidden back button set earlier.
		super.setContentView(R.layout.activity_base_layout);

		mBaseView = (LinearLayout) findViewById(R.id.layBaseView);
		mLayRTitle = (RelativeLayout) findViewById(R.id.layRTitle);
		mImgLeft = (ImageView) findViewById(R.id.imgLeft);
		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mImgRight = (ImageView) findViewById(R.id.imgRight);
		mLayLContent = (LinearLayout) findViewById(R.id.layLContent);

		// 把传进来的布局添加到内容层中
		mLayLContent.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// 标题栏后退按钮
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// finish() runs before clickBack, so the subclass callback executes while the
				// activity is already finishing.
				finish();
				clickBack();
			}
		});
	}

	/**
	 * 移除标题栏
	 */
	protected void goneTitle() {
		// The title bar is removed from the frame rather than hidden, so the content takes its
		// space. Calling this before setContentView fails because mBaseView is still null.
		mBaseView.removeView(mLayRTitle);
	}

	/**
	 * 隐藏后退按钮
	 */
	protected void goneBack() {
		// Only the back icon disappears; the title bar and its text stay.
		mImgLeft.setVisibility(View.GONE);
	}

	/**
	 * 设置标题
	 * 
	 * @param id
	 */
	protected void setTitleBar(int id) {
		mTxtTitle.setText(id);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	protected void setTitleBar(String title) {
		mTxtTitle.setText(title);
	}

	@Override
	protected void onDestroy() {
		mProgressHUD = null;
		super.onDestroy();
	}

	/************************ 处理交互 ********************************/

	protected abstract void clickBack();

	/**
	 * 请求成功
	 */
	protected abstract void reqeustSuccess(int what, int code,
			ResultInfo result, int viewId);

	/**
	 * 请求失败
	 */
	protected abstract void reqeustFailure(int what, int code, int viewId);

	/**
	 * 无网络
	 */
	protected abstract void reqeustNotNet(int what, int taskId);

	/**
	 * Codes: 100 is failure, 101 shows the waiting dialog and 102 is no network. Any other what is
	 * a success, with arg1 as the code, obj as the ResultInfo and arg2 as the view id.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求失败
			case ActionConstant.TASK_REQUEST_ERROR:
				String error = "请求失败";
				if (null != msg.obj) {
					error = msg.obj.toString();
				}
				ToastUtil.showToast(error);
				// reqeustFailure receives arg1 as both its what and code arguments; msg.what is
				// always the failure code in this branch.
				reqeustFailure(msg.arg1, msg.arg1, msg.arg2);
				break;
			// 显示等待框
			case ActionConstant.TASK_SHOW_PROGRESSHUD:
				String tips = "";
				if (null != msg.obj) {
					tips = msg.obj.toString();
				}
				// tips is never null at this point, so every show message opens a dialog, even one
				// with empty text, and the new dialog replaces the reference in mProgressHUD.
				if (null != tips)
					mProgressHUD = ProgressHUD.show(BaseActivity.this, tips);
				break;
			// 无网络
			case ActionConstant.TASK_REQUEST_NOT_NET:
				ToastUtil.showToast(R.string.common_not_net_tips);
				// Passes msg.what, which is always the no-network code here, together with arg1 as
				// taskId.
				reqeustNotNet(msg.what, msg.arg1);
				break;
			default:
				// obj is cast to ResultInfo, so senders of any other what must put a ResultInfo or
				// null in it, or a ClassCastException is thrown.
				reqeustSuccess(msg.what, msg.arg1, null == msg.obj ? null
						: (ResultInfo) msg.obj, msg.arg2);
				break;
			}
			// The dismiss runs after routing for every message except the show request, so a
			// dialog opened by the show code stays up until the next failure, no-network or result
			// message.
			if (mProgressHUD != null && msg.what != ActionConstant.TASK_SHOW_PROGRESSHUD) {
				mProgressHUD.dismiss();
			}
		};
	};

	@Override
	protected void onPause() {
		// JPush is notified before the framework pause; on resume it is notified before
		// super.onResume.
		JPushInterface.onPause(getApplicationContext());
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(getApplicationContext());
		super.onResume();
	}
}
