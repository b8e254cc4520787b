/*
 * Lets the user pick one related project from a paged list or a keyword search and hands the
 * choice back to the calling activity. A project ID and name from the launching intent seed
 * checkedIndex and project, and every list row reads checkedIndex to draw its check box. The main
 * list and the search list share row drawing and click handling through setAdapter. Their pages
 * load asynchronously from ProjectBiz methods resolved through MultiVersionController. Both a row
 * tap and the sure button end the screen through clickEvent4Sure, which puts the name and ID into
 * the result.
 */
package com.rentedex.saas.android.model.common.form.relatedform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.project.vo.MProjectListItem;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.project.ProjectBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.selector.utils.LayoutUtils;
import com.rentedex.saas.android.model.common.selector.view.contact.UnableCheckBox;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.FillListView;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;

import java.util.Iterator;
import java.util.List;

public class ProjectFragment extends BaseFragment implements View.OnClickListener {
	private View v;
	private ViewFlipper vf;
	private TextView tvSure;
	private TArrayListAdapter<MProjectListItem> listAdapter;
	private TArrayListAdapter<MProjectListItem> searchAdapter;
	private MProjectListItem project;
	/**
	 * ID of the selected project. It is -1 once cleared, and stays at its default 0 when the
	 * intent carries no parseable ID.
	 */
	private long checkedIndex;
	/**
	 * Kept so the next search-button press can remove it before adding a new one, leaving only one
	 * watcher on the search box.
	 */
	private TextWatcher searchWatcher;

	public static final String C_sProjectKey_Name = "name";
	public static final String C_sProjectKey_Value = "value";
	public static final int C_iProject_ResultCode = 11;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_project_list, null);
		vf = (ViewFlipper) v.findViewById(R.id.vf_project);
		// Start state: the search field and blank cover are shown, and the results list stays
		// hidden until a search actually runs.
		v.findViewById(R.id.tv_flow_search_type).setVisibility(View.GONE);
		v.findViewById(R.id.et_flow_search_title).setVisibility(View.VISIBLE);
		v.findViewById(R.id.v_search_blank).setVisibility(View.VISIBLE);
		v.findViewById(R.id.lv_search).setVisibility(View.INVISIBLE);
		initLayout();
		tvSure = (TextView) v.findViewById(R.id.btn_sure);
		tvSure.setVisibility(View.GONE);
		tvSure.setOnClickListener(this);
		ActionBarBaseActivity a = (ActionBarBaseActivity) getActivity();
		ActionBarBaseActivity.M1ActionBar m1Bar = a.getM1Bar();
		m1Bar.showNavigation(false);
		m1Bar.setHeadTextViewContent(getString(R.string.content_reProject));
		// Clears the bar before the back and search buttons are added, so only these two appear.
		m1Bar.cleanAllView();
		ImageView leftImageButton = m1Bar
				.addLaftIconButton(((R.drawable.ic_banner_return)));
		ImageView search = m1Bar
				.addRightButton(((R.drawable.btn_search_selector)));
		setViewEvent(leftImageButton, search);
		return v;
	}

	private void initLayout() {
		// preselected project passed in by the caller, if any
		try {
			// Long.valueOf throws when projectID is absent or not numeric. The empty catch then
			// leaves checkedIndex at 0 and project null, and rows draw from that.
			checkedIndex = Long.valueOf(getActivity().getIntent()
					.getStringExtra("projectID"));
			MProjectListItem m=new MProjectListItem();
			m.setProjectID(checkedIndex);
			m.setProjectName(getActivity().getIntent()
					.getStringExtra("projectName"));
			project=m;
		} catch (Exception e) {
		}
		final RefreshListLayout listview = (RefreshListLayout) v
				.findViewById(R.id.refresh_project_list);
		final FillListView<MProjectListItem> fill = setAdapter(listview);
		// Captures the main list's adapter once. Back navigation and the sure button use it to
		// redraw check marks.
		if (listAdapter == null)
			listAdapter = fill.getAdapter();
		listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onGetMore() {
				// Each get-more call loads the next page from the list's current start index.
				// onRefresh is empty because pull-to-refresh is switched off in setAdapter.
				setContent(listview, fill);
			}
		});
		setContent(listview, fill);

	}

	private FillListView<MProjectListItem> setAdapter(RefreshListLayout listview) {
		listview.setIsHasRefresh(false);
		final FillListView<MProjectListItem> fill = new FillListView<MProjectListItem>(
				getActivity(), listview);
		fill.setListViewAdapter(R.layout.view_project_list,
				new TArrayListAdapter.IOnDrawViewEx<MProjectListItem>() {
					@Override
					public void OnDrawViewEx(Context aContext,
							MProjectListItem aTemplateItem, ViewGropMap aView,
							int aIndex) {
						final TextView tv = (TextView) aView
								.getView(R.id.tv_name);
						UnableCheckBox b = (UnableCheckBox) aView
								.getView(R.id.rb);
						// A row is checked only when its ID equals checkedIndex. Because both
						// lists share the field, a change shows in whichever list is redrawn next.
						if (aTemplateItem.getProjectID() == checkedIndex)
							b.setChecked(true);
						else
							b.setChecked(false);
						tv.setText(aTemplateItem.getProjectName());
						// The click handler is rebound on every draw, so a recycled row view
						// always points at the index it currently shows.
						itemOnclick(fill.getAdapter(), aView, aIndex);
					}
				});
		return fill;
	}

	private void itemOnclick(
			final TArrayListAdapter<MProjectListItem> adapter, ViewGropMap aView,
			final int aIndex) {
		final LinearLayout listItem = (LinearLayout) aView
				.getView(R.id.rl_common_listItem);
		listItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the selection. Tapping project 42 while checkedIndex is 7 selects 42.
				// Tapping 42 again sets -1 and null, which returns empty strings.
				if (checkedIndex != adapter.getItem(aIndex).getProjectID()) {
					checkedIndex = adapter.getItem(aIndex).getProjectID();
					project = adapter.getItem(aIndex);
				} else {
					checkedIndex = -1;
					project = null;
				}
				adapter.notifyDataSetChanged();
				listItem.setBackgroundColor(getResources().getColor(
						R.color.base_start_color_default));
				// The screen ends right after any tap, so the highlight and check redraw are seen
				// only briefly.
				clickEvent4Sure();
			}
		});
	}

	private void setContent(final RefreshListLayout listview,
			final FillListView<MProjectListItem> fill) {
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(
				ProjectBiz.class, "getRelationProjectList",
				null);
		// Requests 20 rows per page, starting at the index the list keeps for paging.
		Object[] arguments = new Object[] { listview.getStartIndex(),
				20, listview.getContext() };
		ExecuteAsy.execute_asy(methodInfo, arguments,
				new BizExecuteListener<MPageData<MProjectListItem>>(listview
						.getContext()) {
					@Override
					public void sucess(MPageData<MProjectListItem> aResult) {
						// The sure button appears only when a loaded page contains the preselected
						// project, offering a way to clear it.
						if (aResult != null
								&& aResult
										.getTotal() != 0) {
							List<MProjectListItem> listItem = aResult
									.getDataList();
							Iterator<MProjectListItem> iterator = listItem.iterator();
							while (iterator.hasNext()) {
								MProjectListItem item = iterator.next();
								if (item.getProjectID() == checkedIndex)
									tvSure.setVisibility(View.VISIBLE);
							}
						} else {
							// A null result or a reported total of 0 drops the preselected
							// project, so it cannot be returned unseen.
							project = null;
						}
						// The page is handed to the list even when null, letting FillListView
						// handle the empty case.
						fill.setListViewContentTemp(aResult);
					}
				});
	}

	private void searchContent(RefreshListLayout listview,
			final FillListView<MProjectListItem> fill, String aTextContent) {
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(
				ProjectBiz.class, "searchProjectList",
				null);
		// Same 20-row paging as setContent, plus the leading constant and the typed keyword.
		Object[] arguments = new Object[] {
				3,
				aTextContent, listview.getStartIndex(),
				20, listview.getContext() };
		ExecuteAsy.execute_asy(methodInfo, arguments,
				new BizExecuteListener<MPageData<MProjectListItem>>(listview
						.getContext()) {
					@Override
					public void sucess(MPageData<MProjectListItem> aDataList) {
						fill.setListViewContentTemp(aDataList);
					}
				});
	}

	private void setViewEvent(ImageView leftImageButton, final ImageView search) {
		final RefreshListLayout listview = (RefreshListLayout) v
				.findViewById(R.id.lv_search);
		final FillListView<MProjectListItem> fill = setAdapter(listview);
		if (searchAdapter == null)
			searchAdapter = fill.getAdapter();
		final ImageButton ibSearch = (ImageButton) v
				.findViewById(R.id.imbtn_flow_search_search);
		// Search stays disabled until the watcher below sees non-empty text.
		ibSearch.setEnabled(false);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText ed = (EditText) ProjectFragment.this.v
						.findViewById(R.id.et_flow_search_title);
				LayoutUtils.setInputMethodManager(ed, true);
				search.setVisibility(View.INVISIBLE);
				ProjectFragment.this.v.findViewById(R.id.v_search_blank)
						.setVisibility(View.VISIBLE);
				ProjectFragment.this.v.findViewById(R.id.lv_search)
						.setVisibility(View.INVISIBLE);
				vf.setDisplayedChild(1);
				ed.requestFocus();
				// Without removing the old watcher, each search-button press would stack another
				// listener on the same field.
				if (searchWatcher != null)
					ed.removeTextChangedListener(searchWatcher);
				searchWatcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (isCanSearch(ed)) {
							ibSearch.setEnabled(true);
						} else
							ibSearch.setEnabled(false);
					}
				};
				ed.addTextChangedListener(searchWatcher);
				// Replaced on every search-button press, so only one search handler is active at a
				// time.
				ibSearch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LayoutUtils.setInputMethodManager(
								ProjectFragment.this.v, false);
						ProjectFragment.this.v.findViewById(R.id.v_search_blank)
								.setVisibility(View.GONE);
						ProjectFragment.this.v.findViewById(R.id.lv_search)
								.setVisibility(View.VISIBLE);
						// Get-more is rebound here so later pages reuse the text in the box when
						// more is requested.
						listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

							@Override
							public void onRefresh() {
							}

							@Override
							public void onGetMore() {
								searchContent(listview, fill, ed.getText()
										.toString());
							}
						});
						searchContent(listview, fill, ed.getText().toString());
					}
				});
			}
		});
		leftImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Child 1 is the search page, so back first returns to the list and redraws its
				// checks. It closes the screen only from the list itself.
				if (vf.getDisplayedChild() == 1) {
					search.setVisibility(View.VISIBLE);
					vf.setDisplayedChild(0);
					listAdapter.notifyDataSetChanged();
					LayoutUtils.setInputMethodManager(v, false);
				} else
					getActivity().finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sure) {
			// Clears the selection and returns empty name and value, telling the caller no project
			// is chosen.
			checkedIndex = -1;
			listAdapter.notifyDataSetChanged();
			project = null;
			tvSure.setVisibility(View.GONE);
			clickEvent4Sure();
		}

	}

	private void clickEvent4Sure() {
		// Project 42 named "Alpha" yields name "Alpha" and value "42", with result code 11. With
		// no selection, both extras are empty strings, not absent.
		Intent in = new Intent();
		if (project != null) {
			in.putExtra(C_sProjectKey_Name, project.getProjectName());
			in.putExtra(C_sProjectKey_Value, project.getProjectID() + "");
		} else {
			in.putExtra(C_sProjectKey_Name, "");
			in.putExtra(C_sProjectKey_Value, "");
		}
		getActivity().setResult(C_iProject_ResultCode, in);
		getActivity().finish();
	}

	/**
	 * True only for a non-null field with non-empty text. Whitespace alone still counts as
	 * searchable.
	 */
	private boolean isCanSearch(EditText etSearchTitle) {
		boolean isBT = false;
		if (etSearchTitle != null) {
			String tx = etSearchTitle.getText().toString();
			if (tx != null && !"".equals(tx)) {
				isBT = true;
			}
		}
		return isBT;
	}
}
