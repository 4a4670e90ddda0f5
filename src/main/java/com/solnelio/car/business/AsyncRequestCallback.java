/*
 * Callback contract that receives an asynchronously loaded ResultInfo, or text describing a failed
 * connection.
 */
package com.solnelio.car.business;

import com.solnelio.car.bean.ResultInfo;

public interface AsyncRequestCallback {
	
	/**
	 * 数据异步加载回调
	 * @param object 接口返回的对象
	 * @param errorString 接口连接失败错误描述
	 */
	public void asyncRequest(ResultInfo object,String errorString);

}
