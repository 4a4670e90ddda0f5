/*
 * Holds one traffic violation record: the time, place, description, fine and penalty points, all
 * as strings.
 */
package com.solnelio.car.bean;

/**
 * 
 * @Description: 违章记录
 * @ClassName:ViolationInfo
 * @PackageName:com.solnelio.car.bean
 */
public class ViolationInfo {

	private String time;
	private String address;
	private String content;
	/** 罚款 (整数) */
	private String price;
	/** 扣分 (整数) */
	private String score;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The fine and the points are text; parse them with Integer.parseInt before adding them up.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

}
