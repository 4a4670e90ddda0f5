/*
 * Fragment base whose mHandler turns request messages into toasts and calls to three abstract
 * callbacks: success, failure and no network. The message codes are the same as in BaseActivity.
 * Unlike the activity version, the waiting dialog is dismissed before routing. A show request is
 * also skipped when its text is empty, when the fragment has no activity, or when a dialog is
 * already showing.
 */
package com.solnelio.car.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.solnelio.car.R;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.view.ProgressHUD;

/**
 * 
 * @ClassName:BaseFragment
 * @PackageName:com.solnelio.car.base
 */
public abstract class BaseFragment extends Fragment {

	/** 等待框 */
	protected ProgressHUD mProgressHUD;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/************************ 处理交互 ********************************/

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

	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissing first means the callbacks below always run with any earlier dialog
			// already closed; the show code is excluded, so it cannot close the dialog it is about
			// to open.
			if (mProgressHUD != null
					&& msg.what != ActionConstant.TASK_SHOW_PROGRESSHUD) {
				mProgressHUD.dismiss();
			}
			switch (msg.what) {
			// 请求失败
			case ActionConstant.TASK_REQUEST_ERROR:
				String error = "请求失败";
				if (null != msg.obj) {
					error = msg.obj.toString();
				}
				ToastUtil.showToast(error);
				// As in BaseActivity, arg1 fills both the what and code arguments of
				// reqeustFailure.
				reqeustFailure(msg.arg1, msg.arg1, msg.arg2);
				break;
			// 显示等待框
			case ActionConstant.TASK_SHOW_PROGRESSHUD:
				String tips = "";
				if (null != msg.obj) {
					tips = msg.obj.toString();
				}
				// 已有等待框在显示时不再叠加一个：被覆盖的那个再没有人关闭
				if (!TextUtils.isEmpty(tips) && getActivity() != null
						&& (mProgressHUD == null || !mProgressHUD.isShowing()))
					mProgressHUD = ProgressHUD.show(getActivity(), tips);
				break;
			// 无网络
			case ActionConstant.TASK_REQUEST_NOT_NET:
				ToastUtil.showToast(R.string.common_not_net_tips);
				reqeustNotNet(msg.what, msg.arg1);
				break;
			default:
				// Any unmatched what is treated as success, and obj must be a ResultInfo or null
				// or the cast throws.
				reqeustSuccess(msg.what, msg.arg1, null == msg.obj ? null
						: (ResultInfo) msg.obj, msg.arg2);
				break;
			}
		};
	};
}
