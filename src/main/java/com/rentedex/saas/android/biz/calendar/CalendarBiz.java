/*
 * Gives calendar screens one blocking call per calendar operation by forwarding to an
 * MCalendarManager backed by an HTTP request executor. The operations are listing and syncing
 * events, reading event details and replies, reading and saving sync settings, and creating,
 * editing and deleting events. No state is kept between calls: each method builds its own manager
 * from the calling activity's application, so the methods can be called in any order. M1Exception
 * from the manager reaches the caller untouched, and each result is returned exactly as the
 * manager gives it.
 */
package com.rentedex.saas.android.biz.calendar;

import com.rentedex.apps.m1.calendar.parameters.MCalEventParams;
import com.rentedex.apps.m1.calendar.vo.MCalEvent;
import com.rentedex.apps.m1.calendar.vo.MCalReply;
import com.rentedex.apps.m1.calendar.vo.MSimpleCalEvent;
import com.rentedex.apps.m1.calendar.vo.MTimeCalEvent;
import com.rentedex.apps.m1.calendar.vo.sync.MCalendarSyncConfig;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.calendar.MCalendarManager;
import com.rentedex.saas.android.provider.calendar.impl.MCalendarManagerImpl;

import java.util.Map;

/**
 * 日程管理BIZ处理类
 */
public class CalendarBiz {
    /**
     * The params map reaches the manager as is; this class neither checks nor adds keys, so the
     * caller must fill in everything the sync listing needs.
     */
    public MPageData<MTimeCalEvent> syncCalendarList(
            Map<String, Object> params, BaseActivity activity) throws M1Exception {
        // The cast requires the activity's Application to be an M1ApplicationContext; any other
        // Application throws ClassCastException before a request is built.
        M1ApplicationContext context = (M1ApplicationContext) activity.getApplication();
        // A new executor and manager are created for every call and dropped when it returns, so
        // nothing is reused between requests.
        MCalendarManager mCalendarManager = new MCalendarManagerImpl(
                CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MPageData<MTimeCalEvent> pageData = mCalendarManager
                .syncCalendarList(params);
        return pageData;
    }

    /**
     * Same pattern as syncCalendarList: build a fresh manager, forward the map, return the MList
     * without filtering or sorting.
     */
    public MList<MSimpleCalEvent> getCalendarListByViewType(
            Map<String, Object> params, BaseActivity activity) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) activity.getApplication();
        MCalendarManager mCalendarManager = new MCalendarManagerImpl(
                CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MList<MSimpleCalEvent> mDataList = mCalendarManager
                .getCalendarListByViewType(params);
        return mDataList;
    }

    public MCalEvent getCalEventDetailInfo(
            Map<String, Object> params, BaseActivity activity) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) activity.getApplication();
        MCalendarManager mCalendarManager = new MCalendarManagerImpl(
                CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MCalEvent mCalEvent = mCalendarManager
                .getCalEventDetailInfo(params);
        return mCalEvent;
    }

    public MPageData<MTimeCalEvent> getCalendarPageDataByTime(
            Map<String, Object> params, BaseActivity activity) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) activity.getApplication();
        MCalendarManager mCalendarManager = new MCalendarManagerImpl(
                CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MPageData<MTimeCalEvent> mPageData = mCalendarManager
                .getCalendarPageDataByTime(params);
        return mPageData;
    }

    /**
     * The event to read replies for, and the paging, are given only through the params map; no ID
     * is checked here.
     */
    public MPageData<MCalReply> getCalReplyPageDataByEventId(
            Map<String, Object> params, BaseActivity activity) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) activity.getApplication();
        MCalendarManager mCalendarManager = new MCalendarManagerImpl(
                CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MPageData<MCalReply> mPageData = mCalendarManager
                .getCalReplyPageDataByEventId(params);
        return mPageData;
    }

    public MString getSyncCalendarListSize(Map<String, Object> params,
                                           BaseActivity activity) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) activity.getApplication();
        MCalendarManager mCalendarManager = new MCalendarManagerImpl(
                CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // The size is returned as an MString exactly as the manager gives it; no conversion to a
        // number happens here.
        MString mString = mCalendarManager
                .getSyncCalendarListSize(params);
        return mString;
    }


    /**
     * Reads the same MCalendarSyncConfig type that transSaveCalendarSynConfig later sends back.
     */
    public MCalendarSyncConfig getCalendarSynConfig(Map<String, Object> params,
                                                    BaseActivity activity)
                    throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) activity.getApplication();
        MCalendarManager mCalendarManager = new MCalendarManagerImpl(
                CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MCalendarSyncConfig mCalendarSynConfig = mCalendarManager
                .getCalendarSynConfig(params);
        return mCalendarSynConfig;
    }



    /**
     * Unlike the read methods, this one takes a typed MCalendarSyncConfig instead of a params map
     * and returns the manager's MResultMessage.
     */
    public MResultMessage transSaveCalendarSynConfig(MCalendarSyncConfig params,
                                                     BaseActivity activity) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) activity.getApplication();
        MCalendarManager mCalendarManager = new MCalendarManagerImpl(
                CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MResultMessage mResultMessage = mCalendarManager.
                transSaveCalendarSynConfig(params);
        return mResultMessage;
    }

    /**
     * One call covers both creating and modifying; the MCalEventParams object is passed through
     * without being looked at, and the manager's MBoolean is returned.
     */
    public MBoolean transCreateOrModifyCalendar(MCalEventParams mCalEvent,BaseActivity activity) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) activity.getApplication();
        MCalendarManager mCalendarManager = new MCalendarManagerImpl(
                CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MBoolean mBoolean = mCalendarManager.
                transCreateOrModifyCalendar(mCalEvent);
        return mBoolean;
    }

    /**
     * The event ID and type are forwarded as given; no range check is done here, so an invalid ID
     * or type is left to the manager.
     */
    public MBoolean transDeleteCalendar(long alEventID, int type ,BaseActivity activity) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) activity.getApplication();
        MCalendarManager mCalendarManager = new MCalendarManagerImpl(
                CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MBoolean mBoolean = mCalendarManager.transDeleteCalendar(alEventID,type);
        return mBoolean;
    }

}
