/*
 * Fills a calendar event detail screen: it shows the content container, hides the progress bar,
 * inflates a header layout into the M1ContentExpandableListView, and writes the event's time
 * range, alarm time, state label and optional HTML text into that header.
 */
package com.rentedex.saas.android.model.common.content.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.calendar.vo.MCalEvent;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.carlendar.utils.RequestForCalendar;
import com.rentedex.saas.android.model.common.content.view.M1ContentExpandableListView;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

import java.util.Calendar;

public class ShowCalendarContent {
    
    public void showContent(View v, MCalEvent cal){
        M1ContentExpandableListView contentListView = (M1ContentExpandableListView) v.findViewById(R.id.wel);
        v.findViewById(R.id.rl_wel).setVisibility(View.VISIBLE);
        v.findViewById(R.id.web_pb).setVisibility(View.GONE);
        LinearLayout ll = (LinearLayout) LayoutInflater.from(v.getContext()).inflate(R.layout.view_calendar_content, null);
        // Each call adds a new header to the list, so calling showContent twice on the same view
        // shows two headers.
        contentListView.addHeaderView(ll);
        TextView tv_calendar_time = ((TextView) ll.findViewById(R.id.tv_calendar_time));
        tv_calendar_time.setText(v.getContext().getString(R.string.Schedule_Time)+RequestForCalendar.getStartEndTime(cal.getBeginDate(), cal.getEndDate(),""));
        // The alarm time is the begin date moved back by getAlarmDate() minutes, e.g. a 09:30
        // start with 15 gives 09:15, shown as HH:mm.
        Calendar cale = Calendar.getInstance();
        cale.setTime(cal.getBeginDate());
        cale.add(Calendar.MINUTE, -(int) cal.getAlarmDate());
        ((TextView) ll.findViewById(R.id.tv_calendar_alar)).setText(v.getContext().getString(R.string.Schedule_Alarm_Date)+TransitionDate.DateToStr(cale.getTime(), "HH:mm"));
        ((TextView) ll.findViewById(R.id.tv_calendar_state)).setText(v.getContext().getString(R.string.Schedule_Event_State)+ getState(cal.getStates(), v.getContext()));
         // Without content, the content TextView keeps whatever text the layout gives it.
         if(cal.getContent() != null){
             ((TextView) ll.findViewById(R.id.tv_calendar_content)).setText(cal.getContent().getHtmlContent().getHtmlText());
         }
    }
    
    /**
     * Maps state codes 1 to 4 to their localized labels; any other code yields an empty string, so
     * the state line shows only its prefix.
     */
    private String getState(int type, Context c) {
        String s = "";
        switch (type) {
        case 1:
            s =  c.getString(R.string.Schedule_Not_Set);
            break;
        case 2:
            s = c.getString(R.string.Schedule_Did_Set);
            break;
        case 3:
            s = c.getString(R.string.Schedule_Doing);
            break;
        case 4:
            s = c.getString(R.string.Schedule_Finished);
            break;
        }
        return s;
    }
    
}
