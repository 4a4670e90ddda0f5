/*
 * Holds the basic details of a shop that ServiceInfo extends. Text fields, a float rating,
 * collection and attention counters and text coordinates are all stored as given and returned
 * unchanged. Subclasses inherit these getters, so renaming one changes ServiceInfo as well.
 */
package com.solnelio.car.bean;

import java.io.Serializable;

/**
 * 
 * @Description: 门店基本信息
 * @ClassName:ShopsBase
 * @PackageName:com.solnelio.car.bean
 */
public class ShopsBase implements Serializable {

	private String id;
	private String name;
	private String imgUrl;
	private String address;
	private String desc;
	private String phone;
	/** 距离 */
	private String distance;
	/** 评分 */
	private float level;
	/** 收藏状态 (1:未收藏 2:已收藏) */
	private int isCollection;
	/** 关注人数 */
	private int attentionNum;
	/**
	 * Latitude and longitude are strings; parse them with Double.parseDouble before any map or
	 * distance maths.
	 */
	private String latitude;
	private String longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public float getLevel() {
		return level;
	}

	public void setLevel(float level) {
		this.level = level;
	}

	public int getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}

	public int getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

}
