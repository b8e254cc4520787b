/*
 * Provides template operations for screens: listing, searching and recent templates come from the
 * server through an MTemplateManager, while inserting, listing and counting saved templates go
 * through a local TemplateDatabaseHelper. Each server call builds a new HTTP executor from the
 * activity's application via CreateRequestExecutorFactory, so every request uses the current biz
 * URL and session handler, and nothing is cached between calls. Server methods pass M1Exception
 * straight to the caller, including the one the factory throws when the biz URL is null or empty.
 */
package com.rentedex.saas.android.biz.template;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.template.vo.MTemplateListItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.template.util.TemplateDatabaseHelper;
import com.rentedex.saas.android.provider.template.MTemplateManager;
import com.rentedex.saas.android.provider.template.impl.MTemplateManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模板biz层，与各个Mmanager交互，完成相关功能
 * 
 */
public class TemplateBiz {
	
	/**
	 * 得到模板列表
	 * @param templateCategoryId
	 * @param startIndex
	 * @param pageSize
	 * @param activity
	 * @return
	 * @throws M1Exception
	 */
    public MPageData<MTemplateListItem> getTemplateList(long templateCategoryId,int startIndex,int pageSize,BaseActivity activity) throws M1Exception{
        // The activity's Application must be an M1ApplicationContext, otherwise this cast throws
        // ClassCastException before any request is made.
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MTemplateManager formManager = new MTemplateManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // The start index and page size are passed through unchanged, so paging follows the
        // manager's rules.
        MPageData<MTemplateListItem> result=   formManager.getTemplateList(templateCategoryId, startIndex, pageSize);
        return result;
    }
    
    /**
     * 模板搜索
     * @param appId
     * @param key
     * @param startIndex
     * @param pageSize
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MPageData<MTemplateListItem> searchTemplate(int appId,String key,int startIndex,int pageSize,BaseActivity activity) throws M1Exception{
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MTemplateManager formManager = new MTemplateManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        MPageData<MTemplateListItem> result=   formManager.searchTemplate(appId,key,startIndex,pageSize);
        return result;
    }
    
    /**
     * 插入模板记录
     * @param template
     * @param ownerId
     * @param activity
     * @return
     */
    public long insertTemplate(MTemplateListItem template,String ownerId,BaseActivity activity){
        // A new helper is created for each call, with the given activity as its context.
        TemplateDatabaseHelper database = new TemplateDatabaseHelper(activity);
        return database.insert(template,ownerId);
    }
    
    /**
     * 查询模板列表
     * @param selectionArgs
     * @param activity
     * @return
     */
    public List<MTemplateListItem> selectTemplateList(String[] selectionArgs,BaseActivity activity){
        TemplateDatabaseHelper database = new TemplateDatabaseHelper(activity);
        List<MTemplateListItem> list  = database.getTemplateList(selectionArgs);
        // A null result from the helper becomes an empty list, so callers can iterate without a
        // null check.
        if(list == null){
            list=new ArrayList<MTemplateListItem>();
        }
        return list;
    }
    
    /**
     * 获得模板个数
     * @param selectionArgs
     * @param activity
     * @return
     */
    public int getTemplateListCount(String[] selectionArgs,BaseActivity activity){
        TemplateDatabaseHelper database = new TemplateDatabaseHelper(activity);
        return database.getTemplateCount(selectionArgs);
    }
    
    /**
     * 最近模板
     * @param selectionArgs
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MPageData<MTemplateListItem> getRecentTemplate(final String[] selectionArgs,BaseActivity activity) throws M1Exception{
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MTemplateManager formManager = new MTemplateManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // The request carries a new, empty parameter map, so the server receives no filter values.
        MPageData<MTemplateListItem> result=   formManager.recentTemplateList(new HashMap<String,List<Object>>());
        return result;
    }

}
