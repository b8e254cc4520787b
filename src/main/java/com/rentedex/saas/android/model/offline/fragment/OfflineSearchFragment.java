/*
 * Fragment that searches a list of offline attachment entities passed in as JSON, shows the
 * matches in a refresh list, and lets the user open a file or select several for deletion.
 * onCreate parses the arguments and onCreateView builds the widgets; searchOfflineFile then fills
 * the list asynchronously. Three index-keyed maps (check visibility, checked flag, background
 * colour) plus selectedEntityList and isMulChoice hold the per-row state. The row adapter reads
 * that state and the click handlers write it. Long-press enters multi-choice mode, and cancel or a
 * finished delete returns to the plain list through back2ListView.
 */
package com.rentedex.saas.android.model.offline.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.offline.OfflineBiz;
import com.rentedex.saas.android.model.archive.utils.ArchiveUtils;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.common.attachment.third.AttEntity;
import com.rentedex.saas.android.model.common.attachment.third.db.AttThridDB;
import com.rentedex.saas.android.model.common.utils.FillListView;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.offline.OfflineUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.type.TypeReference;

/**
 * Integer-keyed HashMaps are kept instead of sparse arrays, so the lint warning is suppressed.
 */
@SuppressLint("UseSparseArrays")
public class OfflineSearchFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * 是否是多选
	 */
	private boolean isMulChoice = false;

	/**
	 * 要加载的是所有离线文件还是文档附件的类型
	 */
	private int type = 1;
	/**
	 * activity实例
	 */
	private ActionBarBaseActivity activity;

	/**
	 * 输入法管理器
	 */
	private InputMethodManager inputMethod;

	/**
	 * 封装过后的带有几个重要组件的actionbar实例
	 */
	private ActionBarBaseActivity.M1ActionBar actionBar;

	/**
	 * 左边的上一个关闭button
	 */
	private ImageView bannerReturn;

	/**
	 * 搜索button
	 */
	private ImageButton searchAction;

	/**
	 * 搜索框
	 */
	private EditText etSearchContent;

	/**
	 * 加载离线文件的listview
	 */
	private RefreshListLayout listView;

	/**
	 * 填充离线文件listview内容的工具类
	 */
	private FillListView<AttEntity> fillList;

	/**
	 * Root of the inflated layout; initWidgets looks up every child view from it, so it must be
	 * assigned first.
	 */
	private View mainView;

	/**
	 * 离线文件集合
	 */
	private List<AttEntity> fromList;

	/**
	 * 显示或隐藏小框map
	 */
	private Map<Integer, Integer> visibleCheckMap;

	/**
	 * 对应位置文件小框是否选定的map
	 */
	private Map<Integer, Boolean> isCheckMap;

	/**
	 * 对应位置文件列表item颜色的map
	 */
	private Map<Integer, Integer> listItemMap;

	/**
	 * 列表的内容体
	 */
	private LinearLayout listArea;

	/**
	 * 删除view
	 */
	private LinearLayout deleteView;

	/**
	 * actionbar上的删除取消按钮
	 */
	private Button actionBarCancel;

	/**
	 * 文件删除按钮
	 */
	private TextView delete;

	/**
	 * 选择集合
	 */
	private List<AttEntity> selectedEntityList;

	/**
	 * 当前登陆人ID
	 */
	private long userID;

	/**
	 * 搜索输入区域
	 */
	public LinearLayout llEditView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// fromList is assigned only when the key exists and holds a non-null string; a parse
		// failure is printed and leaves fromList null.
		if (bundle.containsKey("entityList")) {
			if (bundle.getString("entityList") != null) {
				try {
					fromList = JSONUtil.parseJSONString(
							bundle.getString("entityList"),
							new TypeReference<List<AttEntity>>() {
							});
				} catch (M1Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Bundle.getInt returns 0 when "type" is absent, which matches neither branch that depends
		// on type.
		type = bundle.getInt("type");

	}

	@SuppressLint("UseSparseArrays")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mainView = inflater.inflate(R.layout.fragment_offline_search, null);

		// activity and actionBar must be set before setActionBarState, which reads both, and
		// before initWidgets, which passes activity to FillListView.
		activity = (ActionBarBaseActivity) getActivity();
		actionBar = activity.getM1Bar();

		setActionBarState();

		inputMethod = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The member's org ID is stored here and later used as the folder key when building save
		// paths and deleting files.
		userID = ((M1ApplicationContext) getActivity().getApplication())
				.getCurrMember().getOrgID();

		initWidgets();

		// The maps only need to exist before rows are drawn; bindListView registers the draw
		// callback but reads no map itself.
		visibleCheckMap = new HashMap<Integer, Integer>();
		isCheckMap = new HashMap<Integer, Boolean>();
		listItemMap = new HashMap<Integer, Integer>();

		bindListView();

		// Created last because only click, long-click and delete callbacks use it, and those run
		// after the view is returned.
		selectedEntityList = new ArrayList<AttEntity>();

		return mainView;
	}

	/**
	 * 初始化界面组件的方法
	 */
	private void initWidgets() {
		llEditView = (LinearLayout) mainView
				.findViewById(R.id.ll_offline_search_edit);
		listView = (RefreshListLayout) mainView
				.findViewById(R.id.lv_offline_search);
		// Pull-to-refresh and load-more are turned off, so the list changes only through
		// searchOfflineFile.
		listView.setIsHasGetMore(false);
		listView.setIsHasRefresh(false);
		// 加载离线文件的fillListView的实例
		fillList = new FillListView<AttEntity>(activity, listView);

		searchAction = (ImageButton) mainView
				.findViewById(R.id.imbtn_offline_search_search);
		// Starts disabled because the search box is empty; the text watcher below enables it.
		searchAction.setEnabled(false);

		etSearchContent = (EditText) mainView
				.findViewById(R.id.et_offline_search_title);
		etSearchContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isCanSearch()) {
					searchAction.setEnabled(true);

					// The same fragment listener is set again on each qualifying edit; onClick
					// tells the button apart by identity.
					searchAction.setOnClickListener(OfflineSearchFragment.this);
				} else {
					searchAction.setEnabled(false);
				}
			}
		});

		etSearchContent.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter and search keys are consumed on both key-down and key-up, but only
				// key-down starts a search, so one press searches once.
				boolean isActionPerform = false;
				if (isCanSearch()
						&& (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						searchOfflineFile();
					}
					isActionPerform = true;
				}

				return isActionPerform;
			}
		});

		listArea = (LinearLayout) mainView
				.findViewById(R.id.ll_offline_search_content);

		deleteView = (LinearLayout) mainView
				.findViewById(R.id.ll_offline_search_delete);
		delete = (TextView) mainView.findViewById(R.id.tv_offline_search_delete);
		delete.setOnClickListener(this);
	}

	/**
	 * True only when the trimmed text is non-empty; for example, "  a " qualifies, while "   "
	 * does not.
	 */
	private boolean isCanSearch() {
		boolean isCanSearch = false;
		if (etSearchContent != null) {
			String tx = etSearchContent.getText().toString().trim();

			if (tx != null && !"".equals(tx)) {
				isCanSearch = true;
			}
		}

		return isCanSearch;
	}

	/**
	 * 设置界面actionbar的状态
	 */
	private void setActionBarState() {
		// The bar is cleared first so that calls from back2ListView do not stack a second close
		// icon or leave the multi-choice cancel button.
		actionBar.cleanAllView();
		actionBar.showNavigation(false);

		bannerReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_close);
		bannerReturn.setOnClickListener(this);

		if (type == 1) {
			actionBar.setHeadTextViewContent(getString(R.string.offline_search_headertext));
		} else {
			actionBar.setHeadTextViewContent(getString(R.string.coll_Search));
		}
	}

	/**
	 * 给显示离线文件的listview绑定事件
	 */
	private void bindListView() {
		// Each row's look comes from the three maps at its position, so every shown index must
		// have entries in them; searchOfflineFile fills them for 0 to result size minus 1.
		fillList.setListViewAdapter(R.layout.view_offline_listitem,
				new TArrayListAdapter.IOnDrawViewEx<AttEntity>() {

					@SuppressLint({ "DefaultLocale", "SimpleDateFormat",
							"NewApi" })
					@Override
					public void OnDrawViewEx(Context aContext,
							final AttEntity templateItem, ViewGropMap view,
							final int aIndex) {
						final LinearLayout checkView = (LinearLayout) view
								.getView(R.id.ll_offline_listitem_check);
						checkView.setVisibility(visibleCheckMap.get(aIndex));
						final ImageView typeIcon = (ImageView) view
								.getView(R.id.iv_offline_listitem_icon);
						setListItemTypeImg(templateItem, typeIcon, aIndex);

						initListItemWidgets(templateItem, view);

						final LinearLayout listItem = (LinearLayout) view
								.getView(R.id.ll_offline_listitem);
						listItem.setBackgroundColor(baseActivity
								.getResources().getColor(
										listItemMap.get(aIndex)));

						listItem.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								itemClickEvent(templateItem, aIndex, listItem,
										checkView, typeIcon);
							}
						});
						// Returning true consumes the long-press, so the plain click handler does
						// not also run and toggle the row straight back.
						listItem.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								listItem.setBackgroundColor(baseActivity
										.getResources()
										.getColor(
												R.color.base_end_color_pressed));
								isMulChoice = true;

								if (!selectedEntityList
										.contains(templateItem)) {
									selectedEntityList.add(templateItem);
								}

								isCheckMap.put(aIndex, true);
								visibleCheckMap.put(aIndex, View.VISIBLE);
								listItemMap
										.put(aIndex,
												R.color.base_end_color_pressed);
								// The type icon is hidden and the check view shown so the row
								// draws as selected right away, before any rebind.
								typeIcon.setVisibility(View.GONE);

								checkView.setVisibility(visibleCheckMap
										.get(aIndex));

								setActionLong();
								return true;
							}
						});
					}
				});
	}

	/**
	 * 为list列表的item初始化离线文件信息item的方法
	 * 
	 * @param templateItem
	 * @param view
	 */
	private void initListItemWidgets(final AttEntity templateItem,
			ViewGropMap view) {
		TextView title = (TextView) view
				.getView(R.id.tv_offline_listitem_title);
		title.setText(templateItem.getName());
		TextView line2 = (TextView) view
				.getView(R.id.tv_offline_listitem_line2);
		long size = templateItem.getSize();
		// The size text, four spaces, then a relative date built by reading the entity id as epoch
		// milliseconds.
		line2.setText(new StringBuilder(String.valueOf(ArchiveUtils.handleSize(size)))
				.append("    ")
				.append(TransitionDate.getDaysBeforeNow(
						new Date(templateItem.getId()), baseActivity))
				.toString());
	}

	/**
	 * 设置item类型图标的方法
	 * 
	 * @param templateItem
	 * @param imageView
	 * @param aIndex
	 */
	@SuppressLint({ "NewApi", "DefaultLocale" })
	private void setListItemTypeImg(AttEntity templateItem, ImageView imageView,
			int aIndex) {
		// The type icon and the check box share a spot: the icon shows only while the row's check
		// view is GONE.
		if (visibleCheckMap.get(aIndex) == View.GONE) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}

		// 设置附件类型图标
		int mediaIconId = ArchiveUtils.matchAttIcon(templateItem.getAttType()
				.toLowerCase());

		// API 11 added ImageView.setAlpha(float); older devices get the dimming from a grey
		// MULTIPLY colour filter on the drawable instead.
		if (Build.VERSION.SDK_INT >= 11) {
			if (isMulChoice) {
				imageView.setAlpha(0.5f);
			} else {
				imageView.setAlpha(1f);
			}

			imageView.setImageResource(mediaIconId);
		} else {
			Drawable drawable = getResources().getDrawable(mediaIconId);
			if (isMulChoice) {
				drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			} else {
				drawable.clearColorFilter();
			}

			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * 列表item条目的点击事件方法
	 * 
	 * @param templateItem
	 * @param aIndex
	 * @param listItem
	 * @param checkView
	 * @param imageView
	 */
	private void itemClickEvent(final AttEntity templateItem, int aIndex,
			final LinearLayout listItem, final LinearLayout checkView,
			final ImageView imageView) {
		if (isMulChoice) {
			// Toggles the row: unchecking removes the entity and restores the default colour;
			// checking adds it only if it is not already in the list.
			if (isCheckMap.get(aIndex)) {
				isCheckMap.put(aIndex, false);
				visibleCheckMap.put(aIndex, View.GONE);
				selectedEntityList.remove(templateItem);
				listItemMap.put(aIndex, R.color.base_end_color_default);
				listItem.setBackgroundColor(baseActivity.getResources()
						.getColor(R.color.base_end_color_default));
			} else {
				isCheckMap.put(aIndex, true);
				visibleCheckMap.put(aIndex, View.VISIBLE);
				if (!selectedEntityList.contains(templateItem)) {
					selectedEntityList.add(templateItem);
				}
				listItemMap.put(aIndex, R.color.base_end_color_pressed);
				listItem.setBackgroundColor(baseActivity.getResources()
						.getColor(R.color.base_end_color_pressed));
			}

			checkView.setVisibility(visibleCheckMap.get(aIndex));

			if (visibleCheckMap.get(aIndex) == View.GONE) {
				imageView.setVisibility(View.VISIBLE);

				imageView.setImageResource(ArchiveUtils.matchAttIcon(templateItem
						.getAttType().toLowerCase()));
			} else {
				// A checked row hides the check view again and shows the selected icon in the
				// type-icon spot, undimmed on both API paths.
				checkView.setVisibility(View.GONE);

				Drawable drawable = getResources().getDrawable(
						R.drawable.ic_the_selected_icon);
				if (Build.VERSION.SDK_INT >= 11) {
					imageView.setAlpha(1f);
				} else {
					drawable.clearColorFilter();
				}

				imageView.setImageDrawable(drawable);
			}

			setActionLong();
		} else {
			if (type == 1) {
				// Outside multi-choice mode with type 1, the local path comes from the stored org
				// ID and the file name, and opening is left to a third-party app for the
				// attachment type.
				String path = FileUtils.getSaveFilePath(userID + "",
						templateItem.getName());
				OfflineUtils.displayByThirdPartySoftware(baseActivity,
						templateItem.getAttType(), path);
			} else if (type == 2
					&& notifaInterface != null) {
				notifaInterface.notifaMainActivity(templateItem);
			}
		}

	}

	/**
	 * 设置actionbar状态的方法
	 */
	private void setActionLong() {
		// Runs after every selection change; the search box stays hidden until back2ListView shows
		// it again.
		llEditView.setVisibility(View.GONE);
		// With nothing selected, the delete bar stays visible but disabled, so the user can still
		// pick rows or cancel.
		if (selectedEntityList.size() < 1) {
			deleteView.setVisibility(View.VISIBLE);
			delete.setEnabled(false);
		} else {
			// The bar is rebuilt with a right-hand cancel button whose identity onClick checks.
			actionBar.cleanAllView();
			actionBar
					.setHeadTextViewContent(getString(R.string.offline_already_select)
							+ " "
							+ selectedEntityList.size()
							+ " "
							+ getString(R.string.offline_already_item));
			actionBar.showNavigation(false);

			actionBarCancel = actionBar.addRightButton(
					getString(R.string.common_cancel));
			actionBarCancel.setOnClickListener(this);

			deleteView.setVisibility(View.VISIBLE);
			delete.setEnabled(true);
		}

		// Sets the header to the current count, for example "<selected> 3 <items>" after three
		// rows are picked; this runs in both branches.
		actionBar
				.setHeadTextViewContent(getString(R.string.offline_already_select)
						+ " "
						+ selectedEntityList.size()
						+ " "
						+ getString(R.string.offline_already_item));
	}

	@Override
	public void onClick(View view) {
		if (view == bannerReturn) {
			activity.finish();
		} else if (view == searchAction) {
			searchOfflineFile();
		} else if (view == actionBarCancel) {
			selectedEntityList.clear();
			isMulChoice = false;
			// Every known row goes back to the default colour before rebinding; the check flags
			// are reset in back2ListView.
			Set<Integer> key = listItemMap.keySet();
			Iterator<Integer> iterator = key.iterator();
			while (iterator.hasNext()) {
				int index = iterator.next();
				listItemMap.put(index, R.color.base_end_color_default);
			}

			back2ListView();
		} else if (view == delete) {
			AttThridDB database = new AttThridDB(baseActivity);
			OfflineUtils.deleteOfflineFiles(database, selectedEntityList,
					userID + "", activity, new OfflineUtils.IOfflineLongDelete() {

						@Override
						public void deleteCallback() {
							// Runs only after OfflineUtils reports the delete; the entities leave
							// fromList so a later search cannot return them.
							for (AttEntity tempEntity : selectedEntityList) {
								fromList.remove(tempEntity);
							}

							selectedEntityList.clear();

							// Repeats the search with the current box text to refresh the list,
							// and back2ListView then leaves multi-choice mode.
							searchOfflineFile();

							back2ListView();
						}
					});
		}

	}

	/**
	 * 回到列表页面
	 */
	private void back2ListView() {
		isMulChoice = false;
		// Resets check state for indices 0 to fromList size minus 1; row colours are handled by
		// the caller or by the next search.
		for (int i = 0; i < fromList.size(); i++) {
			visibleCheckMap.put(i, View.GONE);
			isCheckMap.put(i, false);
		}

		setActionBarState();

		llEditView.setVisibility(View.VISIBLE);
		deleteView.setVisibility(View.GONE);
		// Setting the adapter again makes rows redraw from the reset maps.
		bindListView();
	}

	/**
	 * 搜索离线文件的方法
	 */
	private void searchOfflineFile() {
		String searchCondition = etSearchContent.getText().toString();
		// Only the exact empty string is refused, with a broadcast notice; whitespace-only text
		// reaches the search when it comes from the delete callback.
		if (searchCondition.equals("")) {
			sendNotifacationBroad(getString(R.string.offline_search_null));
		} else {
			listArea.setVisibility(View.VISIBLE);

			Object[] params = new Object[] { fromList, searchCondition,
					activity };
			// The filter runs asynchronously through OfflineBiz.getSearchList via the
			// multi-version controller, with fromList, the raw text and the activity as arguments.
			MethodInvokeInfo methodInfo = MultiVersionController
					.getMethodInvokeInfo(OfflineBiz.class, "getSearchList",
							null);
			activity.execute_asy(methodInfo, params,
					new BizExecuteListener<List<AttEntity>>(activity) {

						@Override
						public void sucess(List<AttEntity> result) {
							// Closes the keyboard using the focused view's window token once
							// results arrive.
							inputMethod.hideSoftInputFromWindow(activity
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

							MPageData<AttEntity> pageData = new MPageData<AttEntity>();

							pageData.setDataList(OfflineUtils.sortData(result));
							// The list is restarted before the sorted page is set, so old matches
							// are dropped rather than appended.
							fillList.reStartListView();
							fillList.setListViewContent(pageData);

							// Each result index gets fresh state (unchecked, check view GONE,
							// default colour) so that rows drawn from this result set find entries
							// in the maps.
							for (int i = 0; i < result.size(); i++) {
								visibleCheckMap.put(i, View.GONE);
								isCheckMap.put(i, false);
								listItemMap.put(i,
										R.color.base_end_color_default);
							}
						}
					});
		}
	}

}
