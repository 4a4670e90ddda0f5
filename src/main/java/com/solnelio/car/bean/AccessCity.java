/*
 * Holds one locally stored visited-city row, whose three values are set once in the constructor;
 * only the city code and the user id can be read back.
 */
package com.solnelio.car.bean;

/**
 * 
 * @Description: 访问过的城市 (本地数据库)
 * @ClassName:AccessCity
 * @PackageName:com.solnelio.car.bean
 */
public class AccessCity {

	/**
	 * Stored by the constructor but never read, because no getter exists for it.
	 */
	private int id;
	/** 城市代码 */
	private String areaCode;
	private String userId;

	/**
	 * @param id
	 * @param areaCode
	 *            城市代码
	 * @param userId
	 */
	public AccessCity(int id, String areaCode, String userId) {
		this.id = id;
		this.areaCode = areaCode;
		this.userId = userId;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getUserId() {
		return userId;
	}

}
