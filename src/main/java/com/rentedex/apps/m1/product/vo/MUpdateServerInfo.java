/*
 * Holds three strings, encryptKey, serverVersion and updateUrl. Each is null until set and is
 * returned exactly as stored, with no parsing or validation of the version or URL.
 */
package com.rentedex.apps.m1.product.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MUpdateServerInfo extends MBaseVO {
	private String encryptKey;
	private String serverVersion;
	private String updateUrl;

	public String getEncryptKey() {
		return encryptKey;
	}
	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}
	public String getServerVersion() {
		return serverVersion;
	}
	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
