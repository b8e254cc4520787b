/*
 * Holds connection and login details for one member: host, inner and outer addresses, port,
 * service name, jid, username, password, token and member id. Each value is stored exactly as set;
 * the strings read null until set.
 */
package com.rentedex.apps.m1.uc.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MUcLoginInfo extends MBaseVO {
	private String host;
	private String innerIP;
	private String jid;
	/**
	 * A primitive long, so an unset id cannot be told apart from 0.
	 */
	private long memberId;
	private String outerIP;
	private String password;
	/**
	 * An int with no null state, so 0 is what an unset port reads.
	 */
	private int port;
	private String serviceName;
	private String token;
	private String username;

	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getInnerIP() {
		return innerIP;
	}
	public void setInnerIP(String innerIP) {
		this.innerIP = innerIP;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public long getMemberId() {
		return memberId;
	}
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	public String getOuterIP() {
		return outerIP;
	}
	public void setOuterIP(String outerIP) {
		this.outerIP = outerIP;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
