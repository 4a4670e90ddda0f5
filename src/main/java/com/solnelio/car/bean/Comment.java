/*
 * Holds one comment for two kinds of views: service comments and the user's own comments. Each
 * view reads its own score field, rating or level. The shop fields, reply and replyTime sit
 * alongside the comment text.
 */
package com.solnelio.car.bean;

import java.io.Serializable;

/**
 * 
 * @Description: 评论
 * @ClassName:Comment
 * @PackageName:com.solnelio.car.bean
 */
public class Comment implements Serializable {

	private String nickname;
	private String content;
	private String createTime;
	/** 服务评论的评分 */
	private float rating;
	/** 我的评论的评分 */
	private float level;
	private String shopName;
	private String address;
	private String imgUrl;
	/** 商家回复 */
	private String reply;
	/**
	 * Set on its own; nothing here ties it to reply.
	 */
	private String replyTime;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns the raw float with no clamping to any range.
	 */
	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public float getLevel() {
		return level;
	}

	public void setLevel(float level) {
		this.level = level;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

}
