/*
 * Shows the detail of one calendar event whose id comes from the hosting activity's intent. The
 * view is built by the superclass with its content navigation hidden, and an asynchronous detail
 * request is started whose success callback either closes the screen for a deleted event or fills
 * the schedule body and the title header.
 */
package com.rentedex.saas.android.model.carlendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.m1.calendar.vo.MCalEvent;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.carlendar.utils.RequestForCalendar;
import com.rentedex.saas.android.model.common.content.ContentFragment;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

public class ShowCalendarContentFragment extends ContentFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// An intent without the "id" extra yields -1, and that value is still sent to the request.
		long  id  = getActivity().getIntent().getLongExtra("id", -1);
		setContentNavigationVisiable(View.GONE);
		initContent(id);
		return v;
	}

	
	private void initContent(long id){
		RequestForCalendar.getCalEventDetailInfo(getActivity(), 
				id, new BizExecuteListener<MCalEvent>(getActivity()) {
			@Override
			public void sucess(MCalEvent result) {
				// A non-null delete alert message means the event is gone: the message is
				// broadcast through the host, which must be an ActionBarBaseActivity, and the
				// activity finishes without filling any view.
				if (result.getHasDeleteAlertMsg() != null) {
					((ActionBarBaseActivity)getActivity()).sendNotifacationBroad(result.getHasDeleteAlertMsg());
					getActivity().finish();
				}else {
					// The schedule body is filled before the title header, and both read the same
					// result.
					setSchduelContent(result);
					setContent(result);
				}
			}
		});
	}
	
	
	private void setContent(MCalEvent result){
		// The common title layout is installed as the header, and each view below is looked up
		// inside it.
		View vTitle = setContentTitleLayout(R.layout.view_common_title);
		TextView tvName = (TextView) vTitle.findViewById(R.id.tv_flowlist_name);
		TextView tvCrteatTime = (TextView) vTitle.findViewById(R.id.tv_flowlist_time);
		tvCrteatTime.setVisibility(View.GONE);
		TextView tvTitle = (TextView) vTitle.findViewById(R.id.tv_flowList_title);
		ImageView ivHasAtt = (ImageView) vTitle.findViewById(R.id.iv_flowlist_att);
		ImageView ivLev=(ImageView) vTitle.findViewById(R.id.iv_flowlist_lev);
		AsyncImageView ivHandler = (AsyncImageView) vTitle.findViewById(R.id.iv_flowlist_hander);
		tvName.setText(result.getCalEventCreateUser().getMemberName());
		tvCrteatTime.setText(TransitionDate.DateToStr(result.getBeginDate(), "yyyy-MM-dd HH:ss"));
		tvTitle.setText(result.getSubject());
		// The attachment icon shows only when the event reports attachments.
		if(result.isHasAttachments()){
			ivHasAtt.setVisibility(View.VISIBLE);
		}else
			ivHasAtt.setVisibility(View.GONE);

		//重要程度
		switch (result.getSignifyType()) {
		// Importance values 0 and 2 show the importance icon, 1 and 3 hide it, and any other value
		// leaves the icon as the layout set it.
		case 0:
			ivLev.setVisibility(View.VISIBLE);
			ivLev.setImageResource(R.drawable.list_imp);
			break;
		case 1:
			ivLev.setVisibility(View.GONE);
			break;
		case 2:
			ivLev.setVisibility(View.VISIBLE);
			ivLev.setImageResource(R.drawable.list_imp);
			break;
		case 3:
			ivLev.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The avatar widget receives the creator's member id as a string together with the
		// creator's icon.
		ivHandler.setHandlerInfo(result.getCalEventCreateUser().getMemberId()+"", result.getCalEventCreateUser().getIcon());

	}
}
