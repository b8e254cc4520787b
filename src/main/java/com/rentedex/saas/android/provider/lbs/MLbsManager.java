/*
 * Declares the client-side contract for attendance and location operations: saving, listing,
 * fetching, deleting and searching attendance records, reading the server date and the caller's
 * scope of authority. Every result comes back in a wrapper type, such as MBoolean, MString, MList
 * or MPageData, rather than as a plain Java value. Every method may throw M1Exception.
 */
package com.rentedex.saas.android.provider.lbs;

import com.rentedex.m1.base.error.M1Exception;

import java.util.Map;

public interface MLbsManager {

    /**
     * The whole map is passed through as one argument, so its values must be something the
     * implementation can write as JSON.
     */
    public com.rentedex.apps.m1.common.vo.datatype.MBoolean transSaveAttendanceInfo(java.util.Map<String,Object> MAttendanceBean) throws M1Exception;
    public com.rentedex.apps.m1.common.vo.datatype.MString transSaveAttendance(java.util.Map<String,Object> attendance) throws M1Exception;
    public com.rentedex.apps.lbs.vo.MAttendanceListVO getAttendanceListInfo(java.util.Map<String,Object> map) throws M1Exception;
    /**
     * Only the parameter position matters to implementers, so the name here and the name in an
     * implementation may differ.
     */
    public com.rentedex.apps.m1.common.vo.datatype.MBoolean transDeleteAttendanceInfo(long ids) throws M1Exception;
    public com.rentedex.apps.m1.common.vo.datatype.MString getServerDate() throws M1Exception;
    public com.rentedex.apps.lbs.vo.MLbsScopeOfAuthority getLbsScopeOfAuthorityInfo() throws M1Exception;
    public com.rentedex.apps.lbs.vo.MAttendanceListItem getAttendanceInfoById(long id) throws M1Exception;

    public com.rentedex.apps.lbs.vo.MAttendanceOther getMAttendanceOtherById(long id) throws M1Exception;

    /**
     * Unlike the other query methods, this filter map is restricted to String values.
     */
    public com.rentedex.apps.m1.common.vo.MPageData<com.rentedex.apps.lbs.vo.MAttendanceOther> getOtherLbsList(Map<String,String> map) throws M1Exception ;

    public com.rentedex.apps.m1.common.vo.datatype.MList<com.rentedex.apps.lbs.vo.MAttendanceOther> getDistributeList() throws M1Exception ;

    public com.rentedex.apps.m1.common.vo.MPageData<com.rentedex.apps.lbs.vo.MAttendanceOther> searchAllAttendanceList(java.util.Map<String, Object> map) throws M1Exception;

}
