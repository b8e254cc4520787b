/*
 * Builds a row of up to three operation buttons from a map of operation elements keyed by integer
 * code. Keys 5, 6 and 7 each control one button, which shows the element's description and carries
 * the element as its tag. Nothing is inflated until setButtonData receives a non-null map. Taps on
 * those buttons go through this view's onClick to the one listener stored by setOnClickListener.
 */
package com.rentedex.saas.android.model.flow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.saas.android.R;

import java.util.Map;

public class FlowFastHanderView extends LinearLayout implements View.OnClickListener{

	private LayoutInflater mInflater = null;   
	private View vFastHandler =  null;
	/**
	 * Only keys 5, 6 and 7 are read; any other entries are ignored.
	 */
	private Map<Integer,MHandleOperationElement> mapOper;
	private View.OnClickListener onclickListener;
	private Context context;
	
	
	public FlowFastHanderView(Context context) {
		super(context);
		this.context=context;
	}
	
	public FlowFastHanderView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
	}
	
	public void setButtonData(
			Map<Integer, MHandleOperationElement> mapOper) {
		if(mapOper==null){
			return;
		}
		this.mapOper = mapOper;
		init();
	}
	
	private void init() {
		
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   	
		// Inflated with no parent, so the layout's root parameters are dropped; addView supplies
		// full width and content height instead.
		vFastHandler = mInflater.inflate(R.layout.view_fast_handler, null);   	 	
		addView( vFastHandler,
			     ViewGroup.LayoutParams.MATCH_PARENT,
			     ViewGroup.LayoutParams.WRAP_CONTENT); 
		
		View reLayout = vFastHandler.findViewById(R.id.ll_flow_fastprocess_attitude_read);
		View disAgree = vFastHandler.findViewById(R.id.ll_flow_fastprocess_attitude_disagree);
		View agree = vFastHandler.findViewById(R.id.ll_flow_fastprocess_attitude_agree);
		// llflow is only ever made visible here; when none of the three keys is present it keeps
		// its visibility from the layout.
		View llflow= vFastHandler.findViewById(R.id.ll_flow_fastprocess);
		TextView t;
		MHandleOperationElement handleOperEn;
		//有对应的操作就显示按钮，反之不显示
		if(mapOper.containsKey(5)){
			handleOperEn = mapOper.get(5);
			reLayout.setVisibility(View.VISIBLE);
			t = (TextView) vFastHandler.findViewById(R.id.tv_flow_fastprocess_attitude_read);
			t.setText(handleOperEn.getDescription());
			// The tag lets the outer listener tell which operation was tapped from the clicked
			// view alone.
			reLayout.setTag(handleOperEn);
			reLayout.setOnClickListener(this);
			llflow.setVisibility(View.VISIBLE);
		}else{
			reLayout.setVisibility(View.GONE);
		}
		if(mapOper.containsKey(6)){
			agree.setVisibility(View.VISIBLE);
			handleOperEn = mapOper.get(6);
			t = (TextView) vFastHandler.findViewById(R.id.tv_flow_fastprocess_attitude_agree);
			t.setText(handleOperEn.getDescription());
			agree.setTag(handleOperEn);
			agree.setOnClickListener(this);
			llflow.setVisibility(View.VISIBLE);
		}else{
			agree.setVisibility(View.GONE);
		}
		if(mapOper.containsKey(7)){
			disAgree.setVisibility(View.VISIBLE);
			handleOperEn = mapOper.get(7);
			t = (TextView) vFastHandler.findViewById(R.id.tv_flow_fastprocess_attitude_disagree);
			t.setText(mapOper.get(7).getDescription());
			disAgree.setTag(handleOperEn);
			disAgree.setOnClickListener(this);
			llflow.setVisibility(View.VISIBLE);
		}else{
			disAgree.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does not call super, so this layout gets no listener of its own. The field is read at click
	 * time, so it may be set before or after setButtonData.
	 */
	@Override
	public void setOnClickListener(android.view.View.OnClickListener l) {
		this.onclickListener = l;
	}
	
	@Override
	public void onClick(View v) {
		
		// Passes the tapped button view through unchanged; with no listener set, taps do nothing.
		if(onclickListener!=null){
			onclickListener.onClick(v);
		}
		
	}

	
	
	
}
