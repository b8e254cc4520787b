/*
 * Binds collaboration list items to rows showing a checkbox, title, starter name, relative
 * creation time, importance icon, attachment icon and the starter's avatar, and tracks which rows
 * are picked. Tapping a row toggles that item in selectMap, keyed by affair ID. It then reports
 * the new count to the listener and redraws the list. When selectNum is 1, a new pick clears the
 * earlier ones. Tapping the go arrow stores the item in currSelectItem and opens a business or
 * flow detail screen chosen by modleType, and a later selectItem() call adds that stored item to
 * the selection in the same way.
 */
package com.rentedex.saas.android.model.flow.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.business.BusinessShowActivity;
import com.rentedex.saas.android.model.business.fragment.ShowBusinessNoflowDetail;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.flow.FlowShowActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;
import com.rentedex.saas.android.model.from.FromAssDocActivity;

import java.util.HashMap;
import java.util.Map;

public class FlowListForAssDocumentAdapter extends ArrayListAdapter<MCollaborationListItem> {

	/**
	 * Picked items keyed by affair ID. Null until the first pick or a setSelectMap call, so every
	 * reader here checks for null first; picking the same affair ID twice just overwrites the
	 * entry.
	 */
	private Map<Long, MCollaborationListItem> selectMap = null;

	// 选择的文档个数
	private int selectNum = 1000000;
	
	/**
	 * Only forwarded to the business detail screen, in the modleType 3 branch of the go-arrow
	 * click.
	 */
	private String relationInitParam;
	
	// 3 时跳转到业务详情，其他跳转到流程详情
	private int modleType = 1;
	
	/**
	 * Like relationInitParam, only put into the extras when modleType is 3.
	 */
	private boolean containSubTable = false;

	/**
	 * 用来监听文档选择数量变化的监听器，实现该接口，接收到监听后，刷新绑定按钮的显示内容
	 */
	public interface SelectDataChangerListener {
		public void notifacationDataChange(int selectCount);
	}

	/**
	 * Optional; both selection paths skip the notification when it is null.
	 */
	private SelectDataChangerListener dataChangerListener;

	/**
	 * Used both for formatting the relative creation time and for starting the detail activities.
	 */
	private Context context;

	public FlowListForAssDocumentAdapter(Context context, int modleType, String relationInitParam, boolean containSubTable) {
		super(context);
		this.context = context;
		this.relationInitParam = relationInitParam;
		this.modleType = modleType;
		this.containSubTable = containSubTable;
	}

	/**
	 * Listeners are re-attached on every bind so that they capture the item for the current
	 * position, not the item a recycled row showed before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewNameHolder clickHolder;
		if (v == null) {
			v = mInflater.inflate(R.layout.view_flowlist_assdoc_item, parent, false);
			ViewNameHolder h = new ViewNameHolder();
			h.v = v;
			h.tvName = (TextView) v.findViewById(R.id.tv_flowlist_name);
			h.tvCrteatTime = (TextView) v.findViewById(R.id.tv_flowlist_time);
			h.tvTitle = (TextView) v.findViewById(R.id.tv_flowList_title);
			h.ivHasAtt = (ImageView) v.findViewById(R.id.iv_flowlist_att);
			h.ivHandler = (AsyncImageView) v.findViewById(R.id.iv_flowlist_hander);
			h.cbBox = (CheckBox) v.findViewById(R.id.cb_flowlist_select);
			h.ivLevle = (ImageView) v.findViewById(R.id.iv_flowlist_lev);
			h.ivGo = (ImageView) v.findViewById(R.id.iv_flowlist_go);
			v.setTag(h);
			clickHolder = h;

		}
		else {
			clickHolder = (ViewNameHolder) v.getTag();
			// A recycled view with no holder, or one without a name view, is returned unbound
			// rather than risking a null dereference.
			if (clickHolder == null || clickHolder.tvName == null) {
				return v;
			}
		}
		final MCollaborationListItem listItem = getItem(position);

		// The checkbox is recomputed from selectMap on each bind, so a recycled row never keeps a
		// stale check.
		if (selectMap != null && selectMap.containsKey(listItem.getAffairID())) {
			clickHolder.cbBox.setChecked(true);
		}
		else {
			clickHolder.cbBox.setChecked(false);
		}

		clickHolder.tvTitle.setText(listItem.getTitle());
		clickHolder.tvName.setText(listItem.getStartMemberName());
		clickHolder.tvCrteatTime.setText(TransitionDate.getDaysBeforeNow(listItem.getCreateDate(), context));
		// Level 1 hides the icon, and levels 2 and 3 show the important and very-important icons;
		// any other value leaves the icon as the recycled row last had it.
		switch (listItem.getImportLevel()) {
		case 1:
			clickHolder.ivLevle.setVisibility(View.GONE);
			break;
		case 2:
			clickHolder.ivLevle.setVisibility(View.VISIBLE);
			clickHolder.ivLevle.setImageResource(R.drawable.list_imp);
			break;
		case 3:
			clickHolder.ivLevle.setVisibility(View.VISIBLE);
			clickHolder.ivLevle.setImageResource(R.drawable.list_veryimp);
			break;
		}

		if (listItem.isHasAttsFlag()) {
			clickHolder.ivHasAtt.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
			clickHolder.ivHasAtt.setVisibility(View.INVISIBLE);
		}

		// The numeric member ID becomes a string by concatenation with an empty string.
		clickHolder.ivHandler.setHandlerInfo(listItem.getStartMemberID() + "", listItem.getIcon());

		// Toggles selection: an already picked item is removed; otherwise the map is created if
		// needed and the item is added.
		clickHolder.v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogM.i(selectNum + "  ====================");
				if (selectMap != null && selectMap.containsKey(listItem.getAffairID())) {
					clickHolder.cbBox.setChecked(false);
					selectMap.remove(listItem.getAffairID());
				}
				else {
					if (selectMap == null) {
						selectMap = new HashMap<Long, MCollaborationListItem>();
					}
					// Example: with selectNum 1 and item A picked, tapping B clears A and then
					// puts B, so the count stays 1. No other selectNum value limits additions
					// here.
					if (selectNum == 1) {// 如果选择的数量是1个的时候只能选择一个，立即将之前的选项清除
						selectMap.clear();
					}
					clickHolder.cbBox.setChecked(true);
					selectMap.put(listItem.getAffairID(), listItem);
				}

				if (dataChangerListener != null) {
					dataChangerListener.notifacationDataChange(getSelectCount());
				}

				// The redraw re-binds every row, so each checkbox follows the map after the
				// change.
				FlowListForAssDocumentAdapter.this.notifyDataSetChanged();

			}
		});

		clickHolder.ivGo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				Bundle data = new Bundle();

				// Stored so that selectItem() can add this item after the detail screen has been
				// visited.
				currSelectItem = listItem;
				// modleType 3 opens BusinessShowActivity with edit-type and association extras;
				// any other value opens FlowShowActivity with a from value of 6.
				if (modleType == 3) {
					intent.setClass(context, BusinessShowActivity.class);
					intent.putExtra("typeKey", BusinessShowActivity.C_iBusinessShow_Type_EditeUnFlowList);
					data.putInt("from", ShowBusinessNoflowDetail.C_iNoflowDetail_From_HasAssFrom);
					data.putString(FromAssDocActivity.C_sFromAssDoc_Select_RelationInitParam, relationInitParam);
					data.putBoolean("containSubTable", containSubTable);
					data.putString("rightID", listItem.getRightID());
				}
				else {
					intent.setClass(context, FlowShowActivity.class);
					data.putInt(FlowShowFragment.C_iFlow_From, 6);
				}

				// These extras are shared by both targets and are all wrapped in a single Bundle
				// under the "data" key.
				data.putLong(FlowShowFragment.C_iFlow_AffairID, listItem.getAffairID());
				data.putLong(FlowShowFragment.C_iFlow_SummaryID, listItem.getSummaryID());
				data.putInt(FlowShowFragment.C_iFlow_AffairState, listItem.getAffairState());
				// The creation date is passed as the already formatted relative text, not as the
				// raw date.
				data.putString(FlowShowFragment.C_iFlow_CreatDate, TransitionDate.getDaysBeforeNow(listItem.getCreateDate(), context));
				data.putString(FlowShowFragment.C_iFlow_Title, listItem.getTitle());
				data.putInt(FlowShowFragment.C_iFlow_Level, listItem.getImportLevel());
				data.putBoolean(FlowShowFragment.C_iFlow_HasAtt, listItem.isHasAttsFlag());
				data.putString(FlowShowFragment.C_iFlow_CreatName, listItem.getStartMemberName());
				data.putLong(FlowShowFragment.C_iFlow_CreatID, listItem.getStartMemberID());
				data.putBoolean(FlowShowFragment.C_iFlow_IsTrack, listItem.isTrack());
				intent.putExtra("data", data);
				context.startActivity(intent);
			}
		});

		return v;
	}

	public Map<Long, MCollaborationListItem> getSelectMap() {
		return selectMap;
	}

	public void setSelectMap(Map<Long, MCollaborationListItem> selectMap) {
		this.selectMap = selectMap;
	}

	public SelectDataChangerListener getDataChangerListener() {
		return dataChangerListener;
	}

	public void setDataChangerListener(SelectDataChangerListener dataChangerListener) {
		this.dataChangerListener = dataChangerListener;
	}

	/**
	 * Returns 0 when selectMap has never been created.
	 */
	private int getSelectCount() {
		int n = 0;
		if (selectMap != null) {
			n += selectMap.size();
		}
		return n;
	}

	/**
	 * Caches the row views; llPersonHeade is never assigned by this adapter.
	 */
	public static class ViewNameHolder {
		public View v;
		public TextView tvName;
		public TextView tvTitle;
		public TextView tvCrteatTime;
		public ImageView ivLevle;
		public ImageView ivHasAtt;
		public AsyncImageView ivHandler;
		public ImageView ivGo;
		public CheckBox cbBox;
		public LinearLayout llPersonHeade;
	}

	public int getSelectNum() {
		return selectNum;
	}

	public void setSelectNum(int selectNum) {
		this.selectNum = selectNum;
	}

	private MCollaborationListItem currSelectItem;

	/**
	 * Adds the last item opened through the go arrow. It does nothing if none has been opened, and
	 * it never removes an item. currSelectItem is not cleared, so a repeated call re-adds the same
	 * item, and with selectNum 1 it replaces any other pick.
	 */
	public void selectItem() {
		if (currSelectItem != null) {
			if (selectMap == null) {
				selectMap = new HashMap<Long, MCollaborationListItem>();
			}
			if (selectNum == 1) {// 如果选择的数量是1个的时候只能选择一个，立即将之前的选项清除
				selectMap.clear();
			}

			selectMap.put(currSelectItem.getAffairID(), currSelectItem);

			if (dataChangerListener != null) {
				dataChangerListener.notifacationDataChange(getSelectCount());
			}
			FlowListForAssDocumentAdapter.this.notifyDataSetChanged();
		}
	}

}
