/*
 * Wraps project queries as one-line delegations. Each method takes the application from the given
 * activity, builds a new project manager over an HTTP executor from it, and returns the manager's
 * result as is. The class keeps no state, so calls are independent and can run in any order.
 */
package com.rentedex.saas.android.biz.project;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.project.vo.MProjectListItem;
import com.rentedex.apps.m1.project.vo.MProjectType;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.project.MProjectManager;
import com.rentedex.saas.android.provider.project.impl.MProjectManagerImpl;

/**
 * 项目业务类
 *
 */
public class ProjectBiz
{

    /**
     * 获取关联项目列表
     * @param startIndex 开始索引
     * @param countPerPage 每页项目数
     * @return 项目列表
     * @throws M1Exception 
     */
    public MPageData<MProjectListItem> getRelationProjectList( int startIndex, int countPerPage, BaseActivity activity) throws M1Exception
    {
        // startIndex and countPerPage reach the manager untouched, and this layer does no range
        // checking, so zero or negative values are sent as given.
        M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
        MProjectManager formManager = new MProjectManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        return formManager.getRelationProjectList(startIndex, countPerPage);
    }
    
    /**
     * 获取项目类型列表
     * @return 项目类型列表
     * @throws M1Exception 
     */
    public MList<MProjectType> getProejctTypeList(BaseActivity activity) throws M1Exception
    {
        // No paging arguments are taken, so the whole type list is requested in one call.
        M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
        MProjectManager formManager = new MProjectManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        return formManager.getProejctTypeList();
    }
    
    /**
     * 搜索项目
     * @param searchType 搜索类型
     * @param text 关键字
     * @param start 开始索引
     * @param count 数量
     * @throws M1Exception 
     */
    public MPageData<MProjectListItem> searchProjectList(int searchType,String text,int start,int count,BaseActivity activity) throws M1Exception
    {
        M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
        MProjectManager formManager = new MProjectManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // searchType, text and the paging values pass through unchanged, and a null or empty
        // keyword is not filtered here.
        return formManager.searchProjectList(searchType,text,start,count);
    }
}
