/*
 * Forwards attendance requests from activities to MLbsManagerImpl: saving, listing, fetching by id
 * and deleting records, reading a scope setting and the server date, and listing attendance
 * entries of type MAttendanceOther. Each method casts the activity's Application to
 * M1ApplicationContext and gets a request executor for it from CreateRequestExecutorFactory. It
 * then builds a new manager in a local named Provider, calls the same-named method and returns the
 * value unchanged. The class holds no state, so methods can run in any order, and an M1Exception
 * from the manager passes straight to the caller.
 */
package com.rentedex.saas.android.biz.lbs;

import android.app.Activity;

import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceListVO;
import com.rentedex.apps.lbs.vo.MAttendanceOther;
import com.rentedex.apps.lbs.vo.MLbsScopeOfAuthority;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.lbs.MLbsManager;
import com.rentedex.saas.android.provider.lbs.impl.MLbsManagerImpl;

import java.util.Map;

/**
 * LBS业务处理
 */
public class LbsBiz {

    /**
     * 保存考勤信息
     * 
     * @param params
     * @throws M1Exception
     */
    public MBoolean transSaveAttendanceInfo(Map<String, Object> params, BaseActivity act) throws M1Exception {
        // Throws ClassCastException if the Application is not an M1ApplicationContext, and
        // NullPointerException for a null act; every method below shares this behaviour.
        M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        MLbsManager Provider = new MLbsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // Returns an MBoolean, while transSaveAttendance below takes the same kind of map but
        // returns MString, so callers must choose the method whose result type they handle.
        MBoolean result = Provider.transSaveAttendanceInfo(params);
        return result;
    }

    /**
     * 保存考勤信息
     * 
     */
    public MString transSaveAttendance(Map<String, Object> params, BaseActivity act) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        MLbsManager Provider = new MLbsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MString result = Provider.transSaveAttendance(params);
        return result;
    }

    /**
     * 考勤列表信息
     * 
     * @param params
     * @throws M1Exception
     */
    public MAttendanceListVO getAttendanceListInfo(Map<String, Object> params, Activity act) throws M1Exception {
        // This method accepts any Activity, not only BaseActivity, but the same cast of its
        // Application to M1ApplicationContext still has to succeed.
        M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        MLbsManager Provider = new MLbsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MAttendanceListVO result = Provider.getAttendanceListInfo(params);
        return result;
    }

    /**
     * 根据考勤ID返回对应考勤列表基本信息
     * 
     * @param beanId
     * @throws M1Exception
     */
    public MAttendanceListItem getAttendanceInfoById(long beanId, Activity act) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        MLbsManager Provider = new MLbsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // beanId is forwarded unchanged; no check for zero or negative ids is made before the
        // request.
        MAttendanceListItem result = Provider.getAttendanceInfoById(beanId);
        return result;
    }
    
    /**
     * 删除考勤信息
     * 
     */
    public MBoolean transDeleteAttendanceInfo(long AttendanceId, BaseActivity act) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        MLbsManager Provider = new MLbsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // The MBoolean from the manager is returned without inspection, so the caller must read it
        // to learn whether the delete took effect.
        MBoolean result = Provider.transDeleteAttendanceInfo(AttendanceId);
        return result;
    }
    
    /**
     * 考勤LBS获取文档纳入范围
     * 
     */
    public MLbsScopeOfAuthority getLbsScopeOfAuthorityInfo(BaseActivity act) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        MLbsManager Provider = new MLbsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // No arguments reach the manager; the executor built from context is its only input.
        MLbsScopeOfAuthority result = Provider.getLbsScopeOfAuthorityInfo();
        return result;
    }
    
    /**
     * 获取系统时间接口
     * 
     */
    public MString getServerDate(Activity act) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        MLbsManager Provider = new MLbsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // The MString is passed back as received; no date parsing or formatting happens here.
        MString result = Provider.getServerDate();
        return result;
    }
    
    /**
     * 获取被代理用户有效的移动签到列表
     * 
     */
    public MPageData<MAttendanceOther> getOtherLbsList(Map<String, String> params, Activity act) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        MLbsManager Provider = new MLbsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // This is the only method taking Map<String, String>, so every value must already be a
        // string before the call.
        MPageData<MAttendanceOther> result = Provider.getOtherLbsList(params);
        return result;
    }
    
    /**
     * 已下发的移动签到列表
     * 
     */
    public MList<MAttendanceOther> getDistributeList(Activity act) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        MLbsManager Provider = new MLbsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // Like getLbsScopeOfAuthorityInfo, this takes no parameters and returns an MList rather
        // than the paged MPageData of the other list methods.
        MList<MAttendanceOther> result = Provider.getDistributeList();
        return result;
    }
    
    /**
     * 跨单位-考勤LBS列表
     * 
     */
    public MPageData<MAttendanceOther> searchAllAttendanceList(Map<String, Object> params, Activity act) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        MLbsManager Provider = new MLbsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // params is forwarded as the same Map<String, Object> reference; unlike getOtherLbsList,
        // its values may be of any type.
        MPageData<MAttendanceOther> result = Provider.searchAllAttendanceList(params);
        return result;
    }
    
    /**
     * 移动考勤详情
     * 
     */
    public MAttendanceOther getMAttendanceOtherById(long id, Activity act) throws M1Exception {
    	M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        MLbsManager Provider = new MLbsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // id is passed unchanged, and the single MAttendanceOther the manager returns goes
        // straight back to the caller.
        MAttendanceOther result = Provider.getMAttendanceOtherById(id);
        return result;
    }

}
