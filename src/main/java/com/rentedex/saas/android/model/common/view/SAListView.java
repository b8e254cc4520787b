/*
 * Lays out every item of an AssFileAdapter as a direct child of a LinearLayout rather than in a
 * scrolling list. It rebuilds those children whenever the adapter reports a data change. It also
 * toggles a separator image found in a view supplied with the adapter. After each rebuild it
 * passes the change notice on to an optional outer listener.
 */
package com.rentedex.saas.android.model.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.updownload.upload.adapter.AssFileAdapter;

public class SAListView extends LinearLayout implements ArrayListAdapter.RentedexNotifyDataChange{

	private Context context;
	private AssFileAdapter fileAdapter;
	private View view;
	private ArrayListAdapter.RentedexNotifyDataChange dataChange;
	
	public SAListView(Context context) {
		super(context);
		this.context=context;
	}
	
	public SAListView(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context=context;
	}

	public AssFileAdapter getFileAdapter() {
		return fileAdapter;
	}
	
	/**
	 * Registers this view as the adapter's change listener and builds the children at once. v must
	 * contain the separator id, since showView casts and uses that child without a null check.
	 */
	public void setFileAdapter(AssFileAdapter adapter,View v){
		this.fileAdapter=adapter;
		this.view=v;
		adapter.setDataChange(this);
		showView(v);
		
	}
	
	private void showView(View view){
		if(fileAdapter!=null){
			// Clears the old children first, so each rebuild yields exactly one child per adapter
			// item.
			removeAllViews();
			ImageView tvAtt = (ImageView)view.findViewById(R.id.tv_flow_process_att_sep);
			if(fileAdapter.getCount()>0){
				tvAtt.setVisibility(View.VISIBLE);
			}else{
				tvAtt.setVisibility(View.GONE);
			}
			for(int i=0;i<fileAdapter.getCount();i++){
				addView(fileAdapter.getView(i,SAListView.this));
			}
		}
	}


	public void setListItemOnClickLinser(){
		
		
	}

	public ArrayListAdapter.RentedexNotifyDataChange getDataChange() {
		return dataChange;
	}

	public void setDataChange(ArrayListAdapter.RentedexNotifyDataChange dataChange) {
		this.dataChange = dataChange;
	}

	@Override
	public void NotifyDataChange() {
		showView(view);
		if(dataChange!=null){
			dataChange.NotifyDataChange();
		}
	}
	
}
