/*
 * Wraps a loading list view in a RelativeLayout and stacks a loading overlay above it, configuring
 * both from XML attributes. Most public methods simply forward to the inner list. The overlay is
 * shown by setOnRefreshListener and hidden by onGetMoreViewAfterRequest, so setting the listener
 * again after a request has finished brings the overlay back.
 */
package com.rentedex.saas.android.model.carlendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rentedex.saas.android.R;

public class CaLodeListLayout extends RelativeLayout {
    /**
     * Created once in the constructor from one of two layouts, and every forwarding method relies
     * on it being set.
     */
    private CaLoadListView listview;
    /**
     * Added after the list, so the RelativeLayout draws it on top; its visibility is the loading
     * state that isLoadVisiable reports.
     */
    private View loadView;

    public CaLodeListLayout(Context context) {
        this(context, null);
    }

    public CaLodeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent, so the layout's root params are dropped and its size comes only
        // from the addView call below.
        loadView = LayoutInflater.from(context).inflate(
                R.layout.view_listview_load, null);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.refreshListView);
        // Refresh and get-more default to true and pop to false when the attribute is absent,
        // including when attrs is null from the one-argument constructor.
        boolean isHasRefresh = typedArray.getBoolean(R.styleable.refreshListView_refresh_a_hasRefresh, true);
        boolean isGetMore = typedArray.getBoolean(R.styleable.refreshListView_refresh_b_getMore, true);

        boolean isPop = typedArray.getBoolean(R.styleable.refreshListView_refresh_c_pop, false);
        typedArray.recycle();

        // Pop mode inflates a different list layout and gives the overlay a white background.
        if (isPop) {
            listview = ((CaLoadListView) LayoutInflater.from(context).inflate(
                    R.layout.view_caloade_listm1, null));
            loadView.setBackgroundResource(R.color.white);
        } else {
            listview = ((CaLoadListView) LayoutInflater.from(context).inflate(
                    R.layout.view_calode_listm, null));
        }
        listview.setIsHasRefresh(isHasRefresh);
        listview.setIsHasGetMore(isGetMore);
        if (isPop) {
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so in pop mode the list spans the width
            // but is only as tall as its content; otherwise it fills the layout.
            addView(listview, -1, -2);
        } else {
            addView(listview, -1, -1);
        }

        // Added last so it covers the list until it is hidden.
        addView(loadView, -1, -1);
    }

    public void setAdapter(ExpandableListAdapter adapter) {
        listview.setAdapter(adapter);
    }
    /**
     * Returns the inner list's adapter, and null only if the list was never created.
     */
    public ListAdapter getAdapter() {
        if(listview!=null){
            return listview.getAdapter();
        }else{
            return null;
        }
    }

    public void setLoadContent(String content) {
        listview.setLoadContent(content);
    }

    public void setOnRefreshListener(
            final CaLoadListView.OnRefreshListener onRefreshListener) {
        // Shows the overlay until onGetMoreViewAfterRequest hides it.
        loadView.setVisibility(View.VISIBLE);
        listview.setOnRefreshListener(onRefreshListener);
    }

    public void reStartListView() {
        listview.reStartListView();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        listview.setOnScrollListener(l);
    }

    /**
     * Overrides the View method, so the listener is attached to the inner list instead of this
     * layout.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        listview.setOnTouchListener(l);
    }

    public int getStartIndex() {
        return listview.getStartIndex();
    }

    public int getUpStartIndex() {
        return listview.getUpStartIndex();
    }

    public void setIsHasRefresh(boolean is) {
        listview.setIsHasRefresh(is);
    }
    public void setIsHasGetMore(boolean is) {
        listview.setIsHasGetMore(is);
    }
    public void onRefreshComplete(int updateCount, int totalCount) {
        listview.onRefreshComplete(updateCount, totalCount);
    }
    public void onGetMoreViewAfterRequest(int count,int total) {
        // Hides the overlay before passing count and total to the list, ending the loading state
        // started by setOnRefreshListener.
        loadView.setVisibility(View.GONE);
        listview.onGetMoreViewAfterRequest(count, total);
    }
    public void recoverRefresh() {
        listview.recoverRefresh();
    }
    public void recoverGetMore() {
        listview.recoverGetMore();
    }
    public ListView getListView(){
        return listview;
    }
    public void ExpAllGrop(){
        listview.ExpAllGrop();
    }

    public boolean isLoadVisiable() {
        // isShown is also false when this layout or an ancestor is hidden or detached, not only
        // when the overlay is GONE.
        return loadView.isShown();
    }
}
