package com.rentedex.saas.android.model.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.menu.view.BaseDragGridView;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.menu.view.OnItemCilickListener;

/**
 * Wraps a BaseDragGridView created in the constructor and forwards its callbacks to the listeners
 * set on this layout.
 */
public class SaBaseLunchLayout2 extends RelativeLayout {

	private BaseDragGridView gridview;
	private OnItemCilickListener onItemClickListener;

	public void setOnItemClickListener(OnItemCilickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnMenuLongPressListener(
			BaseDragGridView.OnMenuLongPressListener mOnMenuLongPressListener) {
		this.mOnMenuLongPressListener = mOnMenuLongPressListener;
	}

	private BaseDragGridView.OnMenuLongPressListener mOnMenuLongPressListener;
	
	/**
	 * This is the only constructor, so the grid exists only when the layout is built through it.
	 */
	public SaBaseLunchLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridview = new BaseDragGridView(context);
		RelativeLayout.LayoutParams lap = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(gridview, lap);
		// The forwarders read the listener fields when each event fires, so listeners can be set
		// before or after construction. While a field is null, its events are dropped.
		gridview.setOnItemClickListener(new OnItemCilickListener() {

			@Override
			public void stopLongPress() {
				if(onItemClickListener != null)
					onItemClickListener.stopLongPress();
			}

			@Override
			public void startLongPress() {
				if(onItemClickListener != null)
					onItemClickListener.startLongPress();
			}

			@Override
			public void itemClick(Entity entity) {
				if(onItemClickListener != null)
					onItemClickListener.itemClick(entity);
			}
		});
		gridview.setOnMenuLongPressListener(new BaseDragGridView.OnMenuLongPressListener() {

			@Override
			public void onLongPress(View itemview) {
				if(mOnMenuLongPressListener != null)
					mOnMenuLongPressListener.onLongPress(itemview);
			}
		});
	}
	
	public void hideLunchItemView() {
		gridview.hideLunchItemView();
	}
	
	public void saveLunchState() {
		gridview.saveLunchState();
	}
	
	public void setItemCount(Entity entity) {
		gridview.setItemCount(entity);
	}
	
	/**
	 * Makes the grid visible and gives it a blank handler view sized by all_app_height. Every call
	 * creates a new handler view.
	 */
	public void setAdapter(TArrayListAdapter<Entity> adapter) {
		gridview.setVisibility(View.VISIBLE);
		gridview.setAdapter(adapter);
		View imgView = new View(this.getContext());
		float height = this.getResources().getDimension(R.dimen.all_app_height);
		gridview.setHandlerView(imgView,height);
	}

	public BaseDragGridView getGridView() {
		return gridview;
	}

}
