/*
 * Abstract base for list screens that show a pull-to-refresh list under a header row whose columns
 * scroll sideways along with touches on the list. onCreateView inflates the layout, wires refresh,
 * item click and item long click to the abstract hooks, and adds the subclass's view from
 * onCreateHeadView; subclasses then call setAdapter and setPageDate once data arrives. Touches on
 * both the header and the list go through one GestureDetector that records tap and long press in
 * two shared flags. While neither flag is set, the event is replayed on the header scroll view
 * with its Y pinned, and item clicks fire only when the matching flag is set. When the total
 * exceeds the page size, a footer row asks for the next page through loadMore and is updated by
 * onLoadMoreComplete.
 */
package com.rentedex.saas.android.model.business.fragment;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.m1.view.PullToRefreshBase;
import com.rentedex.m1.view.PullToRefreshListView;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.view.MyHScrollView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 列表
 */
public abstract class TwoWayListFragment extends BaseFragment implements GestureDetector.OnGestureListener {
    private View mainView;                                        //主嵌视图
    public RelativeLayout mHead;                                //表头
    private MyHScrollView headSrcrollView;                        //表头滑动嵌套
    protected LinearLayout llTipDate1;
    private LinearLayout llTip;                                    //内容第一排提示
    protected LinearLayout llTipContent;
    protected PullToRefreshListView mListView1;        //主列表
    private ListView actualListView;                            //主列表实体
    private TextView tvCount;                                    //设置总数
    private View llLoading;                                        //正在加载中
    private View llNoContent;                                    //无内容
    public ImageView ivNew;
    /**
     * Kept so the footer can compare the number of loaded rows with total; it is only assigned
     * through setAdapter.
     */
    private BaseAdapter adapter;
    /**
     * Set by setPageDate to the full row count from the data source; pageSize is compared against
     * it to decide whether the load-more footer is needed.
     */
    private int total = 0;
    private int pageSize = 0;
    /**
     * Re-inflated on each setPageDate call that needs it, after the previous one is removed, so
     * this code attaches at most one footer at a time.
     */
    private View footView;
    private ProgressBar footPb;
    private TextView tvFootText;
    private TextView tvFootCount;

    /**
     * Created in onCreateView with this fragment as listener, and fed every touch on the header
     * and the list.
     */
    private GestureDetector mGestureDetector;

    /**
     * 设置适配器实体的内容
     *
     * @param baseAdapter
     */
    public void setAdapter(BaseAdapter baseAdapter) {
        // The null checks turn calls made before onCreateView, or with a null adapter, into no-ops
        // that keep the previous adapter.
        if (baseAdapter != null && mListView1 != null) {
            this.adapter = baseAdapter;
            mListView1.setAdapter(baseAdapter);
        }
    }

    /**
     * 设置头布线
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    public abstract View onCreateHeadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 点击list事件
     *
     * @param position
     */
    public abstract void onItemClicke(View view, int position);

    /**
     * 长按list事件
     *
     * @param position
     */
    public abstract void onItemLongClicke(View view, int position);

    /**
     * 下拉刷新列表事件
     */
    public abstract void onRefreshe();

    /**
     * 加载更多事件
     */
    public abstract void loadMore(int startNum);

    /**
     * Meant to be called once the adapter holds the loaded rows. It shows the empty view when
     * total is 0, otherwise the list, then rebuilds the footer. For example, total 45, pageSize 20
     * and 20 loaded rows give a footer showing 25 remaining; total 15 with pageSize 20 gives no
     * footer.
     */
    public void setPageDate(int total, int pageSize) {
        this.total = total;
        this.pageSize = pageSize;
        if (tvCount != null) {
            tvCount.setText("共" + total + "条");
        }
        // llLoading and llNoContent are assigned in onCreateView, so this method has to run after
        // it.
        if (total == 0) {
            llLoading.setVisibility(View.GONE);
            llNoContent.setVisibility(View.VISIBLE);
        } else {
            showListView();
        }
        // Drops the footer from an earlier call before deciding whether a new one is needed.
        actualListView.removeFooterView(footView);
        if (total > pageSize && actualListView != null) {
            footView = LayoutInflater.from(baseActivity).inflate(R.layout.view_refresh_bottomer, null);
            footPb = (ProgressBar) footView.findViewById(R.id.pull_bo_refresh_progress);
            tvFootText = (TextView) footView.findViewById(R.id.pull_bo_refresh_text);
            tvFootCount = (TextView) footView.findViewById(R.id.tv_bo_refresh_count);
            footPb.setVisibility(View.GONE);
            tvFootText.setVisibility(View.VISIBLE);
            tvFootCount.setVisibility(View.VISIBLE);
            tvFootText.setText(getString(R.string.pull_bo_refresh_more));
            // The remaining count is total minus the rows already in the adapter, so setAdapter
            // has to have been called before a total above pageSize arrives.
            tvFootCount.setText(getString(R.string.pull_refresh_hasXcount, (total - adapter.getCount())));
            actualListView.addFooterView(footView);
            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once every row is loaded, taps do nothing. Otherwise the current row count
                    // is the start offset, so with 20 rows loaded this calls loadMore(20), and the
                    // progress bar stays until onLoadMoreComplete.
                    if (adapter.getCount() < TwoWayListFragment.this.total) {
                        loadMore(adapter.getCount());
                        footPb.setVisibility(View.VISIBLE);
                        tvFootText.setVisibility(View.VISIBLE);
                        tvFootCount.setVisibility(View.GONE);
                        tvFootText.setText(getString(R.string.pull_bo_refresh_loadIng));
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mGestureDetector = new GestureDetector(baseActivity, this);
        mainView = inflater.inflate(R.layout.fragment_business_noflowlist, null);
        llTip = (LinearLayout) mainView.findViewById(R.id.ll_business_noflow_tip);
        llTipContent = (LinearLayout) mainView.findViewById(R.id.ll_business_noflowlist_btcontent);
        llTipDate1 = (LinearLayout) mainView.findViewById(R.id.ll_business_noflowlist_date_1);
        llLoading = mainView.findViewById(R.id.ic_business_noflow_load);
        llNoContent = mainView.findViewById(R.id.ic_business_noflow_nocontent);
        mHead = (RelativeLayout) mainView.findViewById(R.id.ic_business_noflow_head);
        // Being clickable makes the header consume the down event after its touch listener returns
        // false, so the listener keeps receiving the move events of that gesture.
        mHead.setFocusable(true);
        mHead.setClickable(true);
        headSrcrollView = (MyHScrollView) mHead.findViewById(R.id.mh_business_noflowlist_date);
        // The same listener class is set on the header and on the list, so dragging either one
        // scrolls the header's columns.
        mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mListView1 = (PullToRefreshListView) mainView.findViewById(R.id.pl_business_noflow_mainlist);
        // The total count text sits inside the pull-to-refresh view's own layout and is filled in
        // by setPageDate.
        tvCount = (TextView) mListView1.findViewById(R.id.pull_to_refresh_count);
        tvCount.setVisibility(View.VISIBLE);
        // 设置上下拉刷新接口
        mListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the current time on the refresh label, then hands off to the subclass,
                // which ends the animation by calling onRefreshComplete.
                DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
                String s = format1.format(new Date());
                String label = getString(R.string.pull_refresh_lastestUpdate) + s;
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                onRefreshe();
            }
        });
        actualListView = mListView1.getRefreshableView();
        actualListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The touch listener runs the gesture detector before the list dispatches the
                // click, so a drag that ends over a row does not count as a tap.
                if (onSingleTapUp)
                    onItemClicke(view, i);
            }
        });
        actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true even when the hook is not called consumes the long click, so no
                // item click follows it.
                if (longPr)
                    onItemLongClicke(view, i);
                return true;
            }
        });
        // The subclass's view goes into the tip row above the list; returning null adds nothing.
        View headView = onCreateHeadView(inflater, container, savedInstanceState);
        if (headView != null) {
            llTip.addView(headView);
        }
        ivNew = (ImageView) mainView.findViewById(R.id.iv_business_new);
        return mainView;
    }

    /**
     * Both flags are cleared in onDown at the start of each gesture and set by onLongPress and
     * onSingleTapUp; the touch listener and the item listeners read them.
     */
    boolean longPr = false;
    boolean onSingleTapUp = false;

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        longPr = false;
        onSingleTapUp = false;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        onSingleTapUp = true;
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        longPr = true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            // The detector runs first so the flags reflect this event before deciding whether to
            // pass it to the header.
            mGestureDetector.onTouchEvent(event);
            if (!longPr && !onSingleTapUp) {
                float y = event.getY();
                float x = event.getX();
                event.setLocation(x, 5);//这里修改Y的值，不让Y有变化，只有X有变化
                // Any exception from the header scroll view is swallowed, and the finally block
                // restores Y even then, because the same event object continues to the touched
                // view's own handling.
                try {
                    headSrcrollView.onTouchEvent(event);
                } catch (Exception e) {

                } finally {
                    event.setLocation(event.getX(), y);//还原MotionEvent对象
                }
            }

            // Returning false lets the touched view still handle the event itself, so the list
            // keeps its vertical scrolling and item clicks.
            return false;
        }
    }

    /**
     * 显示正在加载中界面
     */
    public void showLoading() {
        llLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭正在加载中界面
     */
    public void closeLoading() {
        llLoading.setVisibility(View.GONE);
    }

    /**
     * 显示列表界面
     */
    public void showListView() {
        llLoading.setVisibility(View.GONE);
        llNoContent.setVisibility(View.GONE);
        mListView1.setVisibility(View.VISIBLE);
    }

    /**
     * 正在加载中、无内容、列表界面全关
     */
    public void closeAllView() {
        llLoading.setVisibility(View.GONE);
        llNoContent.setVisibility(View.GONE);
        mListView1.setVisibility(View.GONE);
    }

    /**
     * 停止列表刷新状态
     */
    public void onRefreshComplete() {
        // Ends the pull-to-refresh animation that the refresh listener set in onCreateView
        // started.
        mListView1.onRefreshComplete();
    }

    /**
     * 重新设置子元素
     */
    public void reSetItem() {
        headSrcrollView.refreshView();
    }

    /**
     * 设置列表拉动刷新状态
     *
     * @param mode
     */
    public void setMode(PullToRefreshBase.Mode mode) {
        // Ignored before onCreateView has created the list.
        if (mListView1 != null)
            this.mListView1.setMode(mode);
    }

    /**
     * 设置列表刷新动画
     *
     * @param doScroll
     */
    public void setRefreshing(boolean doScroll) {
        mListView1.setRefreshing(doScroll);
    }

    /**
     * Call after the adapter has the new rows. It does nothing if no footer was ever built. When
     * every row is loaded, it shows the no-more text and hides the count; otherwise it restores
     * the load-more text with the new remaining count, for example 5 for total 45 with 40 loaded.
     */
    public void onLoadMoreComplete() {
        if (footPb != null && tvFootText != null && tvFootCount != null) {
            if (adapter.getCount() >= total) {
                footPb.setVisibility(View.GONE);
                tvFootText.setVisibility(View.VISIBLE);
                tvFootCount.setVisibility(View.GONE);
                tvFootText.setText(getString(R.string.pull_bo_refresh_none));
                tvFootCount.setText(getString(R.string.pull_refresh_hasXcount, (total - adapter.getCount())));
            } else {
                footPb.setVisibility(View.GONE);
                tvFootText.setVisibility(View.VISIBLE);
                tvFootCount.setVisibility(View.VISIBLE);
                tvFootText.setText(getString(R.string.pull_bo_refresh_more));
                tvFootCount.setText(getString(R.string.pull_refresh_hasXcount, (total - adapter.getCount())));
            }
        }
    }

    /**
     * Registers the listener on the header's scroll view; calls made before onCreateView are
     * ignored.
     */
    public void addOnScrollChangedListener(MyHScrollView.OnScrollChangedListener onScrollChangedListener) {
        if (headSrcrollView != null) {
            headSrcrollView.AddOnScrollChangedListener(onScrollChangedListener);
        }
    }
}
