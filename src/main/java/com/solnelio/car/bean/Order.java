/*
 * Holds an order in several shapes. A record from the server is filled through setters. A service
 * order is built from a shop, a service and a price. A payment is built from a pay method and an
 * amount. VipCardOrder reuses the payment shape. Amounts are mostly strings, while servicePrice is
 * a double and integral an int, so callers convert between them.
 */
package com.solnelio.car.bean;

import java.io.Serializable;

/**
 * 
 * @Description: 订单
 * @ClassName:Order
 * @PackageName:com.solnelio.car.bean
 */
public class Order implements Serializable {

	/** 订单ID */
	private String id;
	/** 生成订单时返回的订单ID */
	private String orderId;
	/** 订单号 */
	private String orderNo;
	/**
	 * Set by the service constructor; the payment constructor leaves it null.
	 */
	private String shopId;
	private String shopName;
	private String imgUrl;
	private String serviceTypeId;
	private String serviceId;
	private String serviceName;
	/** 服务价格 */
	private double servicePrice;
	/** 支付方式 */
	private String payName;
	/** 支付金额 */
	private String payMoney;
	/** 使用的积分 */
	private int integral;
	/** 积分抵扣金额 */
	private String integralMoney;
	/** 使用的红包金额 */
	private String money;
	/** 使用的优惠券 */
	private String couponId;
	/** 状态 (1:待支付 2:已支付) */
	private int status;
	/** 是否可评论 (1:可评论) */
	private int isHasComment;
	/**
	 * Kept as text; nothing here parses these times.
	 */
	private String createTime;
	/** 关闭时间 */
	private String closeTime;
	/** 完成时间 */
	private String successTime;
	/** 支付用途 */
	private String payFor;

	/**
	 * Leaves the object empty; status and isHasComment read 0, which is neither documented code,
	 * until they are set.
	 */
	public Order() {
	}

	/**
	 * 
	 * @param shopId
	 *            门店ID
	 * @param serviceTypeId
	 *            服务类型
	 * @param serviceId
	 *            服务ID
	 * @param price
	 *            服务价格
	 * @param serviceName
	 *            服务名称
	 */
	public Order(String shopId, String serviceTypeId, String serviceId,
			double price, String serviceName) {
		// Fills only the service side; the ids, the order number and every payment field stay
		// null, and integral stays 0.
		this.shopId = shopId;
		this.serviceTypeId = serviceTypeId;
		this.serviceId = serviceId;
		this.servicePrice = price;
		this.serviceName = serviceName;
	}

	/**
	 * 
	 * @param payName
	 *            支付方式
	 * @param payMoney
	 *            支付金额
	 */
	public Order(String payName, String payMoney) {
		// Fills only the payment side; every shop and service field stays null and servicePrice
		// stays 0.0.
		this.payName = payName;
		this.payMoney = payMoney;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getServiceTypeId() {
		return serviceTypeId;
	}

	public void setServiceTypeId(String serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * A double, so sums of prices can pick up binary rounding; the string amount fields are not
	 * converted here.
	 */
	public double getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(double servicePrice) {
		this.servicePrice = servicePrice;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	/**
	 * Points are an int, unlike the string money fields beside them.
	 */
	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getIntegralMoney() {
		return integralMoney;
	}

	public void setIntegralMoney(String integralMoney) {
		this.integralMoney = integralMoney;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	/**
	 * Returns the raw code; only 1 and 2 are documented, and 0 is also what an unset order holds.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Only 1 is documented; callers test it with == 1.
	 */
	public int getIsHasComment() {
		return isHasComment;
	}

	public void setIsHasComment(int isHasComment) {
		this.isHasComment = isHasComment;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getSuccessTime() {
		return successTime;
	}

	public void setSuccessTime(String successTime) {
		this.successTime = successTime;
	}

	public String getPayFor() {
		return payFor;
	}

	public void setPayFor(String payFor) {
		this.payFor = payFor;
	}

}
