/*
 * Binds associated documents into rows of the calendar attachment layout, showing an icon picked
 * from the document, how long ago it was created and its name. Each row wires two taps. The save
 * view hands the row position to the listener set through setDelete, which uses the callback type
 * declared in CalendarAttAdapter. The front area opens the document through the manager
 * AttDocManager picks for it, passing the task id as a string. The listener field is read only at
 * tap time, so setDelete may be called before or after rows are drawn.
 */
package com.rentedex.saas.android.model.carlendar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.content.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

public class CalendarAssoAdapter extends ArrayListAdapter<MAssociateDocument> {

    private CalendarAttAdapter.CalendarAttAssDelete longClick;
    private BaseActivity context;
    /**
     * The -1 default is always replaced by the constructor; the value reaches showContent as text,
     * e.g. 42 becomes "42".
     */
    private long taskId = -1;
    public CalendarAssoAdapter(BaseActivity context,long taskId) {
        super(context);
        this.context = context;
        this.taskId = taskId;
    }

    private class ViewNameHolder {
        public ImageView icon;
        public TextView name;
        public TextView startTime;
        public TextView size;
        public LinearLayout frontView;
        public TextView tvSave;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewNameHolder holder;

        // A row is inflated only when no recycled view is offered. The holder caches the view
        // lookups, and the start time is shown and the size hidden here because the same layout is
        // also used by the attachment adapter.
        if (row == null) {
            row = mInflater.inflate(R.layout.view_calendar_att_item, parent, false);
            holder = new ViewNameHolder();
            holder.icon = (ImageView) row.findViewById(R.id.iv_calendar_attlist_icon);
            holder.startTime = (TextView) row.findViewById(R.id.tv_calendar_attlist_starttime);
            holder.startTime.setVisibility(View.VISIBLE);
            holder.name = (TextView) row.findViewById(R.id.tv_calendar_attlist_title);
            holder.size = (TextView) row.findViewById(R.id.tv_calendar_attlist_size);
            holder.size.setVisibility(View.GONE);
            holder.tvSave = (TextView) row.findViewById(R.id.tv_calendar_attlist_save);
            holder.frontView = (LinearLayout) row.findViewById(R.id.ll_calendar_attlist_front);
            row.setTag(holder);
        } else {
            holder = (ViewNameHolder) row.getTag();
            // A recycled row that carries no holder tag is returned as it is, without binding this
            // position's data.
            if (holder == null)
                return row;
        }

        final MAssociateDocument asso = getItem(position);
        MString mass = new MString();
        // matchAssoIcon returns the drawable resource for this document; a fresh MString is passed
        // in for every row.
        holder.icon.setImageResource(AssDocumentUtils.matchAssoIcon(asso, context, mass));
        holder.startTime.setText(TransitionDate.getDaysBeforeNow(asso.getCreateDate(), context));
        holder.name.setText(asso.getName());
        // Both listeners are set on every bind, so a recycled row always reports the position it
        // currently shows, captured through the final parameter.
        holder.tvSave.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Taps do nothing until a listener has been set through setDelete.
                if(longClick != null){
                    longClick.delete(position);
                }
            }
        });
        
        holder.frontView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The manager is chosen per document at tap time, so each document type opens with
                // its own handler.
                AttDocInterface att = AttDocManager.getManager(asso);
                att.showContent(context, taskId + "", asso);
            }
        });
        return row;
    }

    public void setDelete(CalendarAttAdapter.CalendarAttAssDelete longClick) {
        this.longClick = longClick;
    }

}
