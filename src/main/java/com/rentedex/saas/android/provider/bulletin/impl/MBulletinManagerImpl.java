/*
 * Turns each bulletin query into a remote call. A method packs the manager name mBulletinManager,
 * its own method name and a JSON array of its arguments into form parameters, passes them to the
 * inherited executor with a string response handler, and parses the text reply with JSONUtil.
 * Single bulletins are parsed against MBulletin.class, while paged results use a TypeReference so
 * the generic element type survives. No state is kept between calls beyond the executor, so the
 * methods are independent.
 */
package com.rentedex.saas.android.provider.bulletin.impl;

import com.rentedex.apps.m1.bulletin.vo.MBulletin;
import com.rentedex.apps.m1.bulletin.vo.MBulletinListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.bulletin.MBulletinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class MBulletinManagerImpl extends BaseProviderHttpImpl implements MBulletinManager {

    /**
     * Stores the executor in the base class; every method below sends its request through it.
     */
    public MBulletinManagerImpl(IDataRequestExecutor executor) {
        super(executor);
    }

    @Override
    public MPageData<MPublicInfoType> getBulletinTypeList(int level) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mBulletinManager"));
        // The managerMethod string is written out by hand in each method and equals the Java
        // method name, so renaming a method does not change what is sent.
        formParamList.add(new BasicNameValuePair("managerMethod", "getBulletinTypeList"));
        // The primitive level is autoboxed to Integer in the Object array, so it serializes as a
        // one-element JSON array; for example, level 2 gives [2].
        Object[] arguments = {
                level };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        // An anonymous TypeReference subclass keeps MPageData<MPublicInfoType> at runtime; a plain
        // class literal would lose the element type, and the items would not come back as
        // MPublicInfoType.
        MPageData<MPublicInfoType> info = JSONUtil.parseJSONString(result,new TypeReference<MPageData<MPublicInfoType>>(){});
        return info;
    }

    @Override
    public MPageData<MBulletinListItem> refreshBulletinList(int level, long typeID, long lastestID, int size) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mBulletinManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "refreshBulletinList"));
        // Order is level, typeID, lastestID, size; the int and long values are boxed, so level 1,
        // type 5, latest 100 and size 20 are sent as [1,5,100,20].
        Object[] arguments = { level,typeID,lastestID,size };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        MPageData<MBulletinListItem> info = JSONUtil.parseJSONString(result,new TypeReference<MPageData<MBulletinListItem>>(){});
        return info;
    }

    @Override
    public MPageData<MBulletinListItem> loadMoreBulletinList(int level, long typeID, long lastestID, int startIndex, int size) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mBulletinManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "loadMoreBulletinList"));
        // Same leading three values as refreshBulletinList, with startIndex inserted before size.
        Object[] arguments = { level,typeID,lastestID,startIndex,size };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        MPageData<MBulletinListItem> info = JSONUtil.parseJSONString(result,new TypeReference<MPageData<MBulletinListItem>>(){});
        return info;
    }

    @Override
    public MPageData<MBulletinListItem> searchBulList(int spaceType, long typeID, int searchMethod, String condition1, String condition2, int startIndex, int size) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mBulletinManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "searchBulList"));
        // Seven positional entries, with spaceType first instead of the level used by the other
        // list calls.
        Object[] arguments = { spaceType,typeID,searchMethod,condition1,condition2,startIndex,size };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        MPageData<MBulletinListItem> info = JSONUtil.parseJSONString(result,new TypeReference<MPageData<MBulletinListItem>>(){});
        return info;
    }

    @Override
    public MBulletin getBulletin(long bulletinID) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mBulletinManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "getBulletin"));
        // The id is boxed to Long and sent as a one-element array.
        Object[] arguments = {bulletinID };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        // A single bulletin has no generic type, so a class literal is enough here.
        MBulletin info = JSONUtil.parseJSONString(result,MBulletin.class);
        return info;
    }

    @Override
    public MBulletin getBulletinStandard(Map<String, Object> params) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mBulletinManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "getBulletinStandard"));
        // The whole map is wrapped as the array's only element, so its entries are serialized as
        // one JSON object inside the array rather than as separate arguments.
        Object[] arguments = { params };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        MBulletin info = JSONUtil.parseJSONString(result,MBulletin.class);
        return info;
    }

    @Override
    public MPageData<MBulletinListItem> getLatestBulletinList(Map<String, Object> params) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mBulletinManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "getLatestBulletinList"));
        Object[] arguments = { params };
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil
                .writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        // This is a paged result again, so a TypeReference is needed as in the other list methods.
        MPageData<MBulletinListItem> info = JSONUtil.parseJSONString(result,new TypeReference<MPageData<MBulletinListItem>>(){});
        return info;
    }
}
