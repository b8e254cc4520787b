/*
 * Plain holder for one update-check response. readUpdataModel fills it from child elements of a
 * "rentedex" element. Each field stays null when its element is absent or empty, and all values
 * are kept as the strings read, with no conversion.
 */
package com.rentedex.saas.android.model.common.updatedversion;

public class UpdataModel {
	
	private String mescode;//消息码
	/**
	 * Holds the decrypted URL, since the parser decrypts it with the AES key before setting it.
	 */
	private String downloadurl;//下载地址
	private String usable;//客户端是否可用
	private String lastversion;//服务器段的版本号
	private String updatestrategy;  //更新策略
	private String message;//服务器传过来的message
	
	public String getMescode() {
		return mescode;
	}
	public void setMescode(String mescode) {
		this.mescode = mescode;
	}
	public String getDownloadurl() {
		return downloadurl;
	}
	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
	public String getUsable() {
		return usable;
	}
	public void setUsable(String usable) {
		this.usable = usable;
	}
	public String getLastversion() {
		return lastversion;
	}
	public void setLastversion(String lastversion) {
		this.lastversion = lastversion;
	}
	public String getUpdatestrategy() {
		return updatestrategy;
	}
	public void setUpdatestrategy(String updatestrategy) {
		this.updatestrategy = updatestrategy;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
}
