/*
 * Supplies the person picker with organization data (accounts, departments, posts, levels, teams,
 * members and contacts), choosing per call between a server request and the on-device offline
 * address book. The branching methods pick the source from the server version, the per-account
 * offline flag or the network state. The OFF and M methods build MPageData from OffContactManager,
 * and both OFF methods run an OfflineOrgControl scope check before reading departments. Every
 * server call goes through a new MChoosePersonManagerImpl, so the class holds no state. Several
 * lookups assume the Context is a BaseActivity whose application is an M1ApplicationContext.
 */
package com.rentedex.saas.android.biz.common;

import android.app.Activity;
import android.content.Context;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.chooseperson.MAddressBookTeam;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;
import com.rentedex.apps.m1.common.vo.chooseperson.MMobileContact;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.net.NetworkUtiles;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.selector.SelectorActivity;
import com.rentedex.saas.android.model.common.selector.offline.dao.OffContactManager;
import com.rentedex.saas.android.model.common.selector.offline.dao.OfflineOrgControl;
import com.rentedex.saas.android.model.common.selector.offline.utile.OffContactUtile;
import com.rentedex.saas.android.model.common.selector.utils.CUtils;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.provider.common.chooseperson.MChoosePersonManager;
import com.rentedex.saas.android.provider.common.chooseperson.impl.MChoosePersonManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePersonBiz {
	
	/**
	 * The branches use different provider calls: the older one takes positional paging arguments,
	 * while the newer one takes a params map that also carries from.
	 */
	public MPageData<MChooseOrg> getFirstLayerDepByAccountID(int from,long accountID,int startPos,int length,Context context) throws M1Exception {
		
		// 是否使用离线通讯录：true（离线） false（在线）
		boolean isOff = OffContactUtile.getIsUseOff(accountID);
		LogM.i("contact", "getFirstLayerDepByAccountID——是否离线："+isOff+",id: "+accountID);
		
		MChoosePersonManager provider = getManager(context);
		MPageData<MChooseOrg> chooseData = null;
		
		// The version check runs before the offline flag. A server version numerically below
		// "5.1.0", for example "5.0.2", always takes the older M1 call, even when offline use is
		// set. The versions are compared part by part as numbers.
		if (HttpConfigration.compareVersion("5.1.0", HttpConfigration.getC_sServerversion()) > 0) { // M1 接口
			
			chooseData=provider.getFirstLayerDepByAccountID(accountID, startPos, length);
			
		} else if (isOff) { //通讯录离线
			
			chooseData = getFirstLayerDepByAccountIDOFF(from, accountID, startPos, length, context);
			
		} else { //在线
			
			// Paging is renamed for the map: startPos is sent under startIndex and length under
			// size, alongside from and accountID.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("from", from);
			params.put("accountID", accountID);
			params.put("startIndex", startPos);
			params.put("size", length);
			chooseData = provider.getFirstDepListByAccountID(params);
		}
		
		return chooseData;
	}
	
	//通讯录离线
public MPageData<MChooseOrg> getFirstLayerDepByAccountIDOFF(int from,long accountID,int startPos,int length,Context context) throws M1Exception {
		
		// This cast to Activity and the later cast to BaseActivity mean the caller must pass a
		// BaseActivity whose application is an M1ApplicationContext; a plain Context throws
		// ClassCastException.
		M1ApplicationContext m1Application = (M1ApplicationContext) ((Activity) context).getApplicationContext();
		
		// 离线通讯录权限控制
		OfflineOrgControl contorl = new OfflineOrgControl(context,m1Application.getLoginResult().getCurrentUser());
		// The scope check for this account and from value runs before any local read, so if it
		// throws, no page is built.
		contorl.checkeOfflineOrgScope(accountID, from);

		MPageData<MChooseOrg> mPageData = new MPageData<MChooseOrg>();

		MOrgMember member = ((M1ApplicationContext) ((BaseActivity) context).getApplication()).getCurrMember();
		// isInternal() is passed as the flag named checkOutterMenber; the next call also receives
		// whether accountID is the member's own account and the member's org ID.
		boolean checkOutterMenber = member.isInternal();

		List<MChooseOrg> mDepOrg = OffContactManager.getInstance(context).getDepartByAccountID(accountID, member.getDepartment().getOrgID(),
				checkOutterMenber, accountID == member.getAccount().getOrgID(),member.getOrgID(),from);

		// 本单位时在首位加入常用联系人
		if (from != 100 && SelectorActivity.C_iSelector_UC_creatGroup!=CUtils.getType(context) && SelectorActivity.C_iSelector_UC_creatSingle!=CUtils.getType(context)
				&& SelectorActivity.C_iSelector_UC_editGroup!=CUtils.getType(context)){

			// The often-used-contacts row is added only when all of these hold: from is not 100,
			// the CUtils selector type is none of the three UC types, and the requested account is
			// the logged-in user's own. For example, the create-group selector adds nothing.
			long accountIDM = m1Application.getLoginResult().getCurrentUser().getAccount().getOrgID();
			
			if(accountIDM==accountID){
				// The row is synthetic: unit ID -1028, type 2, marked accessible and with
				// children, inserted at index 0 so it shows first.
				MChooseOrg mChooseOrg = new MChooseOrg();
				MChooseUnit mChooseUnit = new MChooseUnit();
				mChooseUnit.setAccessable(true);
				mChooseUnit.setHasChildren(true);
				mChooseUnit.setName(context.getString(R.string.AddressBook_often_user));
				mChooseUnit.setUnitID(-1028L);
				mChooseOrg.setOrgUnit(mChooseUnit);
				mChooseOrg.setType(2);
				mDepOrg.add(0, mChooseOrg);
			}
		}
		
		// The total is taken after the insertion, so it counts the synthetic row: five departments
		// plus the row give a total of 6.
		mPageData.setTotal(mDepOrg.size());
		mPageData.setDataList(mDepOrg);
		
		return mPageData;
	}
	
	public MPageData<MChooseOrg> getOrgByParentID(int from,long accountID,long parentID,boolean isFirstLayer,int startIndex,int size,Context context) throws M1Exception{
		
		boolean isOff = OffContactUtile.getIsUseOff(accountID);
		LogM.i("contact", "getOrgByParentID——是否离线: "+isOff);
		
		MPageData<MChooseOrg> mData = null;
		
		// Unlike getFirstLayerDepByAccountID, only the per-account offline flag decides here; the
		// server version is not checked.
		if(isOff){
			mData = getOrgByParentIDOFF(from, accountID, parentID, isFirstLayer, startIndex, size, context);
			// The offline total is overwritten with -100 whatever the list size, so callers get
			// -100 instead of the real count for local data.
			mData.setTotal(-100);
		}else{
			MChoosePersonManager provider =  getManager(context);
			// Online, every paging and layer argument goes to the provider as a positional
			// parameter.
			mData = provider.getOrgByParentID(from, accountID, parentID, isFirstLayer, startIndex, size);
		}
		
		return mData;
	}
	
public MPageData<MChooseOrg> getOrgByParentIDOFF(int from,long accountID,long parentID,boolean isFirstLayer,int startIndex,int size,Context context) throws M1Exception{
		
		MPageData<MChooseOrg> mData = new MPageData<MChooseOrg>();
		List<MChooseOrg> listOrg = new ArrayList<MChooseOrg>();
		
		// The member comes from getCurrMember here, while getFirstLayerDepByAccountIDOFF uses the
		// login result for its scope check; the context must be a BaseActivity for this cast.
		MOrgMember member =((M1ApplicationContext) ((BaseActivity) context).getApplication()).getCurrMember();
		OfflineOrgControl contorl = new OfflineOrgControl(context,member);
		contorl.checkeOfflineOrgScope(accountID, from);

		boolean outterMember = member.isInternal();
                    // Departments are added before members, so sub-departments always come before
                    // people in the combined list.
                    List<MChooseOrg> departList = OffContactManager.getInstance(context).
							getDepartByParentIDM(accountID, parentID, isFirstLayer,outterMember,from,member.getAccount().getOrgID()==accountID);
		listOrg.addAll(departList);

		List<MChooseOrg> memberList = OffContactManager.getInstance(context).
							getMemberByDepartIDM(accountID, parentID, from);
		listOrg.addAll(memberList);
		
		// The total is the combined count: three sub-departments and four members give 7.
		mData.setTotal(listOrg.size());
		mData.setDataList(listOrg);
		return mData;
	}
	
	public MPageData<MChooseOrg> getAccountList(boolean needLevelScopeCtrl,int startIndex,int size,int from,Context context) throws M1Exception{
		
		MChoosePersonManager provider = getManager(context);
		MPageData<MChooseOrg> mPageData = null;
		
		// Three-way choice: servers below 5.1.0 use the M1 call, servers at 5.6.0 or later with no
		// active network read the local list, and all others use the standard online call. For
		// example, a 5.3.0 server with no network still goes online.
		if (HttpConfigration.compareVersion("5.1.0", HttpConfigration.getC_sServerversion()) > 0) { // M1 接口
			
			mPageData = provider.getAccountList(needLevelScopeCtrl, startIndex, size);
			
		} else if (HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) <= 0 && !NetworkUtiles.checkNetActive(context)) { // 网络不通  离线通讯录
			
			// The local list is filtered by the member's isInternal() flag and by the member's own
			// account ID.
			MOrgMember member = ((M1ApplicationContext) ((BaseActivity) context).getApplication()).getCurrMember();
			mPageData = getAccountListM(needLevelScopeCtrl, startIndex, size, from, member.isInternal(),member.getAccount().getOrgID(),context);
			
		} else {
			
			// Parameters go by name in a map; needLevelScopeCtrl and from are included alongside
			// paging.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("needLevelScopeCtrl", needLevelScopeCtrl);
			params.put("startIndex", startIndex);
			params.put("size", size);
			params.put("from", from);
			mPageData = provider.getAccountListStandard(params);
		}
		
		return mPageData;
	}

	
	/**
	 * Reads accounts only from the local store: no server call is made and no M1Exception is
	 * declared.
	 */
	public MPageData<MChooseOrg> getAccountListM(boolean needLevelScopeCtrl,int startIndex,int size,int from,boolean outterUser,long currentAccountId,Context context){
		
		MPageData<MChooseOrg> mPageData = new MPageData<MChooseOrg>();
		
		List<MChooseOrg> list = OffContactManager.getInstance(context).getAccountListM(outterUser,currentAccountId);
		
		// The total equals the number of accounts returned by the local store.
		mPageData.setTotal(list.size());
		mPageData.setDataList(list);
		
		return mPageData;
	}
	
	/**
	 * This lookup and the ones after it are plain pass-throughs: each gets a fresh provider and
	 * returns its result with the arguments unchanged, with no offline branch or version check.
	 */
	public MPageData<MChooseOrg> getDeparmentList(long accountID,long rootDepartment,boolean onlyAccessable,int startIndex,int size,Context context) throws M1Exception{
		
		MChoosePersonManager provider =  getManager(context);
		MPageData<MChooseOrg> orgs = provider.getDeparmentList(accountID, rootDepartment, onlyAccessable, startIndex, size);
		
		return orgs;
	}
	
	public MPageData<MChooseOrg> getPostList(long accountID,int startPos,int length,Context context) throws M1Exception {
		
		MChoosePersonManager provider =  getManager(context);
		MPageData<MChooseOrg> orgs = provider.getPostList(accountID, startPos, length);
		
		return orgs;
	}
	public MPageData<MChooseOrg> getLevelList(long accountID,int startPos,int length,Context context) throws M1Exception {
		
		MChoosePersonManager provider =  getManager(context);
		MPageData<MChooseOrg> orgs = provider.getLevelList(accountID, startPos, length);
		
		return orgs;
	}
	
	public MPageData<MChooseOrg> searchMembersByName(int from,long accountID,String name,int startPos,int length,Context context) throws M1Exception {
		
		MChoosePersonManager provider =  getManager(context);
		MPageData<MChooseOrg> orgs = provider.searchMembersByName(from,accountID, name, startPos, length);
		
		return orgs;
	}
	
	public MPageData<MChooseOrg> getMembersByTeamId(int from,long teamId,int startIndex,int size,Context context) throws M1Exception {
		
		MChoosePersonManager provider =  getManager(context);
		MPageData<MChooseOrg> orgs = provider.getMembersByTeamId(from, teamId, startIndex, size);
		
		return orgs;
	}
	
	public MPageData<MChooseOrg> getTeamList(int from,int startIndex,int size,Context context) throws M1Exception{
		
		MChoosePersonManager provider =  getManager(context);
		MPageData<MChooseOrg> orgs = provider.getTeamList(from, startIndex, size);
		
		return orgs;
	}
	
	public MPageData<MChooseOrg> searchMemberInTeam(int teamId, String name, int startIndex, int size,Context context) throws M1Exception{
		MChoosePersonManager provider =  getManager(context);
		MPageData<MChooseOrg> orgs = provider.searchMemberInTeam(teamId, name, startIndex, size);
		
		return orgs;
	}

	public MChooseOrg getMembersById(long id, long accountId,Context context) throws M1Exception {
		
		MChoosePersonManager provider =  getManager(context);
		MChooseOrg orgs = provider.getMembersById(id, accountId);
		
		return orgs;
	}

	public MPageData<MChooseOrg> getRecentDataList(Map<String, Object> params, Context context) throws M1Exception {

		MChoosePersonManager provider =  getManager(context);
		return provider.getRecentDataList(params);
	}
	
	/**
	 * The ID string is forwarded as is, and the provider's MBoolean is returned without being
	 * checked.
	 */
	public MBoolean saveCustomOrgRecent(String id,Context context) throws M1Exception {
		
		MChoosePersonManager provider =  getManager(context);
		return provider.saveCustomOrgRecent(id);
	}
	
	
	/**
	 * A new manager and HTTP executor are made on every call, and the raw context is passed,
	 * unlike the contact methods below, which first take the application context.
	 */
	private MChoosePersonManager getManager(Context context){
		return new MChoosePersonManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
	}

	public MPageData<MMobileContact> getContactPageData(
			Map<String, Object> params, Context context) throws M1Exception {

		// These contact methods cast getApplicationContext() to M1ApplicationContext, so they work
		// from any Context of the app, not only from a BaseActivity.
		M1ApplicationContext m1Context = (M1ApplicationContext)context.getApplicationContext();
		IDataRequestExecutor handler = CreateRequestExecutorFactory.createHttpRequestExecutor(m1Context);
		MChoosePersonManager provider =  new MChoosePersonManagerImpl(handler);
		return provider.getContactPageData(params);
	}

	public MList<MMobileContact> updateMobileContactList(
			Map<String, Object> params, Context context) throws M1Exception {

		M1ApplicationContext m1Context = (M1ApplicationContext)context.getApplicationContext();
		IDataRequestExecutor handler = CreateRequestExecutorFactory.createHttpRequestExecutor(m1Context);
		MChoosePersonManager provider =  new MChoosePersonManagerImpl(handler);
		return provider.updateMobileContactList(params);
	}

	public MList<MAddressBookTeam> getAddressBookTeam(Context context) throws M1Exception {

		M1ApplicationContext m1Context = (M1ApplicationContext)context.getApplicationContext();
		IDataRequestExecutor handler = CreateRequestExecutorFactory.createHttpRequestExecutor(m1Context);
		MChoosePersonManager provider =  new MChoosePersonManagerImpl(handler);
		return provider.getAddressBookTeam();
	}

	public MBoolean saveAddressBookMember(
			Map<String, Object> params, Context context) throws M1Exception {

		M1ApplicationContext m1Context = (M1ApplicationContext)context.getApplicationContext();
		IDataRequestExecutor handler = CreateRequestExecutorFactory.createHttpRequestExecutor(m1Context);
		MChoosePersonManager provider =  new MChoosePersonManagerImpl(handler);
		return provider.saveAddressBookMember(params);
	}

	public MString updatePrivateContactList(
			Map<String, Object> params, Context context) throws M1Exception {

		M1ApplicationContext m1Context = (M1ApplicationContext)context.getApplicationContext();
		IDataRequestExecutor handler = CreateRequestExecutorFactory.createHttpRequestExecutor(m1Context);
		MChoosePersonManager provider =  new MChoosePersonManagerImpl(handler);
		return provider.updatePrivateContactList(params);
	}

	/**
	 * Returns the provider's MChooseUnit for the account described by params; the result is not
	 * inspected here.
	 */
	public MChooseUnit checkAccountAccessable(Map<String, Object> params,
											  Context context) throws M1Exception {
		M1ApplicationContext m1Context = (M1ApplicationContext)context.getApplicationContext();
		IDataRequestExecutor handler = CreateRequestExecutorFactory.createHttpRequestExecutor(m1Context);
		MChoosePersonManager provider =  new MChoosePersonManagerImpl(handler);
		return provider.checkAccountAccessable(params);
	}
}
