/*
 * Shows and edits the documents linked to a calendar event's advanced settings. It reads a
 * JSON-encoded CalendarAdvanceSetting and a canEdit flag from the host activity's intent, then
 * fills a swipeable list through CalendarAssoAdapter. Before it opens a document chooser, it
 * copies the current list into the static maps of AssDocumentUtils; when the chooser returns with
 * request code 102, it rebuilds the list from those maps. Rows removed through the adapter's
 * delete callback leave both the adapter and assoList. Pressing back passes the setting, with the
 * adapter's current list, to the host through notifaInterface. setFragmentType must be called
 * before the view is created, because list setup switches on it.
 */
package com.rentedex.saas.android.model.carlendar.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.archive.view.ArchiveListView;
import com.rentedex.saas.android.model.archive.view.SwipeListViewListener;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.carlendar.adapter.CalendarAssoAdapter;
import com.rentedex.saas.android.model.carlendar.adapter.CalendarAttAdapter;
import com.rentedex.saas.android.model.carlendar.pojo.CalendarAdvanceSetting;
import com.rentedex.saas.android.model.common.assdocument.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;
import com.rentedex.saas.android.model.common.updownload.upload.entity.UpLoadOperEntity;
import com.rentedex.saas.android.model.common.updownload.upload.utile.UploadUtile;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历高级设置里关联文档+附件的fragment
 */
public class ShowCalendarAttAssoFragment extends BaseFragment implements
		View.OnClickListener, CalendarAttAdapter.CalendarAttAssDelete {

	/**
	 * 上下文
	 */
	private ActionBarBaseActivity activity;

	/**
	 * 标题栏
	 */
	private ActionBarBaseActivity.M1ActionBar actionBar;

	/**
	 * 标题栏左侧按钮
	 */
	private ImageView ivBarReturn;

	/**
	 * 标题栏右侧按钮
	 */
	private Button btnBarSave;

	/**
	 * 列表控件
	 */
	private ArchiveListView listView;

	/**
	 * 无内容说明
	 */
	private LinearLayout llNoContent;

	/**
	 * 关联文档列表适配器
	 */
	private CalendarAssoAdapter assAdapter;

	/**
	 * 附件本地文件回调常量值
	 */
	public static final int C_iShowCalendarAttAssoFragment_Local = 10000;

	/**
	 * 附件图库回调常量值
	 */
	public static final int C_sShowCalendarAttAssoFragment_Gallery = 10001;

	/**
	 * 附件相机回调常量值
	 */
	public static final int C_sShowCalendarAttAssoFragment_Photo = 10002;

	/**
	 * 附件集合
	 */
	private List<LocalAttachment> attList = new ArrayList<LocalAttachment>();

	/**
	 * 关联文档集合
	 */
	private List<MAssociateDocument> assoList = new ArrayList<MAssociateDocument>();

	/**
	 * 底部选择栏
	 */
	private LinearLayout llSelectedView;

	/**
	 * The host activity's intent, kept so initAttAssoList can read the "advanceStr" and "canEdit"
	 * extras and onCreateView can read the event ID.
	 */
	private Intent intent;

	/**
	 * 显示内容
	 */
	private View mainView;

	/**
	 * 附件上传类
	 */
	private UploadUtile upLoadUtile;

	/**
	 * 等待对话框
	 */
	private WaitDialog wd = null;

	/**
	 * 关联文档数据集合
	 */
	private Map<Long, MAssociateDocument> assoMap = new HashMap<Long, MAssociateDocument>();

	/**
	 * fragment类型
	 * 
	 * <ul>
	 * <li>1:代表附件</li>
	 * <li>2:关联文档</li>
	 * </ul>
	 */
	private int fragmentType;

	/**
	 * 高级设置对象
	 */
	private CalendarAdvanceSetting advanceSetting;

	/**
	 * 是否可编辑
	 */
	private boolean canEdit = true;

	/**
	 * 传递的日历ID
	 */
	private long eventId = -1;

	/**
	 * 模块类型为4或6的关联文档集合
	 */
	private List<MAssociateDocument> otherList;

	/**
	 * 当关联文档或者附件是长按事件时事件触发boolean值
	 */
	private boolean isAssoLongClick = false;

	/**
	 * The view fields, actionBar, intent, eventId and assAdapter are all assigned before
	 * initAttAssoList runs, because that method reads each of them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mainView = inflater.inflate(R.layout.fragment_calendar_advance_att,
				null);
		// Throws ClassCastException if the host activity is not an ActionBarBaseActivity.
		activity = (ActionBarBaseActivity) getActivity();

		// 标题栏样式
		actionBar = activity.getM1Bar();
		// 清空标题栏
		actionBar.cleanAllView();
		// 标题栏导航按钮设置无效
		actionBar.showNavigation(false);
		ivBarReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);

		// 标题栏返回按钮事件绑定
		ivBarReturn.setOnClickListener(this);

		listView = (ArchiveListView) mainView
				.findViewById(R.id.list_calendar_advanceatt);

		llNoContent = (LinearLayout) mainView
				.findViewById(R.id.ll_calendar_advanceatt_tip);

		// 上一界面传递的数据获取
		intent = activity.getIntent();
		// If the extra is absent, eventId stays -1; that value goes to the adapter and, as the
		// string "-1", to showContent.
		if (intent.hasExtra(FlowShowFragment.C_iFlow_BaseObjectID)) {
			eventId = intent.getLongExtra(
					FlowShowFragment.C_iFlow_BaseObjectID, -1);
		}

		assAdapter = new CalendarAssoAdapter(activity, eventId);
		assAdapter.setDelete(this);
		// Created before initAttAssoList, which adds module type 4 and 6 entries to it.
		otherList = new ArrayList<MAssociateDocument>();
		initAttAssoList();

		// 实例化附件上传类
		upLoadUtile = new UploadUtile(activity);

		// The wait dialog is shown and dismissed only around the chooser result in
		// onActivityResult.
		wd = new WaitDialog(activity);
		wd.setContext(getString(R.string.xlistview_header_hint_loading));

		return mainView;
	}

	/**
	 * 给fragment赋值fragment类型
	 * 
	 * @param fragmentType
	 */
	public void setFragmentType(int fragmentType) {
		// Read once, when initAttAssoList runs from onCreateView. The default 0 reaches the
		// switch's default branch, so no title or add button is created.
		this.fragmentType = fragmentType;
	}

	/**
	 * 初始化附件和关联文档List
	 */
	@SuppressLint({ "NewApi", "InlinedApi" })
	private void initAttAssoList() {

		// If parsing throws M1Exception, only the stack trace is printed; both lists keep their
		// empty defaults and advanceSetting may stay null, a case onClick handles.
		if (intent.hasExtra("advanceStr")) {
			String advanceStr = intent.getStringExtra("advanceStr");
			try {
				advanceSetting = JSONUtil.parseJSONString(advanceStr,
						CalendarAdvanceSetting.class);
				// Null lists in the parsed setting fall back to the existing empty lists, so later
				// size() and iteration calls do not hit null.
				attList = (advanceSetting.getAttList() != null) ? advanceSetting
						.getAttList() : attList;
				assoList = (advanceSetting.getAssoList() != null) ? advanceSetting
						.getAssoList() : assoList;
				if (assoList.size() > 0) {
					for (MAssociateDocument asso : assoList) {
						int moduleType = asso.getModuleType();
						if (moduleType == 4 || moduleType == 6) {
							otherList.add(asso);
							continue;
						}
					}
				}
			} catch (M1Exception e) {
				e.printStackTrace();
			}
		}

		// 显示没有内容的背景图
		TextView tvContentTip = (TextView) mainView
				.findViewById(R.id.tv_calendar_advanceatt_tip_text);
		// Only type 2 sets a title and creates btnBarSave. For any other type the button stays
		// null, so the listener and visibility block below is skipped.
		switch (fragmentType) {
		case 2:
			actionBar.setHeadTextViewContent(getString(R.string.content_ass));
			btnBarSave = actionBar
					.addRightButton(getString(R.string.scheudle_new_advance_asso_add));
			if (assoList.size() >= 1) {
				llNoContent.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				assAdapter.clear();
				assAdapter.addListData(assoList);
				assAdapter.notifyDataSetChanged();
				listView.setAdapter(assAdapter);
				// 添加之前先清空集合
				Map<Long, MAssociateDocument> assMap = AssDocumentUtils
						.getAssDocuMap();
				assMap.clear();
				Map<Long, MArchiveListItem> archiveMap = AssDocumentUtils
						.getArchiveMap(baseActivity);
				archiveMap.clear();

				Map<Long, MCollaborationListItem> flowMap = AssDocumentUtils
						.getAssFlowIistMap(baseActivity);
				flowMap.clear();

				for (MAssociateDocument asso : assoList) {
					if (asso.getModuleType() == 3) {
						assMap.put(asso.getDocID(), asso);
						archiveMap.put(asso.getDocID(), null);
					} else {
						assMap.put(asso.getSourceID(), asso);
						flowMap.put(asso.getSourceID(), null);
					}
				}

			} else {
				// With an empty list, the no-content tip replaces the list.
				llNoContent.setVisibility(View.VISIBLE);

				tvContentTip
						.setText(getString(R.string.schedule_new_advance_asso_no));
				listView.setVisibility(View.GONE);
			}

			break;

		default:
			break;
		}

		// canEdit stays true when the extra is missing; false hides the add button below.
		if (intent.hasExtra("canEdit")) {
			canEdit = intent.getBooleanExtra("canEdit", true);
		}

		if (btnBarSave != null) {
			btnBarSave.setOnClickListener(this);
			if (canEdit == false) {
				btnBarSave.setVisibility(View.GONE);
			} else {
				btnBarSave.setVisibility(View.VISIBLE);
			}
		}

		// Modal multi-choice needs API 11. Because onCreateActionMode returns false, the action
		// mode is not started.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 编辑模式
			listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					// Clears row check states when the mode ends.
					listView.unselectedChoiceStates();

				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					menu.clear();
					return true;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode,
						MenuItem item) {
					return false;
				}

				@Override
				public void onItemCheckedStateChanged(ActionMode mode,
						int position, long id, boolean checked) {

				}
			});
		}
		// 注册监听事件
		Display display = baseActivity.getWindowManager().getDefaultDisplay();
		// The left swipe offset is 4/5 of the display width minus 20 px; for example, 1080 px wide
		// gives 864 - 20 = 844.
		listView.setSwipeOffsetLeft(display.getWidth() * 4 / 5 - 20); // 左动作划动的动作时的距离
		listView.setSwipeListViewListener(new SwipeListViewListener() {

			@Override
			public void onStartOpen(int position, int action, boolean right) {

			}

			@Override
			public void onStartClose(int position, boolean right) {

			}

			@Override
			public void onOpened(int position, boolean toRight) {

			}

			@Override
			public void onMove(int position, float x) {

			}

			@Override
			public void onListChanged() {

			}

			@Override
			public void onLastListItem() {

			}

			@Override
			public void onFirstListItem() {

			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {

				assAdapter.notifyDataSetChanged();
			}

			@Override
			public void onClosed(int position, boolean fromRight) {

			}

			@Override
			public void onClickFrontView(View view, int position) {
				// The position is shifted down by one before the adapter lookup, so row position 1
				// opens adapter item 0.
				MAssociateDocument asso = assAdapter.getItem(position - 1);
				// AttDocManager supplies a handler for this document, which shows its content with
				// the event ID passed as a string.
				AttDocInterface att = AttDocManager.getManager(asso);
				att.showContent(baseActivity, eventId + "", asso);

			}

			@Override
			public void onClickBackView(int position) {

			}

			@Override
			public void onChoiceStarted() {

			}

			@Override
			public void onChoiceEnded() {

			}

			@Override
			public void onChoiceChanged(int position, boolean selected) {

			}

			@Override
			public int onChangeSwipeMode(int position) {
				// Every row can only be swiped to the left.
				return ArchiveListView.SWIPE_MODE_LEFT;
			}

			@Override
			public void onLongClick(View view, int position) {
			}
		});
		// Paging and pull-to-refresh are turned off; a long press opens a row's swipe.
		listView.setSwipeCloseAllItemsWhenMoveList(true);
		listView.setIsHasGetMore(false);
		listView.setIsHasRefresh(false);
		listView.setSwipeOpenOnLongPress(true);

		// The adapter is set here as well, so the list has it even when the empty branch above
		// skipped setAdapter.
		listView.setAdapter(assAdapter);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		// The back button creates a setting if none was parsed. It stores the unchanged attList
		// and the adapter's current list, then hands the setting to the host.
		if (v == ivBarReturn) {
			if (advanceSetting == null) {
				advanceSetting = new CalendarAdvanceSetting();
			}
			advanceSetting.setAttList(attList);
			advanceSetting.setAssoList(assAdapter.getListData());
			notifaInterface.notifaMainActivity(advanceSetting);
		} else if (v == btnBarSave) {
			// While a long-click selection is active, the right button ends it: the list is
			// refreshed, the bottom bar hidden, the button text restored for the type, and the
			// flag cleared.
			if (isAssoLongClick) {
				assAdapter.notifyDataSetChanged();
				listView.setAdapter(assAdapter);
				listView.invalidateViews();

				// 还原底部栏
				llSelectedView.setVisibility(View.GONE);
				if (fragmentType == 1) {
					btnBarSave.setText("上传");
				} else if (fragmentType == 2) {
					btnBarSave
							.setText(getString(R.string.scheudle_new_advance_asso_add));
				}
				isAssoLongClick = false;
			} else if (fragmentType == 2) {
				// 数据添加
				Map<Long, MAssociateDocument> assMap = AssDocumentUtils
						.getAssDocuMap();
				assMap.clear();
				Map<Long, MArchiveListItem> archiveMap = AssDocumentUtils
						.getArchiveMap(baseActivity);
				archiveMap.clear();

				Map<Long, MCollaborationListItem> flowMap = AssDocumentUtils
						.getAssFlowIistMap(baseActivity);
				flowMap.clear();

				for (MAssociateDocument asso : assoList) {
					if (asso.getModuleType() == 3) {
						assMap.put(asso.getDocID(), asso);
						archiveMap.put(asso.getDocID(), null);
					} else {
						assMap.put(asso.getSourceID(), asso);
						flowMap.put(asso.getSourceID(), null);
					}
				}

				// Builds an UpLoadOperEntity with code 4 and passes it, along with assoList, to
				// forwordAction.
				UpLoadOperEntity operItemAss = new UpLoadOperEntity(4,
						activity.getResources());
				upLoadUtile.forwordAction(operItemAss, assoList);
			}
		}
	}

	/**
	 * Only request code 102 is handled, and resultCode is not checked. The list is rebuilt from
	 * the shared map whatever the chooser returned.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 关联文档选择返回
		if (requestCode == 102) {

			wd.show();
			if (fragmentType == 2) {
				Map<Long, MAssociateDocument> assoMapFromSelect = AssDocumentUtils
						.getAssDocuMap();

				// Both collections are cleared first, so the chooser's result replaces the old
				// list instead of being appended to it.
				assoMap.clear();
				assoList.clear();

				// 给asso赋值
				assoMap.putAll(assoMapFromSelect);

				if (assoMap != null) {

					for (MAssociateDocument item : assoMap.values()) {
						assoList.add(item);
					}
				}

				// Orders ascending by module type; for example, types [5, 3, 4] become [3, 4, 5].
				// Entries come from a HashMap, so order within one type is not fixed.
				Comparator<MAssociateDocument> mapConparator = new Comparator<MAssociateDocument>() {

					@Override
					public int compare(MAssociateDocument raw1,
							MAssociateDocument raw2) {
						return raw1.getModuleType() < raw2.getModuleType() ? -1
								: (raw1.getModuleType() == raw2.getModuleType() ? 0
										: 1);
					}

				};
				Collections.sort(assoList, mapConparator);

				// A non-empty result goes to the adapter and list; an empty one clears the adapter
				// and shows the no-content tip.
				if (assoList != null && assoList.size() >= 1) {
					assAdapter.clear();
					assAdapter.addListData(assoList);
					assAdapter.notifyDataSetChanged();
					llNoContent.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					listView.setAdapter(assAdapter);
					listView.invalidate();
				} else {
					assAdapter.clear();
					assAdapter.notifyDataSetChanged();
					llNoContent.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				wd.dismiss();
			}
		}

	}

	/**
	 * 页面销毁的时候关联文档重置
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// On destroy, the shared selection maps are reset and emptied so the next screen that
		// reads them does not see this event's documents.
		AssDocumentUtils.setAssDocuMap(null);
		// 清空集合
		Map<Long, MAssociateDocument> assMap = AssDocumentUtils
				.getAssDocuMap();
		assMap.clear();
		Map<Long, MArchiveListItem> archiveMap = AssDocumentUtils
				.getArchiveMap(baseActivity);
		archiveMap.clear();

		Map<Long, MCollaborationListItem> flowMap = AssDocumentUtils
				.getAssFlowIistMap(baseActivity);
		flowMap.clear();
	}

	/**
	 * delete删除赋值操作单元素删除
	 * 
	 * @param position
	 */
	@Override
	public void delete(int position) {

		// This position is used without the one-row shift applied in onClickFrontView. The item is
		// removed from both assoList and the adapter, so the back button and the next chooser
		// launch see the same list.
		MAssociateDocument asso = assAdapter.getItem(position);
		assoList.remove(asso);

		assAdapter.remove(assAdapter.getItem(position));
		assAdapter.notifyDataSetChanged();

		// Once the last row is deleted, the no-content tip replaces the list.
		if (assAdapter.getCount() == 0) {
			llNoContent.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

	}

}
