/*
 * Serializable coupon record made of string fields plus a mutable isCheck flag. Every member is a
 * plain getter or setter, so values keep whatever form the code that fills them gives.
 */
package com.solnelio.car.bean;

import java.io.Serializable;

/**
 * 
 * @Description: 优惠券
 * @ClassName:Coupons
 * @PackageName:com.solnelio.car.bean
 */
public class Coupons implements Serializable {
	
	private String couponId;
	/** 优惠券编码 */
    private String discountNo;
    /**
     * Kept as a string; nothing here parses or compares it as a time, so any expiry check belongs
     * to the caller.
     */
    private String endTime;
    /** 优惠券名称 */
    private String discountCode;
    private String serviceId;
    /** 下单时间 */
    private String successTime;
    /** 优惠券名称根据服务类型决定 */
    private String discountName;
    /**
     * Stored independently of serviceId; nothing here keeps the two consistent.
     */
    private String serviceName;

    /**
     * Starts false for every new or deserialized-without-value instance and is changed only
     * through setCheck.
     */
    private boolean isCheck = false;

    
	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getDiscountNo() {
        return discountNo;
    }

    public void setDiscountNo(String discountNo) {
        this.discountNo = discountNo;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getSuccessTime() {
        return successTime;
    }

    public void setSuccessTime(String successTime) {
        this.successTime = successTime;
    }


    /**
     * Because the getter is named isCheck, JavaBeans-style tools see a boolean property called
     * "check".
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

	public String getDiscountName() {
		return discountName;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
    
}
