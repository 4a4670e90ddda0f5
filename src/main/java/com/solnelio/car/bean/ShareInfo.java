/*
 * Holds share content: a title, text, link and icon, each stored and returned as a plain string.
 */
package com.solnelio.car.bean;

/**
 * 
 * @Description: 分享内容
 * @ClassName:ShareInfo
 * @PackageName:com.solnelio.car.bean
 */
public class ShareInfo {

	private String shareTitle;
	private String shareText;
	/**
	 * Not checked as a URL here.
	 */
	private String shareLink;
	private String shareIcon;

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public String getShareLink() {
		return shareLink;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public String getShareIcon() {
		return shareIcon;
	}

	public void setShareIcon(String shareIcon) {
		this.shareIcon = shareIcon;
	}

}
