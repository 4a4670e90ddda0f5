/*
 * Holds a user's profile: id, nickname, avatar, points, balance and sex, all as strings.
 */
package com.solnelio.car.bean;

/**
 * 
 * @Description: 用户信息
 * @ClassName:User
 * @PackageName:com.solnelio.car.bean
 */
public class User {

	private String userId;
	/** 昵称 */
	private String nickname;
	/** 头像地址 */
	private String avatarUrl;
	/** 积分 */
	private String integral;
	/** 余额 */
	private String money;
	/** 性别：1 男，2 女 */
	private String sex;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	/**
	 * Points and balance are text; parse them before doing any arithmetic.
	 */
	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * A string, so compare it with "1" or "2" and not with int values.
	 */
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

}
