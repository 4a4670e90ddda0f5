/*
 * Serializable region record with an id, a name, a parent id, hot-city and municipality flags and
 * a one-letter index derived from PinyinUtil, sortable through Comparable by that letter. The
 * static strings name a table and its columns. Only the five-argument constructor and
 * setFirstLetter() compute the letter. The other constructors leave it null, so call
 * setFirstLetter() before sorting.
 */
package com.solnelio.car.bean;

import android.text.TextUtils;

import com.solnelio.car.util.PinyinUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName:City
 * @PackageName:com.solnelio.car.bean
 */
public class City implements Serializable, Comparable<City> {
	/**
	 * 数据表名
	 */
	public static final String TABLE_NAME = "CITY";
	/**
	 * 地区代码字段的字段名
	 */
	public static final String CITY_CODE = "cityCode";
	/**
	 * 上级地区字段的字段名
	 */
	public static final String PARENT_CODE = "parentCode";
	/**
	 * 地区名称字段的字段名
	 */
	public static final String CITY_NAME = "cityName";
	/**
	 * 是否是直辖市字段的字段名
	 */
	public static final String IS_MUNICIPALITY = "isMunicipality";
	/**
	 * 是否是热门城市字段的字段名
	 */
	public static final String IS_HOT_CITY = "isHotCity";

	private String id;
	private String name;
	private String parentId;
	/** 是否是热门城市 */
	private boolean isHotCity = false;
	/** 是否是直辖市 */
	private boolean isMunicipality = false;

	/** 城市名称首字母 */
	private String firstLetter;

	/**
	 * Nested lists of City carried with this record; this class only stores them, and returns the
	 * same references it was given.
	 */
	private List<City> listHot;
	private List<City> listAccess;

	public City() {
	}

	/**
	 * @param id
	 * @param name
	 * @param parentId
	 */
	public City(String id, String name, String parentId) {
		super();
		this.id = id;
		this.name = name;
		this.parentId = parentId;

	}

	/**
	 * @param id
	 * @param name
	 * @param parentId
	 * @param isMunicipality
	 * @param isHotCity
	 */
	public City(String id, String name, String parentId, boolean isMunicipality,
			boolean isHotCity) {
		super();
		this.id = id;
		this.name = name;
		this.parentId = parentId;
		this.isMunicipality = isMunicipality;
		this.isHotCity = isHotCity;
		// Only the first character of PinyinUtil's result is kept, uppercased; for example "abc"
		// gives "A". An empty name or an empty result leaves "".
		String firstLetter = "";
		if (!TextUtils.isEmpty(name)) {
			firstLetter = PinyinUtil.getPinyin(name);
			if (!TextUtils.isEmpty(firstLetter) && firstLetter.length() > 0) {
				firstLetter = firstLetter.substring(0, 1).toUpperCase();
			}
		}
		this.firstLetter = firstLetter;
	}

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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	/**
	 * Recomputes the letter from the current name; setName does not update it, so call this after
	 * renaming.
	 */
	public void setFirstLetter() {
		String first = "";
		if (!TextUtils.isEmpty(this.name)) {
			first = PinyinUtil.getPinyin(name);
			if (!TextUtils.isEmpty(first) && first.length() > 0) {
				first = first.substring(0, 1).toUpperCase();
			}
		}
		this.firstLetter = first;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public boolean isMunicipality() {
		return isMunicipality;
	}

	public void setMunicipality(boolean isMunicipality) {
		this.isMunicipality = isMunicipality;
	}

	public boolean isHotCity() {
		return isHotCity;
	}

	public void setHotCity(boolean isHotCity) {
		this.isHotCity = isHotCity;
	}

	public List<City> getListHot() {
		return listHot;
	}

	public void setListHot(List<City> listHot) {
		this.listHot = listHot;
	}

	public List<City> getListAccess() {
		return listAccess;
	}

	public void setListAccess(List<City> listAccess) {
		this.listAccess = listAccess;
	}

	@Override
	public int compareTo(City another) {
		// Orders by the letter alone with String.compareTo, so cities sharing a letter compare as
		// equal. A null letter on either side throws NullPointerException.
		return this.getFirstLetter().compareTo(another.getFirstLetter());
	}
}
