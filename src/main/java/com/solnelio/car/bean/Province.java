/*
 * Holds one plate province: its id, the short plate code and the full province name.
 */
package com.solnelio.car.bean;

import java.io.Serializable;

/**
 * 
 * @Description: 车牌省份
 * @ClassName:Province
 * @PackageName:com.solnelio.car.bean
 */
public class Province implements Serializable {

	private String id;
	/** 车牌简称 */
	private String code;
	/** 省份名称 */
	private String details;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

}
