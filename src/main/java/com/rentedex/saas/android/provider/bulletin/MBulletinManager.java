/*
 * Declares the bulletin queries a client can make: fetching bulletin types by level, refreshing,
 * paging and searching bulletin lists, and reading one bulletin by id or by a parameter map. List
 * results come back as MPageData pages.
 */
package com.rentedex.saas.android.provider.bulletin;

import com.rentedex.apps.m1.bulletin.vo.MBulletin;
import com.rentedex.apps.m1.bulletin.vo.MBulletinListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.m1.base.error.M1Exception;

import java.util.Map;

public interface MBulletinManager {
    public MPageData<MPublicInfoType> getBulletinTypeList(int level) throws M1Exception;
    public MPageData<MBulletinListItem> refreshBulletinList(int level,long typeID,long lastestID,int size) throws M1Exception;
    /**
     * Takes the same level, type and latest-id arguments as refreshBulletinList, plus a
     * startIndex.
     */
    public MPageData<MBulletinListItem> loadMoreBulletinList(int level,long typeID,long lastestID,int startIndex,int size) throws M1Exception;
    public MPageData<MBulletinListItem> searchBulList(int spaceType,long typeID,int searchMethod,String condition1,String condition2,int startIndex,int size) throws M1Exception;
    public MBulletin getBulletin(long bulletinID)throws M1Exception;
    public MBulletin getBulletinStandard(Map<String, Object> params)throws M1Exception;
    public MPageData<MBulletinListItem> getLatestBulletinList(Map<String, Object> params)throws M1Exception;
}
