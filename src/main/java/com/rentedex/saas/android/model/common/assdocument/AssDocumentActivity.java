/*
 * Lets the user pick documents to associate from two tabs: a flow list and an archive fragment,
 * each built only when its privilege check passes. Selections live in maps held by
 * AssDocumentUtils. onCreate copies the already-associated documents into the flow and archive
 * selection maps as null-valued entries. setResultData turns every entry in those maps back into
 * one MAssociateDocument map and stores it through AssDocumentUtils. Confirming, or any
 * non-cancelled return from the flow screen, commits that map, sets result code 1000 and closes,
 * and finish empties both selection maps. Flow row counts arrive asynchronously and fill in later.
 */
package com.rentedex.saas.android.model.common.assdocument;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.MEachAffairCount;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.model.archive.fragment.ArchiveMainFragment;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.assdocument.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.utils.PrivilegeUtile;
import com.rentedex.saas.android.model.common.view.TabLayout;
import com.rentedex.saas.android.model.edoc.entity.EdocTypeEntity;
import com.rentedex.saas.android.model.flow.AssDocumentFlowActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AssDocumentActivity extends ActionBarBaseActivity implements View.OnClickListener{
	
	private ViewFlipper vfContent = null;

	private TextView tvFlow = null;

	private TextView tvArchive = null;

	private TextView tvSubmit = null;
	/**
	 * Public key name for a selection result; the shown code returns only the result code and
	 * hands the selection over through AssDocumentUtils.
	 */
	public static final String C_sAssDoc_Result_SelectData= "selectData";
	
	/**
	 * Result code sent back whenever a selection is committed, either on confirm or after the flow
	 * screen returns without cancelling.
	 */
	public static final int C_iResultCode = 1000;
	/*跳转*/
	private static final int C_iRequestCode_Flow = 2000;
	
	/**
	 * Documents already associated when the screen opened; used to seed the selection maps and to
	 * rebuild entries whose selection value is null.
	 */
	private Map<Long, MAssociateDocument> assDocumentMap;
	
	private ImageView imgReturn;
	private LinearLayout llFlow;
	private TabLayout tabLayout;
	private TArrayListAdapter<EdocTypeEntity> listAdapter;
	private ListView listViewFlow;
	/**
	 * Edoc type of the last tapped flow row, passed to AssDocumentFlowActivity as the "state"
	 * extra.
	 */
	int state;
	
	private ArchiveMainFragment frMain;//档案柜
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assdocument);
		vfContent = (ViewFlipper) findViewById(R.id.vf_content);
		tvArchive = (TextView) findViewById(R.id.tv_assdoc_archive);
		tvFlow= (TextView) findViewById(R.id.tv_assdoc_flow);
		llFlow = (LinearLayout) findViewById(R.id.ll_assdoc_flow);
		
		tvSubmit= (TextView) findViewById(R.id.tv_assdoc_submit);
		tvSubmit.setOnClickListener(this);
		tvArchive.setOnClickListener(this);
		tvFlow.setOnClickListener(this);
		// Page 0 of the flipper is the flow tab and page 1 is the archive tab.
		vfContent.setDisplayedChild(0);
		
		assDocumentMap = AssDocumentUtils.getAssDocuMap();
		
		initFlow();
		initArchive();
		m1Bar.setHeadTextViewContent(getString(R.string.common_assdocument));
		imgReturn=m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		m1Bar.showNavigation(false);
		imgReturn.setOnClickListener(this);
		
		// Counts load asynchronously; the callback does nothing when listAdapter was never built
		// because the flow privilege is missing.
		getMCollaborationCount();
		
		// 4 copies module-type-1 documents into the flow map keyed by source ID; 5 copies
		// module-type-3 documents into the archive map keyed by doc ID.
		getOrgIdBySata(4);
		getOrgIdBySata(5);
		
		// Confirm stays disabled with nothing associated; with 3 documents its label becomes the
		// confirm text followed by "(3)".
		if (AssDocumentUtils.getAssDocuCount()<1) {
			tvSubmit.setEnabled(false);
		}else {
			tvSubmit.setText(getString(R.string.common_sure)+"("+AssDocumentUtils.getAssDocuCount()+")");
			tvSubmit.setEnabled(true);
		}
		// Assigned last, yet onClick relies on it for every click.
		tabLayout=(TabLayout)findViewById(R.id.tl);
	}

	private void initArchive() {
		// Archive tab needs operation 4; with it an ArchiveMainFragment from
		// MultiVersionController is added with "from" set to 6, otherwise a no-permission message
		// fills the tab.
		int[] operIds={4};
		MPrivilegeResource privile=PrivilegeUtile.checkHasOper(this,operIds);
		if(privile!=null&&privile.isHasPermissions()){//有权限
			FragmentTransaction ft=this.getSupportFragmentManager().beginTransaction();
			
			ViewInfo vi=MultiVersionController.getViewInfo(ArchiveMainFragment.class.getName(),null);
			frMain=(ArchiveMainFragment) viewGenerator.getView(vi);
			Bundle bundle=new Bundle();
			bundle.putInt("from", 6);
			frMain.setArguments(bundle);
			ft.add(R.id.ll_assdoc_archive,frMain);
			ft.commit();
		}else {//没有权限
			View vvv=LayoutInflater.from(this).inflate(R.layout.view_listview_loadandnocontent,null);
			TextView tvTip=(TextView)vvv.findViewById(R.id.tv_loadContent);
			// Prefer the message carried by the privilege result and fall back to the generic
			// no-permission string when it is null or empty.
			if (privile!=null&&privile.getNoPermissionsMessage()!=null&&!"".equals(privile.getNoPermissionsMessage())) {
				tvTip.setText(privile.getNoPermissionsMessage());
			}else{
				tvTip.setText(getString(R.string.common_noPermiss));
			}
			LinearLayout llArchive=(LinearLayout)findViewById(R.id.ll_assdoc_archive);
			llArchive.addView(vvv,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		}
	}
	
	private void initFlow() {
		// Operation 1 gates the whole flow tab; each row then needs its own sub-operation: 102 for
		// to-do (type 3), 103 for done (type 4), 101 for sent (type 2).
		int[] operIds={1};
		MPrivilegeResource privile=PrivilegeUtile.checkHasOper(this,operIds);
		if(privile!=null&&privile.isHasPermissions()){//有权限
			listViewFlow= (ListView) LayoutInflater.from(this).inflate(R.layout.view_common_list, null);
			listAdapter = new TArrayListAdapter<EdocTypeEntity>(this);
			llFlow.addView(listViewFlow,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			listAdapter.setLayout(R.layout.view_common_modleitem);
			
			
			listAdapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<EdocTypeEntity>(){
				@Override
				public void OnDrawViewEx(Context aContext,
						final EdocTypeEntity  templateItem,
						ViewGropMap view, final int aIndex) {
					final TextView tvTip=(TextView)view.getView(R.id.tv_common_modle_tip);
					TextView tvName =(TextView)view.getView(R.id.tv_common_modle_typename);
					TextView tvCount=(TextView)view.getView(R.id.tv_common_modle_typecount);
					tvName.setText(templateItem.getEdocTypeName());
					// A count of -1 shows as "(...)" until the count callback writes the real
					// number.
					if (templateItem.getCount()==-1){
						tvCount.setText("(...)");
					}else {
						tvCount.setText("("+templateItem.getCount()+")");
					}
					if(templateItem.getEdoctypeTip() == null
							|| "".equals(templateItem.getEdoctypeTip())
							) {
						tvTip.setVisibility(View.GONE);
					}else {
						tvTip.setText(templateItem.getEdoctypeTip());
						tvTip.setVisibility(View.VISIBLE);
					}
					// Opens AssDocumentFlowActivity for this row's type; its result comes back
					// through onActivityResult.
					view.getView(R.id.rl).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intentt=new Intent();
							state=templateItem.getEdocType();
							intentt.putExtra("state",state);
							intentt.setClass(AssDocumentActivity.this,AssDocumentFlowActivity.class);
							AssDocumentActivity.this.startActivityForResult(intentt,C_iRequestCode_Flow);
						}
					});
					
				}
			});
			
			// Rows are added after the adapter is set, in to-do, done, sent order, which is the
			// order they are shown.
			listViewFlow.setAdapter(listAdapter);
			
			privile=PrivilegeUtile.checkHasOper(this,1,102);
			if (privile!=null&&privile.isHasPermissions()){//待办
			listAdapter.add(new EdocTypeEntity(3,this.getResources().getString(R.string.coll_toDo), ""));
			}
			
			privile=PrivilegeUtile.checkHasOper(this,1,103);
			if (privile!=null&&privile.isHasPermissions()){//已办
			listAdapter.add(new EdocTypeEntity(4,this.getResources().getString(R.string.coll_done), ""));
			}
			privile=PrivilegeUtile.checkHasOper(this,1,101);
			if (privile!=null&&privile.isHasPermissions()){//已发
			listAdapter.add(new EdocTypeEntity(2,this.getResources().getString(R.string.coll_sent), ""));
			}
		} else {//无权限
		    View vvv=LayoutInflater.from(this).inflate(R.layout.view_listview_loadandnocontent,null);
		    TextView tvTip=(TextView)vvv.findViewById(R.id.tv_loadContent);
		    if (privile!=null&&privile.getNoPermissionsMessage()!=null&&!"".equals(privile.getNoPermissionsMessage())) {
		        tvTip.setText(privile.getNoPermissionsMessage());
		    }else{
		        tvTip.setText(getString(R.string.common_noPermiss));
		    }
		    llFlow.addView(vvv,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Return closes without committing; finish still clears the selection maps, so the stored
		// associated documents stay as they were.
		if(v==imgReturn)
		{
			finish();
			
		}
		else if (v == tvSubmit) {
			setResultData();
			this.setResult(C_iResultCode);
			// 提交保存选择后的结果
			finish();
		}
		// Reached after the return and confirm branches too; the switch matches only the two tab
		// labels, and the tab highlight is then set to whichever view id was clicked.
		int i = v.getId();
		switch (i) {
		case R.id.tv_assdoc_flow:
			vfContent.setDisplayedChild(0);
			break;
		case R.id.tv_assdoc_archive:
			vfContent.setDisplayedChild(1);
			break;

		default:
			break;
		}
		tabLayout.setDefautPress(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The confirm button is refreshed for every result, including a cancel, from the count
		// kept in AssDocumentUtils.
		if (AssDocumentUtils.getAssDocuCount()<1) {
			tvSubmit.setEnabled(false);
		}else {
			tvSubmit.setText(getString(R.string.common_sure)+"("+AssDocumentUtils.getAssDocuCount()+")");
			tvSubmit.setEnabled(true);
		}
		// Any result other than cancel commits and closes this screen as well, so the caller gets
		// C_iResultCode without a second confirm; the request code is not checked.
		if (resultCode!=RESULT_CANCELED){
			super.onActivityResult(requestCode, resultCode, intent);
			setResultData();
			this.setResult(C_iResultCode);
			finish();
		}
	}

	/**
	 * Builds a fresh map from both selection maps, reusing stored documents for null entries and
	 * converting list items for new picks, then replaces the stored map with it.
	 */
	private void setResultData() {
		Map<Long, MAssociateDocument> tempAssDocumentmapListMap = new HashMap<Long, MAssociateDocument>();
		
		Map<Long, MCollaborationListItem> mapFlowList= AssDocumentUtils.getAssFlowIistMap(this);
		//存入被选中的
		for (long keyItem :mapFlowList.keySet()) {
			MCollaborationListItem item = mapFlowList.get(keyItem);
			// A null value marks an entry seeded in onCreate, so the existing document is reused
			// and keyed by its source ID.
			if(item == null){
				MAssociateDocument tempp = assDocumentMap.get(keyItem);
				if (tempp!=null) {
					tempAssDocumentmapListMap.put(tempp.getSourceID(), tempp);
				}
				continue;
			}
				// New flow picks get module type 1, doc ID -1, the affair ID as source ID and the
				// summary ID as reference, keyed by affair ID to match how getOrgIdBySata(4) seeds
				// them next time.
				MAssociateDocument paraItem = new MAssociateDocument();
				paraItem.setName(item.getTitle());
				paraItem.setDocID(-1L);
				paraItem.setModuleType(1);
				paraItem.setCreateDate(item.getCreateDate());
				//记录的是页面的列表id
				paraItem.setSourceID(item.getAffairID());
				paraItem.setReference(item.getSummaryID());
				tempAssDocumentmapListMap.put(item.getAffairID(), paraItem);
		}
		
		Map<Long, MArchiveListItem> mapArchiveList= AssDocumentUtils.getArchiveMap(this);
		for (long keyItem: mapArchiveList.keySet()) {
			MArchiveListItem item= mapArchiveList.get(keyItem);
			// Seeded archive entries are reused and keyed by their doc ID.
			if(item == null){
				MAssociateDocument tempp = assDocumentMap.get(keyItem);
				if (tempp!=null) {
					tempAssDocumentmapListMap.put(tempp.getDocID(), tempp);
				}
				continue;
			}
			MAssociateDocument paraItem = new MAssociateDocument();//档案柜的封装对象
			paraItem.setName(item.getTitle());
			// Times are parsed as "yyyy-MM-dd HH:mm:ss"; an unparseable value becomes the current
			// time, and null or empty leaves the date unset.
			if (item.getCreateTime()!=null&&!"".equals(item.getCreateTime())) {
				SimpleDateFormat localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					paraItem.setCreateDate(localTime.parse(item.getCreateTime()));
				} catch (ParseException e) {
					paraItem.setCreateDate(new Date());
				}
			}
			if (item.getModifyTime()!=null&&!"".equals(item.getModifyTime())) {
				SimpleDateFormat localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					paraItem.setModifyTime(localTime.parse(item.getModifyTime()));
				} catch (ParseException e) {
					paraItem.setModifyTime(new Date());
				}
			}
			// Archive picks are keyed by archive ID, which is also their doc ID, matching the key
			// getOrgIdBySata(5) seeds.
			paraItem.setModuleType(3); //档案柜为3
			paraItem.setType(item.getType());
			paraItem.setDocID(item.getArchiveID());
			paraItem.setSourceID(item.getSourceID());
			paraItem.setVerifyCode(item.getVerifyCode());//设置 验证码..
			tempAssDocumentmapListMap.put(item.getArchiveID(), paraItem);
		}
		
		//清空选择列表后重新存入关联文档
		AssDocumentUtils.getAssFlowIistMap(this).clear();
		AssDocumentUtils.getArchiveMap(this).clear();
		
		// Clearing comes after both loops because assDocumentMap was taken from getAssDocuMap in
		// onCreate and is read during the rebuild.
		AssDocumentUtils.getAssDocuMap().clear();
		AssDocumentUtils.setAssDocuMap(tempAssDocumentmapListMap);
	}
	
	
	@Override
	public void finish() {
		// Every exit path passes through here, so selections never carry over to the next opening
		// of this screen.
		AssDocumentUtils.getAssFlowIistMap(this).clear();
		AssDocumentUtils.getArchiveMap(this).clear();
		super.finish();
	}
	
	/**
	 * state 4 seeds flow selections and state 5 seeds archive selections; other values add
	 * nothing.
	 */
	private void getOrgIdBySata(int state) {
		for (MAssociateDocument item : assDocumentMap.values()) {
			switch (state) {
			case 4:
				if (item.getModuleType() == 1) {
					// Null values mark documents that were already associated rather than newly
					// picked list items.
					AssDocumentUtils.getAssFlowIistMap(this).put(item.getSourceID(), null);
				}
				break;
			case 5:
				if (item.getModuleType() == 3) {
					AssDocumentUtils.getArchiveMap(this).put(item.getDocID(), null);
				}
				break;
			}
		}
	}

	/**
	 * 文档中心计数功能
	 */
	private void getMCollaborationCount(){
		Object[] arguments = new Object[]{this};
		MethodInvokeInfo methodInvokeInfo= MultiVersionController.getMethodInvokeInfo(FlowBiz.class,
				"getMCollaborationCount", null);
		execute_asy(methodInvokeInfo, arguments, new BizExecuteListener<MEachAffairCount>(this) {

			@Override
			public void sucess(MEachAffairCount result) {
				// Skips when there is no result or no flow list to update.
				if(result==null || listAdapter==null) return;
				for(EdocTypeEntity item:listAdapter.getListData()){
					// Type 2 takes the sent count, 3 the pending count and 4 the done count.
					switch(item.getEdocType()){
					case 2:
						item.setCount(result.getSendCount());break;
					case 3:
						item.setCount(result.getPendingCount());break;
					case 4:
						item.setCount(result.getDoneCount());break;
						}
					}
				// Redraws the rows so the "(...)" placeholders change to real counts.
				listAdapter.notifyDataSetChanged();
				}
		});
	}


}
