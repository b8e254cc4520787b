/*
 * Binds local attachments into rows of the calendar attachment layout, showing an icon chosen from
 * the file suffix, the file name and a formatted size. It also declares the delete callback that
 * both calendar adapters share. A tap on a row's save view passes the row position to the listener
 * set through setDelete; while none is set, taps are ignored.
 */
package com.rentedex.saas.android.model.carlendar.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.archive.utils.ArchiveUtils;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.content.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;

public class CalendarAttAdapter extends ArrayListAdapter<LocalAttachment> {

    private CalendarAttAssDelete longClick;

    public CalendarAttAdapter(BaseActivity context) {
        super(context);
    }

    public void setDelete(CalendarAttAssDelete longClick) {
        this.longClick = longClick;
    }

    private class ViewNameHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public TextView tvSize;
        public TextView tvSave;
    }

    /**
     * DefaultLocale is suppressed because the suffix is lower-cased with the default locale.
     */
    @SuppressLint("DefaultLocale")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewNameHolder holder;

        if (row == null) {
            row = mInflater.inflate(R.layout.view_calendar_att_item, parent, false);
            holder = new ViewNameHolder();
            holder.ivIcon = (ImageView) row.findViewById(R.id.iv_calendar_attlist_icon);
            holder.tvName = (TextView) row.findViewById(R.id.tv_calendar_attlist_title);
            holder.tvSize = (TextView) row.findViewById(R.id.tv_calendar_attlist_size);
            holder.tvSave = (TextView) row.findViewById(R.id.tv_calendar_attlist_save);

            row.setTag(holder);
        } else {
            holder = (ViewNameHolder) row.getTag();
            // A recycled row without a holder tag is returned unchanged and left unbound.
            if (holder == null)
                return row;
        }

        final LocalAttachment att = getItem(position);
        // getSuffix must not return null here. Lower-casing lets, for example, "PDF" and "pdf" map
        // to the same icon.
        holder.ivIcon.setImageResource(ArchiveUtils.matchAttIcon(att.getSuffix().toLowerCase()));
        holder.tvName.setText(att.getName());
        holder.tvSize.setText(AssDocumentUtils.handleAttSize(att.getSize()));
        // The listener is reset on each bind so a recycled row reports its current position rather
        // than the one it was created for.
        holder.tvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (longClick != null) {
                    longClick.delete(position);
                }
            }
        });
        return row;
    }

    /**
     * The callback receives the adapter position of the tapped row; what removing it means is left
     * to the implementer.
     */
    public interface CalendarAttAssDelete {
        public void delete(int position);
    }
}
