/*
 * Shows attendance records in a searchable, paged list, and lets each row open its comment,
 * pictures, voice attachment or sign-in detail. setListViewAdapter reads the title and user ID
 * from the hosting activity's intent and builds an adapter whose rows are drawn by seListViewItem.
 * A search hands a "start#end" condition to searchContent, which stores it and fetches a page.
 * That first fetch also registers this fragment as the list's refresh listener, and onRefresh and
 * onGetMore reuse the stored condition and typeID. Every successful response replaces the
 * adapter's rows rather than appending to them.
 */
package com.rentedex.saas.android.model.lbs.amap.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.lbs.vo.MAttendanceOther;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.lbs.LbsBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.attachment.third.FitAllDownloadAtt;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.lbs.LBSCommentActivity;
import com.rentedex.saas.android.model.lbs.LBSShowPhotoActivity;
import com.rentedex.saas.android.model.lbs.amap.activity.SignInDetailActivity;
import com.rentedex.saas.android.model.lbs.fragment.LSearchFragment;
import com.rentedex.saas.android.model.lbs.view.LBSRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtmeSearchFramgent extends LSearchFragment implements LBSRefreshListView.OnRefreshListener {

	/**
	 * Created in setListViewAdapter and emptied and refilled by every fetch callback.
	 */
	private TArrayListAdapter<MAttendanceOther> adapter;
	/**
	 * Sent as the "userId" request parameter; read from the "typeID" intent extra, 0 when the
	 * extra is absent.
	 */
	private long typeID;
	/**
	 * Last search condition, "start" or "start#end"; searchContent must set it before any fetch,
	 * because both fetch methods split it.
	 */
	private String condition;
	private BaseActivity activity;
	private int searchMethod;
	private String title;

	/**
	 * Must run before any result arrives, because the fetch callbacks fill the adapter created
	 * here.
	 */
	@Override
	public void setListViewAdapter() {
		hideMapButton();
		activity = (BaseActivity) getActivity();
		title = activity.getIntent().getStringExtra("title");
		initSearch(title, 12);
		((ActionBarBaseActivity) getActivity()).getM1Bar();
		typeID = activity.getIntent().getLongExtra("typeID", 0);
		M1ApplicationContext context = (M1ApplicationContext) baseActivity.getApplication();
		context.getCurrMember();
		getRefreListView().setBackgroundResource(R.drawable.transport);
		getRefreListView().getListView().setDividerHeight(-1);
		getRefreListView().getListView().setSelector(getResources().getDrawable(R.drawable.transport));
		getRefreListView().setIsLBS(true);
		getRefreListView().getListView().setOnScrollIndexListener(new LBSRefreshListView.OnScrollIndexListener() {
			@Override
			public void firstItem(int FirstItemIndex) {
			}
		});

		// Rows use the at-me item layout and are filled position by position through
		// seListViewItem.
		adapter = new TArrayListAdapter<MAttendanceOther>(getActivity());
		adapter.setLayout(R.layout.view_lbs_list_at_me_item);
		adapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MAttendanceOther>() {

			@Override
			public void OnDrawViewEx(Context aContext, final MAttendanceOther templateItem, ViewGropMap view, int aIndex) {
				seListViewItem(templateItem, view, aIndex);
			}
		});
		getRefreListView().getListView().setSwipeMode(0);
		getRefreListView().setAdapter(adapter);
	}

	/**
	 * Binds one record to a row: the texts, icon visibilities and click listeners are set on every
	 * call, so nothing from the item a reused row showed before carries over.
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

		// A new formatter per row; the creation date is shown as year-month-day hours:minutes in
		// the default locale and time zone.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		final String date = dateformat.format(templateItem.getCreateDate());
		final String address = templateItem.getLbsAddr();
		final String remark = templateItem.getLbsComment();

		tv_name.setText(templateItem.getBelongUserName());
		iv_header.setHandlerInfo(templateItem.getBelongUserID() + "", templateItem.getBelongUserIcon());
		tv_time.setText(date);
		tv_address.setText(address);

		// Attachments are split by suffix: jpg or png in any letter case count as pictures, and
		// anything else is taken as the voice clip. With several non-picture attachments, only the
		// last is kept for playback. For example, suffixes png, JPG, mp3 give a picture count of 2
		// and mp3 as voice.
		List<MAttachment> attachments = templateItem.getAttachmentList();
		int images = 0;
		final List<MAttachment> picsMAttachment = new ArrayList<MAttachment>();
		// Placeholder so the captured voice reference is never null; when no non-picture
		// attachment replaces it, the voice icon is hidden.
		MAttachment voiceMAttachment = new MAttachment();
		if (attachments != null && attachments.size() > 0) {
			for (MAttachment mAttachment : attachments) {
				if (mAttachment.getSuffix().equalsIgnoreCase("jpg") || mAttachment.getSuffix().equalsIgnoreCase("png")) {
					images++;
					picsMAttachment.add(mAttachment);
				} else {
					voiceMAttachment = mAttachment;
				}
			}
			if (images > 0) {
				iv_pic.setVisibility(View.VISIBLE);
				tv_num_pic.setVisibility(View.VISIBLE);
				tv_num_pic.setText(images + "");
			} else {
				iv_pic.setVisibility(View.GONE);
				tv_num_pic.setVisibility(View.GONE);
			}
			// The non-picture count is the total minus pictures. For example, 3 attachments with 2
			// pictures leave 1, so the voice icon shows.
			if (attachments.size() - images > 0) {
				iv_voice.setVisibility(View.VISIBLE);
			} else {
				iv_voice.setVisibility(View.GONE);
			}
		} else {
			iv_pic.setVisibility(View.GONE);
			tv_num_pic.setVisibility(View.GONE);
			iv_voice.setVisibility(View.GONE);
		}

		// The remark icon shows only for a non-null, non-empty comment, though its click listener
		// is set either way.
		if (remark != null && !"".equals(remark)) {
			iv_remark.setVisibility(View.VISIBLE);
		} else {
			iv_remark.setVisibility(View.GONE);
		}
		iv_remark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(getActivity(), LBSCommentActivity.class);
				in.putExtra("commmentkey", templateItem.getLbsComment());
				getActivity().startActivity(in);
			}
		});
		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LBSShowPhotoActivity.class);
				try {
					// The picture list travels as a JSON string; if serializing throws
					// M1Exception, the stack trace is printed and the photo screen is not opened.
					intent.putExtra("showphotoKEY", JSONUtil.writeEntityToJSONString(picsMAttachment));
					getActivity().startActivity(intent);
				} catch (M1Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Copied into a final local so the listener below can capture it, since voiceMAttachment
		// is reassigned inside the loop.
		final MAttachment voice = voiceMAttachment;
		iv_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FitAllDownloadAtt down = (FitAllDownloadAtt) FitAllDownloadAtt.getInstance();
				/** 下载完成监听器 */
				down.setOndownLoadListener(null);
				/** 展现点击的文件内容 */
				down.showContent(getActivity(), "-1", voice);
			}
		});
		tv_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SignInDetailActivity.class);
				Bundle bundle = new Bundle();
				// The whole record goes to the detail screen as a Serializable extra under
				// "current_distribute".
				bundle.putSerializable("current_distribute", templateItem);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Entry point for a search: it stores the method and condition, then fetches from the list's
	 * current page.
	 */
	@Override
	public void searchContent(int searchMethod, String condition) {
		this.searchMethod = searchMethod;
		this.condition = condition;
		refreshListViewDate();
	}

	@Override
	public void toMapView() {
	}

	/**
	 * The condition is split on '#': the part before it is the start time, the part after it (if
	 * any) the end time. The two are compared as strings, so when only a start is given the end is
	 * "", which sorts before it, and the time-order warning is shown instead of a request. An
	 * empty condition gives two empty strings, which compare equal, so the request goes ahead.
	 */
	private void refreshListViewDate() {
		String[] times = condition.split("#");
		String startTime = times[0];
		String endTime = "";
		if (times.length > 1)
			endTime = times[1];

		if (endTime.compareTo(startTime) < 0) {
			((ActionBarBaseActivity) getActivity()).sendNotifacationBroad(getString(R.string.lbs_timecompare));
		} else {
			// Registered here, so refresh and load-more callbacks reach this fragment once a
			// search has passed the date check.
			getRefreListView().getListView().setOnRefreshListener(this);
			MethodInvokeInfo invokeInfo = MultiVersionController.getMethodInvokeInfo(LbsBiz.class, "searchAllAttendanceList",
					null);
			final Object[] arguments = new Object[2];
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("type", 2);
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			params.put("userId", typeID);
			// The offset counts records, not pages: page 3 starts at 3 × page size.
			params.put("startIndex", getRefreListView().getPage() * M1AndroidContast.C_iLBSPageSize);
			params.put("size", M1AndroidContast.C_iLBSPageSize);
			arguments[0] = params;
			// The arguments are the parameter map, then the activity, in that order, for the
			// LbsBiz method resolved above.
			arguments[1] = getActivity();
			ExecuteAsy.execute_asy(invokeInfo, arguments, new BizExecuteListener<MPageData<MAttendanceOther>>(getActivity()) {

				@Override
				public void sucess(MPageData<MAttendanceOther> result) {
					// A null page or null list leaves the current rows untouched.
					if (result == null || result.getDataList() == null) {
						return;
					}
					// Rows are replaced, not appended; the returned count and the server total
					// then go to the list view's get-more handler.
					adapter.clear();
					adapter.addListData(result.getDataList());
					adapter.notifyDataSetChanged();
					getRefreListView().onGetMoreViewAfterRequest(result.getDataList().size(), result.getTotal());
				}

			});
		}
	}

	/**
	 * Shared by pull-to-refresh (false) and load-more (true). It repeats the date check and
	 * request of the no-argument version, but first restarts the list view and does not register
	 * the listener again.
	 */
	private void refreshListViewDate(final boolean isGetmore) {
		String[] times = condition.split("#");
		String startTime = times[0];
		String endTime = "";
		if (times.length > 1)
			endTime = times[1];

		if (endTime.compareTo(startTime) < 0) {
			((ActionBarBaseActivity) getActivity()).sendNotifacationBroad(getString(R.string.lbs_timecompare));
		} else {

			getRefreListView().getListView().reStartListView();
			MethodInvokeInfo invokeInfo = MultiVersionController.getMethodInvokeInfo(LbsBiz.class, "searchAllAttendanceList",
					null);
			final Object[] arguments = new Object[2];
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("type", 2);
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			params.put("userId", typeID);
			// Load-more asks from the current page, and refresh goes back two pages but not below
			// zero. For example, page 1 gives max(-1, 0) = 0, and page 5 gives 3 × page size.
			if (isGetmore)
				params.put("startIndex", getRefreListView().getPage() * M1AndroidContast.C_iLBSPageSize);
			else
				params.put("startIndex", Math.max(getRefreListView().getPage() - 2, 0) * M1AndroidContast.C_iLBSPageSize);
			params.put("size", M1AndroidContast.C_iLBSPageSize);
			arguments[0] = params;
			arguments[1] = getActivity();
			ExecuteAsy.execute_asy(invokeInfo, arguments, new BizExecuteListener<MPageData<MAttendanceOther>>(getActivity()) {

				@Override
				public void sucess(MPageData<MAttendanceOther> result) {
					if (result == null || result.getDataList() == null) {
						return;
					}
					adapter.clear();
					adapter.addListData(result.getDataList());
					adapter.notifyDataSetChanged();
					// The completion call matches the trigger: the get-more handler for load-more,
					// onRefreshComplete for refresh.
					if (isGetmore)
						getRefreListView().onGetMoreViewAfterRequest(result.getDataList().size(), result.getTotal());
					else
						getRefreListView().onRefreshComplete(result.getDataList().size(), result.getTotal());
				}

			});
		}
	}

	@Override
	public void onRefresh() {
		refreshListViewDate(false);
	}

	@Override
	public void onGetMore() {
		refreshListViewDate(true);
	}
}
