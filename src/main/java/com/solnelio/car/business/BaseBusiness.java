/*
 * Base for the business classes. It holds the caller's Context and Handler, plus one shared
 * DisplayCallback that turns every request outcome into a Message on that Handler. Subclasses pass
 * mDisplayCallback to HttpRequest, so success, no-network, failure and progress events all reach
 * the handler's looper. The handler is therefore fixed at construction.
 */
package com.solnelio.car.business;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.constant.ActionConstant;

/**
 * 业务基类
 * 
 */
public class BaseBusiness {
	
	/**
	 * Every Message built by mDisplayCallback goes to this handler, and subclasses also post their
	 * own work to it.
	 */
	public BaseBusiness(Context context,Handler handler) {
		mContext=context;
		mHandler=handler;
	}
	
	protected Context mContext;
	protected Handler mHandler;

	protected DisplayCallback mDisplayCallback = new DisplayCallback() {
		
		@Override
		public void displaySuccess(int taskId, Object result, int viewId) {
			// On success, what carries the task id itself, while failure and no-network messages
			// put ActionConstant codes in what and the id in arg1. Task ids must therefore differ
			// from those codes, or a success would be read as an event of that kind.
			Message msg = new Message();
			msg.what = taskId;
			msg.arg1 = taskId;
			msg.arg2 = viewId;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void displayRquestNotNet(int taskId) {
			Message msg = new Message();
			// 无网络
			msg.what = ActionConstant.TASK_REQUEST_NOT_NET;
			msg.arg1 = taskId;
			mHandler.sendMessage(msg);	
		}
		@Override
		public void displayRquestFailure(int taskId, ResultInfo result, int viewId) {
			Message msg = new Message();
			// 请求失败
			msg.what = ActionConstant.TASK_REQUEST_ERROR;
			msg.arg1 = taskId;
			msg.arg2 = viewId;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		@Override
		public void displayRquestFailure(int taskId, String errorMsg, int viewId) {
			Message msg = new Message();
			// 请求失败
			msg.what = ActionConstant.TASK_REQUEST_ERROR;
			msg.arg1 = taskId;
			msg.arg2 = viewId;
			msg.obj = errorMsg;
			mHandler.sendMessage(msg);
		}
		@Override
		public void displayProgressHUD(String tips) {
			Message msg = new Message();
			// 请求开始，显示提示
			msg.what = ActionConstant.TASK_SHOW_PROGRESSHUD;
			msg.obj = tips;
			mHandler.sendMessage(msg);
		}
	};
	
	public String getUserId(){
		return MyApplication.getCurrentUserId();
	}
	
}
