/*
 * Stand-in for the violation-query service's SDK (cheshouye): the client's city table. It
 * answers from a small table of its own (a few provinces and cities with their ids, and whether
 * each city's query is open); a city whose query is not open has no input config. The app id and key arrive through WeizhangIntentService.
 */
package com.cheshouye.api.client;

import com.cheshouye.api.client.json.CityInfoJson;
import com.cheshouye.api.client.json.InputConfigJson;
import com.cheshouye.api.client.json.ProvinceInfoJson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeizhangClient {

	private static int appId;
	private static String appKey;

	private static final List<ProvinceInfoJson> provinces = new ArrayList<ProvinceInfoJson>();
	private static final Map<Integer, CityInfoJson> cities = new LinkedHashMap<Integer, CityInfoJson>();
	private static final Map<Integer, InputConfigJson> configs = new LinkedHashMap<Integer, InputConfigJson>();

	static {
		provinces.add(new ProvinceInfoJson(1, "北京"));
		provinces.add(new ProvinceInfoJson(2, "广东"));
		provinces.add(new ProvinceInfoJson(3, "上海"));
		provinces.add(new ProvinceInfoJson(4, "浙江"));
		// 城市ID, 城市名, 省份ID, 是否开通查询
		addCity(101, "北京", 1, true);
		addCity(201, "广州", 2, true);
		addCity(202, "深圳", 2, true);
		addCity(203, "东莞", 2, true);
		addCity(204, "佛山", 2, true);
		addCity(205, "汕尾", 2, false);
		addCity(301, "上海", 3, true);
		addCity(401, "杭州", 4, true);
		addCity(402, "宁波", 4, true);
	}

	private static void addCity(int cityId, String name, int provinceId, boolean open) {
		cities.put(cityId, new CityInfoJson(cityId, name, provinceId));
		if (open) {
			configs.put(cityId, new InputConfigJson());
		}
	}

	static void init(int id, String key) {
		appId = id;
		appKey = key;
	}

	/** 城市的输入要求；没有该城市或该城市未开通查询时为 null */
	public static InputConfigJson getInputConfig(int cityId) {
		return configs.get(cityId);
	}

	/** 城市；没有该城市时为 null */
	public static CityInfoJson getCity(int cityId) {
		return cities.get(cityId);
	}

	/** 全部省份 */
	public static List<ProvinceInfoJson> getAllProvince() {
		return new ArrayList<ProvinceInfoJson>(provinces);
	}

	/** 省份下的城市 */
	public static List<CityInfoJson> getCitys(int provinceId) {
		List<CityInfoJson> list = new ArrayList<CityInfoJson>();
		for (CityInfoJson city : cities.values()) {
			if (city.getProvince_id() == provinceId) {
				list.add(city);
			}
		}
		return list;
	}
}
