/*
 * Wires the content tabs of a detail view to a ViewFlipper and lets the user choose among several
 * content bodies. setOnContentNavigation must run first. It labels the three tabs and attaches one
 * shared click listener, which flips to child 0, 1 or 2, reports the shown view to an optional
 * listener and highlights the tapped tab. Tapping the form tab while it is already shown opens a
 * single-choice dialog of content titles. The choice is stored in ShowWebContent, and the body is
 * then either swapped locally or, on servers at version 5.6.0 or later, fetched asynchronously
 * through FlowBiz and handed back to ShowWebContent.
 */
package com.rentedex.saas.android.model.common.content.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.content.BaseContentFragment2;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.form.BaseRunJavaScript;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.view.TabLayout;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取内容联动导航栏的click事件，从而显示内容
 */
public class OnContentNavigationClickUtils {

	
	/**
	 * 联动导航栏的点击事件
	 */
	public static void setOnContentNavigation(final BaseFragment fragment, final View v,
			final ShowWebContent showContent, final List<MContent> listContent, final OnContentNavigationClickListener aNavigationClickListener) {

		// The view must contain all these ids, including the TabLayout used by setDefaultPress, or
		// later calls throw on null.
		final ViewFlipper vfContent = (ViewFlipper) v.findViewById(R.id.vf_content);

		TextView tvContent = (TextView) v.findViewById(R.id.tv_content_text);

		TextView tvDocContent = (TextView) v.findViewById(R.id.tv_content_content);

		TextView tvFlow = (TextView) v.findViewById(R.id.tv_content_flow);

		// With two or more bodies, the form tab shows the first title and a down-triangle hint;
		// with one or none, no picker hint is added.
		if (listContent != null && listContent.size() > 1) {
			tvContent.setText(listContent.get(0).getTitle());
	        Drawable img_off = v.getResources().getDrawable(R.drawable.ic_tab_triangle_down);
	        // setCompoundDrawables draws nothing unless bounds are set, so the drawable is first
	        // sized to its minimum size.
	        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
	        ((TextView)v.findViewById(R.id.tv_content_text)).setCompoundDrawables(null, null, img_off, null);
		}

		View.OnClickListener onclickListener = new View.OnClickListener() {

			@Override
			public void onClick(View vv) {
				int id = vv.getId();
				switch (id) {
				case R.id.tv_content_text:
					// A second tap on the form tab while child 0 is shown opens the picker; from
					// any other child it just returns to child 0.
					if (vfContent.getDisplayedChild() == 0) {
						switchDialog(v,showContent, listContent, fragment);
					} else {
						vfContent.setDisplayedChild(0);

						if (aNavigationClickListener != null) {
							aNavigationClickListener.setViewContent(OnContentNavigationClickListener.C_iContentViewType_From, vfContent.getCurrentView());
						}
					}
					break;

				case R.id.tv_content_content:
					// Flipper children 1 and 2 must be the body and flow pages, matching the
					// Content and Flow constants passed to the listener.
					vfContent.setDisplayedChild(1);
					if (aNavigationClickListener != null) {
						aNavigationClickListener.setViewContent(OnContentNavigationClickListener.C_iContentViewType_Content, vfContent.getCurrentView());
					}
					break;

				case R.id.tv_content_flow:
					vfContent.setDisplayedChild(2);
					if (aNavigationClickListener != null) {
						aNavigationClickListener.setViewContent(OnContentNavigationClickListener.C_iContentViewType_Flow, vfContent.getCurrentView());
					}
					break;

				default:
					break;
				}
				// Runs for every click, including unknown ids, so the tapped tab is highlighted
				// even when the picker opens.
				setDefaultPress(v,id);
			}
		};

		tvContent.setOnClickListener(onclickListener);

		tvDocContent.setOnClickListener(onclickListener);

		tvFlow.setOnClickListener(onclickListener);

		// For non-flow fragments, this replaces the first content title set above with the fixed
		// form label.
		if (fragment instanceof FlowShowFragment) {
			tvDocContent.setVisibility(View.GONE);
		} else {
			tvDocContent.setText(fragment.getString(R.string.content_text));
			tvContent.setText(fragment.getString(R.string.content_form));
		}

	}

	/**
	 * 设置tablayout的控件默认
	 */
	private static void setDefaultPress(View view,int id) {
		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tlayout);
		tabLayout.setDefautPress(id);
	}

	/**
	 * 通过弹出dialog方式切换正文
	 */
	private static void switchDialog(final View v, final ShowWebContent showContent, 
			final List<MContent> listContent, final BaseFragment fragment) {
		// No dialog when there is nothing to switch: a missing ShowWebContent, no list, or exactly
		// one body.
		if(showContent == null || listContent ==null || listContent.size() == 1){
			return;
		}
		String[] arrays = new String[listContent.size()];
		for (int i = 0; i < listContent.size(); i++) {
			String title = listContent.get(i).getTitle();
			// Null or empty titles become four spaces so every dialog row has a label.
			if(title == null || "".equals(title)){
				title = "    ";
			}
			arrays[i] = title;
		}
		// The dialog opens with the currently shown body, as stored in ShowWebContent, already
		// selected.
		ShowDifferentTypeDialog.createSingleItem(v.getContext(),v.getContext().getString(R.string.content_look_more),
				arrays, showContent.getWhichD(),new ShowDifferentTypeDialog.DialogCallBack() {

					@Override
					public void dialogToDo(int whichButton) {
						//第一个正文时显示流程拖动条，其余隐藏
						View flowHanderBar = v.getRootView().findViewById(R.id.ll_flow_hander_bar);
						if (flowHanderBar != null) {
							// The tag is updated together with the visibility, so for this bar the
							// two always agree.
							if (whichButton == 0) {
								flowHanderBar.setVisibility(View.VISIBLE);
								flowHanderBar.setTag(8);
							} else {
								flowHanderBar.setVisibility(View.INVISIBLE);
								flowHanderBar.setTag(9);
							}
						}
						// Stored before loading, so the next dialog opens on this choice even if
						// the fetch fails.
						showContent.setWhichD(whichButton);
						((TextView) v.findViewById(R.id.tv_content_text)).setText(listContent.get(whichButton).getTitle());
						// Versions are compared part by part as numbers. On this path
						// fragment must be a BaseContentFragment2, and its style is reset to the
						// first form style before fetching.
						if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0){
							//通过java直接获取正文
							String style = ((BaseContentFragment2) fragment).getFormStyleFirst();
							((BaseContentFragment2) fragment).setFormStyle(style);
							getMutiContentByIndex(showContent,whichButton,v.getContext(),fragment);
						}else{
							// Older servers switch using the MContent already in the list, with no
							// request.
							showContent.switchContent(listContent.get(whichButton),whichButton);
						}
					}
				});
	}
	
	/**
	 * 切换显示第N个正文。
	 * 
	 * @param index
	 *            表示第N个正文
	 */
	public static void showContentByIndex(ShowWebContent showContent,int index,Context con,BaseFragment fragment) {
		
		// Unlike the dialog path, this keeps the fragment's current form style and skips the
		// duoshitu step.
		getMutiContentByChangeStyle(showContent,index,con,fragment);
	}
	
	/**
	 * 切换显示第N个正文。
	 * 非第一个正文时先执行duoshitu，回调后再获取正文
	 * @param index 表示第N个正文
	 */
	private static void getMutiContentByIndex(final ShowWebContent showContent,final int index,final Context con,final BaseFragment fragment){
		// If the onSuccess callback never fires, no fetch is made for that body.
		if(index != 0){
			showContent.duoshitu(new BaseRunJavaScript.JSCallBack() {
				@Override
				public void onSuccess() {
					getMutiContentBy(showContent,index,con,fragment);
				}
			});
		}else{
			getMutiContentBy(showContent,index,con,fragment);
		}
	}
	
	/**
	 * 切换显示第N个正文。
	 * @param index 表示第N个正文
	 */
	private static void getMutiContentBy(final ShowWebContent showContent,final int index,final Context con,final BaseFragment fragment){
		// Defaults used when the fragment is not a BaseContentFragment2: no operation id, summary
		// id 1, from 0, and style always 0 on this path.
		String opID = null;
		long suID = 1l;
		int from = 0;
		String formStyle = "0";
		if(fragment instanceof BaseContentFragment2){
			BaseContentFragment2 fr2 = (BaseContentFragment2) fragment;
			opID = fr2.getOperationID();
			suID = fr2.getSummeryID();
			from = fr2.getFlowFrom();
			// The index is recorded before the request, so the fragment points at the new body
			// while the fetch runs and even if it fails.
			fr2.setContentIndex(index);
		}
		// The fragment must still be attached, since getActivity is dereferenced; the progress bar
		// is shown here but not hidden in this class.
		View viewPb = fragment.getActivity().findViewById(R.id.web_pb); 
		if(viewPb != null){
			viewPb.setVisibility(View.VISIBLE);
		}
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FlowBiz.class,"getMutiContentByIndex",null);
    	Object[] arguments = new Object[2];
    	Map<String, Object> params = new HashMap<>();
		params.put("rightID", opID);
		params.put("summaryID", suID);
		params.put("from", from);
		params.put("indexParam", index);
		params.put("style", formStyle);
		// The map goes first and the context second in the argument array.
		arguments[0] = params;
    	arguments[1] = con;
    	
    	ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MContent>(con) {
    		@Override
    		public void sucess(MContent result) {
    			// Every fetched body is marked type 5 before ShowWebContent switches to it.
    			result.setType(5);
    			showContent.switchContent(result, index);
    		}
    	});
	}
	
	/**
	 * 切换显示第N个正文。
	 * @param index 表示第N个正文
	 */
	private static void getMutiContentByChangeStyle(final ShowWebContent showContent,final int index,final Context con,final BaseFragment fragment){
		String opID = null;
		long suID = 1l;
		int from = 0;
		// Style defaults to 1 here and is otherwise taken from the fragment, which is what
		// separates this path from getMutiContentBy.
		String formStyle = "1";
		if(fragment instanceof BaseContentFragment2){
			BaseContentFragment2 fr2 = (BaseContentFragment2) fragment;
			opID = fr2.getOperationID();
			suID = fr2.getSummeryID();
			from = fr2.getFlowFrom();
			formStyle = fr2.getFormStyle();
			LogM.i("content", "formStyle: "+formStyle);
			fr2.setContentIndex(index);
		}
		View viewPb = fragment.getActivity().findViewById(R.id.web_pb); 
		if(viewPb != null){
			viewPb.setVisibility(View.VISIBLE);
		}
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FlowBiz.class,"getMutiContentByIndex",null);
    	Object[] arguments = new Object[2];
    	Map<String, Object> params = new HashMap<>();
		params.put("rightID", opID);
		params.put("summaryID", suID);
		params.put("from", from);
		params.put("indexParam", index);
		params.put("style", formStyle);
		arguments[0] = params;
    	arguments[1] = con;
    	
    	ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MContent>(con) {
    		@Override
    		public void sucess(MContent result) {
    			result.setType(5);
    			showContent.switchContent(result, index);
    		}
    	});
	}

	/**
	 * 获取点击事件
	 */
	public interface OnContentNavigationClickListener{
		/**
		 * View types run from 1 to 4; the click handler passes From for child 0, Content for child
		 * 1 and Flow for child 2.
		 */
		public static final int C_iContentViewType_From = 1;
		public static final int C_iContentViewType_Content = C_iContentViewType_From + 1;
		public static final int C_iContentViewType_Flow = C_iContentViewType_Content + 1;
		public static final int C_iContentViewType_Switch = C_iContentViewType_Flow + 1;

		public void setViewContent(int whichD, View view);
	}
}
