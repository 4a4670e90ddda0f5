/*
 * Holds one line of points history: an action, a number of points and the time it was created.
 */
package com.solnelio.car.bean;

/**
 * 
 * @Description: 积分明细
 * @ClassName:Integral
 * @PackageName:com.solnelio.car.bean
 */
public class Integral {

	private String action;
	/** 积分数 (整数) */
	private String number;
	private String createTime;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Returns the count as text; parse it with Integer.parseInt before doing arithmetic, which
	 * throws on non-numeric text.
	 */
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
