/*
 * Holds the parsed result of one request. resultObj holds a List, some other object or a plain
 * String. Single values such as the verification code, the support phone number, points, balance
 * and start image have their own fields. Callers must know which shape their request returns and
 * cast resultObj to match.
 */
package com.solnelio.car.bean;

import java.util.List;

/**
 * 
 * @Description: 请求返回结果 (由HttpRequest填充)
 * @ClassName:ResultInfo
 * @PackageName:com.solnelio.car.bean
 */
public class ResultInfo {

	/** 总条数 */
	private int totalCount;
	/** 返回的数据：列表、对象或字符串 */
	private Object resultObj;
	private String userId;
	/** 验证码 */
	private String validateCode;
	/** 客服电话 */
	private String serviceTel;
	/** 积分 */
	private String integral;
	/** 余额 */
	private String money;
	/** 启动图片 */
	private String startImg;

	public ResultInfo() {
	}

	/**
	 * @param totalCount
	 *            总条数
	 * @param list
	 *            数据列表
	 */
	public ResultInfo(int totalCount, List<?> list) {
		this.totalCount = totalCount;
		this.resultObj = list;
	}

	/**
	 * @param totalCount
	 *            总条数
	 * @param obj
	 *            数据对象
	 */
	public ResultInfo(int totalCount, Object obj) {
		this.totalCount = totalCount;
		this.resultObj = obj;
	}

	/**
	 * @param data
	 *            既不是列表也不是对象的数据
	 */
	public ResultInfo(String data) {
		// totalCount stays 0 for plain-text results.
		this.resultObj = data;
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * The cast is left to the caller; a cast to the wrong type throws ClassCastException.
	 */
	public Object getResultObj() {
		return resultObj;
	}

	public void setResultObj(Object resultObj) {
		this.resultObj = resultObj;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	public String getServiceTel() {
		return serviceTel;
	}

	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setStartImg(String startImg) {
		this.startImg = startImg;
	}

}
