/*
 * Plain data holder for one version-update record. It carries a numeric version code, the install
 * package file name, a download address, a description text and a force-update flag. Every field
 * starts unset (0 or null) until its setter is called.
 */
package com.solnelio.car.service.update;

/**
 * 
 * @Description: 版本更新信息
 * @ClassName:UpdateInfo
 * @PackageName:com.solnelio.car.service.update
 */
public class UpdateInfo {

	/**
	 * A plain int with no range check. Zero means it was never set.
	 */
	private int versionCode;
	/** 安装包文件名 */
	private String appFullName;
	private String downloadUrl;
	/** 更新说明 */
	private String desc;
	/** 是否强制更新 ("true"/"false") */
	private String isForceUpdate;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getAppFullName() {
		return appFullName;
	}

	public void setAppFullName(String appFullName) {
		this.appFullName = appFullName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Returns the raw text, not a boolean. Callers compare it against "true" and must allow for
	 * null when it was never set.
	 */
	public String getIsForceUpdate() {
		return isForceUpdate;
	}

	public void setIsForceUpdate(String isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

}
