/*
 * One page of the group pager: a flipper holding a single refreshable list of groups. open stores
 * the user's JID and member, inflates the list, attaches it full size and wires an adapter whose
 * rows show the group name and open a group chat when tapped; it must run before the list methods,
 * which use that adapter. setVFDisplayedChild and refreshListView replace the rows, while
 * loadMoreListView appends a batch.
 */
package com.rentedex.saas.android.model.uc.group.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.uc.bean.GroupInfo;
import com.rentedex.saas.android.model.uc.bean.UcChatParam;
import com.rentedex.saas.android.model.uc.common.AnimCommon;
import com.rentedex.saas.android.model.uc.ui.UCChatActivity;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import java.util.List;

public class UCGroupViewFlipper extends ViewFlipper
{
	private BaseActivity context;
	
	public static final int C_iPublicinfoModelPage = 0;
	
	public static final int C_iPublicinfoContentPage = 1;
	
	private RefreshListLayout modelListView;
	
	private TArrayListAdapter<GroupInfo> modelAdapter;
	
	private String myJid;
	
	public UCGroupViewFlipper(Context context)
	{
		this(context, null);
	}
	
	public UCGroupViewFlipper(Context context, AttributeSet att)
	{
		super(context, att);
		// The context must be a BaseActivity or the cast throws; it is later used to start the
		// chat screen and to finish itself.
		this.context = (BaseActivity) context;
	}
	
	private long currentTypeID;
	
	private int currentLevel;
	
	private MOrgMember member;
	
	public void open(String myJid, MOrgMember member)
	{
		this.myJid = myJid;
		this.member = member; 
		modelListView = (RefreshListLayout) LayoutInflater.from(context).inflate(R.layout.view_listm, null);
		modelAdapter = new TArrayListAdapter<GroupInfo>(context);
		// The two -1 values are match-parent width and height, so the list fills the flipper.
		this.addView(modelListView, -1, -1);
		setModelAdapter();
	}
	
	private void setModelAdapter()
	{
		modelAdapter.setLayout(R.layout.uc_view_group_list_item);
		
		modelAdapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<GroupInfo>()
		{
			@Override
			public void OnDrawViewEx(Context aContext, GroupInfo groupInfo, ViewGropMap view, int aIndex)
			{
				TextView tv = (TextView) view.getView(R.id.tv_group_name);
				tv.setText(groupInfo.getGroupName());

				// The listener is set each time a row is drawn, so a reused row view always opens
				// the group it currently shows.
				setModelItemOnclick(aContext, groupInfo, view, aIndex);
			}
		});
		modelListView.setAdapter(modelAdapter);
	}
	
	/**
	 * 
	 * @param level
	 * @param groupInfoList
	 */
	public void setVFDisplayedChild(int level, List<GroupInfo> groupInfoList)
	{
		// Always shows child 0, the list page, and resets the type ID before loading the rows.
		super.setDisplayedChild(C_iPublicinfoModelPage);
		this.currentLevel = level;
		this.currentTypeID = 0;
		refreshListView(groupInfoList);
	}
	
	public void refreshListView(List<GroupInfo> groupInfoList)
	{
		modelAdapter.clear();
		modelAdapter.addListData(groupInfoList);
		modelAdapter.notifyDataSetChanged();
		// Both refresh and load-more pass only the size of the given batch to the list layout, not
		// the total row count.
		modelListView.onGetMoreViewAfterRequest(groupInfoList.size());
	}
	
	public void loadMoreListView(List<GroupInfo> groupInfoList)
	{
		modelAdapter.addListData(groupInfoList);
		modelAdapter.notifyDataSetChanged();
		
		modelListView.onGetMoreViewAfterRequest(groupInfoList.size());
	}
	
	private int getLevel(int level)
	{
		if (level == 2)
		{
			level = 2;
		}
		else if (level == 1)
		{
			level = 3;
		}
		else if (level == 3)
		{
			level = 1;
		}
		return level;
	}
	
	private void setModelItemOnclick(Context aContext, final GroupInfo groupInfo, ViewGropMap view, int aIndex)
	{
		View rl = view.getView(R.id.rl);
		rl.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap does nothing unless open received a non-empty JID and a member.
				if (!TextUtils.isEmpty(myJid) && member != null)
				{
					Intent intent = new Intent(context, UCChatActivity.class);
					Bundle bundle = new Bundle();
					String myJid = UCGroupViewFlipper.this.myJid;
					// The own ID is the member's org ID as text, the peer is the group JID with an
					// empty peer name, and the chat type is groupchat.
					String myId = "" + member.getOrgID();
					String myName = UCGroupViewFlipper.this.member.getOrgName();
					String chatType = "groupchat";
					String chatTo = groupInfo.getGroupJid();
					String toName = "";
					String groupName = groupInfo.getGroupName();
					UcChatParam ucChatParam = new UcChatParam(myJid, chatTo, myName, toName, groupName, chatType, myId);
					bundle.putParcelable("UC_CHAT", ucChatParam);
					intent.putExtras(bundle);
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
					// The unread count for this group JID is cleared before the chat starts; the
					// list screen then finishes right after requesting the chat with code 33.
					UCJumpUtils.getInstance().clearZeroUnReadCountFromSP(context, chatTo);
					context.startActivityForResult(intent, 33);
					context.finish();
				}
			}
		});
	}
}
