/*
 * Binds attachment records to rows that show a file-type icon, the name and a formatted size, and
 * gives each row two tap targets. getView reuses a recycled row through the holder stored in its
 * tag, then reads the item at that position. It wires both targets to the handler that
 * AttDocManager returns for that item. The two targets differ only in the string they hand to
 * showContent.
 */
package com.rentedex.saas.android.model.task.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.archive.utils.ArchiveUtils;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.content.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务附件列表
 */
public class TaskAttAdapter extends ArrayListAdapter<MAttachment> {
	/**
	 * Activity handed to showContent when either tap target is pressed.
	 */
	private BaseActivity context;
	private List<LocalAttachment> longClickList;

	public TaskAttAdapter(BaseActivity context) {
		super(context);
		this.context = context;
		longClickList = new ArrayList<LocalAttachment>();
	}

	@SuppressLint("DefaultLocale")
	@Override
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
			holder.frontView = (LinearLayout) row.findViewById(R.id.ll_calendar_attlist_front);
			
			row.setTag(holder);

		} else {

			holder = (ViewNameHolder) row.getTag();
			// A reused row with no holder in its tag is returned as it is, without being bound to
			// the item at this position.
			if(holder == null){
				return row;
			}
		}
		
		final MAttachment att = this.getItem(position);
		
		// The suffix is lowercased before the icon is matched, so "PDF" and "pdf" get the same
		// icon.
		holder.ivIcon.setImageResource(ArchiveUtils.matchAttIcon(att.getSuffix().toLowerCase()));
		holder.tvName.setText(att.getName());
		holder.tvSize.setText(AssDocumentUtils.handleAttSize(att.getSize()));
		
	//保存文件按钮
		holder.tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler is looked up at tap time from the item captured in this bind, and
				// the listener is replaced on every bind, so a reused row acts on the item it last
				// showed.
				AttDocInterface in = AttDocManager.getManager(att);
				// The save target passes the fixed string "100" where the open target passes the
				// attachment id.
				in.showContent(context,"100", att);
			}
		});
	//下载并打开文件
		holder.frontView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttDocInterface in = AttDocManager.getManager(att);
				// The attachment id is turned into a string by concatenating it with an empty
				// string.
				in.showContent(context,att.getAttID()+"", att);
			}
		});
		return row;
	}

	/**
	 * Caches the row's child views so that findViewById runs only when a row is first inflated.
	 */
	private class ViewNameHolder {
		public ImageView ivIcon;
		public TextView tvName;
		public TextView tvSize;
		public TextView tvSave;
		public LinearLayout frontView;
	}

}
