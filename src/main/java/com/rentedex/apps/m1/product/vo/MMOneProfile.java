/*
 * Holds the int codes connectType and proFileType and the strings serverIdentifier and
 * serverVersion, each stored and returned as given.
 */
package com.rentedex.apps.m1.product.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MMOneProfile extends MBaseVO {
	private int connectType;
	/**
	 * The accessors keep the mixed case of proFileType, giving getProFileType and setProFileType;
	 * both int codes read 0 until set.
	 */
	private int proFileType;
	private String serverIdentifier;
	private String serverVersion;

	public int getConnectType() {
		return connectType;
	}
	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}
	public int getProFileType() {
		return proFileType;
	}
	public void setProFileType(int proFileType) {
		this.proFileType = proFileType;
	}
	public String getServerIdentifier() {
		return serverIdentifier;
	}
	public void setServerIdentifier(String serverIdentifier) {
		this.serverIdentifier = serverIdentifier;
	}
	public String getServerVersion() {
		return serverVersion;
	}
	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}
}
