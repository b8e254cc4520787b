/*
 * Shows the detail of one bulletin. onCreate sets the content origin before the view is built.
 * onCreateView hides the content navigation, reads the bulletin id and module from the intent, and
 * starts an asynchronous BulletinBiz.getBulletinStandard call through the host activity. On
 * success the listener fills the body with setBulletinContent and then the header with setContent.
 * On error it broadcasts the message and finishes the activity.
 */
package com.rentedex.saas.android.model.publicinfo.bulletin;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.m1.bulletin.vo.MBulletin;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.bulletin.BulletinBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.content.ContentFragment;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

import java.util.HashMap;
import java.util.Map;

public class BulletinContentFragment extends ContentFragment
{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFrom(15);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		super.onCreateView(inflater, container, savedInstanceState);	
		setContentNavigationVisiable(View.GONE);
		// Missing extras give id 0 and module 7. BulletinSearchFragment passes only "id", so
		// bulletins opened from a search always use module 7.
		initData(
				getActivity().getIntent().getLongExtra("id",0), 
				getActivity().getIntent().getIntExtra("module", 7));
		return v;
	}


	
	private void initData(long id,int module){
		final BaseActivity activity = (BaseActivity)getActivity(); 
		MethodInvokeInfo methodInvokeInfo =MultiVersionController.getMethodInvokeInfo(BulletinBiz.class, "getBulletinStandard", null);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("from", module);
		paramMap.put("bulletinID", id);
	
		// The business method receives the parameter map first and the activity second.
		Object[] params = new Object[]{paramMap,activity};
		BizExecuteListener<MBulletin> bulletinListener = new BizExecuteListener<MBulletin>(activity){
			@Override
			public void error(M1Exception e) {
				// A failed load leaves no partial screen: the user gets the message and the
				// activity closes.
				sendNotifacationBroad(e.getMessage());
				BulletinContentFragment.this.baseActivity.finish();
			}

			@Override
			public void sucess(MBulletin back) {
				setBulletinContent(back);
				setContent(back);
			}
		};
		activity.execute_asy(methodInvokeInfo,params,bulletinListener);
	}
	
	private void setContent(MBulletin bulletin){
		
		// Replaces the content title area with the public-info header layout and fills it from the
		// loaded bulletin.
		View view = setContentTitleLayout(R.layout.view_publicinfo_title);
		view.setBackgroundColor(Color.WHITE);
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_publicinfo_title);		
		TextView tvTime = (TextView)view.findViewById(R.id.tv_publicinfo_time);
		TextView name = (TextView)view.findViewById(R.id.tv_publicinfo_name);
		ImageView att = (ImageView)view.findViewById(R.id.iv_publicinfo_att);
		TextView tv_from =  (TextView)view.findViewById(R.id.tv_publicinfo_from);
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0){
			tv_from.setVisibility(View.GONE);
		}
		tvTitle.setText(bulletin.getTitle());
		// The creation date is shown as text relative to now, not as an absolute time.
		tvTime.setText(TransitionDate.getDaysBeforeNow(bulletin.getCreateDate(), getActivity()));
		name.setText(bulletin.getStartMemberName());
		
		// The category line shows only when the server version is numerically at or above
		// "5.6.0"; otherwise it stays hidden.
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0){
			tv_from.setText(getString(R.string.publicinfo_from)+bulletin.getTypeName());
		}else{
			tv_from.setVisibility(View.GONE);
		}
		
		// INVISIBLE keeps the attachment icon's space, so the header layout is the same whether or
		// not a bulletin has attachments.
		if (bulletin.isHasAttsFlag())
			att.setVisibility(View.VISIBLE);
		else
			att.setVisibility(View.INVISIBLE);
	}
	
}
