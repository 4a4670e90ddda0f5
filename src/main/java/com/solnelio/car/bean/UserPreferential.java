/*
 * Serializable holder of a user's points, balance, the two scale values and the usable coupons.
 * Every number is kept as a string for the caller to parse, and there are only plain accessors.
 */
package com.solnelio.car.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @Description: 用户的优惠信息
 * @ClassName:UserPreferential
 * @PackageName:com.solnelio.car.bean
 */
public class UserPreferential implements Serializable {

	/** 积分 */
	private String integral;
	/** 消费金额可抵积分 */
	private String integralscale;
	/** 余额 */
	private String money;
	/** 消费金额可抵用余额 */
	private String moneyscale;
	/** 可用的优惠券 */
	private List<Coupons> servicecoupon;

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

	/**
	 * Returns the stored list reference itself, or null if it was never set.
	 */
	public List<Coupons> getServicecoupon() {
		return servicecoupon;
	}

	public void setServicecoupon(List<Coupons> servicecoupon) {
		this.servicecoupon = servicecoupon;
	}

	public String getIntegralscale() {
		return integralscale;
	}

	public void setIntegralscale(String integralscale) {
		this.integralscale = integralscale;
	}

	public String getMoneyscale() {
		return moneyscale;
	}

	public void setMoneyscale(String moneyscale) {
		this.moneyscale = moneyscale;
	}

}
