/*
 * Carries login request values: client version, device code, locale text, an integer login type,
 * username and password, protocol type and a map of extra attributes. The accessors only store and
 * return values, and no field is checked, trimmed or encoded here.
 */
package com.rentedex.apps.m1.login.parameters;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Map;

public class MLoginParameter extends MBaseVO {
	private String clientVersion;
	private String deviceCode;
	/**
	 * Values are typed Object, and the map is kept by reference, so changes to the passed map
	 * after setExtAttrs are visible through getExtAttrs.
	 */
	private Map<String,Object> extAttrs;
	private String local;
	/**
	 * Reads 0 until set, and no range is enforced.
	 */
	private int loginType;
	private String password;
	private String protocolType;
	private String username;

	public String getClientVersion() {
		return clientVersion;
	}
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	public String getDeviceCode() {
		return deviceCode;
	}
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	public Map<String,Object> getExtAttrs() {
		return extAttrs;
	}
	public void setExtAttrs(Map<String,Object> extAttrs) {
		this.extAttrs = extAttrs;
	}
	public String getLocal() {
		return local;
	}
	public void setLocal(String local) {
		this.local = local;
	}
	public int getLoginType() {
		return loginType;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getProtocolType() {
		return protocolType;
	}
	public void setProtocolType(String protocolType) {
		this.protocolType = protocolType;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
