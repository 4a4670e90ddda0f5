/*
 * Extends ShopsBase with a list of ServiceType entries; the setter stores the given list reference
 * as is.
 */
package com.solnelio.car.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName:Shops
 * @PackageName:com.solnelio.car.bean
 */
public class Shops extends ShopsBase implements Serializable {

	/** 此门店所有相关服务 */
	private List<ServiceType> listService;

	public List<ServiceType> getListService() {
		return listService;
	}

	public void setListService(List<ServiceType> listService) {
		this.listService = listService;
	}
}
