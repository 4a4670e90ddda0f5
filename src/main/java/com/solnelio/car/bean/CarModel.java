/*
 * Holds a car model's id and name as Serializable strings.
 */
package com.solnelio.car.bean;

import java.io.Serializable;

/**
 * 
 * @Description: 车型
 * @ClassName:CarModel
 * @PackageName:com.solnelio.car.bean
 */
public class CarModel implements Serializable {

	private String id;
	private String name;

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

}
