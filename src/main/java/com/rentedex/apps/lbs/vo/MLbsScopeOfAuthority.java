/*
 * Holds members grouped into lists under String keys, alongside a separate key list. A caller can
 * walk that key list to visit the groups in a fixed sequence, because the Map interface by itself
 * promises no iteration order.
 */
package com.rentedex.apps.lbs.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;
import java.util.Map;

public class MLbsScopeOfAuthority extends MBaseVO {
	private List<String> keyOrder;
	/**
	 * Nothing checks the map keys against keyOrder. A key that is listed in keyOrder but absent
	 * from the map makes get return null.
	 */
	private Map<String,List<MLbsChooseMember>> members;

	public List<String> getKeyOrder() {
		return keyOrder;
	}
	public void setKeyOrder(List<String> keyOrder) {
		this.keyOrder = keyOrder;
	}
	public Map<String,List<MLbsChooseMember>> getMembers() {
		return members;
	}
	public void setMembers(Map<String,List<MLbsChooseMember>> members) {
		this.members = members;
	}
}
