/*
 * Declares the calendar operations a client can call: listing and paging events by view, time or
 * subject, reading one event, reading and saving sync settings, syncing lists, creating, changing
 * and deleting events, and reading and saving replies. Nine of the twelve methods take a loose
 * parameter map; the other three take typed arguments.
 */
package com.rentedex.saas.android.provider.calendar;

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

import java.util.Map;

public interface MCalendarManager {
    public MList<MSimpleCalEvent> getCalendarListByViewType(Map<String, Object> params)throws M1Exception;
    public MPageData<MTimeCalEvent> getCalendarPageDataByTime(Map<String, Object> params)throws M1Exception;
    public MPageData<MTimeCalEvent> searchCalendarPageDataBySubject(Map<String, Object> params)throws M1Exception;
    public MCalEvent getCalEventDetailInfo(Map<String, Object> params)throws M1Exception;
    public MCalendarSyncConfig getCalendarSynConfig(Map<String, Object> params)throws M1Exception;
    public MString getSyncCalendarListSize(Map<String, Object> params)throws M1Exception;
    public MPageData<MTimeCalEvent> syncCalendarList(Map<String, Object> params)throws M1Exception;
    /**
     * One of the three typed methods; the sync configuration object is passed whole rather than as
     * map entries.
     */
    public MResultMessage transSaveCalendarSynConfig(MCalendarSyncConfig calendarSynConfig)throws M1Exception;
    public MBoolean transCreateOrModifyCalendar(MCalEventParams calendarParam)throws M1Exception;
    /**
     * Deletion is addressed by event id plus spanUnit instead of a parameter map.
     */
    public MBoolean transDeleteCalendar(long eventid,int spanUnit)throws M1Exception;
    public MPageData<MCalReply> getCalReplyPageDataByEventId(Map<String, Object> params)throws M1Exception;
    public MBoolean saveMCalReply(Map<String, Object> params)throws M1Exception;
}
