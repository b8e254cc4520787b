/*
 * Provides a template search screen: the user types a keyword, and searchTemplate asks
 * TemplateBiz, through MultiVersionController, for an asynchronous paged search whose results fill
 * a RefreshListLayout via FillListView. A new search resets the list and stores the keyword in
 * lastKeyword. The list's get-more callback reuses that keyword with the list's start index, so
 * paging continues the same query even after the text field is edited. Tapping a result opens
 * TemplateShowActivity, and the banner return icon finishes the host activity. onCreateView must
 * run first because it sets up the views and the activity field the other methods rely on.
 */
package com.rentedex.saas.android.model.template.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.template.vo.MTemplateListItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.template.TemplateBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.utils.FillListView;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.template.TemplateShowActivity;

public class TemplateSearchFragment extends BaseFragment 
			implements View.OnClickListener, RefreshListView.OnRefreshListener {
	private View mainView;
	private ActionBarBaseActivity activity;
	private ActionBarBaseActivity.M1ActionBar actionBar;
	private ImageView bannerReturn;
	
	private ImageButton searchAction;
	private EditText etSearchContent;
	
	private RefreshListLayout listView;
	private FillListView<MTemplateListItem> fillList;
	private LinearLayout listArea;
	
	private InputMethodManager inputMethod;
	private long userId;
	private String lastKeyword;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		mainView = inflater.inflate(R.layout.fragment_template_search, null);
		
		// userId holds the current member's organisation ID. Within this class it is read only as
		// a string argument to the insert call in saveTemplate2DB.
		userId = ((M1ApplicationContext)getActivity().getApplication()).getCurrMember().getOrgID();
		activity = (ActionBarBaseActivity)getActivity();
		actionBar = activity.getM1Bar();
		// The shared action bar is cleared first so only this screen's return icon and title
		// appear on it.
		actionBar.cleanAllView();

		bannerReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
		bannerReturn.setOnClickListener(this);
		
		actionBar.setHeadTextViewContent(getString(R.string.coll_from_search));//搜索
		actionBar.showNavigation(false);
		
		initWidgets();
		
		listView = (RefreshListLayout) mainView.findViewById(R.id.lv_template_search);
		// Pull-to-refresh is switched off, leaving onRefresh with nothing to do. Loading further
		// pages still arrives through onGetMore.
		listView.setIsHasRefresh(false);
 		fillList = new FillListView<MTemplateListItem>(activity, listView);
 		fillList.recoverListView(this);
 		fillList
 			.setListViewAdapter(R.layout.view_flow_template_listitem,
 				new TArrayListAdapter.IOnDrawViewEx<MTemplateListItem>() {
 					
 					@Override
 					public void OnDrawViewEx(Context aContext,
 							MTemplateListItem templateItem, ViewGropMap view,
 							int aIndex) {
 						loadListItem(templateItem, view);
 					}
 				});
 		
		return mainView;
	}
	
	private void initWidgets(){
		searchAction = (ImageButton) mainView.findViewById(R.id.imbtn_template_search_search);
		// Search starts disabled, and afterTextChanged re-evaluates it on every edit.
		searchAction.setEnabled(false);
		
		etSearchContent = (EditText) mainView.findViewById(R.id.et_template_search_title);
		etSearchContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(isCanSearch()){
					searchAction.setEnabled(true);
					// The click listener is only attached once non-blank text appears. When the
					// button is disabled again, the listener stays attached, but a disabled view
					// receives no clicks.
					searchAction.setOnClickListener(TemplateSearchFragment.this);
				}else{
					searchAction.setEnabled(false);
				}
			}
		});
		etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;
				// Returning true consumes the keyboard's search action. Other actions, or blank
				// text, fall through to default handling.
				if(isCanSearch() && actionId == EditorInfo.IME_ACTION_SEARCH){
					searchTemplate(false);
					result = true;
				}
				return result;
			}
		});
		
		listArea =  (LinearLayout) mainView.findViewById(R.id.ll_template_search_content);
		
		inputMethod = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	private boolean isCanSearch(){
		boolean result = false;
		if(etSearchContent != null){
			String tx = etSearchContent.getText().toString().trim(); 
			// Whitespace-only input trims to an empty string and is treated as not searchable.
			if(tx != null && !"".equals(tx)){
				result = true;
			}
		}
		return result;
	}
	
	private void loadListItem(final MTemplateListItem templateItem, ViewGropMap view) {
		
		ImageView icon = (ImageView) view.getView(R.id.iv_template_listitem_icon);
		TextView title = (TextView) view.getView(R.id.tv_template_listitem_title);
		TextView count = (TextView) view.getView(R.id.tv_template_listitem_number);
		// The count view is always hidden here, and folder counts are appended to the title
		// instead. One subfolder and two templates in "Docs" give "Docs(3)".
		count.setVisibility(android.view.View.GONE);
		int type     = templateItem.getItemType();
		String name  = templateItem.getTitle();
		int childNum = templateItem.getChildFolderNum() + templateItem.getChildTemplateNum();
		
		switch (type) {
		case 1:
			icon.setImageResource(R.drawable.ic_forder_48);
			title.setText(new StringBuilder().append(name).append("(")
					.append(childNum).append(")").toString());
			break;
		case 2:
			icon.setImageResource(R.drawable.ic_form_48);
			title.setText(name);
			break;
		default:
			break;
		}
		//整个item的操作
		LinearLayout listItem = (LinearLayout) view.getView(R.id.ll_template_listitem);
		// Every row opens TemplateShowActivity with its item, whatever the item's type.
		listItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendSaveTemplate(templateItem);
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		//操作流程
		switch(v.getId()){
		
		//搜索
		case R.id.imbtn_template_search_search:
			searchTemplate(false);
			break;
			
		default:
			break;
		}
		
		//操作返回键
		if(v == bannerReturn){
			activity.finish();
		}
	}

	/**
	 * 打开所选模板的详情页面
	 * @param templateItem
	 */
	private void sendSaveTemplate(MTemplateListItem templateItem) {
		Intent intent = new Intent();
		intent.setClass(baseActivity, TemplateShowActivity.class);
		intent.putExtra("templateID", templateItem.getTemplateID());
		intent.putExtra("affairID", templateItem.getTemplateID());
		try {
			intent.putExtra("listItem", JSONUtil.writeEntityToJSONString(templateItem));
		} catch (M1Exception e) {
			// On serialisation failure, the details screen still opens with an empty "listItem".
			intent.putExtra("listItem", "");
			e.printStackTrace();
		}
		baseActivity.startActivity(intent);
	}
	
	private void saveTemplate2DB(MTemplateListItem templateItem){
		Object[] params = new Object[]{templateItem,String.valueOf(userId),baseActivity};
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(TemplateBiz.class, "insertTemplate", null);
		// Runs TemplateBiz.insertTemplate asynchronously with the item, the organisation ID as a
		// string and the activity as arguments.
		baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<Long>(baseActivity){
			@Override
			public void sucess(Long result) {
				result.longValue();
			}
		});
		
	}
	
	/**
	 * 加载数据
	 * @param isGetMore
	 */
	private void searchTemplate(boolean isGetMore){
		listArea.setVisibility(View.VISIBLE);
		
		// Arguments are positional for TemplateBiz.searchTemplate: a fixed 3, the keyword, the
		// start index, a page size of 20, and the activity.
		Object[] params = new Object[5]; 
				
		params[0] =  3;
		// Only a new search copies the field text, so a later page queries the same keyword as the
		// first page even if the field has changed since.
		if(!isGetMore){
			lastKeyword = etSearchContent.getText().toString();
		}
		params[1] = lastKeyword;
		params[2] = isGetMore ?  listView.getStartIndex() : 0;
		params[3] = 20;
		params[4] = activity;
		
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(TemplateBiz.class, "searchTemplate", null);
        activity.execute_asy(methodInfo, params, new BizExecuteListener<MPageData<MTemplateListItem>>(activity) {
            @Override
            public void sucess(MPageData<MTemplateListItem> result) {
            	// The soft keyboard is hidden after every successful result, for new searches and
            	// further pages alike.
            	inputMethod.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            	// Only a new search clears the previous rows before the result is set.
            	if(!isGetMore){
            		fillList.reStartListView();
            	}
                fillList.setListViewContent(result);
            }
        });
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onGetMore() {
		// Fetches the next page of the last search.
		searchTemplate(true);
	}
}
