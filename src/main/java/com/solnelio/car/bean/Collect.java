/*
 * Holds one favourite entry: the id of a shop or a service, with the shop name, service name,
 * image and address shown for it.
 */
package com.solnelio.car.bean;

/**
 * 
 * @Description: 收藏
 * @ClassName:Collect
 * @PackageName:com.solnelio.car.bean
 */
public class Collect {

	/** 门店或服务的ID */
	private String shopsServiceId;
	private String shopName;
	private String serviceName;
	private String imgUrl;
	/**
	 * Free text from the data source; it is not parsed here.
	 */
	private String address;

	public String getShopsServiceId() {
		return shopsServiceId;
	}

	public void setShopsServiceId(String shopsServiceId) {
		this.shopsServiceId = shopsServiceId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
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

}
