/*
 * Holds one available release: its download address, version and notes, all as strings, so
 * comparing Version with the installed version is left to the caller.
 */
package com.elvetec.updater;

/**
 * 新版本信息
 */
public class UpdateInfo {
	private String Url;// 下载地址
	private String Version;
	private String Description;// 更新说明

	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
}
