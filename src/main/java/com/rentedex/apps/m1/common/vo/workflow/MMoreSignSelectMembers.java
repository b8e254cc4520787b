/*
 * Wraps one list of MChooseOrg entries; the getter returns the same reference the setter received,
 * or null if it was never set.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import java.util.List;

public class MMoreSignSelectMembers extends MBaseVO {
	private List<MChooseOrg> selectPersons;

	public List<MChooseOrg> getSelectPersons() {
		return selectPersons;
	}
	public void setSelectPersons(List<MChooseOrg> selectPersons) {
		this.selectPersons = selectPersons;
	}
}
