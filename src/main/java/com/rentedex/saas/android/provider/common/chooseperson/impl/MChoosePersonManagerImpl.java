/*
 * Relays person-and-organization chooser requests to a remote service as HTTP form posts and turns
 * the JSON replies back into value objects. Every method fills the same three form fields: the
 * fixed manager name, its own method name, and a JSON array of its arguments in parameter order.
 * It hands that list to the executor inherited from the base class, reads the reply as a string,
 * and parses it with a Jackson type. The class keeps no state of its own; the executor passed to
 * the constructor is the only thing the calls share.
 */
package com.rentedex.saas.android.provider.common.chooseperson.impl;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.chooseperson.MAddressBookTeam;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;
import com.rentedex.apps.m1.common.vo.chooseperson.MMobileContact;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.common.chooseperson.MChoosePersonManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

/**
 * Each public method mirrors one remote operation of the same name, so adding an operation means
 * copying the pattern and keeping managerMethod equal to the remote name.
 */
public class MChoosePersonManagerImpl extends BaseProviderHttpImpl implements MChoosePersonManager {
    
    /**
     * Passes the executor up to the base class, where every method below reads it as the executor
     * field; all requests go through this one instance.
     */
    public MChoosePersonManagerImpl(IDataRequestExecutor executor) {
        super(executor);
    }

    /**
     * Fetches one page of top-layer departments for an account; the reply is a page wrapper of
     * organization nodes.
     */
    public MPageData<MChooseOrg> getFirstLayerDepByAccountID(long accountID,
            int maxResults, int firstResult) throws M1Exception {
            // A fresh list per call means concurrent calls never share form fields.
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "getFirstLayerDepByAccountID"));
            // The array is positional: accountID 5, maxResults 20, firstResult 0 become the field
            // value [5,20,0], and reordering elements changes which value fills each slot.
            Object[] arguments = {accountID, maxResults, firstResult};
            // Arguments travel as one JSON text inside a single form field, not as separate fields
            // per parameter.
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            // No try/catch wraps the request or the parse, so any M1Exception reaches the caller
            // unchanged, with no retry or fallback.
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            // The empty anonymous subclass of TypeReference keeps the generic element type at
            // runtime, which a plain class literal would lose to erasure; without it the page
            // contents would not be bound to MChooseOrg.
            MPageData<MChooseOrg> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MChooseOrg>>() {});
            return info;
    }

    /**
     * Takes its filters as one map, sent as a single JSON object inside a one-element array, for
     * example [{"k":"v"}].
     */
    public MPageData<MChooseOrg> getFirstDepListByAccountID(Map<String, Object> params)
            throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "getFirstDepListByAccountID"));
            Object[] arguments = {params};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            MPageData<MChooseOrg> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MChooseOrg>>() {});
            return info;
    }

    /**
     * Lists child organizations under parentID; orgType and isDep are forwarded as sent, so their
     * meaning lives on the remote side.
     */
    public MPageData<MChooseOrg> getOrgByParentID(int orgType, long accountID,
            long parentID, boolean isDep, int maxResults, int firstResult)
            throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "getOrgByParentID"));
            // Six positional slots in this order; a boolean such as isDep is written as true or
            // false in the JSON array.
            Object[] arguments = {orgType, accountID, parentID, isDep, maxResults, firstResult};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            MPageData<MChooseOrg> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MChooseOrg>>() {});
            return info;
    }

    /**
     * Lists accounts page by page; isPolymerization is forwarded untouched as the first array
     * element.
     */
    public MPageData<MChooseOrg> getAccountList(boolean isPolymerization,
            int maxResult, int firstResult) throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "getAccountList"));
            Object[] arguments = {isPolymerization, maxResult, firstResult};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            MPageData<MChooseOrg> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MChooseOrg>>() {});
            return info;
    }

    /**
     * Map-based variant of the account listing; the whole map becomes the sole array element.
     */
    public MPageData<MChooseOrg> getAccountListStandard(Map<String, Object> param)
            throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "getAccountListStandard"));
            Object[] arguments = {param};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            MPageData<MChooseOrg> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MChooseOrg>>() {});
            return info;
    }

    /**
     * Lists departments under parentID within an account, with isFirstLayer passed through as the
     * third element.
     */
    public MPageData<MChooseOrg> getDeparmentList(long accountID, long parentID,
            boolean isFirstLayer, int maxResult, int firstResult)
            throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "getDeparmentList"));
            // Paging order here is maxResult then firstResult, matching most methods in this
            // class.
            Object[] arguments = {accountID, parentID, isFirstLayer, maxResult, firstResult};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            MPageData<MChooseOrg> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MChooseOrg>>() {});
            return info;
    }

    /**
     * Pages through posts for one account; three elements are sent, account first.
     */
    public MPageData<MChooseOrg> getPostList(long accountID, int maxResult,
            int firstResult) throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "getPostList"));
            Object[] arguments = {accountID, maxResult, firstResult};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            MPageData<MChooseOrg> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MChooseOrg>>() {});
            return info;
    }

    /**
     * Same shape as getPostList, differing only in the remote method name it targets.
     */
    public MPageData<MChooseOrg> getLevelList(long accountID, int maxResult,
            int firstResult) throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "getLevelList"));
            Object[] arguments = {accountID, maxResult, firstResult};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            MPageData<MChooseOrg> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MChooseOrg>>() {});
            return info;
    }

    /**
     * Searches members by a fuzzy name within a department, returning a page of organization
     * nodes.
     */
    public MPageData<MChooseOrg> searchMembersByName(int orgType, long departMentID,
            String fuzzyValue, int firstResult, int maxResults)
            throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "searchMembersByName"));
            // Unlike most paging methods here, firstResult precedes maxResults in this array, so
            // callers passing 0 and 20 send [orgType,departMentID,fuzzyValue,0,20].
            Object[] arguments = {orgType, departMentID, fuzzyValue, firstResult, maxResults};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            MPageData<MChooseOrg> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MChooseOrg>>() {});
            return info;
    }

    /**
     * Returns members of one team; teamType is sent ahead of teamID.
     */
    public MPageData<MChooseOrg> getMembersByTeamId(int teamType, long teamID,
            int maxResult, int firstResult) throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "getMembersByTeamId"));
            Object[] arguments = {teamType, teamID, maxResult, firstResult};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            MPageData<MChooseOrg> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MChooseOrg>>() {});
            return info;
    }

    /**
     * Pages through teams of a given type; three elements are sent.
     */
    public MPageData<MChooseOrg> getTeamList(int teamType, int maxResult,
            int firstResult) throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "getTeamList"));
            Object[] arguments = {teamType, maxResult, firstResult};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            MPageData<MChooseOrg> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MChooseOrg>>() {});
            return info;
    }

    /**
     * Returns a single node rather than a page, so the reply is parsed straight into MChooseOrg.
     */
    public MChooseOrg getMembersById(long memberId, long accountId)
            throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "getMembersById"));
            Object[] arguments = {memberId, accountId};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            // A class literal is enough here because MChooseOrg is not generic.
            MChooseOrg info = JSONUtil.parseJSONString(result, MChooseOrg.class);
            return info;
    }

    /**
     * Searches team members by a condition string; the string is JSON-escaped inside the array, so
     * quotes in it do not break the field.
     */
    public MPageData<MChooseOrg> searchMemberInTeam(int teamType,
            String searchCondition, int maxResult, int firstResult)
            throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "searchMemberInTeam"));
            Object[] arguments = {teamType, searchCondition, maxResult, firstResult};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            MPageData<MChooseOrg> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MChooseOrg>>() {});
            return info;
    }

    /**
     * Pages through mobile contacts; the reply type uses MMobileContact, so the type reference
     * differs from the organization methods.
     */
    public MPageData<MMobileContact> getContactPageData(Map<String, Object> params)
            throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "getContactPageData"));
            Object[] arguments = {params};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            // Type reference must match the declared return type, or the elements would not be
            // bound to MMobileContact.
            MPageData<MMobileContact> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MMobileContact>>() {});
            return info;
    }

    /**
     * Sends contact changes as a map and receives a list wrapper of contacts rather than a page.
     */
    public MList<MMobileContact> updateMobileContactList(Map<String, Object> params)
            throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "updateMobileContactList"));
            Object[] arguments = {params};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            // MList is generic too, so the anonymous TypeReference is needed for the same erasure
            // reason.
            MList<MMobileContact> info = JSONUtil.parseJSONString(result, new TypeReference<MList<MMobileContact>>() {});
            return info;
    }

    /**
     * Takes no parameters, yet still sends an arguments field.
     */
    public MList<MAddressBookTeam> getAddressBookTeam() throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "getAddressBookTeam"));
            // An empty array serializes to [], so the remote side still receives a well-formed
            // argument list.
            Object[] arguments = {};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            MList<MAddressBookTeam> info = JSONUtil.parseJSONString(result, new TypeReference<MList<MAddressBookTeam>>() {});
            return info;
    }

    /**
     * Saves an address-book member from a map and reports the outcome as an MBoolean wrapper.
     */
    public MBoolean saveAddressBookMember(Map<String, Object> param) throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "saveAddressBookMember"));
            Object[] arguments = {param};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            // MBoolean is parsed from a class literal since it carries no type parameter.
            MBoolean info = JSONUtil.parseJSONString(result, MBoolean.class);
            return info;
    }

    /**
     * Sends private contact changes and returns the reply as an MString wrapper.
     */
    public MString updatePrivateContactList(Map<String, Object> param)
            throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "updatePrivateContactList"));
            Object[] arguments = {param};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            MString info = JSONUtil.parseJSONString(result, MString.class);
            return info;
    }

    /**
     * Fetches recently chosen entries using a condition map, returned as a page of organization
     * nodes.
     */
    public MPageData<MChooseOrg> getRecentDataList(Map<String, Object> conditionMap)
            throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "getRecentDataList"));
            Object[] arguments = {conditionMap};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            MPageData<MChooseOrg> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MChooseOrg>>() {});
            return info;
    }

    /**
     * Takes a String rather than a map; it is wrapped as a JSON string element, so a value like
     * {"a":1} is sent quoted and escaped, not as a nested object.
     */
    public MBoolean saveCustomOrgRecent(String params) throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "saveCustomOrgRecent"));
            Object[] arguments = {params};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            // The reply is bound to MBoolean, as in saveAddressBookMember.
            MBoolean info = JSONUtil.parseJSONString(result, MBoolean.class);
            return info;
    }

    /**
     * Unlike the other listing calls, this one sends no paging values, only the account and two
     * booleans.
     */
    public MPageData<MChooseOrg> getMemberListByAccountID(long accountId,
            boolean isPolymerization, boolean isAddInternal)
            throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "getMemberListByAccountID"));
            // Three elements in this order: accountId, then isPolymerization, then isAddInternal.
            Object[] arguments = {accountId, isPolymerization, isAddInternal};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            MPageData<MChooseOrg> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MChooseOrg>>() {});
            return info;
    }

    /**
     * Checks whether an account can be reached using a map of parameters and returns a single
     * MChooseUnit.
     */
    public MChooseUnit checkAccountAccessable(Map<String, Object> params)
            throws M1Exception {
            List<NameValuePair> formParamList =new ArrayList<NameValuePair>();
            
            formParamList.add(new BasicNameValuePair("managerName", "mChoosePersonManager"));
            formParamList.add(new BasicNameValuePair("managerMethod", "checkAccountAccessable"));
            Object[] arguments = {params};
            formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));        
            String result= executor.execute(formParamList, new StringHttpResponseHandler());
            // Parsed with a class literal, so the reply must be one JSON object, not a page
            // wrapper.
            MChooseUnit info = JSONUtil.parseJSONString(result, MChooseUnit.class);
            return info;
    }

}
