/*
 * Declares the remote operations for choosing people, each able to throw M1Exception. Two calling
 * styles coexist: some methods take a loose Map of named parameters, and others take typed ids
 * with explicit pageNum and pageSize. Most list results come back wrapped in MPageData.
 */
package com.rentedex.saas.android.provider.common.chooseperson;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.chooseperson.MAddressBookTeam;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;
import com.rentedex.apps.m1.common.vo.chooseperson.MMobileContact;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.error.M1Exception;

import java.util.Map;

public interface MChoosePersonManager 
{
	/**
	 * Map-based methods have no typed contract here; the keys each one expects are decided by the
	 * implementation, so callers must match them exactly.
	 */
	public MString updatePrivateContactList(Map<String, Object> params)throws M1Exception;
	
	public MList<MMobileContact> updateMobileContactList(Map<String, Object> params) throws M1Exception;
		
	public MChooseUnit checkAccountAccessable(Map<String, Object> params) throws M1Exception;

	public MPageData<MMobileContact> getContactPageData(Map<String, Object>params) throws M1Exception;
	 
	public MPageData<MChooseOrg> getAccountListStandard(Map<String, Object> params) throws M1Exception;
	
	/**
	 * Paged methods take pageNum and pageSize as plain ints; the range and starting index of
	 * pageNum are not fixed by this interface.
	 */
	public MPageData<MChooseOrg> getAccountList(boolean hasmergeContact, int pageNum, int pageSize) throws M1Exception;

	public MPageData<MChooseOrg> getDeparmentList(long accountId, long deptId, boolean allDep, int pageNum, int pageSize) throws M1Exception;

	public MBoolean saveCustomOrgRecent(final String customData) throws M1Exception;

	public MPageData<MChooseOrg> getRecentDataList(Map<String, Object> params) throws M1Exception;

	public MPageData<MChooseOrg> getFirstLayerDepByAccountID(long accountId, int pageNum, int pageSize) throws M1Exception;

	public MPageData<MChooseOrg> getFirstDepListByAccountID(Map<String, Object> params) throws M1Exception;

	public MBoolean saveAddressBookMember(Map<String, Object> params) throws M1Exception;

	public MList<MAddressBookTeam> getAddressBookTeam() throws M1Exception;

	/**
	 * departmentId is an int here, while other org ids in this interface are long, so callers
	 * holding long ids must narrow them.
	 */
	public MPageData<MChooseOrg> searchMemberInTeam(int departmentId, String keyword, int pageNum, int pageSize)throws M1Exception;
	
	public MPageData<MChooseOrg> getLevelList(long memberId, int pageNum, int pageSize) throws M1Exception;
	
	public MPageData<MChooseOrg> getPostList(long memberId, int pageNum, int pageSize) throws M1Exception;

	public MPageData<MChooseOrg> getTeamList(int teamType, int pageNum, int pageSize) throws M1Exception;

	public MPageData<MChooseOrg> getMembersByTeamId(int teamType, long teamId, int pageNum, int pageSize) throws M1Exception;

	/**
	 * orgId is a String in this search but a long in getOrgByParentID and getMembersById.
	 */
	public MPageData<MChooseOrg> searchMembersByName(int orgType, long accountId, String orgId, int pageNum, int pageSize) throws M1Exception;

	public MPageData<MChooseOrg> getOrgByParentID(int orgType, long orgId, long accountId, boolean isDep, int pageNum, int pageSize) throws M1Exception;

	public MChooseOrg getMembersById(long accountId, long orgId) throws M1Exception;

	/**
	 * Returns MPageData even though it takes no paging arguments.
	 */
	public MPageData<MChooseOrg> getMemberListByAccountID(long accountId, boolean ver, boolean superior) throws M1Exception;

}
