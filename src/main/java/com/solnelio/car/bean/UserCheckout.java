/*
 * Holds a user's membership and fuel-card status together with the plate parts, a phone number,
 * the card number and the card holder. The flags are ints and everything else is text, and callers
 * branch on the two flag codes.
 */
package com.solnelio.car.bean;

import java.io.Serializable;

/**
 * 
 * @Description: 用户的会员卡、加油卡状态
 * @ClassName:UserCheckout
 * @PackageName:com.solnelio.car.bean
 */
public class UserCheckout implements Serializable {

	/** 是否是会员 (1:是) */
	private int isVip;
	/** 会员到期时间 */
	private String vipEndTime;
	/**
	 * Plate province id, paired with the short code in province.
	 */
	private String provinceId;
	/** 车牌省份简称 */
	private String province;
	/** 车牌城市字母 */
	private String code;
	/** 车牌号 */
	private String carno;
	private String phone;
	/** 是否有加油卡 (0:没有) */
	private int isFuel;
	/** 加油卡号 */
	private String cardNo;
	/** 加油卡持卡人 */
	private String fuleName;

	/**
	 * Only 1 means member; 0 is also what an unset object holds.
	 */
	public int getIsVip() {
		return isVip;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	/**
	 * Kept as text; no date parsing happens here.
	 */
	public String getVipEndTime() {
		return vipEndTime;
	}

	public void setVipEndTime(String vipEndTime) {
		this.vipEndTime = vipEndTime;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Compare with 0 for "no card"; any other value is treated as having one.
	 */
	public int getIsFuel() {
		return isFuel;
	}

	public void setIsFuel(int isFuel) {
		this.isFuel = isFuel;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getFuleName() {
		return fuleName;
	}

	public void setFuleName(String fuleName) {
		this.fuleName = fuleName;
	}

}
