/*
 * Drives a three-page pager of group lists, communicate, system and project, and fills them from
 * one server query. showAdapterView builds the three flipper pages in that order, installs them
 * and posts initDisplayedPage, which clears the lists, sends the query over the XMPP connection
 * and shows a page. As a packet listener observer, update receives the result IQ, splits its
 * groups by type and passes them to the handler, which appends them to the lists and to the page
 * on screen; release detaches the observer again.
 */
package com.rentedex.saas.android.model.uc.group.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.ViewPageAdapter;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.GroupInfo;
import com.rentedex.saas.android.model.uc.bean.GroupInfoListData;
import com.rentedex.saas.android.model.uc.common.DomXMLReader;
import com.rentedex.saas.android.model.uc.common.SendPacket;
import com.rentedex.saas.android.model.uc.group.ui.UCGroupListFragment;
import com.rentedex.saas.android.model.uc.ui.MyPacketListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Observable;
import java.util.Observer;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * ViewPager 控制类
 */
public class UCGroupPageControler implements Observer
{
	private AppContext app;
	
	private Handler handler;
	
	private static final int ALL_GROUP_LIST = 1;
	
	private static final String ALL_GROUP_LIST_KEY = "group_info_list"; 
	
	private ViewPager viewPager;
	
	private BaseActivity activity;
	
	private UCGroupListFragment fragment;
	
	private String myJid;
	
	/***监听数据***/
	private MyPacketListener packetListener;
	
	// 所有组信息列表
	private ArrayList<GroupInfo> groupCommunicateList = new ArrayList<GroupInfo>();
	
	private ArrayList<GroupInfo> groupSystemList = new ArrayList<GroupInfo>();
	
	private ArrayList<GroupInfo> groupProjectList = new ArrayList<GroupInfo>();
	
	private List<View> viewList = new ArrayList<View>();
	
	private int currentPageIndex;
	
	private UCGroupViewFlipper vfProject;
	
	private UCGroupViewFlipper vfSystem;
	
	private UCGroupViewFlipper vfCommunicate;
	
	private String total;
	
	private String current;
	
	/**
	 * Posting this from showAdapterView runs the first query and page selection on a later pass of
	 * the handler's message queue, after showAdapterView has returned.
	 */
	private Runnable run = new Runnable()
	{
		@Override
		public void run()
		{
			initDisplayedPage();
		}
	};
	
	/**
	 * 获取所有群列表信息
	 */
	public List<GroupInfo> getAllGroupInfoList()
	{
		// Builds a new list of system, then project, then communicate groups, so changing the
		// result does not touch the stored lists.
		List<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();
		
		groupInfoList.addAll(groupSystemList);
		groupInfoList.addAll(groupProjectList);
		groupInfoList.addAll(groupCommunicateList);
		return groupInfoList;
	}
	
	public UCGroupPageControler(BaseActivity activity, UCGroupListFragment fragment, ViewPager viewPager, String myJid)
	{
		this.activity = activity;
		this.fragment = fragment;
		this.viewPager = viewPager;
		this.myJid = myJid;
		
		// The application must be an AppContext or the cast throws; the controller joins the
		// listener only if the application already holds one.
		app = (AppContext) activity.getApplication();
		packetListener = app.packetListener;
		if (packetListener != null)
		{
			packetListener.addObserver(UCGroupPageControler.this);
		}
		
		// Created without a looper argument, the handler runs messages on the thread that built
		// this controller, whatever thread calls update.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case ALL_GROUP_LIST:
					{
						Bundle bundle = msg.getData();
						// Both values come from the reply's extend map, copied into the bundle by
						// update; they are null when the reply lacks those keys.
						total = bundle.getString("total");
						current = bundle.getString("current");
						
						int oldSize2 = groupSystemList.size();
						int oldSize3 = groupProjectList.size();
						int oldSize4 = groupCommunicateList.size();
						ArrayList<GroupInfo> callBack2 = bundle.getParcelableArrayList("2");
						ArrayList<GroupInfo> callBack3 = bundle.getParcelableArrayList("3");
						ArrayList<GroupInfo> callBack4 = bundle.getParcelableArrayList("4");
						
						// Batches are appended, not substituted; the lists are emptied only by
						// queryAllGroupList before a new query.
						groupSystemList.addAll(callBack2);
						groupProjectList.addAll(callBack3);
						groupCommunicateList.addAll(callBack4);
						
						int newSize2 = groupSystemList.size();
						int newSize3 = groupProjectList.size();
						int newSize4 = groupCommunicateList.size();
						
						// A page gets the new rows only if its list grew and it is on screen: page
						// 1 shows system groups, 2 project and 0 communicate. Other pages show the
						// stored lists when setDisplayedPage next selects them.
						if (newSize2 > oldSize2 && currentPageIndex == 1)
						{
							vfSystem.loadMoreListView(callBack2);
						}
						
						if (newSize3 > oldSize3 && currentPageIndex == 2)
						{
							vfProject.loadMoreListView(callBack3);
						}
						
						if (newSize4 > oldSize4 && currentPageIndex == 0)
						{
							vfCommunicate.loadMoreListView(callBack4);
						}
					}
				}
			}
		};
	}
	
	/**
	 * Removes this controller from the packet listener it joined when built; the group screen
	 * calls it when it is destroyed.
	 */
	public void release()
	{
		if (packetListener != null)
		{
			packetListener.deleteObserver(UCGroupPageControler.this);
		}
	}
	
	/**
	 * 初始化ViewPager模版界面
	 */
	public ViewPageAdapter showAdapterView()
	{
		viewPager.setAnimation(new Animation()
		{
		});
		viewList.clear();
		// getGroupInfoViewList appends to viewList and returns it, so the pager order is
		// communicate, system, project, matching the indices used elsewhere.
		viewList = getGroupInfoViewList();
		ViewPageAdapter adapter = new ViewPageAdapter(viewList);
		viewPager.setAdapter(adapter);
		handler.post(run);
		return adapter;
	}
	
	/**
	 *     查询所有组中的所有列表  
	 */
	private void queryAllGroupList()
	{
		// Without a connection nothing is cleared or sent, so the lists keep their earlier
		// content.
		AppContext app = (AppContext) activity.getApplication();
		XMPPConnection conn = app.connection();
		if (conn != null)
		{
			groupCommunicateList.clear();
			groupSystemList.clear();
			groupProjectList.clear();
			// The reply is handled in update when the listener reports an IQ with packet ID
			// all_chat_group.
			SendPacket.queryAllGroupList(conn, myJid);
		}
	}
	
	@Override
	public void update(Observable observable, Object data)
	{
		// Only successful replies with packet ID all_chat_group are handled; any other data, IQ
		// type or ID is ignored.
		if (data instanceof IQ)
		{
			IQ iq = (IQ) data;
			String packetID = iq.getPacketID();
			if (iq.getType() == IQ.Type.RESULT)
			{
				if ("all_chat_group".equals(packetID))
				{
					// If the parsed result list is null no message is sent, so the lists stay as
					// the query left them.
					GroupInfoListData groupInfoListData = DomXMLReader.getAllGroupList(iq.toXML());
					if (groupInfoListData.getResultList() != null)
					{
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						// Groups are split by type tag: "2" goes to the system list, "3" to
						// project and "4" to communicate; groups of any other type are dropped.
						ArrayList<GroupInfo> callBack2 = filterGroupInfoListByType(groupInfoListData.getResultList(), "2");
						ArrayList<GroupInfo> callBack3 = filterGroupInfoListByType(groupInfoListData.getResultList(), "3");
						ArrayList<GroupInfo> callBack4 = filterGroupInfoListByType(groupInfoListData.getResultList(), "4");
						
						bundle.putParcelableArrayList("2", callBack2);
						bundle.putParcelableArrayList("3", callBack3);
						bundle.putParcelableArrayList("4", callBack4);
						
						// Every extend-map entry is copied as a string extra; the handler reads
						// the total and current keys.
						Map<String, String> extendMap = groupInfoListData.getExtendMap();
						if (extendMap != null)
						{
							Iterator<Entry<String, String>> it = extendMap.entrySet().iterator();
							while (it.hasNext())
							{
								Entry<String, String> entry = it.next();
								bundle.putString(entry.getKey(), entry.getValue());
							}
						}
						msg.setData(bundle);
						msg.what = ALL_GROUP_LIST;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}
	
	private List<View> getGroupInfoViewList()
	{
		MOrgMember member = app.getCurrMember();
		vfCommunicate = new UCGroupViewFlipper(activity);
		vfCommunicate.open(myJid, member);
		viewList.add(vfCommunicate);
		
		vfSystem = new UCGroupViewFlipper(activity);
		vfSystem.open(myJid, member);
		viewList.add(vfSystem);
		
		vfProject = new UCGroupViewFlipper(activity);
		vfProject.open(myJid, member);
			viewList.add(vfProject);
		return viewList;
	}
	
	/** 
	 * 初始化显示的内容
	 */
	public void initDisplayedPage()
	{
		queryAllGroupList();
		// After showAdapterView, element 0 is the communicate flipper, so this shows page 0; the
		// lists were just cleared, so it starts empty and rows arrive through the handler.
		View selectedModel = viewList.get(0);
		int idx = getSelectIndex(selectedModel);
		setDisplayedPage(idx);
	}
	
	public void reFreshInitDisplayedPage()
	{
		queryAllGroupList();
		// Same as the first load but stays on the page last shown, reloading it from the freshly
		// cleared lists.
		View selectedModel = viewList.get(currentPageIndex);
		int idx = getSelectIndex(selectedModel);
		setDisplayedPage(idx);
	}
	
	/** 
	 * @param currentPageIndex the currentPageIndex to set
	 */
	public void setCurrentPageIndex(int currentPageIndex)
	{
		this.currentPageIndex = currentPageIndex;
	}
	
	/** 
	 * 设置哪个ViewPager为当前显示
	 * @param level
	 */
	public void setDisplayedPage(int level)
	{
		currentPageIndex = level;
		// The pager position is found from the flipper's place in viewList; with the order built
		// in getGroupInfoViewList it equals level for 0 to 2.
		viewPager.setCurrentItem(viewList.indexOf(getSelectedModel(level)), false);
		switch (level)
		{
			case 0:
				if (vfCommunicate != null)
				{
					vfCommunicate.setVFDisplayedChild(level, groupCommunicateList);
				}
				break;
			case 1:
				if (vfSystem != null)
				{
					vfSystem.setVFDisplayedChild(level, groupSystemList);
				}
				break;
			
			case 2:
				if (vfProject != null)
				{
					vfProject.setVFDisplayedChild(level, groupProjectList);
				}
				break;
			
			default:
				break;
		}
	}
	
	private ArrayList<GroupInfo> filterGroupInfoListByType(ArrayList<GroupInfo> resultList, String groupTag)
	{
		ArrayList<GroupInfo> temp = new ArrayList<GroupInfo>();
		// Null or empty input gives a new empty list, never null, so the bundle always gets all
		// three keys.
		if (resultList == null || resultList.isEmpty())
		{
			return temp;
		}
		
		for (GroupInfo groupInfo : resultList)
		{
			String groupType = groupInfo.getGroupType();
			if (groupTag.equals(groupType))
			{
				temp.add(groupInfo);
			}
		}
		
		return temp;
	}
	
	/**
	 * 获取用户选中的哪个模版
	 * 
	 * @param idx
	 * @return
	 */
	private View getSelectedModel(int idx)
	{
		View selectedModel = null;
		switch (idx)
		{
			case 0:
				selectedModel = vfCommunicate;
				break;
			
			case 1:
				selectedModel = vfSystem;
				break;
			
			case 2:
				selectedModel = vfProject;
				break;
			
			default:
				break;
		}
		return selectedModel;
	}
	
	private int getSelectIndex(View selectedModel)
	{
		int idx = 0;
		if (selectedModel == vfCommunicate)
		{
			idx = 0;
		}
		else if (selectedModel == vfSystem)
		{
			idx = 1;
		}
		else if (selectedModel == vfProject)
		{
			idx = 2;
		}
		return idx;
	}
	
}
