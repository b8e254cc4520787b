/*
 * Lists the attachments saved under the current member's organization folder, opens a tapped file
 * in an outside app, and supports long-press multi-select to delete files or a search button that
 * hands the list to OfflineSearchActivity. onCreateView resolves the folder from the org ID and
 * creates the selection state; onResume resets the action bar, binds the row renderer and loads
 * the files asynchronously through OfflineBiz. Three maps keyed by row position (checked flag,
 * checkbox visibility, background color resource) drive how each row is drawn, and
 * selectedEntityList holds the entities to delete. Cancel, or a finished delete, returns to the
 * plain list.
 */
package com.rentedex.saas.android.model.offline.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.rentedex.saas.android.model.offline.OfflineSearchActivity;
import com.rentedex.saas.android.model.offline.OfflineUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("UseSparseArrays")
public class OfflineListFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Argument key read in onCreate; when its value equals the portal constant, setActionBarState
	 * puts a return icon on the left that finishes the activity.
	 */
	public final static String C_sOfflineListFragmentFrom = "from";
    public final static int C_iOfflineListFragmentFrom_Portal = 2;  //来自首页

	private View                     actionBarSearch; // actionBar搜索
	private Button                   actionBarCancel; //actionBar取消


	private TextView                 delete; // 删除按钮
	private RefreshListLayout        refreshList; // 刷新view
	private FillListView<AttEntity>  fillList; // listview绑定类

	private ActionBarBaseActivity    baseActivity;
	private ImageView                 ivReturn;

    private ActionBarBaseActivity.M1ActionBar actionBar; // actionbar对象
	private long                      userID; // 用户id

	private LinearLayout              deleteView;
	
	
	private View mainView;
	
    private List<AttEntity>           offlineList; // 被下载文件的list
	private Map<Integer, Boolean>     isCheckMap;  // 用来标志,点击的条目是哪一个,用来辅助多选的实现
	private Map<Integer, Integer>     listItemMap; // 用来辅助多选，每个条目背景颜色的变化
    private Map<Integer, Integer>     visibleCheckMap; // 多选时用来设置相应条目的check框显示
	private List<AttEntity>           selectedEntityList; // 复选框转态为true的AttEntity实例的List
	
	private String                    mDir; // 文件下载路径
	private boolean                   isMulChoice = false; // 标志是否为多选状态
	/**
	 * Stays 1 unless the argument is present; it is only ever compared with the portal value.
	 */
	private int                       from = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The containsKey check keeps the default of 1 when the caller passed arguments without
		// this key.
		if(bundle != null && bundle.containsKey(C_sOfflineListFragmentFrom)){
			from = bundle.getInt(C_sOfflineListFragmentFrom, 1);
		}
	}
	
	@SuppressLint("UseSparseArrays")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		baseActivity = (ActionBarBaseActivity)getActivity();
		actionBar = baseActivity.getM1Bar();
		mainView = inflater.inflate(R.layout.fragment_offline_list, null);
        refreshList = (RefreshListLayout) mainView.findViewById(R.id.refresh_offline_list);
        // Pull-to-refresh and load-more are both off; the list is reloaded from disk on resume,
        // pause and after a delete instead.
        refreshList.setIsHasGetMore(false);
        refreshList.setIsHasRefresh(false);
        fillList = new FillListView<AttEntity>(baseActivity, refreshList);
        // Despite the field name this holds the member's org ID; its string form names the folder
        // used for listing, opening and deleting files.
        userID = ((M1ApplicationContext)getActivity().getApplication()).getCurrMember().getOrgID();
        
        TextView tvPath = (TextView)mainView.findViewById(R.id.tv_offline_path);
        String userDir = FileUtils.getSaveDirPath(userID + "").getAbsolutePath();
        tvPath.setText(userDir); // 绑定文件存储路径
        // The folder shown to the user is the same one passed to OfflineBiz, so the path label
        // matches the listed files.
        mDir = userDir;
        
        deleteView = (LinearLayout)mainView.findViewById(R.id.ll_offline_delete);
        delete = (TextView)mainView.findViewById(R.id.tv_offline_delete);
        delete.setOnClickListener(this);
        
        // Created here, before onResume binds rows and loads data, because the row listeners and
        // getOfflineList write into them.
        selectedEntityList = new ArrayList<AttEntity>();
        visibleCheckMap = new HashMap<Integer, Integer>();
        isCheckMap = new HashMap<Integer, Boolean>();
        listItemMap = new HashMap<Integer, Integer>();
        
		return mainView;
	}

	/**
	 *  设置默认状态下的actionbar状态，包括标题
	 */
	private void setActionBarState(){
		// Runs on every resume, pause, destroy and return from multi-select, so the bar is fetched
		// again if still unset and restored to its default look each time.
		if(actionBar == null){
			actionBar = baseActivity.getM1Bar();
		}
		actionBar.cleanRight();
		actionBar.setHeadTextViewContent(getString(R.string.offline_headertext));
		actionBar.showNavigation(true); // 显示返回按钮
		actionBarSearch = actionBar.getRightBarButton(); // 搜索按钮
		actionBarSearch.setBackgroundResource(R.drawable.btn_search_selector);
		actionBarSearch.setOnClickListener(OfflineListFragment.this);
		deleteView.setVisibility(View.GONE); // 删除按钮不可见
		// Leaving the default state always drops the selection, so a later delete cannot act on
		// stale entries.
		selectedEntityList.clear(); // 清空选择条目的list集合
		
		// 若从portal点击进此列表页面
		if(from == C_iOfflineListFragmentFrom_Portal){
	        actionBar.cleanLeftView();
	        ivReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
	        ivReturn.setOnClickListener(this);
		}
	}
	
	/**
	 * 绑定，显示listView
	 */
	private void bindListView(){
		// ListView绑定数据
		fillList.setListViewAdapter(R.layout.view_offline_listitem,
			new TArrayListAdapter.IOnDrawViewEx<AttEntity>() {

				@Override
				public void OnDrawViewEx(Context aContext,
						final AttEntity templateItem, // 当前实体对象
                        ViewGropMap view, final int aIndex) {
					// 条目左侧的复选框
					final LinearLayout checkView = (LinearLayout) view
                            .getView(R.id.ll_offline_listitem_check);
					// Rows hold no state of their own; every redraw reads it from the
					// position-keyed maps, which need an entry for aIndex (filled by
					// getOfflineList).
					checkView.setVisibility((visibleCheckMap.get(aIndex))); // 根据条目的状态显示或隐藏复选框
					
					final ImageView typeIcon = (ImageView) view
                            .getView(R.id.iv_offline_listitem_icon);
					setListItemTypeImg(templateItem, typeIcon, aIndex); // 为条目文件类型图标赋值
					initListItemWidgets(templateItem, view); // 为listview中的每个条目的控件初始化
					
					final LinearLayout listItem = (LinearLayout) view
                            .getView(R.id.ll_offline_listitem);
					// listItemMap stores a color resource ID, resolved to a color here; it is the
					// pressed color for checked rows and the default color otherwise.
					listItem.setBackgroundColor(baseActivity.getResources().getColor(listItemMap.get(aIndex)));
					
					listItem.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							itemClickEvent(templateItem, aIndex, listItem, checkView, typeIcon);
						}
					});
					
					listItem.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View arg0) {
							// Long press enters multi-select and checks this row; returning true
							// consumes the event so the tap listener does not also toggle it.
							listItem.setBackgroundColor(baseActivity.getResources().getColor(R.color.base_end_color_pressed));
							isMulChoice = true;
							// Guards against a duplicate entry when an already selected row is
							// long-pressed again.
							if(!selectedEntityList.contains(templateItem)){
								selectedEntityList.add(templateItem);
							}
							isCheckMap.put(aIndex, true);
							visibleCheckMap.put(aIndex, View.VISIBLE);
							listItemMap.put(aIndex, R.color.base_end_color_pressed);
							typeIcon.setVisibility(View.GONE);
							checkView.setVisibility((visibleCheckMap.get(aIndex)));
							setActionLong(); // 设置长按后的actionbar状态
							return true;
						}
					});
				}
			});
	}
	
	/**
	 * 为listview中的每个条目的控件初始化
	 * @param templateItem 当前数据对象
	 * @param view  存放listview项中的控件对象
	 */
	private void initListItemWidgets(AttEntity templateItem, ViewGropMap view){
		// 文件名
		TextView title = (TextView) view
                .getView(R.id.tv_offline_listitem_title);
		title.setText(templateItem.getName());
		// 文件下载时间及大小
		TextView line2 = (TextView) view
                .getView(R.id.tv_offline_listitem_line2);
		long size = templateItem.getSize();
		// The second line joins the formatted size with a relative age; the entity ID is passed to
		// Date(long), so it is read as a millisecond timestamp.
		line2.setText(ArchiveUtils.handleSize(size)+"    " + TransitionDate.getDaysBeforeNow(new Date(templateItem.getId()), baseActivity));
	}
	
	/**
	 * 为条目文件类型图标赋值,多选时图标变暗
	 * @param templateItem
	 * @param typeIcon
	 * @param aIndex
	 */
	@SuppressLint({ "NewApi", "DefaultLocale" })
	private void setListItemTypeImg(AttEntity templateItem, ImageView typeIcon, int aIndex){
		// The type icon and the checkbox are shown alternately: the icon only while the checkbox
		// is hidden.
		if (visibleCheckMap.get(aIndex) == View.GONE) {
			typeIcon.setVisibility((View.VISIBLE));
		} else {
			typeIcon.setVisibility((View.GONE));
		}
		int id = ArchiveUtils
                .matchAttIcon(templateItem.getAttType().toLowerCase());
		final Drawable drawable;
		// From API 11 the view's alpha dims the icon to half in multi-select mode; older versions
		// tint the drawable gray with MULTIPLY and clear the filter otherwise.
		if(Build.VERSION.SDK_INT>=11){
			if(isMulChoice)
				typeIcon.setAlpha(0.5f);
			else 
				typeIcon.setAlpha(1.0f);
			typeIcon.setImageResource(id);			
		}else{
			drawable = getResources().getDrawable(id);
			if(isMulChoice)
				drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			else
				drawable.clearColorFilter();
			typeIcon.setImageDrawable(drawable);
		}
	}

	/**
	 * 条目被点击时执行的操作
	 * @param templateItem 当前数据对象
	 * @param aIndex 当前条目的索引
	 * @param listItem 整个条目
	 * @param checkView 条目左侧的复选框
	 * @param typeIcon 条目的文件类型图标，用来实现多选时隐藏和来回切换
	 */
	private void itemClickEvent(AttEntity templateItem, int aIndex, LinearLayout listItem,
			LinearLayout checkView, ImageView typeIcon){
		// In multi-select a tap toggles the row's check; outside it the tap opens the file.
		if (isMulChoice) {
			// Unboxes the stored flag, so an entry for aIndex must exist; getOfflineList creates
			// one for each loaded position.
			if(isCheckMap.get(aIndex)){
				isCheckMap.put(aIndex, false);
				visibleCheckMap.put(aIndex, View.GONE);
				// Removal uses AttEntity equality, matching the contains check used when adding.
				selectedEntityList.remove(templateItem); // 复选框转态为false时移除此对象
				listItem.setBackgroundColor(baseActivity.getResources().getColor(R.color.base_end_color_default));
			}else{
				isCheckMap.put(aIndex, true);
				visibleCheckMap.put(aIndex, View.VISIBLE);
				if(!selectedEntityList.contains(templateItem)){
					selectedEntityList.add(templateItem);
				}
				listItem.setBackgroundColor(baseActivity.getResources().getColor(R.color.base_end_color_pressed));
			}
			checkView.setVisibility(visibleCheckMap.get(aIndex));

			if (visibleCheckMap.get(aIndex) == View.GONE) {
				typeIcon.setVisibility((View.VISIBLE));
			} else {
				typeIcon.setVisibility((View.GONE));
			}
			// Refreshes the selected count; unchecking the last row keeps multi-select on with a
			// disabled delete button until cancel is pressed.
			setActionLong(); // 设置长按后的actionbar状态
		} else {
			// Rebuilt from the org ID and file name, the same folder the list was read from.
			String path = FileUtils.getSaveFilePath(userID + "", templateItem.getName());
			OfflineUtils.displayByThirdPartySoftware(baseActivity, templateItem.getAttType(), path);
		}
	}
	
	/**
	 *  设置长按时actionbar的转态，包括对删除按钮显示状态的设置
	 */
	private void setActionLong(){
		// With at least one selection the whole bar is cleared and a new cancel button added; the
		// field is replaced each time, so onClick's identity check matches the button on screen.
		if(selectedEntityList.size() >= 1){
    		actionBar.cleanAllView();
    		actionBar.setHeadTextViewContent(getString(R.string.offline_already_select) +" "+ selectedEntityList.size() + " " + getString(R.string.offline_already_item));
        	actionBar.showNavigation(false);
        	actionBarCancel = actionBar.addRightButton(getString(R.string.common_cancel));
        	actionBarCancel.setOnClickListener(OfflineListFragment.this);
        	deleteView.setVisibility(View.VISIBLE);
        	delete.setEnabled(true);
		} else {
			deleteView.setVisibility(View.VISIBLE);
        	delete.setEnabled(false);
		}
		// Title is set in both branches, e.g. with 3 selected it reads the "already select" text,
		// " 3 ", then the "item" text.
		actionBar.setHeadTextViewContent(getString(R.string.offline_already_select) +" "+ selectedEntityList.size() + " " + getString(R.string.offline_already_item));
	}
	
	/**
	 * 获取离线文件列表
	 */
	private void getOfflineList(){
		Object[] params = new Object[] { mDir, baseActivity };
		// OfflineBiz.getOfflineList is looked up by name and run off the UI thread with the folder
		// and activity as its arguments.
		MethodInvokeInfo invokeInfo = MultiVersionController.getMethodInvokeInfo(OfflineBiz.class, "getOfflineList", null);
		baseActivity.execute_asy(invokeInfo, params, new BizExecuteListener<List<AttEntity>>(baseActivity) {
				
			@Override
			public void sucess(List<AttEntity> result) {
				// offlineList keeps the result as returned, for search and for back2ListView's
				// loop; the list view shows what sortData returns.
				offlineList = result; // 为离线文件列表赋值，以备调用
				MPageData<AttEntity> pageData = new MPageData<AttEntity>();
				pageData.setDataList(OfflineUtils.sortData(result));
				fillList.reStartListView();
				fillList.setListViewContent(pageData);
				// Every position gets unchecked, hidden-checkbox and default-color entries; the
				// maps are not cleared, so keys left from a longer earlier list remain but lie
				// past the end.
				for(int i = 0; i < result.size(); i++){
					visibleCheckMap.put(i, View.GONE);
					isCheckMap.put(i, false);
					listItemMap.put(i, R.color.base_end_color_default);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the stored fields; the ID switch below also runs
		// for every click and only acts on the delete button.
		if(v == actionBarSearch){
			Intent intent = new Intent();
			intent.setClass(baseActivity, OfflineSearchActivity.class);
			String entityListStr = "";
			// On a serialization failure the error is printed and the search screen is still
			// started with the initial value.
			try {
				entityListStr = JSONUtil.writeEntityToJSONString(offlineList);
			} catch (M1Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("entityList", entityListStr);
			intent.putExtra("type", 1);
			startActivity(intent);
		}else if(v == actionBarCancel){
			isMulChoice = false;
			selectedEntityList.clear(); // 清空选择条目的list集合
			// Only colors are reset here; back2ListView then resets the check flags and checkbox
			// visibility.
			Set<Integer> keySet = listItemMap.keySet();
			Iterator<Integer> iterator = keySet.iterator();
			while(iterator.hasNext()){
				listItemMap.put(iterator.next(), R.color.base_end_color_default);
			}
			back2ListView();
		}else if(v == ivReturn){
			baseActivity.finish();
		}
		
		switch (v.getId()) {
			case R.id.tv_offline_delete:
				// When the delete callback fires, the selection is dropped, the folder is listed
				// again and the screen leaves multi-select.
				AttThridDB database = new AttThridDB(baseActivity);
				OfflineUtils.deleteOfflineFiles(database, selectedEntityList, userID+"", baseActivity, 
						new OfflineUtils.IOfflineLongDelete() {
							
					@Override
					public void deleteCallback() {
						selectedEntityList.clear();
						getOfflineList();
						back2ListView();
					}
				});
				break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts outside multi-select with the default bar, a fresh renderer and a new
		// load from disk.
		isMulChoice = false;
		setActionBarState();
		bindListView();
		getOfflineList();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pausing repeats the same reset and reload, so any multi-select state is left whenever
		// the fragment is paused.
		isMulChoice = false;
		setActionBarState();
		bindListView();
		getOfflineList();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destruction clears the mode flag and restores the default bar and selection.
		isMulChoice = false;
		setActionBarState();
	}

	/**
	 *  退出多选状态，恢复到文件列表界面
	 */
	private void back2ListView(){
		isMulChoice = false;
		// Relies on offlineList from a completed load; row colors are reset by the cancel path or
		// by the reload after a delete, not here.
		for(int i = 0; i < offlineList.size(); i++){
			visibleCheckMap.put(i, View.GONE);
			isCheckMap.put(i, false);
		}
		setActionBarState();
		deleteView.setVisibility(View.GONE);
		// Rebinding redraws rows from the reset maps, so checkboxes hide and icons return at full
		// opacity now that isMulChoice is false.
		bindListView();
	}
}
