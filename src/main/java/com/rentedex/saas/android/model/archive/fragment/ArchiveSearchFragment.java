/*
 * Searches one archive by keyword and shows the results a page at a time in a swipeable list.
 * onCreate needs arguments holding "archiveID" and "from", and onCreateView replaces the action
 * bar with a close button and pushes the search title onto ArchiveListActivity.archiveNameStack.
 * It also wires the input field, swipe rules and the search-type dialog. Non-blank text enables
 * searching: the button or the Enter/Search key calls doSearchArchive(true) for the first page of
 * 20, and the list's load-more calls doSearchArchive(false) to append from the list's start index.
 * Every returned item id is recorded in checkState as unchecked, and that map goes to ArchiveUtils
 * along with the adapter's check map when a row is tapped.
 */
package com.rentedex.saas.android.model.archive.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.archive.ArchiveBiz;
import com.rentedex.saas.android.model.archive.ArchiveListActivity;
import com.rentedex.saas.android.model.archive.adapter.ArchiveListAdapter;
import com.rentedex.saas.android.model.archive.utils.ArchiveListViewUtils;
import com.rentedex.saas.android.model.archive.utils.ArchiveUtils;
import com.rentedex.saas.android.model.archive.view.ArchiveListView;
import com.rentedex.saas.android.model.archive.view.BaseSwipeListViewListener;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文档中心-搜索结果列表页面
 */
public class ArchiveSearchFragment extends BaseFragment implements View.OnClickListener,ArchiveListView.OnRefreshListener {

	/**
	 * Origin code from the arguments; when it is ArchiveMainFragment.C_iArchiveFrom_AssoArchive
	 * (6), swiping is disabled both for the whole list and per row.
	 */
	private int from;
	private long archiveID;
	private View mainView;
	private ActionBarBaseActivity activity;
	private ActionBarBaseActivity.M1ActionBar actionBar;
	private ImageView bannerReturn;
	private ImageButton searchAction;
	private EditText etSearchContent;
	private TextView tvSearchType;
	private ArchiveListView listView;
	private ArchiveListAdapter adapter;
	/**
	 * Sent to the search call; the type dialog sets it to 1 for its first choice and 5 for its
	 * second.
	 */
	private int searchType = 1;//查询类型，默认为1
	/**
	 * Keyed by archive item id, and filled with false for each result as pages arrive, so ids from
	 * earlier searches remain in it.
	 */
	private Map<Long, Boolean> checkState = new HashMap<Long, Boolean>();// 之前是否被选中的标记
	private InputMethodManager inputMethod;
	/**
	 * setAssoSelect replaces this map with the caller's own instance.
	 */
	private Map<Long, MArchiveListItem> assoResult = new HashMap<Long, MArchiveListItem>();//传过来的已选择的
	/**
	 * Loading dialog, created at the end of onCreateView and dismissed only in the search success
	 * callback.
	 */
	private WaitDialog wd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		// getArguments() must not return null here; a missing key reads as 0.
		this.archiveID = bundle.getLong("archiveID");
		this.from = bundle.getInt("from");
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.fragment_archive_search, null);
		this.activity = (ActionBarBaseActivity) this.getActivity();
		this.actionBar = activity.getM1Bar();
		// Everything is cleared first, so the close button and search title are the only contents
		// of the action bar.
		this.actionBar.cleanAllView();
		this.bannerReturn = actionBar
				.addLaftIconButton(R.drawable.ic_banner_close);
		this.bannerReturn.setOnClickListener(this);
		this.actionBar.setHeadTextViewContent(this
				.getString(R.string.archive_search));
		this.actionBar.showNavigation(false);

		// Pushed again on each row tap, so the name stack gets one search entry per level that is
		// opened.
		ArchiveListActivity.archiveNameStack.push(this
				.getString(R.string.archive_search));
		this.initWidgets();
		this.listView = (ArchiveListView) this.mainView
				.findViewById(R.id.lv_archive_search);
		// 关联文档时不可滑动
		if (this.from == ArchiveMainFragment.C_iArchiveFrom_AssoArchive) {
			this.listView.setSwipeMode(ArchiveListView.SWIPE_MODE_NONE);	
		}
		this.listView.setIsHasRefresh(false);
		this.listView.setOnRefreshListener(this);
		// notifaInterface comes from BaseFragment and is shared with ArchiveUtils through the
		// params map on a row tap.
		this.adapter = new ArchiveListAdapter(activity, notifaInterface,from);
		// Multi-choice modal mode exists only from Honeycomb on. Because onCreateActionMode
		// returns false, Android does not start an action mode, and onPrepareActionMode empties
		// any menu.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.listView
					.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

						@Override
						public void onItemCheckedStateChanged(ActionMode mode,
								int position, long id, boolean checked) {
						}

						@Override
						public boolean onActionItemClicked(ActionMode mode,
								MenuItem item) {
							return false;
						}

						@Override
						public boolean onCreateActionMode(ActionMode mode,
								Menu menu) {
							return false;
						}

						@Override
						public void onDestroyActionMode(ActionMode mode) {
							ArchiveSearchFragment.this.listView
									.unselectedChoiceStates();
						}

						@Override
						public boolean onPrepareActionMode(ActionMode mode,
								Menu menu) {
							menu.clear();
							return true;
						}
					});
		}
		Display display = this.baseActivity.getWindowManager()
				.getDefaultDisplay();
		// 设置滑动时，主页面露出的宽度
		this.listView.setSwipeOffsetLeft(display.getWidth() * 4 / 5 - 20);
		this.listView
				.setSwipeListViewListener(new BaseSwipeListViewListener() {
					@Override
					public void onOpened(int position, boolean toRight) {
					}

					@Override
					public void onClosed(int position, boolean fromRight) {
					}

					@Override
					public void onListChanged() {
					}

					@Override
					public void onMove(int position, float x) {
					}

					@Override
					public void onStartOpen(int position, int action,
							boolean right) {
					}

					@Override
					public void onStartClose(int position, boolean right) {
					}

					// Swipe-list positions are one ahead of adapter indexes, so position 1 is
					// adapter item 0; the same shift is used in the other callbacks below.
					@Override
					public void onClickFrontView(View view, int position) {
						ArchiveListActivity.archiveNameStack
								.push(ArchiveSearchFragment.this.getString(R.string.archive_search));
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("from",
								ArchiveSearchFragment.this.from);// 标记
						params.put("notif",
								ArchiveSearchFragment.this.notifaInterface);
						params.put("checkState",
								ArchiveSearchFragment.this.checkState);
						params.put("checkMap",
								ArchiveSearchFragment.this.adapter.getCheckMap());
						ArchiveUtils
								.clickFrontView(
										ArchiveSearchFragment.this.adapter
												.getItem(position - 1), params, ArchiveSearchFragment.this.baseActivity);
					}

					@Override
					public void onClickBackView(int position) {
						ArchiveUtils
								.saveArchiveFile(
										ArchiveSearchFragment.this.adapter
												.getItem(position - 1), ArchiveSearchFragment.this.baseActivity);
					}

					@Override
					public void onDismiss(int[] reverseSortedPositions) {
						ArchiveSearchFragment.this.adapter
								.notifyDataSetChanged();
					}

					// Type 1 items never swipe. Type 2 items swipe left only if their permission
					// is neither 1 nor 2 and the origin is not association: type 2 with permission
					// 3 from origin 5 gives SWIPE_MODE_LEFT. Any other type gives SWIPE_MODE_NONE.
					@Override
					public int onChangeSwipeMode(int position) {
						MArchiveListItem item = ArchiveSearchFragment.this.adapter
								.getItem(position - 1);
						int state = item.getPermission();
						int type = item.getType();
						if (type == 1) {

							return ArchiveListView.SWIPE_MODE_NONE;
						} else if (type == 2) {
							if (state == 2 || state == 1) {
								return ArchiveListView.SWIPE_MODE_NONE;
							} else if (ArchiveSearchFragment.this.from==ArchiveMainFragment.C_iArchiveFrom_AssoArchive){
								//若有传入参数  则表示需要选择,变锁定不可滑动
								return ArchiveListView.SWIPE_MODE_NONE;
							}else {
								return ArchiveListView.SWIPE_MODE_LEFT;
							}

						}
						// default
						return ArchiveListView.SWIPE_MODE_NONE;
					}

					@Override
					public void onChoiceStarted() {
					}

					@Override
					public void onChoiceEnded() {
					}

					@Override
					public void onFirstListItem() {
					}

					@Override
					public void onLastListItem() {
					}

					@Override
					public void onChoiceChanged(int position, boolean selected) {
					}
				});
		listView.setAdapter(adapter);
		this.selectSearchType();
		// The dialog needs the activity, so it is built only once the view exists; doSearchArchive
		// still checks it for null.
		wd = new WaitDialog(activity);
		wd.setContext(getString(R.string.xlistview_header_hint_loading));
		return mainView;
	}
	
	
	/**
	 * The map is stored as given, so later changes the caller makes to it show up here.
	 */
	public void setAssoSelect(Map<Long, MArchiveListItem> assoResult) {
		this.assoResult = assoResult;
	}

	private void initWidgets() {
		this.searchAction = (ImageButton) this.mainView
				.findViewById(R.id.imbtn_archive_search_search);
		// Stays disabled until afterTextChanged sees non-blank text, and has no click listener
		// until that first happens.
		this.searchAction.setEnabled(false);
		this.tvSearchType = (TextView) this.mainView
				.findViewById(R.id.tv_archive_search_type);
		this.tvSearchType.setOnClickListener(this);
		this.etSearchContent = (EditText) this.mainView
				.findViewById(R.id.et_archive_search_title);
		this.etSearchContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Runs after each edit, including the setText("") done by the type dialog, which
			// disables the button again.
			@Override
			public void afterTextChanged(Editable s) {
				if (ArchiveSearchFragment.this.isCanSearch()) {
					ArchiveSearchFragment.this.searchAction.setEnabled(true);
					ArchiveSearchFragment.this.searchAction.setOnClickListener(ArchiveSearchFragment.this);
				} else {
					ArchiveSearchFragment.this.searchAction.setEnabled(false);
				}
			}
		});
		this.etSearchContent.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// For Enter or Search with non-blank text, both the key-down and key-up events are
				// consumed, but only key-down searches, so one press sends one request. Other keys
				// return false so the EditText handles them normally.
				boolean result = true;
				if (ArchiveSearchFragment.this.isCanSearch()
						&& (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						ArchiveSearchFragment.this.doSearchArchive(true);
					}
				} else {
					result = false;
				}
				return result;
			}
		});

		this.inputMethod = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Whitespace-only input counts as empty: "  " trims to "" and keeps searching disabled.
	 */
	private boolean isCanSearch() {
		boolean result = false;
		if (this.etSearchContent != null) {
			String tx = this.etSearchContent.getText().toString().trim();
			if (tx != null && !"".equals(tx)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {

		// Choosing a type hides the results, and they reappear only after the next successful
		// search.
		switch (v.getId()) {
		case R.id.tv_archive_search_type:
			if (this.typeDialog != null) {
				this.typeDialog.show();
			}
			// 隐藏 搜索结果列表
			listView.setVisibility(View.GONE);
			break;
		case R.id.imbtn_archive_search_search:
			this.doSearchArchive(true);
			break;

		}
		// With an empty back stack the activity finishes with result code 100; popBackStack is
		// called in both cases.
		if (v == bannerReturn) {
			//判断是否有fragment，没有就onresult
			int fragmentCount = activity.getSupportFragmentManager().getBackStackEntryCount();
			if(fragmentCount==0) {
				Intent intent = new Intent();
				activity.setResult(100, intent);
				activity.finish();
			}
			activity.getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * Built by selectSearchType at the end of onCreateView, so a click on the type view before
	 * that finds it null and shows nothing.
	 */
	private AlertDialog typeDialog;

	private void selectSearchType() {
		final String[] items = this.getResources().getStringArray(
				R.array.archive_search_type);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The preselected index 0 matches the default searchType of 1. After a choice, the field
		// is cleared and the keyboard is shown so a new keyword can be typed.
		builder.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String type = items[which];
						ArchiveSearchFragment.this.tvSearchType.setText(type);

						switch (which) {
						case 0:
							ArchiveSearchFragment.this.searchType = 1;
							break;
						case 1:
							ArchiveSearchFragment.this.searchType = 5;
							break;

						default:
							break;
						}
						dialog.dismiss();
						inputMethod
								.showSoftInput(
										ArchiveSearchFragment.this.etSearchContent,
										0);

						ArchiveSearchFragment.this.etSearchContent.setText("");
					}
				});
		this.typeDialog = builder.create();

	}

	/**
	 * Hiding the keyboard dereferences the activity's current focus, so a focused view is
	 * required. The params are positional for ArchiveBiz.searchArchive: keywords, origin, search
	 * type, archive id, start index, page size 20, activity. A new search starts at index 0;
	 * load-more uses listView.getStartIndex().
	 */
	private void doSearchArchive(final boolean isSearch) {
		inputMethod
				.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		if(wd != null && !wd.isShowing()){
			wd.show();
		}
		Object[] params = new Object[] {
				this.prepareKeyList(), this.from, this.searchType,this.archiveID,null,null,activity };
		if (isSearch) {
			params[4] = 0;
		} else {
			params[4] = this.listView.getStartIndex();
		}
		params[5] = 20;
		MethodInvokeInfo methodInfo=MultiVersionController.getMethodInvokeInfo(ArchiveBiz.class, "searchArchive", null);
		this.activity.<MPageData<MArchiveListItem>> execute_asy(methodInfo, params, new BizExecuteListener<MPageData<MArchiveListItem>>(activity) {

			@Override
			public void sucess(MPageData<MArchiveListItem> result) {
				if(wd != null && wd.isShowing()) {
					wd.dismiss();
				}
				ArchiveSearchFragment.this.listView.setVisibility(View.VISIBLE);
				// A null result leaves the list as it was, though it is made visible.
				if (result != null) {
					List<MArchiveListItem> listItem = result.getDataList();
					if (listItem != null) {
						for (MArchiveListItem item : listItem) {
							ArchiveSearchFragment.this.checkState.put(item.getArchiveID(),
									false);
						}
					}
					// A new search resets the list with the server's total before filling it;
					// load-more appends to the current contents.
					if (isSearch) {
						ArchiveSearchFragment.this.listView.reStartListView(result.getTotal());
						ArchiveListViewUtils.refreshListView(result,
								ArchiveSearchFragment.this.listView,
								ArchiveSearchFragment.this.adapter);
					} else {
						ArchiveListViewUtils.getMoreListView(result,
								ArchiveSearchFragment.this.listView,
								ArchiveSearchFragment.this.adapter);
					}
				}
			}
		});
		
	}

	/**
	 * The raw, untrimmed text is sent as a single keyword, so " abc " goes out with its spaces.
	 */
	private List<String> prepareKeyList() {
		List<String> list = new ArrayList<String>();
		list.add(this.etSearchContent.getText().toString());
		return list;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Left empty because pull-to-refresh is turned off in onCreateView; only onGetMore does
	 * anything.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onGetMore() {
		this.doSearchArchive(false);
	}
}
