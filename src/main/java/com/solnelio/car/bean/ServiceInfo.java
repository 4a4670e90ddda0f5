/*
 * Holds one service a shop offers. It inherits id, name, image, address, rating and location from
 * ShopsBase and adds the owning shop, the service type, prices and a comment count.
 */
package com.solnelio.car.bean;

import java.io.Serializable;

/**
 * 
 * @Description: 服务信息
 * @ClassName:ServiceInfo
 * @PackageName:com.solnelio.car.bean
 */
public class ServiceInfo extends ShopsBase implements Serializable {

	/** 所属门店 */
	private String shopId;
	/**
	 * Kept as a string id, unlike ServiceType.typeId, which is an int.
	 */
	private String serviceTypeId;
	/** 价格 */
	private String price;
	/** 原价 */
	private String originalPrice;
	/** 评价人数 */
	private int commentNum;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getServiceTypeId() {
		return serviceTypeId;
	}

	public void setServiceTypeId(String serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}

	/**
	 * The price and the original price are text; parse both before comparing them or computing a
	 * discount.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	/**
	 * Returns 0 until it is set.
	 */
	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

}
