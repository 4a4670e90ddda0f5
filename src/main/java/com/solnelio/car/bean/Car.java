/*
 * Holds one saved car: brand and model ids with their names, and the licence plate split into
 * province id, province, city letter and number. It is Serializable, so the whole object can be
 * passed between screens.
 */
package com.solnelio.car.bean;

import java.io.Serializable;

/**
 * 
 * @Description: 我的爱车
 * @ClassName:Car
 * @PackageName:com.solnelio.car.bean
 */
public class Car implements Serializable {

	/**
	 * The five-argument constructor never sets this; it stays null until setId runs.
	 */
	private String id;
	private String brandId;
	/** 品牌名称 */
	private String brand;
	private String modelsId;
	/** 车型名称 */
	private String models;
	private String provinceId;
	/** 车牌省份简称 */
	private String province;
	/** 车牌城市字母 */
	private String code;
	/** 车牌号 */
	private String carno;

	/**
	 * Leaves every field null so that the setters can fill the object.
	 */
	public Car() {
	}

	/**
	 * 
	 * @param brandId
	 *            品牌ID
	 * @param modelsId
	 *            车型ID
	 * @param provinceId
	 *            省份ID
	 * @param code
	 *            车牌城市字母
	 * @param carno
	 *            车牌号
	 */
	public Car(String brandId, String modelsId, String provinceId, String code,
			String carno) {
		// Sets only the ids and plate parts; the names brand, models and province stay null until
		// their setters run.
		this.brandId = brandId;
		this.modelsId = modelsId;
		this.provinceId = provinceId;
		this.code = code;
		this.carno = carno;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModelsId() {
		return modelsId;
	}

	public void setModelsId(String modelsId) {
		this.modelsId = modelsId;
	}

	public String getModels() {
		return models;
	}

	public void setModels(String models) {
		this.models = models;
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

}
