package com.rentedex.saas.android.provider.dee;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.dee.vo.MDeeData;
import com.rentedex.apps.m1.dee.vo.MDeeDataField;
import com.rentedex.apps.m1.dee.vo.MDeeTaskResult;
import com.rentedex.apps.m1.dee.vo.MFormDevTaskResult;
import com.rentedex.apps.m1.dee.vo.MSubDeeData;
import com.rentedex.m1.base.error.M1Exception;

import java.util.Map;

/**
 * Client-side contract for the mDeeManager remote calls. Every method takes one map of query
 * parameters and passes it on whole. Which keys are expected is therefore decided by the receiving
 * side, not here. Each method name here is also the remote method name that the implementation
 * sends.
 */
public interface MDeeManager {
    /**
     * 获取主数据id
     *
     * @param queryParams
     * @return
     * @throws M1Exception
     */
    public MString getMDeeMasterIds(Map<String, Object> queryParams) throws M1Exception;

    /**
     * 获得封装好表单数据
     *
     * @param queryParams
     * @return
     * @throws M1Exception
     */
    public MPageData<MDeeData> getMDeeDataList(Map<String, Object> queryParams) throws M1Exception;

    /**
     * 获得封装好的包含表单数据类型的字段数据
     *
     * @param queryParams
     * @return
     * @throws M1Exception
     */
    public MList<MDeeDataField> getMDeeDataFieldList(Map<String, Object> queryParams) throws M1Exception;

    /**
     * 获得子表数据列表
     *
     * @param queryParams
     * @return
     * @throws M1Exception
     */
    public MList<MSubDeeData> getMSubDeeDataList(Map<String, Object> queryParams) throws M1Exception;

    /**
     * 表单原始数据
     *
     * @param queryParams
     * @return
     * @throws M1Exception
     */
    public MString getMDeeFormData(Map<String, Object> queryParams) throws M1Exception;

    /**
     * 创建协同回填的一些数据
     *
     * @param queryParams
     * @return
     * @throws M1Exception
     */
    public MFormDevTaskResult beforeHandleFormColl(Map<String, Object> queryParams) throws M1Exception;

    /**
     * 处理协同前执行任务
     */
    public MDeeTaskResult executeTaskbeforeHandleColl(Map<String, Object> queryParams) throws M1Exception;

}
