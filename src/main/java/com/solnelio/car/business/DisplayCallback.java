/*
 * Receiver of request outcomes: success with a parsed result, no network, failure as ResultInfo or
 * text, and a progress hint shown before sending.
 */
package com.solnelio.car.business;

import com.solnelio.car.bean.ResultInfo;

public interface DisplayCallback {

	public void displaySuccess(int taskId, Object result, int viewId);

	public void displayRquestNotNet(int taskId);

	public void displayRquestFailure(int taskId, ResultInfo result, int viewId);

	public void displayRquestFailure(int taskId, String errorMsg, int viewId);
	
	public void displayProgressHUD(String tips);
}
