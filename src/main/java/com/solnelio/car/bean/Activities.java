/*
 * Holds an activity's title, image and content, which are filled through setters and returned
 * unchanged.
 */
package com.solnelio.car.bean;

/**
 * 
 * @Description: 活动
 * @ClassName:Activities
 * @PackageName:com.solnelio.car.bean
 */
public class Activities {

	private String title;
	/**
	 * Kept as plain text; nothing here loads or checks it.
	 */
	private String img;
	/** 活动地址 */
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
