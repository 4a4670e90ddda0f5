/*
 * Holds one system message: its id, title, content, the time it was created and a read status
 * code.
 */
package com.solnelio.car.bean;

import java.io.Serializable;

/**
 * 
 * @Description: 系统消息
 * @ClassName:SystemMsg
 * @PackageName:com.solnelio.car.bean
 */
public class SystemMsg implements Serializable {

	private String msgId;
	private String title;
	private String content;
	private String createTime;
	/** 状态 (1:未读) */
	private int status;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
	 * Returns the raw code; only 1 (unread) is documented, and an unset message holds 0.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
