/*
 * Order subclass for a recharge that adds a card number, a recharge amount and an account balance,
 * all as strings.
 */
package com.solnelio.car.bean;

import java.io.Serializable;

/**
 * 
 * @ClassName:RechargeOrder
 * @PackageName:com.solnelio.car.bean
 */
public class RechargeOrder extends Order implements Serializable {

	/**
	 * Fixed version id that keeps serialized instances compatible until it is changed.
	 */
	private static final long serialVersionUID = 476709132892064502L;
	/** 船宝卡号 */
	private String fuleCard;
	/** 充值金额 */
	private String rechargeMoney;
	/** 帐户余额 */
	private String accountMoney;

	public RechargeOrder() {
		super();
	}

	/**
	 * 
	 * @param payName
	 *            缴费对象
	 * @param payMoney
	 *            充值金额
	 * @param fuleCard
	 *            船宝卡号
	 * @param accountMoney
	 *            帐户余额
	 */
	public RechargeOrder(String payName, String payMoney, String fuleCard,
			String accountMoney) {
		// payName and payMoney go to Order's constructor, and payMoney is also copied into
		// rechargeMoney, so the two start equal. Later setters in this class change only
		// rechargeMoney.
		super(payName, payMoney);
		this.fuleCard = fuleCard;
		this.rechargeMoney = payMoney;
		this.accountMoney = accountMoney;
	}

	public String getFuleCard() {
		return fuleCard;
	}

	public void setFuleCard(String fuleCard) {
		this.fuleCard = fuleCard;
	}

	public String getRechargeMoney() {
		return rechargeMoney;
	}

	public void setRechargeMoney(String rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}

	public String getAccountMoney() {
		return accountMoney;
	}

	public void setAccountMoney(String accountMoney) {
		this.accountMoney = accountMoney;
	}

}
