/*
 * Holds one contact record as text fields (account names, contact id and name, email, phone and
 * post name) plus a private-contact flag and an int update state. Every field is read and written
 * through plain accessors, with no format check on any value.
 */
package com.rentedex.apps.m1.common.vo.chooseperson;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MMobileContact extends MBaseVO {
	private String accountName;
	private String accountShortName;
	/**
	 * Kept as a String, unlike the long ids in the neighbouring beans, so an id with leading zeros
	 * or letters survives unchanged.
	 */
	private String contactId;
	private String contactName;
	private String emailAddress;
	private String phoneNumber;
	private String postName;
	private boolean privateContact;
	/**
	 * Defaults to 0 until set; this class gives no meaning to particular values and accepts any
	 * int.
	 */
	private int updateState;

	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getAccountShortName() {
		return accountShortName;
	}
	public void setAccountShortName(String accountShortName) {
		this.accountShortName = accountShortName;
	}
	public String getContactId() {
		return contactId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getEmailAddress() {
		return emailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getPostName() {
		return postName;
	}
	public void setPostName(String postName) {
		this.postName = postName;
	}
	public boolean isPrivateContact() {
		return privateContact;
	}
	public void setPrivateContact(boolean privateContact) {
		this.privateContact = privateContact;
	}
	public int getUpdateState() {
		return updateState;
	}
	public void setUpdateState(int updateState) {
		this.updateState = updateState;
	}
}
