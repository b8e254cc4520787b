/*
 * Wraps an LBSRefreshListView together with a full-size loading view stacked on top of it, both
 * configured from the refreshListView XML attributes. Most public methods simply forward to the
 * inner list. The layout itself only toggles the loading view. It is shown when a refresh listener
 * is set or reStartListView is called, and hidden when refresh or get-more results arrive.
 */
package com.rentedex.saas.android.model.lbs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.rentedex.saas.android.R;

/**
 * @Title: 刷新读取更多的ListView
 * @Package com.rentedex.saas.android.model.lbs.view
 * @Description:    提供list刷新加载更多继承类
 *                  {@link LBSRefreshListView} {@link LBSRefreshListView}
 */
public class LBSRefreshListLayout extends RelativeLayout {

    private LBSRefreshListView listview;// 列表
    private View loadView;// 加载视图

    public LBSRefreshListLayout(Context context) {
        this(context, null);
    }

    public LBSRefreshListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent, so its size comes from the addView call at the end of the
        // constructor.
        loadView = LayoutInflater.from(context).inflate(
                R.layout.view_listview_load, null);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.refreshListView);
        // Defaults are refresh on, get-more on, pop off and LBS off.
        boolean isHasRefresh = a.getBoolean(R.styleable.refreshListView_refresh_a_hasRefresh, true);
        boolean isGetMore = a.getBoolean(R.styleable.refreshListView_refresh_b_getMore, true);
        boolean isPop = a.getBoolean(R.styleable.refreshListView_refresh_c_pop, false);
        boolean islbs = a.getBoolean(R.styleable.refreshListView_refresh_d_lbs, false);
        a.recycle();

        // The cast requires view_lbsrefresh_listm1 to have an LBSRefreshListView as its root; any
        // other root fails here with a ClassCastException.
        listview = (LBSRefreshListView) LayoutInflater.from(context).inflate(
                R.layout.view_lbsrefresh_listm1, null);

        loadView.setBackgroundResource(R.color.white);
        if (islbs) {
            loadView.setBackgroundResource(R.color.white);
        }
        // The attribute values are pushed into the list before it is attached.
        listview.setIsHasRefresh(isHasRefresh);
        listview.setIsHasGetMore(isGetMore);
        listview.setIsLBS(islbs);
        // Pop mode lets the list wrap to its content height instead of filling the layout.
        if (isPop) {
            addView(listview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            addView(listview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Added after the list, so while it is visible it covers the list completely.
        addView(loadView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }


    public void setAdapter(ListAdapter adapter) {
        listview.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return null != listview ? listview.getAdapter() : null;
    }

    public void setLoadContent(String content) {
        listview.setLoadContent(content);
    }

    public void setOnRefreshListener(
            LBSRefreshListView.OnRefreshListener onRefreshListener) {
        // Setting a listener marks a load as starting, and the cover stays up until
        // onRefreshComplete or onGetMoreViewAfterRequest hides it.
        loadView.setVisibility(View.VISIBLE);
        listview.setOnRefreshListener(onRefreshListener);
    }

    public void reStartListView() {
        // Only the cover is shown again; the list itself is not asked to reload here.
        loadView.setVisibility(View.VISIBLE);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        listview.setOnScrollListener(l);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        listview.setOnTouchListener(l);
    }

    public int getStartIndex() {
        return listview.getStartIndex();
    }

    /**
     * description : 设置是否可刷新
     *
     * @param is 是否可以刷新
     */
    public void setIsHasRefresh(boolean is) {
        listview.setIsHasRefresh(is);
    }

    /**
     * description : 设置是否可以读取更多数据
     *
     * @param is
     */
    public void setIsHasGetMore(boolean is) {
        listview.setIsHasGetMore(is);
    }

    public void setIsLBS(boolean is) {
        // The background switches to the blue drawable for either value of is.
        loadView.setBackgroundResource(R.drawable.pic_bg_blue);
        listview.setIsLBS(is);
    }

    /**
     * description : 刷新完毕回到初始情况
     *
     * @param updateCount
     * @param totalCount
     */
    public void onRefreshComplete(int updateCount, int totalCount) {
        // The cover is hidden before the counts reach the list, whatever the counts are, including
        // zero.
        loadView.setVisibility(View.GONE);
        listview.onRefreshComplete(updateCount, totalCount);
    }

    /**
     * description : 读取更多的相关操作
     *
     * @param updateCount
     * @param total
     */
    public void onGetMoreViewAfterRequest(int updateCount, int total) {
        // Hidden here as well, so whichever result arrives first removes the cover.
        loadView.setVisibility(View.GONE);
        listview.onGetMoreViewAfterRequest(updateCount, total);
    }

    /**
     * description : 恢复刷新的状态
     */
    public void recoverRefresh() {
        listview.recoverRefresh();
    }

    /**
     * description : 恢复读取更多的状态
     */
    public void recoverGetMore() {
        listview.recoverGetMore();
    }

    /**
     * description : 获取listview视图
     *
     * @return
     */
    public LBSRefreshListView getListView() {
        return listview;
    }

    public int getPage() {
        return listview.getPage();
    }

    /**
     * description : 设置悬浮视图
     *
     * @param view_hover
     */
    public void setHoverView(View view_hover) {
        if (listview != null) {
            listview.setHoverView(view_hover);
        }
    }

}
