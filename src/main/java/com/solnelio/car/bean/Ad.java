/*
 * Holds an advertisement's name, image URL and link URL, which are set and read back as plain
 * strings with no checks.
 */
package com.solnelio.car.bean;

/**
 * 
 * @Description: 广告
 * @ClassName:Ad
 * @PackageName:com.solnelio.car.bean
 */
public class Ad {

	private String name;
	private String imgUrl;
	private String adUrl;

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

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

}
