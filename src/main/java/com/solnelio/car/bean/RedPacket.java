/*
 * Holds one line of red-packet history: the action, the amount as text and the time it was
 * created.
 */
package com.solnelio.car.bean;

/**
 * 
 * @Description: 红包明细
 * @ClassName:RedPacket
 * @PackageName:com.solnelio.car.bean
 */
public class RedPacket {

	private String action;
	/** 金额 */
	private String money;
	private String createTime;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
