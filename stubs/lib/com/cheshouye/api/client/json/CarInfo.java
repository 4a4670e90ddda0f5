/*
 * Stand-in for the violation-query service's SDK (cheshouye): the car a query is for, passed
 * between screens as a Serializable.
 */
package com.cheshouye.api.client.json;

import java.io.Serializable;

public class CarInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 查询城市ID，0为未选 */
	private int city_id;
	/** 车牌号（省份+字母+号码） */
	private String chepai_no;
	/** 车架号 */
	private String chejia_no;
	/** 发动机号 */
	private String engine_no;

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getChepai_no() {
		return chepai_no;
	}

	public void setChepai_no(String chepai_no) {
		this.chepai_no = chepai_no;
	}

	public String getChejia_no() {
		return chejia_no;
	}

	public void setChejia_no(String chejia_no) {
		this.chejia_no = chejia_no;
	}

	public String getEngine_no() {
		return engine_no;
	}

	public void setEngine_no(String engine_no) {
		this.engine_no = engine_no;
	}
}
