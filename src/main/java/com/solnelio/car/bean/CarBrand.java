/*
 * Holds a car brand that can be sorted by the upper-case first letter of its name's pinyin.
 * setFirstLetter derives that letter from name through PinyinUtil, and compareTo compares the
 * stored letters. setFirstLetter must therefore run after setName and before any sort.
 */
package com.solnelio.car.bean;

import android.text.TextUtils;

import com.solnelio.car.util.PinyinUtil;

import java.io.Serializable;

/**
 * 
 * @Description: 汽车品牌
 * @ClassName:CarBrand
 * @PackageName:com.solnelio.car.bean
 */
public class CarBrand implements Serializable, Comparable<CarBrand> {

	private String id;
	/** 品牌名称 */
	private String name;
	/** 品牌图标 */
	private String iconUrl;
	/** 品牌名称首字母 */
	private String firstLetter;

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

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	/**
	 * 根据品牌名称的拼音计算首字母 (大写)，名称为空时为空字符串
	 */
	public void setFirstLetter() {
		// For example, if the pinyin is "benchi", firstLetter becomes "B". A null or empty name
		// leaves it as "" instead of null.
		String first = "";
		if (!TextUtils.isEmpty(this.name)) {
			first = PinyinUtil.getPinyin(name);
			if (!TextUtils.isEmpty(first) && first.length() > 0) {
				first = first.substring(0, 1).toUpperCase();
			}
		}
		this.firstLetter = first;
	}

	/**
	 * Throws NullPointerException if either brand's firstLetter is still null.
	 */
	@Override
	public int compareTo(CarBrand another) {
		// 按首字母排序，排序前需先调用setFirstLetter()
		return this.getFirstLetter().compareTo(another.getFirstLetter());
	}
}
