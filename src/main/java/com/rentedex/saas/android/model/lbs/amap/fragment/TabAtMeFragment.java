/*
 * Shows a page of MAttendanceOther sign-in records, fetched in the background through
 * LbsBiz.getOtherLbsList with the current member's org ID as userId, an offset and the page size.
 * initListView sets up the adapter and member ID, then runs the first load, which also registers
 * this fragment as the list's refresh listener. onRefresh, reached from the list or the refresh
 * button, and onGetMore send the same request with other offsets. Each successful load replaces
 * the adapter's rows with the returned page and reports the count and total to the list layout.
 * seListViewItem draws each row and wires its tap actions.
 */
package com.rentedex.saas.android.model.lbs.amap.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.lbs.vo.MAttendanceOther;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.lbs.LbsBiz;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.attachment.third.FitAllDownloadAtt;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.lbs.LBSCommentActivity;
import com.rentedex.saas.android.model.lbs.LBSShowPhotoActivity;
import com.rentedex.saas.android.model.lbs.amap.activity.SignInDetailActivity;
import com.rentedex.saas.android.model.lbs.view.LBSRefreshListLayout;
import com.rentedex.saas.android.model.lbs.view.LBSRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * at我 
 */
public class TabAtMeFragment extends Fragment implements LBSRefreshListView.OnRefreshListener{

	private LBSRefreshListLayout listview;
	private TArrayListAdapter<MAttendanceOther> adapter;
	private ImageButton iv_refresh;
	/**
	 * Sent as userId by every request; it is set in initListView before the first load reads it.
	 */
	private long currentPersonID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lbs_tab_three_at_me, null);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		listview = (LBSRefreshListLayout) view.findViewById(R.id.lv_at_me);
		iv_refresh = (ImageButton) view.findViewById(R.id.iv_refresh_at_me);
		iv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button takes the same path as a pull-to-refresh.
				TabAtMeFragment.this.onRefresh();
			}
		});
		
		initListView();
	}
	
	private void initListView(){
		// Needs an attached activity, because the current member comes from the application
		// object.
		MOrgMember me = ((M1ApplicationContext)getActivity().getApplication()).getCurrMember();
		adapter = new TArrayListAdapter<MAttendanceOther>(getActivity());
		adapter.setLayout(R.layout.view_lbs_list_at_me_item);
		adapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MAttendanceOther>() {

			@Override
			public void OnDrawViewEx(Context aContext,
					final MAttendanceOther templateItem, ViewGropMap view,
					int aIndex) {
				seListViewItem(templateItem, view, aIndex);
				
			}
		});
		listview.getListView().setSwipeMode(0);
		listview.setAdapter(adapter);
	    // Must be set before the request below, which reads it.
	    currentPersonID = me.getOrgID();
		refreshListViewDate();
	}
	
	private void refreshListViewDate() {
		// Because the listener is registered here, onRefresh and onGetMore can only be triggered
		// after a first load has started.
		listview.setOnRefreshListener(TabAtMeFragment.this);
	    MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LbsBiz.class,"getOtherLbsList",null);
		Object[] arguments = new Object[2];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", currentPersonID);
		// The offset is the page times the page size, so page 0 starts at index 0 and page 1 at
		// C_iLBSPageSize.
		params.put("startIndex", listview.getPage() * M1AndroidContast.C_iLBSPageSize);
		params.put("size", M1AndroidContast.C_iLBSPageSize);
		arguments[0] = params;
		arguments[1] = getActivity();
		ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MAttendanceOther>>(getActivity()) {
			@Override
			public void sucess(
					MPageData<MAttendanceOther> result) {
				// A null result or list keeps the current rows and skips the list layout's update.
				if(result ==null || result.getDataList()==null){
					return;
				}
				// Clearing first means the list shows only this page, not earlier pages plus this
				// one.
				adapter.clear();
				adapter.addListData(result.getDataList());
				adapter.notifyDataSetChanged();
				listview.onGetMoreViewAfterRequest(result.getDataList().size(), result.getTotal());
			}
		});
	}
	
	/**
	 * The click handlers capture this row's item, so they are set again on every draw.
	 */
	protected void seListViewItem(final MAttendanceOther templateItem, ViewGropMap view, int aIndex) {
		AsyncImageView iv_header = (AsyncImageView) view.getView(R.id.iv_header);
		TextView tv_name = (TextView) view.getView(R.id.tv_name);
		TextView tv_time = (TextView) view.getView(R.id.tv_time);
		TextView tv_address = (TextView) view.getView(R.id.tv_address);
		ImageView iv_voice = (ImageView) view.getView(R.id.iv_voice);
		ImageView iv_pic = (ImageView) view.getView(R.id.iv_attachment_pic);
		TextView tv_num_pic = (TextView) view.getView(R.id.tv_num_pic);
		ImageView iv_remark = (ImageView) view.getView(R.id.iv_remark);
		
		// Formats the create date to the minute on a 24-hour clock.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		String date = dateformat.format(templateItem.getCreateDate());
		String address = templateItem.getLbsAddr();
		String remark = templateItem.getLbsComment();
		tv_name.setText(templateItem.getBelongUserName());
		iv_header.setHandlerInfo(templateItem.getBelongUserID()+"", templateItem.getBelongUserIcon());
		tv_time.setText(date);
		tv_address.setText(address);
		List<MAttachment> attachments = templateItem.getAttachmentList();
	    int images = 0;
	    final List<MAttachment>picsMAttachment = new ArrayList<MAttachment>();
		// Used when no attachment is a non-picture; the voice icon is hidden in that case.
		MAttachment voiceMAttachment = new MAttachment();
	    if(attachments!=null&&attachments.size()>0){
	    	// jpg and png suffixes, in any case, count as pictures. Any other attachment becomes
	    	// the voice attachment, so when there are several, the last one wins. For [a.jpg,
	    	// b.PNG, c.amr], images is 2 and c.amr is the voice attachment.
	    	for(MAttachment mAttachment :attachments){
	    		if (mAttachment.getSuffix().equalsIgnoreCase("jpg")
	    				|| mAttachment.getSuffix().equalsIgnoreCase("png")) {
	    			images++;
	    			picsMAttachment.add(mAttachment);
					continue ;
				}else{
					voiceMAttachment = mAttachment;
				}
	    	}
	    	if(images>0){
	    		iv_pic.setVisibility(View.VISIBLE);
	    		tv_num_pic.setVisibility(View.VISIBLE);
	    		tv_num_pic.setText(""+images);
	    	}else{
	    		iv_pic.setVisibility(View.GONE);
	    		tv_num_pic.setVisibility(View.GONE);
	    	}
	    	// Any attachment that is not a picture shows the voice icon; for example, 3
	    	// attachments with 2 pictures leave 1.
	    	if(attachments.size()-images>0){
	    		iv_voice.setVisibility(View.VISIBLE);
	    	}else{
	    		iv_voice.setVisibility(View.GONE);
	    	}
	    }else{
	    	iv_pic.setVisibility(View.GONE);
	    	tv_num_pic.setVisibility(View.GONE);
	    	iv_voice.setVisibility(View.GONE);
	    }
	    
	    // The remark icon appears only when the comment is non-null and non-empty.
	    if(remark !=null && !"".equals(remark)){
	    	iv_remark.setVisibility(View.VISIBLE);
	    }else{
	    	iv_remark.setVisibility(View.GONE);
	    }
	    
	    iv_remark.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(getActivity(), LBSCommentActivity.class);
				in.putExtra("commmentkey", templateItem.getLbsComment());
				getActivity().startActivity(in);
			}
		});
	    
	    iv_pic.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LBSShowPhotoActivity.class);
				try {
					// The picture list travels as a JSON string. If serialization throws
					// M1Exception, the trace is printed and no activity starts.
					intent.putExtra("showphotoKEY", JSONUtil.writeEntityToJSONString(picsMAttachment));
					getActivity().startActivity(intent);
				} catch (M1Exception e) {
					e.printStackTrace();
				}
			}
		});
	    
	    // This final copy lets the listener below capture the chosen attachment.
	    final MAttachment voiceAttachment = voiceMAttachment;
	    iv_voice.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Uses the shared downloader, clears any listener left from earlier use, then
				// shows the voice attachment with "-1" as the second argument.
				FitAllDownloadAtt down = (FitAllDownloadAtt) FitAllDownloadAtt.getInstance();
				down.setOndownLoadListener(null);	
				down.showContent(getActivity(), "-1", voiceAttachment);
			}
		});
	    
	    tv_address.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SignInDetailActivity.class);
				Bundle bundle = new Bundle();
				// The whole item travels as a Serializable extra under the key current_distribute.
				bundle.putSerializable("current_distribute", templateItem);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
    
	}

	/**
	 * reStartListView runs before the page is read, so the offset uses the page value it leaves. A
	 * successful load ends with onRefreshComplete rather than onGetMoreViewAfterRequest.
	 */
	@Override
	public void onRefresh() {
		listview.reStartListView();
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LbsBiz.class,"getOtherLbsList",null);
		Object[] arguments = new Object[2];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", currentPersonID);
		// The offset is two pages below the page counter read after reStartListView, never below
		// 0. For example, a page value of 2 requests from index 0.
		params.put("startIndex", Math.max(listview.getPage() - 2, 0) * M1AndroidContast.C_iLBSPageSize);
		params.put("size", M1AndroidContast.C_iLBSPageSize);
		arguments[0] = params;
		arguments[1] = getActivity();
		ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MAttendanceOther>>(getActivity()) {
			@Override
			public void sucess(
					MPageData<MAttendanceOther> result) {
				if(result ==null || result.getDataList()==null){
					return;
				}
				adapter.clear();
				adapter.addListData(result.getDataList());
				adapter.notifyDataSetChanged();
				listview.onRefreshComplete(result.getDataList().size(), result.getTotal());
			}
		});
	}

	/**
	 * Sends the first load's request, with the offset taken from the page read after
	 * reStartListView. The returned page replaces the rows rather than being added to them.
	 */
	@Override
	public void onGetMore() {
		listview.reStartListView();
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LbsBiz.class,"getOtherLbsList",null);
		Object[] arguments = new Object[2];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", currentPersonID);
		params.put("startIndex", listview.getPage() * M1AndroidContast.C_iLBSPageSize);
		params.put("size", M1AndroidContast.C_iLBSPageSize);
		arguments[0] = params;
		arguments[1] = getActivity();
		ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MAttendanceOther>>(getActivity()) {
			@Override
			public void sucess(
					MPageData<MAttendanceOther> result) {
				if(result ==null || result.getDataList()==null){
					return;
				}
				adapter.clear();
				adapter.addListData(result.getDataList());
				adapter.notifyDataSetChanged();
				listview.onGetMoreViewAfterRequest(result.getDataList().size(), result.getTotal());
			}
		});
	}
	
	
}
