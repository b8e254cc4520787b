/*
 * Shows the document center's list of archive libraries and opens a tapped library in
 * ArchiveListActivity. onCreate reads an optional origin code, and onCreateView inflates the
 * layout and sets the shared action bar title, except when the origin is archive association.
 * onCreateView then starts an asynchronous fetch of the libraries for the current member's
 * organization and prepares the list widgets and row renderer. The fetch callback writes into
 * fillList, so it must not run before initWidgets has assigned that field. Each row shows only the
 * library name, and a tap passes the library id, display name and origin on.
 */
package com.rentedex.saas.android.model.archive.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.archive.vo.MArchiveLibrary;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.archive.ArchiveBiz;
import com.rentedex.saas.android.model.archive.ArchiveListActivity;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.utils.FillListView;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;

/**
 * 文档中心-库列表页面
 */
public class ArchiveMainFragment extends BaseFragment {
	/**
	 * Stays at C_iArchiveFrom_Archive (5) unless the arguments carry a "from" key.
	 */
	private int from = C_iArchiveFrom_Archive;
	/*从 文档中心 点击的 文档库*/
	public static final int  C_iArchiveFrom_Archive=5;
	/**
	 * Origin codes that are forwarded to the business layer and to ArchiveListActivity; code 6
	 * (archive association) also leaves the action bar untouched.
	 */
	public static final int C_iArchiveFrom_AssoArchive=6;
	public static final int C_iArchiveFrom_Notification=7;
	public static final int  C_iArchiveFrom_Search=8;
	private View mainView;
	private ActionBarBaseActivity activity;
	private ActionBarBaseActivity.M1ActionBar actionBar;
	private RefreshListLayout refreshList;
	private FillListView<MArchiveLibrary> fillList;
	private String archiveMine;
	private String archiveLibrary;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Keeps this instance, and with it the origin read below, when the activity is recreated
		// on a configuration change.
		this.setRetainInstance(true);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			if(bundle.containsKey("from")) {
				from = bundle.getInt("from");
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView=inflater.inflate(R.layout.fragment_archive_main_list, null);
		this. activity=(ActionBarBaseActivity)this.getActivity();
	// In association mode the host activity's action bar keeps whatever title and buttons it
	// already has.
	if (from!=C_iArchiveFrom_AssoArchive) {
			this.actionBar= activity.getM1Bar();
		// 文档中心 标题写死
		this.actionBar.setHeadTextViewContent(this.getString(R.string.Menu_Doc));
		// 使实现的标题的 Fragment 锁使用的按钮不可用
		this.actionBar.cleanRight();
	}
		// The request is only queued here; the widgets and adapter are set up while it runs.
		this.getArchiveMainList();
		initWidgets();
		bindListData();
		return mainView;
	}

	private void initWidgets() {
		this.refreshList = (RefreshListLayout) this.mainView
				.findViewById(R.id.refresh_archive_main_list);
		// The whole library list comes back in one call without paging, so pull-to-refresh and
		// load-more are turned off.
		this.refreshList.setIsHasRefresh(false);
		this.refreshList.setIsHasGetMore(false);
		this.fillList = new FillListView<MArchiveLibrary>(activity.getApplicationContext(), this.refreshList);
		// These two strings are compared in lead2List, which swaps the library's name for the "my
		// documents" label.
		this.archiveMine = baseActivity.getString(R.string.archive_myDoc);
		this.archiveLibrary = baseActivity
				.getString(R.string.archive_main_library);
	}

	private void getArchiveMainList() {
		// The arguments are positional and must match ArchiveBiz.getArchiveLibraries: organization
		// id of the current member's department, origin code, then the activity.
		Object[] params={((M1ApplicationContext)this.getActivity().getApplication()).getCurrMember().getDepartment().getOrgID(),this.from,activity};
		MethodInvokeInfo methodInfo=MultiVersionController.getMethodInvokeInfo(ArchiveBiz.class, "getArchiveLibraries", null);
		this.activity.<MList<MArchiveLibrary>> execute_asy(methodInfo, params, new BizExecuteListener<MList<MArchiveLibrary>>(activity) {

			@Override
			public void sucess(MList<MArchiveLibrary> result) {
				// FillListView takes page data, so the plain list is wrapped; no total or paging
				// fields are filled in.
				MPageData<MArchiveLibrary> pageData=new MPageData<MArchiveLibrary>();
				pageData.setDataList(result.getValue());
				// The list is restored with empty refresh handlers, because refreshing and loading
				// more are disabled in initWidgets.
				ArchiveMainFragment.this.fillList.recoverListView(new RefreshListView.OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						
					}
					
					@Override
					public void onGetMore() {
						
					}
				});
                ArchiveMainFragment.this.fillList.setListViewContent(pageData);
			}
		});
	}

	private void bindListData() {
        this.fillList.setListViewAdapter(R.layout.view_archive_listitem, new TArrayListAdapter.IOnDrawViewEx<MArchiveLibrary>() {

			@Override
			public void OnDrawViewEx(Context aContext,
					final MArchiveLibrary templateItem, ViewGropMap view,
					int aIndex) {
				// Every row is bound from scratch, so a reused row view cannot keep another item's
				// text.
				ArchiveMainFragment.this.bindData2Widget(view, templateItem);
				FrameLayout listItem = (FrameLayout) view
						.getView(R.id.ll_archive_listitem);
				listItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArchiveMainFragment.this.lead2List(templateItem);
					}
				});
			}
		});

	}

	private void bindData2Widget(ViewGropMap view,
			final MArchiveLibrary templateItem) {
		LinearLayout llName = (LinearLayout) view
				.getView(R.id.ll_archive_listitem_line1);
		llName.setVisibility(View.VISIBLE);
		LinearLayout llFile = (LinearLayout) view
				.getView(R.id.ll_archive_listitem_file);
		llFile.setVisibility(View.GONE);

		TextView size = (TextView) view
				.getView(R.id.tv_archive_listitem_size);
		size.setVisibility(View.GONE);
		CheckBox select = (CheckBox) view
				.getView(R.id.cb_archive_listitem_check);
		select.setVisibility(View.GONE);
		RelativeLayout detail = (RelativeLayout) view
				.getView(R.id.rl_archive_listitem_detail);
		detail.setVisibility(View.GONE);

		TextView title = (TextView) view
				.getView(R.id.tv_archive_listitem_line1_title);
		title.setText(templateItem.getName());

		TextView count = (TextView) view
				.getView(R.id.tv_archive_listitem_line1_number);
		count.setVisibility(View.GONE);

		ImageView att = (ImageView) view
				.getView(R.id.iv_archive_listitem_line1_att);
		att.setVisibility(View.GONE);
	}

	/**
	 * For example, a library whose name equals the archive_main_library string opens under the
	 * archive_myDoc label, and any other name is passed through unchanged. The extras are nested
	 * in a Bundle under "data", and the result for request code 0 is delivered to the host
	 * activity.
	 */
	private void lead2List(final MArchiveLibrary templateItem) {
		Intent intent = new Intent();
		intent.setClass(this.activity,ArchiveListActivity.class );
		Bundle bundle = new Bundle();
		bundle.putLong("id", templateItem.getDocLibID());
		String name = templateItem.getName();
		if (name.equals(this.archiveLibrary)) {
			name = this.archiveMine;
		}
		bundle.putString("name", name);
		bundle.putInt("from", this.from);
		bundle.putString("projectTypeId", "");
		intent.putExtra("data", bundle);
		this.activity. startActivityForResult(intent, 0);
	}
}
