/*
 * Holds one set of address-book settings tied to an accountID: two string lists and three int
 * codes, each stored and returned as given with no checks.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MAddressBookSetting extends MBaseVO {
	private long accountID;
	/**
	 * keyInfoList and viewScopeList are stored by reference and stay null until set. The int
	 * fields keyInfoSet, keyInfoType and viewSetType default to 0 and accept any value, so their
	 * valid range is kept by whoever fills them.
	 */
	private List<String> keyInfoList;
	private int keyInfoSet;
	private int keyInfoType;
	private List<String> viewScopeList;
	private int viewSetType;

	public long getAccountID() {
		return accountID;
	}
	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}
	public List<String> getKeyInfoList() {
		return keyInfoList;
	}
	public void setKeyInfoList(List<String> keyInfoList) {
		this.keyInfoList = keyInfoList;
	}
	public int getKeyInfoSet() {
		return keyInfoSet;
	}
	public void setKeyInfoSet(int keyInfoSet) {
		this.keyInfoSet = keyInfoSet;
	}
	public int getKeyInfoType() {
		return keyInfoType;
	}
	public void setKeyInfoType(int keyInfoType) {
		this.keyInfoType = keyInfoType;
	}
	public List<String> getViewScopeList() {
		return viewScopeList;
	}
	public void setViewScopeList(List<String> viewScopeList) {
		this.viewScopeList = viewScopeList;
	}
	public int getViewSetType() {
		return viewSetType;
	}
	public void setViewSetType(int viewSetType) {
		this.viewSetType = viewSetType;
	}
}
