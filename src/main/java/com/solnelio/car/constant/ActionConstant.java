/*
 * Defines integer codes for task results and loading actions. Most are built by adding a step to
 * TASK_REQUEST_ERROR, so they run from 100 to 113, and changing the base moves all of them
 * together.
 */
package com.solnelio.car.constant;

public class ActionConstant {
	/**	服务器访问失败*/
	public static final int TASK_REQUEST_ERROR = 100;
	/**	显示等待状态*/
	public static final int TASK_SHOW_PROGRESSHUD = TASK_REQUEST_ERROR + 1;
	/**	未开启网络*/
	public static final int TASK_REQUEST_NOT_NET = TASK_REQUEST_ERROR + 2;
	/**	第一次启动时加载更新*/
	public static final int TASK_LOAD_REFRESH = TASK_REQUEST_ERROR + 3;
	/**	加载更多*/
	public static final int TASK_LOAD_MORE = TASK_REQUEST_ERROR + 4;
	/**	加载完毕*/
	public static final int TASK_LOAD_COMPLETE = TASK_REQUEST_ERROR + 5;
	/**	加载数据*/
	public static final int TASK_LOAD = TASK_REQUEST_ERROR + 6;
	/**	加载推荐商户*/
	public static final int TASK_LOAD_RECOMMENDED_DATA = TASK_REQUEST_ERROR + 7;
	/**	加载当日优惠*/
	public static final int TASK_LOAD_TODAY_DATA = TASK_REQUEST_ERROR + 8;
	/**	加载收藏信息*/
	public static final int TASK_COLLECTION = TASK_REQUEST_ERROR + 9;
	
	/**
	 * Has no doc of its own. Its value is 110, between TASK_COLLECTION (109) and TASK_SHOW_DATA
	 * (111).
	 */
	public static final int TASK_ACTION = TASK_REQUEST_ERROR + 10;
	/**	显示数据*/
	public static final int TASK_SHOW_DATA = TASK_REQUEST_ERROR + 11;
	/**	加载车辆*/
	public static final int TASK_LOAD_CAR = TASK_REQUEST_ERROR + 12;
	/**	加载用户认证*/
	public static final int TASK_LOAD_USER_CHECKOUT = TASK_REQUEST_ERROR + 13;
	
	/**
	 * Not derived from TASK_REQUEST_ERROR, so it stays 1 whatever the base becomes.
	 */
	public static final int REQUEST_VERSION = 1;
}
