/*
 * Holds one fuel-card top-up option: the amount paid and the amount credited, both as strings.
 */
package com.solnelio.car.bean;

/**
 * 
 * @Description: 加油卡充值金额
 * @ClassName:Price
 * @PackageName:com.solnelio.car.bean
 */
public class Price {

	/** 支付金额 */
	private String payMoney;
	/** 到帐金额 */
	private String accountMoney;

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getAccountMoney() {
		return accountMoney;
	}

	public void setAccountMoney(String accountMoney) {
		this.accountMoney = accountMoney;
	}

}
