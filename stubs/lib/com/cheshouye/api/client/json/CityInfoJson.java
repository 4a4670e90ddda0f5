/*
 * Stand-in for the violation-query service's SDK (cheshouye): a city of its city table.
 */
package com.cheshouye.api.client.json;

public class CityInfoJson {

	private final int city_id;
	private final String city_name;
	private final int province_id;

	public CityInfoJson(int city_id, String city_name, int province_id) {
		this.city_id = city_id;
		this.city_name = city_name;
		this.province_id = province_id;
	}

	public int getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public int getProvince_id() {
		return province_id;
	}
}
