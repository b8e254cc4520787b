/*
 * Wraps a RefreshListView and a loading overlay in a RelativeLayout, configures the list from XML
 * attributes, and forwards most calls to the list. Attaching a refresh listener or restarting the
 * list shows the overlay. The refresh-complete and get-more callbacks hide it again. Callers
 * therefore pair setOnRefreshListener or reStartListView with onRefreshComplete or
 * onGetMoreViewAfterRequest, or the overlay stays over the list.
 */
package com.rentedex.saas.android.model.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rentedex.saas.android.R;

public class RefreshListLayout extends RelativeLayout{
	private RefreshListView listview;
	private View loadView;
	public RefreshListLayout(Context context) {
		this(context, null);
	}
    public RefreshListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent, so the overlay's own root layout params are dropped and the
        // sizes passed to addView below apply instead.
        loadView = LayoutInflater.from(context).inflate(R.layout.view_listview_load, null);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.refreshListView);
        // Refresh and get-more default to on, while pop and lbs default to off when their
        // attributes are absent.
        boolean isHasRefresh = ta.getBoolean(R.styleable.refreshListView_refresh_a_hasRefresh, true);
        boolean isGetMore = ta.getBoolean(R.styleable.refreshListView_refresh_b_getMore, true);
        boolean isPop = ta.getBoolean(R.styleable.refreshListView_refresh_c_pop, false);
        boolean islbs = ta.getBoolean(R.styleable.refreshListView_refresh_d_lbs, false);
        ta.recycle();

        // Pop and lbs share the view_refresh_listm1 layout. With lbs the overlay is white; with
        // pop alone its background is fully transparent.
        if(isPop||islbs){
        	listview = (RefreshListView) LayoutInflater.from(context).inflate(R.layout.view_refresh_listm1, null);
        	if(islbs){
        		loadView.setBackgroundResource(R.color.white);
        	}else{
        		loadView.setBackgroundColor(Color.TRANSPARENT);
        	}
        }else{
        	listview = (RefreshListView) LayoutInflater.from(context).inflate(R.layout.view_refresh_listm, null);
        }
        listview.setIsHasRefresh(isHasRefresh);
        listview.setIsHasGetMore(isGetMore);
       	listview.setIsLBS(islbs);
        // In pop mode the list wraps its content height, so a short list takes only the space it
        // needs; otherwise it fills the parent.
        if(isPop){
        	addView(listview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }else{
        	addView(listview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Added after the list, so it sits above the list in drawing order and covers it while
        // visible.
        addView(loadView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
    
    
    public void setAdapter(ListAdapter adapter){
    	listview.setAdapter(adapter);
    }
    public ListAdapter getAdapter(){
    	return listview!=null?listview.getAdapter():null;
    }
    public void setLoadContent(String content){
    	listview.setLoadContent(content);
    }
    public void setOnRefreshListener(final RefreshListView.OnRefreshListener onRefreshListener){
    	// The overlay becomes visible here and stays up until one of the completion callbacks
    	// hides it.
    	loadView.setVisibility(View.VISIBLE);
    	listview.setOnRefreshListener(onRefreshListener);
    }
    public void reStartListView(){
		// Shows the overlay before the restart, so the reload stays covered until a completion
		// callback arrives.
		if(!loadView.isShown()){
			loadView.setVisibility(View.VISIBLE);
		}
    	listview.reStartListView();
    }
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
    	listview.setOnScrollListener(l);   
    }
    public void setOnTouchListener(OnTouchListener l) {
    	listview.setOnTouchListener(l);   
    }
    public int getStartIndex(){
    	return listview.getStartIndex();
    }
    public void setIsHasRefresh(boolean is) {
    	listview.setIsHasRefresh(is);
    }

    public void setIsHasGetMore(boolean is) {
    	listview.setIsHasGetMore(is);
    }

    public void setIsLBS(boolean is) {
    	listview.setIsLBS(is);
    }
    /**
     * Hides the overlay before passing the counts on, so the first result replaces the loading
     * view.
     */
    public void onRefreshComplete(int updateCount, int totalCount) {
    	loadView.setVisibility(View.GONE);
    	listview.onRefreshComplete(updateCount, totalCount);
    }

    public void onGetMoreViewAfterRequest(int total) {
 		loadView.setVisibility(View.GONE);
    	listview.onGetMoreViewAfterRequest(total);
    }
    public void recoverRefresh(){
    	listview.recoverRefresh();
    }
    public void recoverGetMore(){
    	listview.recoverGetMore();
    }
    /**
     * Exposes the inner list for calls this wrapper does not forward; anything done through it
     * bypasses the overlay handling.
     */
    public ListView getListView(){
    	return listview;
    }
}
