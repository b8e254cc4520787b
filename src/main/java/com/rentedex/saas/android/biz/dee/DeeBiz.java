/*
 * Exposes the data-exchange queries and task calls to screens. Each method takes a Map of request
 * values and returns what an MDeeManagerImpl returns. Every method casts the activity's
 * Application to M1ApplicationContext and builds a request executor with
 * CreateRequestExecutorFactory. It wraps that executor in a new manager for that call and returns
 * the manager's result directly, so no fields or state are held between calls. The map is
 * forwarded as given, with no key checks here. beforeHandleFormColl yields an MFormDevTaskResult
 * and executeTaskbeforeHandleColl an MDeeTaskResult; this class does not link or order the two
 * calls.
 */
package com.rentedex.saas.android.biz.dee;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.dee.vo.MDeeData;
import com.rentedex.apps.m1.dee.vo.MDeeDataField;
import com.rentedex.apps.m1.dee.vo.MDeeTaskResult;
import com.rentedex.apps.m1.dee.vo.MFormDevTaskResult;
import com.rentedex.apps.m1.dee.vo.MSubDeeData;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.dee.MDeeManager;
import com.rentedex.saas.android.provider.dee.impl.MDeeManagerImpl;

import java.util.Map;

/**
 * 业务暴露给前端交互的类
 */
public class DeeBiz {
    
    /**
     * 获取当前用户所能看到的数据字段的主键ID信息
     * @param map
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MString getMDeeMasterIds(Map<String, Object> map, BaseActivity activity) throws M1Exception{
        // Throws ClassCastException when the Application is not an M1ApplicationContext; the same
        // cast is used in each method.
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MDeeManager deeProvider = new MDeeManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // The master ids come back as a single MString rather than a list; any splitting is left
        // to the caller.
        return deeProvider.getMDeeMasterIds(map);
    }
    
    /**
     * 获取当前用户所能看到的数据字段信息
     * @param map
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MPageData<MDeeData> getMDeeDataList(Map<String, Object> map, BaseActivity activity) throws M1Exception{
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MDeeManager deeProvider = new MDeeManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // Returns a paged MPageData, unlike the field and sub-data lookups, which return an MList.
        return deeProvider.getMDeeDataList(map);
    }
    
    /**
     * 获取当前用户所能看到的数据字段的字段详细信息
     * @param map
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MList<MDeeDataField> getMDeeDataFieldList(Map<String, Object> map, BaseActivity activity) throws M1Exception{
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MDeeManager deeProvider = new MDeeManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // Field details come back as an MList of MDeeDataField, without paging.
        return deeProvider.getMDeeDataFieldList(map);
    }

    /**
     * 获取数据字段关联的子数据信息
     * @param map
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MList<MSubDeeData> getMSubDeeDataList(Map<String, Object> map, BaseActivity activity) throws M1Exception{
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MDeeManager deeProvider = new MDeeManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        return deeProvider.getMSubDeeDataList(map);
    }
    
    /**
     * 获取数据字段对应表单数据信息接口
     * @param map
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MString getMDeeFormData(Map<String, Object> map, BaseActivity activity) throws M1Exception{
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MDeeManager deeProvider = new MDeeManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // Form data is also returned as one MString, not as a structured object.
        return deeProvider.getMDeeFormData(map);
    }
    
    /**
     * 获取交换任务码（任务ID）
     * @param map
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MFormDevTaskResult beforeHandleFormColl(Map<String, Object> map, BaseActivity activity) throws M1Exception{
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MDeeManager deeProvider = new MDeeManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        return deeProvider.beforeHandleFormColl(map);
    }
    
    /**
     * 执行交换任务
     * @param map
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MDeeTaskResult executeTaskbeforeHandleColl(Map<String, Object> map, BaseActivity activity) throws M1Exception{
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MDeeManager deeProvider = new MDeeManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // Returns an MDeeTaskResult; this class does not combine the map with any earlier result
        // from beforeHandleFormColl.
        return deeProvider.executeTaskbeforeHandleColl(map);
    }
}
