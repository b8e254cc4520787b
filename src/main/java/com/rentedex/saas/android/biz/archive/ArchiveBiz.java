/*
 * Wraps the archive manager for screens. Each public method takes the caller's activity, casts its
 * Application to M1ApplicationContext, builds a fresh HTTP-backed MArchiveManagerImpl from it and
 * forwards its arguments unchanged. No state is shared between calls. Only the library list is
 * post-processed: checkRBAC drops libraries the current user lacks privileges for. The other
 * results return as the manager gives them, and an M1Exception from the manager propagates to the
 * caller.
 */
package com.rentedex.saas.android.biz.archive;

import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.apps.m1.archive.vo.MArchiveLibrary;
import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.utils.PrivilegeUtile;
import com.rentedex.saas.android.provider.archive.MArchiveManager;
import com.rentedex.saas.android.provider.archive.impl.MArchiveManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * 定义:档案的业务处理业务逻辑部分
 * <p>
 */
public class ArchiveBiz {

    /**
     * 获取档案库列表
     * 
     * @param companyID
     * @param from
     * @param activity
     * @return MList<MArchiveLibrary>
     */
    public MList<MArchiveLibrary> getArchiveLibraries(long companyID, int from, BaseActivity activity) throws M1Exception {
        // The cast throws ClassCastException if the activity's application is not
        // M1ApplicationContext; every method here relies on it.
        M1ApplicationContext application = (M1ApplicationContext) activity.getApplication();
        // A new executor and manager are built per call, so nothing is cached between requests.
        MArchiveManager archiveManager = new MArchiveManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
        MList<MArchiveLibrary> result = archiveManager.getArchiveLibraries(companyID, from);
        // Filtering happens after the fetch and changes result in place before it is returned.
        checkRBAC(activity, result);
        return result;
    }

    /**
     * 权限控制：按档案库类型过滤掉无权限的档案库
     * 
     * @param activity
     * @param result
     */
    private void checkRBAC(BaseActivity activity, MList<MArchiveLibrary> result) {
        // Keeps only the libraries whose type passes its privilege check and writes the reduced
        // list back into result; a null result or a null value list is left untouched.
        MPrivilegeResource privile;
        if (result != null && result.getValue() != null) {
            List<MArchiveLibrary> tList = new ArrayList<MArchiveLibrary>();
            for (MArchiveLibrary archiveObj : result.getValue()) {
                // Types 1, 2, 4 and 3 map to checks 109, 111, 110 and 112 under code 4, and a null
                // privilege counts as denied; e.g. types [1, 5] with check 109 denied leave only
                // the type-5 library.
                if (archiveObj.getType() == 1) {
                    privile = PrivilegeUtile.checkHasOper(activity, 4, 109);
                    if (privile != null && privile.isHasPermissions()) {
                        tList.add(archiveObj);
                    }
                } else if (archiveObj.getType() == 2) {
                    privile = PrivilegeUtile.checkHasOper(activity, 4, 111);
                    if (privile != null && privile.isHasPermissions()) {
                        tList.add(archiveObj);
                    }
                } else if (archiveObj.getType() == 4) {
                    privile = PrivilegeUtile.checkHasOper(activity, 4, 110);
                    if (privile != null && privile.isHasPermissions()) {
                        tList.add(archiveObj);
                    }
                } else if (archiveObj.getType() == 3) {
                    privile = PrivilegeUtile.checkHasOper(activity, 4, 112);
                    if (privile != null && privile.isHasPermissions()) {
                        tList.add(archiveObj);
                    }
                } else {
                    // Types outside 1 to 4 are kept without any check.
                    tList.add(archiveObj);
                }
            }
            // The list is replaced even when nothing was dropped, so the caller gets a new list
            // object.
            result.setValue(tList);
        }
    }

    /**
     * 档案列表
     * 
     * @param libraryType
     *            档案库类型
     * @param from
     * @param startIndex
     * @param rowCount
     *            行数
     * @param activity
     * @return
     */
    public MPageData<MArchiveListItem> getArchiveList(long libraryType, int from, int startIndex, int rowCount,
            BaseActivity activity) throws M1Exception {
        M1ApplicationContext application = (M1ApplicationContext) activity.getApplication();
        MArchiveManager archiveManager = new MArchiveManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
        // Passed through unchanged; no privilege filtering is applied to archive items.
        MPageData<MArchiveListItem> result = archiveManager.getArchiveList(libraryType, from, startIndex, rowCount);
        return result;
    }

    /**
     * 档案详情
     * 
     * @param archiveID
     *            档案id
     * @param activity
     * @return
     */
    public MArchive getArchiveByID(long archiveID, BaseActivity activity) throws M1Exception {
        M1ApplicationContext application = (M1ApplicationContext) activity.getApplication();
        MArchiveManager archiveManager = new MArchiveManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
        // Returns whatever the manager returns, including null, with no checks.
        MArchive result = archiveManager.getArchiveByID(archiveID);
        return result;
    }

    /**
     * 搜索档案
     * 
     * @param keywordList
     *            关键词
     * @param from
     * @param searchType
     *            搜索类型
     * @param parentIdentifier
     * @param startIndex
     * @param rowCount
     * @param activity
     * @return
     */
    public MPageData<MArchiveListItem> searchArchive(List<String> keywordList, int from, int searchType,
            long parentIdentifier, int startIndex, int rowCount, BaseActivity activity) throws M1Exception {
        M1ApplicationContext application = (M1ApplicationContext) activity.getApplication();
        MArchiveManager archiveManager = new MArchiveManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
        // keywordList and the paging values are forwarded as given; a null or empty list is not
        // checked here.
        MPageData<MArchiveListItem> result = archiveManager.searchArchive(keywordList, from, searchType,
                parentIdentifier, startIndex, rowCount);
        return result;
    }

    /**
     * 档案刷新列表
     * 
     * @param lastestID
     * @param startPage
     * @param pageSize
     * @param activity
     * @return
     */
    public MPageData<MArchiveListItem> refreshMArchiveItemList(long lastestID, int startPage, int pageSize, BaseActivity activity)
        throws M1Exception {
        M1ApplicationContext application = (M1ApplicationContext) activity.getApplication();
        MArchiveManager archiveManager = new MArchiveManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
        // Same pass-through as getArchiveList, keyed by lastestID and the page values.
        MPageData<MArchiveListItem> result = archiveManager.refreshMArchiveItemList(lastestID, startPage, pageSize);
        return result;
    }

    /**
     * 按项目类型获取档案列表
     * 
     * @param parentIdentifier
     * @param archiveType
     * @param startIndex
     * @param pageSize
     * @param queryStr
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MPageData<MArchiveListItem> getArchiveListByProjectType(long parentIdentifier, int archiveType,
            int startIndex, int pageSize, String queryStr, BaseActivity activity) throws M1Exception {
        M1ApplicationContext application = (M1ApplicationContext) activity.getApplication();
        MArchiveManager archiveManager = new MArchiveManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
        // queryStr and the paging values go straight to the manager, and the result is not
        // filtered.
        MPageData<MArchiveListItem> result = archiveManager.getArchiveListByProjectType(parentIdentifier, archiveType,
                startIndex, pageSize, queryStr);
        return result;
    }
}
