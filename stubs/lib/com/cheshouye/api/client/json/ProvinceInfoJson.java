/*
 * Stand-in for the violation-query service's SDK (cheshouye): a province of its city table.
 */
package com.cheshouye.api.client.json;

public class ProvinceInfoJson {

	private final int province_id;
	private final String province_name;

	public ProvinceInfoJson(int province_id, String province_name) {
		this.province_id = province_id;
		this.province_name = province_name;
	}

	public int getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}
}
