/*
 * Lists the replies to one calendar event, one page at a time. onCreate rebuilds the event from
 * the JSON in the intent's "calStr" extra; onCreateView sets up the action bar with a back button,
 * binds a reply adapter built for that event to a list with refresh turned off, and requests the
 * first page. Each later page is fetched when the list asks for more, and every answer is appended
 * through the same adapter and list layout.
 */
package com.rentedex.saas.android.model.carlendar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentedex.apps.m1.calendar.vo.MCalEvent;
import com.rentedex.apps.m1.calendar.vo.MCalReply;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.calendar.CalendarBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.content.adapter.ContentAdapterManager;
import com.rentedex.saas.android.model.common.content.adapter.impl.ContentAdapterManagerImpl;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.common.utils.RefreshListViewUtils;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;

import java.util.HashMap;
import java.util.Map;

public class ShowCalendarReplyFragment extends BaseFragment implements View.OnClickListener,
		RefreshListView.OnRefreshListener {

	private ImageView ivBarReturn;
	private ActionBarBaseActivity activity;
	private ActionBarBaseActivity.M1ActionBar actionBar;
	private ArrayListAdapter<MCalReply> opAdapter;
	private View mainView;
	private MCalEvent calEvent;
	private RefreshListLayout listLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be an ActionBarBaseActivity; onCreateView reads its action bar through
		// this field, so onCreate has to run first.
		activity = (ActionBarBaseActivity) getActivity();
		Intent intent = activity.getIntent();
		if (intent != null && intent.hasExtra("calStr")) {
			String calStr = intent.getStringExtra("calStr");
			try {
				// calEvent stays null when the extra is missing or the JSON fails to parse; the
				// failure is only printed.
				calEvent = JSONUtil.parseJSONString(calStr, MCalEvent.class);
			} catch (M1Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.fragment_calendar_reply, null);
		actionBar = activity.getM1Bar();
		// Clearing the shared action bar drops whatever an earlier screen placed there before this
		// screen adds its title and back button.
		actionBar.cleanAllView();
		actionBar.setHeadTextViewContent(getString(R.string.schedule_edit_reply));
		actionBar.showNavigation(false);
		ivBarReturn =  actionBar.addLaftIconButton(R.drawable.ic_banner_return);
		ivBarReturn.setOnClickListener(this);
		listLayout = (RefreshListLayout) mainView.findViewById(R.id.lv_calendar_edit);
		// With refresh off, only onGetMore requests more replies.
		listLayout.setIsHasRefresh(false);
		listLayout.setOnRefreshListener(this);
		ContentAdapterManager adapterManager = new ContentAdapterManagerImpl(
				this);
		// The adapter is attached before the first request because the success callback appends
		// rows into it.
		opAdapter = adapterManager.getReplyAdapterForCal(calEvent,(BaseActivity)getActivity());
		listLayout.getListView().setAdapter(opAdapter);
		getCalReply();
		return mainView;
	}
	
	private void getCalReply() {
		// The request carries the event id, the list's current start index and the fixed page
		// size, so repeated calls move forward through the pages.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("eventId", calEvent.getCalEventId());
		map.put("startIndex", listLayout.getStartIndex());
		map.put("size", M1AndroidContast.C_iPageSize);
		Object[] params = new Object[] { map, activity };
		// The business method is looked up by name on CalendarBiz and run asynchronously with the
		// map and the activity as its two arguments.
		MethodInvokeInfo methodInfo = MultiVersionController
				.getMethodInvokeInfo(CalendarBiz.class,
						"getCalReplyPageDataByEventId", null);
		ExecuteAsy.execute_asy(methodInfo, params,
				new BizExecuteListener<MPageData<MCalReply>>(activity) {

					@Override
					public void sucess(MPageData<MCalReply> list) {
						// The returned page goes to the helper together with the list layout and
						// adapter, which add its rows to the list.
						RefreshListViewUtils.getMoreListView(list,
								listLayout, opAdapter);
					}
				});

	}

	@Override
	public void onClick(View view) {
		if (view == ivBarReturn) {
			activity.finish();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onGetMore() {
		getCalReply();
	}

}
