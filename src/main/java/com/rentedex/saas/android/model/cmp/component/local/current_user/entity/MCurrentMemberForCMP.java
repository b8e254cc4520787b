/*
 * Plain data holder that the current-user component serializes to JSON to describe the signed-in
 * member, the server base address and the session to the caller.
 */
package com.rentedex.saas.android.model.cmp.component.local.current_user.entity;

public class MCurrentMemberForCMP {

	private String JSESSIONID;
	private String cmpBaseUrl;
	/**
	 * Defaults to "android"; the current-user component never sets it, so the serialized value
	 * stays as given here.
	 */
	private String clientType="android";
	private String orgID;
	private String orgName;
	public String getJSESSIONID() {
		return JSESSIONID;
	}
	public void setJSESSIONID(String jSESSIONID) {
		JSESSIONID = jSESSIONID;
	}
	public String getCmpBaseUrl() {
		return cmpBaseUrl;
	}
	public void setCmpBaseUrl(String cmpBaseUrl) {
		this.cmpBaseUrl = cmpBaseUrl;
	}
	public String getClientType() {
		return clientType;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public String getOrgID() {
		return orgID;
	}
	public void setOrgID(String orgID) {
		this.orgID = orgID;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	
}
