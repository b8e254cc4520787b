/*
 * Fragment that lists the current user's chat groups in a three-tab pager and lets the user search
 * them by name, create a group, or open a group chat. onCreate registers a broadcast receiver so
 * that add-group and destroy-group broadcasts refresh the page on screen. onCreateView reads the
 * JID from the host activity's intent and the current member, then builds the action bar, the
 * pager controller and the search list in that order. The search and return handlers share
 * isSearchFlag, which decides whether the return icon closes the search view or finishes the
 * activity. onDestroy unregisters the receiver and releases the controller.
 */
package com.rentedex.saas.android.model.uc.group.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.utils.FillListView;
import com.rentedex.saas.android.model.common.view.TabLayout;
import com.rentedex.saas.android.model.publicinfo.view.PublicinfoViewPager;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.GroupInfo;
import com.rentedex.saas.android.model.uc.bean.UcChatParam;
import com.rentedex.saas.android.model.uc.common.AnimCommon;
import com.rentedex.saas.android.model.uc.group.view.UCGroupPageControler;
import com.rentedex.saas.android.model.uc.group.view.UCGroupSearchLayout;
import com.rentedex.saas.android.model.uc.ui.UCChatActivity;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import java.util.ArrayList;
import java.util.List;

public class UCGroupListFragment extends BaseFragment implements OnClickListener {
	/**
	 * Page indexes passed to controler.setDisplayedPage, one per tab: communicate, system and
	 * project.
	 */
	public static final int  C_iGROUP_COMMUNICATE=0;
	public static final int  C_iGROUP_SYSTEM=1;
	public static final int  C_iGROUP_PROJECT=2;
	/**
	 * One of the two actions the receiver in onCreate listens for; either one triggers a refresh
	 * of the page on screen.
	 */
	public static final String ADD_GROUP_ACTION_NAME = "com.rentedex.saas.android.ADD_GROUP";
	private LinearLayout groupListLayout;
	private MOrgMember member;
	private String myJid;
	private UCGroupListActivity activity;
	private View v;
	//自定义标题栏
	protected ActionBarBaseActivity.M1ActionBar m1Bar;
	//返回图标
	protected ImageView ivReturn;
	//查询图标及事件
	protected ImageView ivSearch;
	//创建按钮
	protected Button btnCreate;
	private PublicinfoViewPager mViewPager;
	private TabLayout tabLayout;
	private TextView tvCommunicate;
	private TextView tvSystem;
	private TextView tvCollaborate;
	private UCGroupPageControler controler;
	
	private UCGroupSearchLayout searchLayout;
	private FillListView<GroupInfo> fill;
	/**
	 * True while the search view is open; the return icon's handler reads it to choose between
	 * closing search and finishing the activity.
	 */
	private boolean isSearchFlag;
	
	private BroadcastReceiver mGroupHandlerReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is created before onCreateView builds controler, so a broadcast can arrive
		// while controler is still null, hence the null check.
		mGroupHandlerReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(controler!=null){
					controler.reFreshInitDisplayedPage();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ADD_GROUP_ACTION_NAME);
		filter.addAction("com.rentedex.saas.android.DESTORY_GROUP");
		// Registered on the host activity, so it must be unregistered on that same activity in
		// onDestroy.
		this.getActivity().registerReceiver(mGroupHandlerReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(((BaseActivity) getActivity()).getLayoutId("uc_fragment_group_list"), null);
		searchLayout = (UCGroupSearchLayout) v.findViewById(R.id.cl_search);
		groupListLayout = (LinearLayout) v.findViewById(R.id.ll_uc_group_list);
		// The host must be a UCGroupListActivity, or this cast throws.
		activity = (UCGroupListActivity) getActivity();
		// May be null if the extra is absent; item clicks are then ignored by the check in
		// setModelItemOnclick.
		myJid=activity.getIntent().getStringExtra("UC_JID");
		AppContext app = (AppContext)getActivity().getApplication();
		member = app.getCurrMember();
		// Order matters: showM1Bar creates ivReturn, ivSearch and btnCreate, initView creates
		// controler, and setSearchAndBackEvent attaches listeners that use all of them.
		showM1Bar();
		initView();
		setSearchAndBackEvent();
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mGroupHandlerReceiver != null) {
			this.getActivity().unregisterReceiver(mGroupHandlerReceiver);
		}
		if (controler != null) {
			controler.release();
		}
	}

	private void showM1Bar() {
		m1Bar = ((ActionBarBaseActivity) getActivity()).getM1Bar();
		// The bar belongs to the host activity, so its existing items are cleared before this
		// fragment's title and buttons are added.
		m1Bar.showNavigation(false);
		m1Bar.cleanRight();
		m1Bar.cleanLeftView();
		m1Bar.setHeadTextViewContent(getActivity().getString(R.string.uc_choose_group));
		ivReturn= m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivSearch = m1Bar.addRightButton(R.drawable.btn_search_selector);
		btnCreate = m1Bar.addRightButton(getString(R.string.uc_create_group));
		
		btnCreate.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				AppContext app = (AppContext) getActivity().getApplication();
		        MOrgMember member= app.getCurrMember();
		        // The create-group screen gets a node list holding only the member's organization;
		        // if there is no current member, the list is empty.
		        MListNode mlNodes = new MListNode();
		        List<NodeEntity> nodeList = new ArrayList<NodeEntity>();
		        NodeEntity node =new NodeEntity();
		        if(member!=null){
		        	node.setId(member.getOrgID());
		        	node.setName(member.getOrgName());
		        	nodeList.add(node);
		        }
		        mlNodes.setNodeList(nodeList);
				
				UCJumpUtils.getInstance().jumpToCreateGroup(UCGroupListFragment.this,myJid,mlNodes);
			}
		});
	}

	private void setSearchAndBackEvent() {
		// Created once and reused if the view is rebuilt, but the row adapter below is set again
		// each time.
		if(fill==null){
			fill=new FillListView<GroupInfo>(getActivity(), searchLayout.getRefreshListLayout());
		}
		// Each row shows the group name and gets a click handler that opens that group's chat.
		fill.setListViewAdapter(R.layout.uc_view_group_list_item,new TArrayListAdapter.IOnDrawViewEx<GroupInfo>() {
            @Override
            public void OnDrawViewEx(Context aContext, GroupInfo item,
            		ViewGropMap view, int aIndex) {
            	TextView tvGroupName = (TextView) view
                        .getView(R.id.tv_group_name);
            	tvGroupName.setText(item.getGroupName());
            	setModelItemOnclick(item, view, aIndex);
            }
        });
		ivSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isSearchFlag=true;
				m1Bar.setHeadTextViewContent(getResources().getString(R.string.uc_search_group));
				ivReturn.setVisibility(View.VISIBLE);
				ivReturn.setImageResource(R.drawable.ic_banner_close);
				ivSearch.setVisibility(View.GONE);
				btnCreate.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
			    // The listener is set again each time search opens; on success it filters, in
			    // memory, the full list that controler holds.
			    searchLayout.setSearchLayout(new UCGroupSearchLayout.OnUCGroupSearchListener() {
			        @Override
			        public void success(String keyword) {
			            List<GroupInfo> sourceList = controler.getAllGroupInfoList();
			            List<GroupInfo> resultList = filterGroupInfoList(sourceList, keyword);
			            MPageData<GroupInfo> result = new MPageData<GroupInfo>();
			            result.setDataList(resultList);
			            // Total is the filtered count, so if 3 of 10 groups match the keyword, the
			            // list shows a total of 3.
			            result.setTotal(resultList.size());
			            fill.clearAfterSetListViewContent(result);
			        }
			    });
			}
		});
		//返回事件，如果正在进行搜索则关闭搜索页面，否者返回上一个页面
		ivReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing search restores the normal title, icons and list, and hides the search
				// results so that they do not show through.
				if(isSearchFlag){
					hideSoftInput(searchLayout.getEditText());//关闭软键盘
					searchLayout.setVisibility(View.GONE);
					groupListLayout.setVisibility(View.VISIBLE);
					m1Bar.setHeadTextViewContent(getResources().getString(R.string.uc_choose_group));
					ivReturn.setImageResource(R.drawable.ic_banner_return);
					ivSearch.setVisibility(View.VISIBLE);
					btnCreate.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.GONE);
					searchLayout.getRefreshListLayout().setVisibility(View.GONE);
					isSearchFlag=false;
				}else{
					getActivity().finish();
				}
				
			}
		});
	}
	
	/**
	 * Keeps groups whose non-empty name contains the keyword as a case-sensitive substring. For
	 * example, "Sales" matches "Sales Team" but not "sales team". Groups with a null or empty name
	 * are always dropped.
	 */
	private List<GroupInfo> filterGroupInfoList(List<GroupInfo> sourceList, String condition) {
	    List<GroupInfo> resultList = new ArrayList<GroupInfo>();
	    for (GroupInfo groupInfo : sourceList) {
	        String groupName = groupInfo.getGroupName();
	        if (!TextUtils.isEmpty(groupName) && groupName.contains(condition)) {
	            resultList.add(groupInfo);
	        }
	    }
	    return resultList;
	}
	
	private void setModelItemOnclick(final GroupInfo groupInfo,ViewGropMap view,final int aIndex){
		OnClickListener listener =new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// A chat can only be opened when both the user's JID and the current member are
				// known; otherwise the click does nothing.
				if(!TextUtils.isEmpty(myJid)&&member!=null){
				    Intent intent = new Intent(activity,UCChatActivity.class);
					Bundle extras =new Bundle();
					String fromJid = myJid;
					// The member's organization ID is converted to a string and used as the chat
					// resource.
					String resource = new StringBuilder(String.valueOf(member.getOrgID())).toString();
					String fromName = member.getOrgName();
					String messageType="groupchat";
					String toJid = groupInfo.getGroupJid();
					// For a group chat the peer name is left empty, and the group name travels in
					// grpName instead.
					String toName = "";
					String grpName = groupInfo.getGroupName();
					extras.putParcelable("UC_CHAT", new UcChatParam(fromJid,toJid,fromName,toName,grpName,messageType,resource));
					intent.putExtras(extras);
					// The transition animation is set before the chat activity is started.
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
					// Clears this group's stored unread count so that it reads as zero once the
					// chat opens.
					UCJumpUtils.getInstance().clearZeroUnReadCountFromSP(activity,toJid);
					getActivity().startActivity(intent);
					// The list activity finishes, so leaving the chat does not return to this
					// screen.
					getActivity().finish();
				}
			}
		};
		
		view.getView(R.id.rl).setOnClickListener(listener);	
	}

	private void initView(){
		mViewPager=(PublicinfoViewPager)v.findViewById(R.id.vp_uc_group_list);
		controler=new UCGroupPageControler((BaseActivity) this.getActivity(), this, mViewPager,myJid);
		controler.showAdapterView();	
		tvCommunicate=(TextView) v.findViewById(R.id.tv_group_communicate);
		tvSystem=(TextView) v.findViewById(R.id.tv_group_system);
		tvCollaborate=(TextView) v.findViewById(R.id.tv_group_project);
		tvCommunicate.setOnClickListener(this);
		tvSystem.setOnClickListener(this);
		tvCollaborate.setOnClickListener(this);
		tabLayout=(TabLayout)v.findViewById(R.id.tl_group_tab);
		// The communicate tab is shown as pressed at first.
		tabLayout.setDefautPress(R.id.tv_group_communicate);
	}
	@Override
	public void onClick(View v) {
		// Maps the clicked tab to its page. Any other id changes no page, but it is still passed
		// to setDefautPress below.
		switch (v.getId()) {
		case R.id.tv_group_communicate:
			controler.setDisplayedPage(C_iGROUP_COMMUNICATE);
			break;
		case R.id.tv_group_system:
			controler.setDisplayedPage(C_iGROUP_SYSTEM);
			break;
		case R.id.tv_group_project:
			controler.setDisplayedPage(C_iGROUP_PROJECT);
			break;
			default:break;
		}
		tabLayout.setDefautPress(v.getId());
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1000 from any screen started through this fragment closes the host
		// activity as well.
		if(resultCode==1000){
			getActivity().finish();
		}
		
	}
	
	private void hideSoftInput(EditText editText){
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active and an edit text was found,
		// because its window token is needed.
		if (inputManager.isActive()&&null!=editText) { 
		    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
