/*
 * Searches documents through a remote business call and shows the results in a list that pages as
 * it scrolls. onCreate reads edocType and affairState from the hosting activity's intent and
 * passes affairState to the base class, which uses it to choose the offered search types. The base
 * class calls setListViewAdapter while building its view and calls searchContent when the user
 * searches. searchContent and onResume clear the adapter and request the first page through
 * requestToView, while onGetMore requests the next page. Each row is filled by setItem and wired
 * by setContentItemOnclick to open the document viewer.
 */
package com.rentedex.saas.android.model.edoc.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.edoc.vo.MEdocListItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.edoc.EdocBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.utils.RefreshListViewUtils;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.edoc.EdocShowActivity;
import com.rentedex.saas.android.model.edoc.fragment.EdocShowFragment;

/**
 * 搜索页面
 */
public class EdocSearchFragment extends MySearchFragment implements
		RefreshListView.OnRefreshListener {

	private RefreshListLayout listRefresh;
	private TArrayListAdapter<MEdocListItem> edocContentAdapter;
	private int edocType;

	/**
	 * Starts as "" so the equals check in searchContent has a non-null receiver; together with
	 * searchMethod starting at 0, which the base class never sends, the first search always runs.
	 */
	private String condition = "";

	/**
	 * The last method sent; searchContent compares against it and skips repeated searches.
	 */
	private int searchMethod;
	/**
	 * Set through isBackFromInfo; while it is true, every onResume reloads the list from its first
	 * item.
	 */
	private boolean isFromInfo = false;

	private int affairState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getActivity().getIntent();
		// Both extras default to 0 when the intent does not carry them.
		edocType=intent.getIntExtra("edocType", 0);
		affairState=intent.getIntExtra("affairState", 0);
		// affairState also decides which search types getSearchtype offers (cases 1 to 5).
		initSearch(getString(R.string.document_search),affairState);
	}

	@Override
	public void setListViewAdapter() {
		listRefresh = getRefreListView();
		listRefresh.setOnRefreshListener(this);
		// Pull-to-refresh is off, which is why onRefresh is empty; only getMore paging reaches
		// requestToView.
		listRefresh.setIsHasRefresh(false);
		edocContentAdapter = new TArrayListAdapter<MEdocListItem>(getActivity());

		edocContentAdapter
				.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MEdocListItem>() {

					@Override
					public void OnDrawViewEx(Context aContext,
							final MEdocListItem templateItem, ViewGropMap view,
							int aIndex) {
						setItem(templateItem, view);
						setContentItemOnclick(view, templateItem);
					}
				});
		edocContentAdapter.setLayout(R.layout.view_edoc_listitem);
		listRefresh.setAdapter(edocContentAdapter);
	}

	@Override
	public void searchContent(int searchMethod, String condition) {
		// Only a change of text or method clears and reloads; searching "report" by title twice
		// sends one request.
		if(!this.condition.equals(condition)||this.searchMethod!=searchMethod){
			this.searchMethod=searchMethod;
			this.condition = condition;
			edocContentAdapter.clear();
			requestToView(false);
		}
	}

	private void requestToView(final boolean isGetMore) {
		// The base class joins a date range as "start#end"; it is sent as "start:end".
		String condition1=condition.replace("#", ":");
		// The business method is looked up by name, so the argument array below must match its
		// parameter order.
		MethodInvokeInfo invokeInfo = MultiVersionController.getMethodInvokeInfo(EdocBiz.class, "searchMEdocList",null);
		BaseActivity activity = (BaseActivity) getActivity();
		// Arguments are affairState, edocType, method, condition, start index, page size 20 and
		// the context; a fresh search starts at 0, while getMore starts at the list's current
		// start index.
		activity.execute_asy(invokeInfo,
				new Object[] { affairState,edocType, searchMethod, condition1,
						isGetMore ? getRefreListView().getStartIndex() : 0, 20,
						getActivity() },
				new BizExecuteListener<MPageData<MEdocListItem>>(getActivity()) {
					@Override
					public void sucess(MPageData<MEdocListItem> result) {
						RefreshListViewUtils.getMoreListView(result,
								listRefresh, edocContentAdapter);
					}
				});
	}


	/**
	 * Left empty because refresh is disabled in setListViewAdapter.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onGetMore() {
		requestToView(true);
	}

	public void isBackFromInfo(boolean fromInfo) {
		isFromInfo = fromInfo;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to this screen with the flag set discards the loaded rows and reloads from the
		// first page.
		if (isFromInfo) {
			edocContentAdapter.clear();
			requestToView(false);
		}
	}

	private void setItem(MEdocListItem templateItem, ViewGropMap view) {
		TextView tvWh = (TextView) view.getView(R.id.tv_edocList_wh);

		TextView tvName = (TextView) view.getView(R.id.tv_edoclist_name);
		TextView tvTitle = (TextView) view.getView(R.id.tv_edocList_title);
		TextView tvTime = (TextView) view.getView(R.id.tv_edoclist_time);

		ImageView imgAtt = (ImageView) view.getView(R.id.iv_edoclist_att);
		ImageView imglev = (ImageView) view.getView(R.id.iv_edoclist_lev);
		ImageView imgread = (ImageView) view.getView(R.id.iv_edoclist_read);

		ImageView imgRem = (ImageView) view.getView(R.id.iv_edoclist_rem);
		TextView tvRem = (TextView) view.getView(R.id.tv_edoclist_rem);
		AsyncImageView imgHander = (AsyncImageView) view.getView(R.id.iv_flowlist_hander);
		imgHander.setDefaultImageResource(R.drawable.ic_head_img);
		// The avatar is keyed by the starting member's ID turned into a string; the default image
		// is set first.
		imgHander.setHandlerInfo(templateItem.getStartMemberID()+"", templateItem.getIcon());

		tvName.setText(templateItem.getStartMemberName());
		tvTime.setText(TransitionDate.getDaysBeforeNow(
				templateItem.getCreateDate(), getActivity()));
		tvTitle.setText(templateItem.getTitle());

		// 字号
		if (templateItem.getEdocType() == 20) {// 内部公文
			// Type 20 shows the internal number and other types show the document number; null or
			// empty hides the field with GONE, so it takes no space.
			if (templateItem.getDocInternalNumber() != null
					&& !"".equals(templateItem.getDocInternalNumber())) {
				tvWh.setText(templateItem.getDocInternalNumber());
				tvWh.setVisibility(View.VISIBLE);
			} else {
				tvWh.setVisibility(View.GONE);
			}
		} else {
			if (templateItem.getDocNumber() != null
					&& !"".equals(templateItem.getDocNumber())) {
				tvWh.setText(templateItem.getDocNumber());
				tvWh.setVisibility(View.VISIBLE);
			} else {
				tvWh.setVisibility(View.GONE);
			}
		}

		// The remaining-time icon and text are shown or hidden together, and only when the value
		// is non-empty.
		if (templateItem.getRemainingTime() != null
				&& !"".equals(templateItem.getRemainingTime())) {
			imgRem.setVisibility(View.VISIBLE);
			tvRem.setVisibility(View.VISIBLE);
			tvRem.setText(templateItem.getRemainingTime());
		} else {
			imgRem.setVisibility(View.GONE);
			tvRem.setVisibility(View.GONE);
		}

		if (templateItem.isHasAttsFlag()) {
			imgAtt.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space so the row layout does not shift.
			imgAtt.setVisibility(View.INVISIBLE);
		}
		// The unread marker can only appear for items in affair state 3 that are not yet read.
		if (templateItem.getAffairState() == 3) {
			if (templateItem.isReadFlag()) {
				imgread.setVisibility(View.INVISIBLE);
			} else {
				imgread.setVisibility(View.VISIBLE);
			}
		} else {
			imgread.setVisibility(View.INVISIBLE);
		}
		int level = templateItem.getImportLevel();
		// Levels 1 to 5 are handled; any other value leaves the icon's visibility and image
		// unchanged.
		switch (level) {
		case 1://平常
			imglev.setVisibility(View.GONE);
			break;
		case 2://重要
			imglev.setVisibility(View.VISIBLE);
			imglev.setImageResource(R.drawable.list_imp);
			break;
		case 3://非常重要
			imglev.setVisibility(View.VISIBLE);
			imglev.setImageResource(R.drawable.list_veryimp);
			break;
		case 4://特急
			imglev.setVisibility(View.VISIBLE);
			imglev.setImageResource(R.drawable.list_extraurgent);
			break;
		case 5:
			imglev.setVisibility(View.VISIBLE);
			imglev.setImageResource(R.drawable.list_finalurgent);
			break;
		}
	}

	private void setContentItemOnclick(ViewGropMap view,
			final MEdocListItem templateItem) {
		view.getView(R.id.ll_edoc_item).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Items that cannot be viewed show a notification and do not open.
						if (templateItem.isSupportView() == false) {
							((BaseActivity) getActivity()).sendNotifacationBroad(getActivity().getResources().getString(R.string.document_jointDispatch_noSupportRead));
							return;
						}

						// The read flag is set before serializing, so the viewer receives an item
						// already marked read, and the row's unread marker is hidden when it is
						// drawn again.
						templateItem.setReadFlag(true);
						String sItem = "";
						try {
							sItem = JSONUtil.writeEntityToJSONString(templateItem);
						} catch (M1Exception e) {
							((BaseActivity) getActivity()).sendNotifacationBroad(getActivity().getResources().getString(R.string.document_show_parse_param_error));
							return;
						}

						Intent in = new Intent();

						in.setClass(getActivity(), EdocShowActivity.class);

						in.putExtra(EdocShowFragment.C_iEdoc_AffairID,
								templateItem.getAffairID());

						Bundle args = new Bundle();
						// affairState 1 to 4 passes through unchanged; 5 and any other value open
						// the viewer in mode 3.
						int form = 3;
						switch (affairState) {
						case 1:
							form = 1;
							break;

						case 2:
							form = 2;
							break;

						case 3:
							form = 3;
							break;

						case 4:
							form = 4;
							break;
						case 5:
							form = 3;
							break;
						}
						args.putInt(EdocShowFragment.C_iEdoc_From, form);
						args.putString(EdocShowFragment.C_iEdoc_EdocItem, sItem);
						
						// The arguments bundle travels nested under the "data" extra.
						in.putExtra("data", args);

						// Started from the activity with request code 100, so the result is
						// delivered to the activity's onActivityResult.
						EdocSearchFragment.this.getActivity()
								.startActivityForResult(in, 100);
					}
				});
	}
}
