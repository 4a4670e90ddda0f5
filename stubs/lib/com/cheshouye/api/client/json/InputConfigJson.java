/*
 * Stand-in for the violation-query service's SDK (cheshouye): what a city's query needs to be
 * typed in, as the number of last characters of the engine and frame numbers (0 = not needed).
 */
package com.cheshouye.api.client.json;

public class InputConfigJson {

	private final int city_id;
	/** 需要发动机号后几位，0为不需要 */
	private final int engine_len;
	/** 需要车架号后几位，0为不需要 */
	private final int chejia_len;

	public InputConfigJson(int city_id, int engine_len, int chejia_len) {
		this.city_id = city_id;
		this.engine_len = engine_len;
		this.chejia_len = chejia_len;
	}

	public int getCity_id() {
		return city_id;
	}

	public int getEngine_len() {
		return engine_len;
	}

	public int getChejia_len() {
		return chejia_len;
	}
}
