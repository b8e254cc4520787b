/*
 * Extends ListView with a pull-down header that refreshes the list and a footer that loads more
 * rows, both reported through OnRefreshListener. Touch moves resize the header by changing its top
 * padding, and onScroll swaps its arrow and labels when the header passes a height threshold.
 * Releasing past that threshold schedules onRefresh through the handler. The footer is inflated
 * from invalidate() once totalCount exceeds the page size, and its text tracks how many rows
 * remain. Callers report results back through onRefreshComplete and onGetMoreViewAfterRequest,
 * which reset the pull state, update counts and toggle an overlay drawn when the list has no rows.
 */
package com.rentedex.saas.android.model.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

import java.util.Date;

/**
 * 下拉刷新的ListView
 */
@SuppressWarnings("deprecation")
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = "RefreshListView";

    /**
     * Rows in one page; the footer is added only when totalCount is greater than this, and
     * setIsHasGetMore(false) raises it to 100000.
     */
    private int C_iPageSize =20;

    // 内嵌View
    private View mRefreshView;                                  //顶部view
    
    private RelativeLayout mRefreshBottomView;                  //底部view
    /**
     * Read from refresh_max_height; headPadding caps the pulled height at this value, and
     * maxHeight - 120 is the release threshold for refreshing.
     */
    private int maxHeight;                                      //顶部view最大的高度                                                    
    private TextView mRefreshViewText;                          //刷新文字提示
    private TextView mRefreshViewCount;                         //刷新数值提示
    private TextView mRefreshViewTime;
    private ImageView mRefreshViewImage;                        //刷新图片提示
    private ProgressBar mRefreshViewProgress;                   //刷新进度条
    /**
     * Total rows the caller reports; set by setUpdateAndTotal and setTotalCount, and zeroed by
     * setOnRefreshListener and reStartListView.
     */
    private int totalCount = 0;
    /**
     * Taken from getCurrentCount() whenever the total is updated, so it excludes the header and
     * footer rows.
     */
    private int startIndex;                                    //已加载的条数
    private int mRefreshViewWidth;                              //刷新View的宽度。和ListView一样。
    /**
     * Natural height of the header: a top padding of -measureHeight hides it, and a padding of h -
     * measureHeight leaves h pixels visible.
     */
    private int measureHeight;
    private boolean mBounceHack;
    /* 动画相关 */
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;


    private OnRefreshListener mOnRefreshListener;
    private OnScrollIndexListener mOnScrollIndexListener;

    private int mCurrentScrollState;
    private LayoutInflater mInflater;
    /**
     * When false, touch moves never resize the header and a release never triggers onRefresh.
     */
    private boolean isHasRefresh = true;
    /**
     * When set before the footer is inflated, the footer background uses the transport drawable.
     */
    private boolean isLBS = false;
    @SuppressLint("HandlerLeak")
    private Handler handle = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // 隐藏高度
            if (msg.what == 1) {
                @SuppressWarnings("unused")
                AbsListView.LayoutParams params = new LayoutParams(mRefreshViewWidth, 1);
                // Negative padding equal to the natural height collapses the header fully;
                // RefreshTask sends this message after its shrink animation ends.
                mRefreshView.setPadding(mRefreshView.getPaddingLeft(), -measureHeight, mRefreshView.getPaddingRight(), mRefreshView.getPaddingBottom());
            } else if (msg.what == 2) {// 中间高度
                int middleHeight = (int) getResources().getDimension(R.dimen.refresh_middle_height);
                // Leaves refresh_middle_height pixels of the header visible, so the progress bar
                // stays on screen during the refresh.
                mRefreshView.setPadding(mRefreshView.getPaddingLeft(), middleHeight - measureHeight, mRefreshView.getPaddingRight(), mRefreshView.getPaddingBottom());
            } else if (msg.what == 3) {// 刷新

                // Runs on the handler's thread after refreshRunnable's 100 ms delay, so the
                // listener is called there and not on the worker thread.
                onRefresh();
            }

        }
    };
    /**
     * Shown in the header as the last update time; set on the first setAdapter and on each
     * prepareForRefresh.
     */
    private Date updateTime;

    /**
     * Keeps pull-down refresh enabled and passes no XML attributes to init.
     */
    public RefreshListView(Context context, int swipeBackView2, int swipeFrontView2) {
        super(context);
        init(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only refresh_a_hasRefresh is read, and the TypedArray is recycled before init builds the
        // header.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.refreshListView);
        // refresh_a_hasRefresh turns pull-down refresh on, and it defaults to true.
        isHasRefresh = a.getBoolean(R.styleable.refreshListView_refresh_a_hasRefresh, true);
        a.recycle();
        init(context, attrs);
    }

    /**
     * Same as the two-argument constructor, with a default style passed to ListView.
     */
    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.refreshListView);
        isHasRefresh = a.getBoolean(R.styleable.refreshListView_refresh_a_hasRefresh, true);
        a.recycle();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        
        intiAnimation();

        setHeaderDividersEnabled(false);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent and never added as a child; it is measured, laid out and drawn
        // by hand in onLayout and dispatchDraw.
        vLoadNocontent = mInflater.inflate(R.layout.view_listview_loadandnocontent, null);
        tvLoadNocontent = (TextView) vLoadNocontent.findViewById(R.id.tv_loadContent);

        mRefreshView = mInflater.inflate(R.layout.view_refresh_header, this, false);
        mRefreshViewText =  (TextView) mRefreshView.findViewById(R.id.pull_to_refresh_text);
        mRefreshViewCount = (TextView) mRefreshView.findViewById(R.id.tv_refresh_count);
        mRefreshViewTime = (TextView) mRefreshView.findViewById(R.id.tv_refresh_time);
        mRefreshViewImage = (ImageView) mRefreshView.findViewById(R.id.pull_to_refresh_image);
        mRefreshViewProgress = (ProgressBar) mRefreshView.findViewById(R.id.pull_to_refresh_progress);
        vRefreshWhite = mRefreshView.findViewById(R.id.v_refresh_white);
        mRefreshViewImage.setMinimumHeight(50);
        addHeaderView(mRefreshView);

        // Registers through super, because the overridden setOnScrollListener only stores an
        // outside listener, which both scroll callbacks forward to.
        super.setOnScrollListener(this);

        // The header has no size before layout, so it is measured here to learn the height needed
        // to hide it.
        measureView(mRefreshView);

        maxHeight = (int) getResources().getDimension(R.dimen.refresh_max_height);
        measureHeight = mRefreshView.getMeasuredHeight();
        // Hides the header completely by shifting its content up by its whole height;
        // getCurrentCount later subtracts one row for this header.
        mRefreshView.setPadding(0, measureHeight * (-1), 0, 0);
    }

    public void setLoadContent(String text) {
        tvLoadNocontent.setText(text);
    }

    /**
     * The flip turns the arrow from 0 to -180 degrees about its centre over 250 ms, the reverse
     * turns it back, and fillAfter keeps the end angle.
     */
    private void intiAnimation() {
        mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250);
        mReverseFlipAnimation.setFillAfter(true);
    }

    /**
     * Adds the footer when none is attached and totalCount exceeds C_iPageSize. It is called from
     * every invalidate(), so the footer appears once a large enough total arrives: with a page
     * size of 20, a totalCount of 45 adds it and a totalCount of 20 does not.
     */
    private void addRefreshBottomView() {
        if (mRefreshBottomView == null || (mRefreshBottomView != null && getFooterViewsCount() == 0)) {

            if (totalCount > C_iPageSize) {
                LogM.i("tag", "加载更多");
                mRefreshBottomView = (RelativeLayout) mInflater.inflate(R.layout.view_refresh_bottomer, this, false);
                if (isLBS) {
                    mRefreshBottomView.findViewById(R.id.pull_to_refresh_bottomer).setBackgroundResource(R.drawable.transport);
                }
                
                mRefreshBottomViewText =  (TextView) mRefreshBottomView.findViewById(R.id.pull_bo_refresh_text);
                mRefreshBottomViewCount =  (TextView) mRefreshBottomView.findViewById(R.id.tv_bo_refresh_count);
                mRefreshBottomViewImage = (ImageView) mRefreshBottomView.findViewById(R.id.pull_bo_refresh_image);
                mRefreshBottomViewProgress = (ProgressBar) mRefreshBottomView.findViewById(R.id.pull_bo_refresh_progress);
                int has = 0;
                // Remaining rows, floored at 0: a total of 45 with 20 rows loaded shows 25.
                if (totalCount - getCurrentCount() > 0) {
                    has = totalCount - getCurrentCount();
                }
                mRefreshBottomViewCount.setText((getResources().getString(R.string.Schedule_has)) + has + getResources().getString(R.string.Schedule_count));
                mRefreshBottomViewImage.setMinimumHeight(50);
                // Tapping the footer also loads more, subject to the 500 ms debounce in
                // OnClickGetMOreListener.
                mRefreshBottomView.setOnClickListener(new OnClickGetMOreListener());
                addFooterView(mRefreshBottomView);
               
            }
        }
    }

    /**
     * Last measure specs passed to this list, reused so the empty-content overlay is measured to
     * the same size.
     */
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    /**
     * Lays the overlay out over the whole list; this is skipped while heightMeasureSpec is still
     * 0, as it is before the first onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mRefreshViewWidth = r - l;

        if (vLoadNocontent != null) {
            if (heightMeasureSpec != 0) {
                vLoadNocontent.measure(widthMeasureSpec, heightMeasureSpec);
                vLoadNocontent.layout(0, 0, r - l, b - t);
            }
        }
    }
    /**
     * Draws the overlay on top of the rows when the last result left no rows.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isShowLaodNocontent) {

            drawChild(canvas, vLoadNocontent, getDrawingTime());
        }
    }




    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Only the first adapter sets updateTime; later adapters keep the last refresh time.
     */
    private boolean isFirstSetAdapter = true;

    /**
     * Position 0 is the header row, so a new adapter starts scrolled to the top.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        setSelection(0);
        if (isFirstSetAdapter) {
            updateTime = new Date();
            isFirstSetAdapter = false;
        }
    }

    /**
     * Stores the caller's listener without replacing this list as the scroll listener; both
     * callbacks forward to it after their own work.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mOnScrollListener = l;
    }

    private AbsListView.OnScrollListener mOnScrollListener;

    /**
     * True from a move event until the next up event; onScroll uses it to tell finger drags from
     * other scrolls.
     */
    private boolean isMoveing = false;
    private boolean isFirstMove = true;
    private boolean isGetMoreFlag = true;                       //到最底部时，是否自动加载更多。
    /**
     * Time of the last accepted footer click, used for the 500 ms debounce.
     */
    private long onclickTime = 0;
    /**
     * middleFlag and maxFlag make each arrow animation start once per threshold crossing instead
     * of on every scroll callback.
     */
    private boolean middleFlag = true;
    private boolean isShowUpdateTime = true;
    /**
     * On move, resizes the header; on up, either starts a refresh, collapses the header, or
     * triggers load more. The event is always passed on to ListView afterwards, so normal
     * scrolling still works.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int y = (int) ev.getY();
        mBounceHack = false;
         
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Child index under the finger, or -1; cleared on up.
                local = apointToPosition((int) ev.getX(), (int) ev.getY());
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
                
                isFirstMove = true;
                // Restores the scroll bar that headPadding turns off while pulling, and shows the
                // view that applyHeaderPadding hides during the drag.
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }
                
                if (!vRefreshWhite.isShown()) {
                    vRefreshWhite.setVisibility(View.VISIBLE);
                }
                // Positive when the finger finished above its first move position, meaning the
                // list was pushed upward.
                int yDis = mLastMotionY-y;
            
                if (getFirstVisiblePosition() == 0 && isHasRefresh) {
                    // Released past maxHeight - 120: the header goes to its middle height, and
                    // onRefresh is scheduled on a worker thread that posts back after 100 ms.
                    if (mRefreshView.getBottom() >= maxHeight-120) {
                        LogM.i("tag", "等待");
                        prepareForRefresh();
                        // refreshFlag stays true until onRefreshComplete, so further releases
                        // while a refresh is pending start no new thread.
                        if (!refreshFlag) {
                            new Thread(refreshRunnable).start();
                            refreshFlag = true;
                        }
                    } else {

                        // Otherwise the header animates shut and the list returns to its first
                        // row.
                        if (mRefreshView.getBottom() < maxHeight -120 || mRefreshView.getTop() <= 0) {
                            LogM.i("tag", "恢复");
                            resetHeader();
                            setSelection(0);
                        }
                    }
                }

                
                // 处理加载更多
                if (mRefreshBottomView != null && getFooterViewsCount() != 0) {

                    // Footer text equal to pull_bo_refresh_none marks that every row is loaded,
                    // which blocks load more.
                    boolean none = mRefreshBottomViewText.getText().toString().equals(getResources().getString(R.string.pull_bo_refresh_none));
                    // isScroll is set by any onScroll call during the drag, so an upward swipe
                    // loads more only when the list itself did not scroll; isGetMoreFlag blocks
                    // repeats until onGetMoreViewAfterRequest.
                    if (yDis > 0 && !isScroll && !none && isGetMoreFlag) {
                        
                        isGetMoreFlag = false;
                        prepareForGetMore();
                        onGetMore();
                    }
                }
                // Per-gesture state is cleared so the next gesture starts fresh.
                isScroll = false;
                local = 0;
                isMoveing = false;
                break;
            case MotionEvent.ACTION_MOVE:// 正在滚动

                isMoveing = true;
                if (isFirstMove) {
                    // The reference Y from the down event is replaced by the first move event's Y.
                    mLastMotionY = y;
                    isFirstMove = false;
                }
                // Every move event, including its batched history points, feeds the header height.
                applyHeaderPadding(ev);
                break;

        }        
        return super.onTouchEvent(ev);
    }

    /**
     * Applies each batched historical Y before the current one, so the header follows the finger's
     * whole path.
     */
    private void applyHeaderPadding(MotionEvent ev) {
        if (isHasRefresh) {
            if (vRefreshWhite.isShown()) {
                vRefreshWhite.setVisibility(View.INVISIBLE);
            }
            int historySize = ev.getHistorySize();
            for (int p = 0; p < historySize; p++) {
                headPadding((int) ev.getHistoricalY(p));
            }
            headPadding((int) ev.getY());
        }
    }


    /**
     * While the first row is visible, sets the header height to mLastHeight plus the finger's
     * travel divided by 1.7, clamped to the range 1 to maxHeight. For example, mLastHeight 1 and a
     * 170 pixel drag give 1 + 100 = 101 visible pixels.
     */
    private void headPadding(int historicalY) {
        if (getFirstVisiblePosition() == 0) {
            if (isVerticalScrollBarEnabled()) {
                setVerticalScrollBarEnabled(false);
            }

            int topPadding = mLastHeight + (int) ((historicalY - mLastMotionY) / 1.7);
            int maxHeight = (int) getResources().getDimension(R.dimen.refresh_max_height);
            if (topPadding > maxHeight) {
                topPadding = maxHeight;
            } else if (topPadding <= 1){
                topPadding = 1;
            }
            // A clamped value of 1 leaves the padding unchanged, so pushing up never collapses the
            // header here; collapsing is left to resetHeader.
            if (topPadding  != 1) {
                mRefreshView.setPadding(mRefreshView.getPaddingLeft(), topPadding-measureHeight, mRefreshView.getPaddingRight(), mRefreshView.getPaddingBottom());
            }
        }
    }


    /**
     * Captured in onScrollStateChanged when touch scrolling starts; it is the base height for
     * headPadding.
     */
    private int mLastHeight;                   //开始拖动时顶部view的高度
    /**
     * Set on down, overwritten by the first move's Y, and compared with the up Y to compute yDis.
     */
    private int mLastMotionY;         //手势开始移动时的位置
    /**
     * The Scroller runs currY from 0 to 1 - height over 400 ms with deceleration, and RefreshTask
     * applies each step through the handler.
     */
    private void resetHeaderPadding() {


        scroll = new Scroller(getContext(), new DecelerateInterpolator());
        scroll.startScroll(0, 0, 0, (-mRefreshView.getHeight())+1, 400);
        handle.post(new RefreshTask());
    }


    /**
     * Polls the Scroller about every 16 ms and shrinks the header by each step; when the scroll
     * ends, it sends message 1 to hide the header fully.
     */
    class RefreshTask implements Runnable{
        /**
         * Scroller Y already applied, so each frame shrinks the header only by the new distance.
         */
        private int offset;

        @Override
        public void run() {
            if (!scroll.isFinished()) {
                scroll.computeScrollOffset();
                slipViewForShrikRUN(scroll.getCurrY());
                handle.postDelayed(this, 16);
            }else {
                Message mes = new Message();
                mes.what = 1;
                handle.sendMessage(mes);
            }
        }
        private void slipViewForShrikRUN(int dictanceX){

            // The Scroller moves only toward negative values, so this difference is zero or less.
            int xOffSet = dictanceX - offset;

            if (xOffSet <= 0){

                // New visible height: for a 200 pixel header and a step of -50, 150 pixels remain;
                // values below 1 are not applied.
                int dictanceY = mRefreshView.getHeight()+xOffSet;
                if (dictanceY >= 1) {
                    mRefreshView.setPadding(mRefreshView.getPaddingLeft(), dictanceY-measureHeight, mRefreshView.getPaddingRight(), mRefreshView.getPaddingBottom());
                }
                offset = dictanceX;

            }

        }
    }
    private View vRefreshWhite;
    private View vLoadNocontent;
    private TextView tvLoadNocontent;                   //加载或者没有更多显示的文字
    /**
     * Set by onRefreshComplete and onGetMoreViewAfterRequest when getCurrentCount() is 0, and
     * cleared by the reset methods.
     */
    private boolean isShowLaodNocontent;                //是否显示加载或者没有更多


    /**
     * Collapses the header and puts the arrow back in place of the progress bar, unless the header
     * is already at its minimum height of 1.
     */
    private void resetHeader() {
        if (mRefreshView.getHeight() != 1) {
            resetHeaderPadding();
            mRefreshViewImage.clearAnimation();
            mRefreshViewImage.setVisibility(View.VISIBLE);
            mRefreshViewProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes a view that has not been laid out: width from its layout params against a zero parent
     * spec, and height exact if the params give a positive size, otherwise unspecified so the view
     * takes its natural height.
     */
    private void measureView(View child) {

        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    /**
     * True from the release that schedules a refresh until onRefreshComplete.
     */
    private boolean refreshFlag;
    /**
     * Set when onScroll fires during a drag and cleared on up; an up with this set does not load
     * more.
     */
    private boolean isScroll = false;


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollIndexListener != null) {
            // Adapter positions include the header, so the reported index is shifted down by one:
            // a first visible item of 3 gives 2, and 0 stays 0.
            int i = firstVisibleItem == 0 ? 0 : firstVisibleItem - 1;
            mOnScrollIndexListener.firstItem(i);
        }
        
        // Runs during finger drags, and also when idle with no total reported and no refresh
        // pending.
        if (isMoveing || (mCurrentScrollState == SCROLL_STATE_IDLE && totalCount == 0 && !refreshFlag)) {
            isScroll = true;
            if (firstVisibleItem == 0) {
                mRefreshViewTime.setVisibility(View.VISIBLE);
                mRefreshViewImage.setVisibility(View.VISIBLE);
                mRefreshViewProgress.setVisibility(View.GONE);
                mRefreshViewText.setVisibility(View.VISIBLE);
                mRefreshViewImage.setImageResource(R.drawable.pic_arrow);
                
                // Past the release threshold: shows the release label and flips the arrow once.
                if (mRefreshView.getBottom() >= maxHeight-120) {
                      
                    if (maxFlag) {
                        mRefreshViewText.setText(R.string.pull_to_refresh_release_label);
                        mRefreshViewImage.clearAnimation();
                        mRefreshViewImage.startAnimation(mFlipAnimation);
                        maxFlag = false;
                        middleFlag = true;
                    }
                } else if (mRefreshView.getBottom() < maxHeight - 120) {
                    // Below the threshold: shows the last update time, the total count and the
                    // pull label, and flips the arrow back once.
                    if (middleFlag) {
                        if (isShowUpdateTime) {
                            mRefreshViewTime.setText(getContext().getString(R.string.Schedule_lastestUpdate) + TransitionDate.DateToStr(updateTime, "yyyy-MM-dd HH:mm"));
                            isShowUpdateTime = false;
                        } else {
                            mRefreshViewTime.setText(getContext().getString(R.string.Schedule_lastestUpdate) + TransitionDate.DateToStr(updateTime, "yyyy-MM-dd HH:mm"));
                        }
                        mRefreshViewCount.setText(getContext().getString(R.string.Schedule_all) + totalCount + getContext().getString(R.string.Schedule_count));
                        mRefreshViewCount.setVisibility(View.VISIBLE);
                        mRefreshViewText.setText(R.string.pull_to_refresh_pull_label);
                        mRefreshViewImage.clearAnimation();
                        mRefreshViewImage.startAnimation(mReverseFlipAnimation);
                        middleFlag = false;
                        maxFlag = true;
                    }
                    
                } 
            } else {
                // The arrow is hidden whenever the header row is not the first visible item.
                mRefreshViewImage.setVisibility(View.GONE);
            }
        } else {
            // mBounceHack marks a fling that reached the first row; it is cleared on each touch
            // event and when scrolling goes idle.
            if (mCurrentScrollState == SCROLL_STATE_FLING && firstVisibleItem == 0) {
                mBounceHack = true;
            }

        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
    private boolean maxFlag;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mCurrentScrollState = scrollState;
        if (mCurrentScrollState == SCROLL_STATE_IDLE) {
            mBounceHack = false;
        }
        
        // State 1 is SCROLL_STATE_TOUCH_SCROLL; the header height at that moment becomes the base
        // for headPadding.
        if (mCurrentScrollState == 1) {
            mLastHeight = mRefreshView.getHeight();
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    private Scroller scroll;
    /**
     * Shows the refreshing state: header at its middle height, progress bar in place of the arrow,
     * count and time hidden, and updateTime set to now.
     */
    public void prepareForRefresh() {
        prepareHeaderPadding();
        updateTime = new Date();
        mRefreshViewImage.setVisibility(View.GONE);
        mRefreshViewCount.setVisibility(View.GONE);
        mRefreshViewTime.setVisibility(View.GONE);
        mRefreshViewImage.setImageDrawable(null);
        mRefreshViewProgress.setVisibility(View.VISIBLE);
        mRefreshViewText.setText(R.string.pull_to_refresh_refreshing_label);
    }

    private void prepareHeaderPadding(){
            Message mes = new Message();
            mes.what = 2;
            handle.sendMessage(mes);
    }

    /**
     * Swaps the footer arrow and count for the progress bar and the refreshing label; the footer
     * views must already be inflated.
     */
    private void prepareForGetMore() {
        mRefreshBottomViewImage.setVisibility(View.GONE);
        mRefreshBottomViewCount.setVisibility(View.GONE);
        mRefreshBottomViewImage.setImageDrawable(null);
        mRefreshBottomViewProgress.setVisibility(View.VISIBLE);
        mRefreshBottomViewText.setText(R.string.pull_to_refresh_refreshing_label);
    }

    /**
     * 加载更多动作完成后，需要调用的方法
     * @param count
     */
    public void onGetMoreViewAfterRequest(int count){
        // Re-arms automatic load more and the arrow flags, then shows the empty overlay only when
        // no rows are loaded.
        isGetMoreFlag = true;
        middleFlag = true;
        maxFlag = false;
        isShowLaodNocontent = false;
        if (getCurrentCount() == 0) {
            isShowLaodNocontent = true;
            invalidate();
        }
        // setTotalCount calls invalidate, which can add the footer before setBottomState updates
        // its text.
        setTotalCount(count);
        setBottomState(count);
        invalidateViews();
    }


    /**
     * 根据总数和已添加数设置加载更多的底部状态
     * @param count                 总数
     */
    private void setBottomState(int count) {
        // With a count of 45 and 20 rows loaded, the footer shows the more label and 25; with a
        // count of 20 and 20 loaded, it shows none and 0.
        if (mRefreshBottomView != null || getFooterViewsCount() != 0) {
            int currentCount = getCurrentCount();
            int more = 0;
            if (count-currentCount > 0) {
                more = count-currentCount;
            }

            if (currentCount < count) {
                mRefreshBottomViewCount.setVisibility(View.VISIBLE);
                mRefreshBottomViewProgress.setVisibility(View.GONE);
                mRefreshBottomViewText.setText(R.string.pull_bo_refresh_more);
                mRefreshBottomViewCount.setText(getContext().getString(R.string.Schedule_has)+more+getContext().getString(R.string.Schedule_count));
            } else {
                mRefreshBottomViewCount.setVisibility(View.GONE);
                mRefreshBottomViewProgress.setVisibility(View.GONE);
                mRefreshBottomViewText.setText(R.string.pull_bo_refresh_none);
                mRefreshBottomViewCount.setText(getContext().getString(R.string.Schedule_has)+more+getContext().getString(R.string.Schedule_count));
            }
        }
    }

    /**
     * Both callbacks do nothing when no OnRefreshListener is set.
     */
    private void onRefresh() {
        LogM.i(TAG, "onRefresh");
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    private void onGetMore() {
        LogM.i(TAG, "onGetMore");
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onGetMore();
        }
    }

    /**
     * 下拉刷新之后的数据处理。
     * updateCount              当前更新的条数
     * totalCount               总的条数
     */
    public void onRefreshComplete(int updateCount, int totalCount) {
        // Clears the pending refresh, stores the new total, toggles the empty overlay and
        // collapses the header.
        LogM.i(TAG, "onRefreshComplete更新"+updateCount+"总共"+totalCount);
       
        refreshFlag = false;
        setUpdateAndTotal(updateCount, totalCount);
        if (getCurrentCount() == 0) {
            isShowLaodNocontent = true;
            this.invalidate();
        } else {
            isShowLaodNocontent = false;
            this.invalidate();
        }
        resetHeader();
        // Footer state and selection are updated only when the header still shows, or when the
        // footer count is hidden, as prepareForGetMore and the none state leave it.
        if (mRefreshView.getBottom() > 0 || (mRefreshBottomViewCount != null && mRefreshBottomViewCount.getVisibility() == View.GONE)) {
            setBottomState(totalCount);
            this.invalidateViews();
            setSelection(0);
        }
    }

    /**
     * Collapses the header without touching counts or refreshFlag.
     */
    public void recoverRefresh(){
        resetHeader();
    }
    /**
     * Hides the footer progress bar only; the footer text and isGetMoreFlag stay as they are.
     */
    public void recoverGetMore() {
        if (mRefreshBottomView != null || getFooterViewsCount() != 0) {
            mRefreshBottomViewProgress.setVisibility(View.GONE);
        }
    }
    /**
     * Stores the total, recounts loaded rows, lets invalidate add the footer if needed, and shows
     * the total in the header.
     */
    public void setUpdateAndTotal(final int update, final int total) {
        totalCount = total;
        startIndex = getCurrentCount();
        invalidate();
        mRefreshViewCount.setText(getContext().getString(R.string.Schedule_all) + totalCount + getContext().getString(R.string.Schedule_count));
    }
    /**
     * Same as setUpdateAndTotal, without changing the header label.
     */
    private void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        startIndex = getCurrentCount();
        invalidate();
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setIsHasRefresh(boolean b) {
        this.isHasRefresh = b;
    }
    /**
     * Passing false raises the page size so the footer is added only beyond 100000 rows; passing
     * true does not lower it again.
     */
    public void setIsHasGetMore(boolean b) {
        if (!b) {
            C_iPageSize = 100000;
        }
    }


    /**
     * Only affects a footer inflated after this call.
     */
    public void setIsLBS(boolean isLBS) {
        this.isLBS = isLBS;
    }
    
    /**
     * Resets counts, the overlay and the footer before storing the listener; the footer returns on
     * a later invalidate once the total again exceeds the page size.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        startIndex = 0;
        totalCount = 0;
        isShowLaodNocontent = false;
        if (mRefreshBottomView != null) {
            removeFooterView(mRefreshBottomView);
        }
        this.mOnRefreshListener = onRefreshListener;
    }
    /**
     * Same reset as setOnRefreshListener, keeping the current listener.
     */
    public void reStartListView() {
        startIndex = 0;
        totalCount = 0;
        isShowLaodNocontent = false;
        if (mRefreshBottomView != null) {
            removeFooterView(mRefreshBottomView);
        } 
    }


    /**
     * ListView的刷新监听器
     *
     */
    public interface OnRefreshListener {

        /**
         * 下拉刷新
         */
        public void onRefresh();
        /**
         * 加载更多*
         */
        public void onGetMore();
    }

    /**
     * Runs on a worker thread: waits 100 ms, then asks the handler to call onRefresh; if
     * interrupted, no message is sent and refreshFlag stays set.
     */
    private Runnable refreshRunnable = new Runnable() {
        public void run() {
            try {
                    Thread.sleep(100);
                    Message msg = new Message();
                    msg.what = 3;
                    handle.sendMessage(msg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Every invalidate also checks whether the load-more footer should be added, which is how
     * count updates make it appear.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        addRefreshBottomView();
    }

    /**
     * Loaded rows, excluding the header and, when attached, the footer: 22 adapter rows with a
     * footer give 20. An adapter must already be set.
     */
    private int getCurrentCount() {
        int count = getAdapter().getCount();
        if (mRefreshBottomView != null && getFooterViewsCount() != 0) {
            count -= 2;
        } else {
            count -= 1;
        }
        return count;
    }
    private int local;// 代表手动滚动的那个控件上的位置
    private Rect mTouchFrame;

    /**
     * Returns the index among the current children, not the adapter position, of the last visible
     * child whose hit rect contains the point, or -1; the Rect is reused across calls.
     */
    private int apointToPosition(int x, int y) {
        Rect frame = mTouchFrame;
        if (frame == null) {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }

        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return i + 0;
                }
            }
        }
        return -1;
    }

    /**
     * Selects the given position when run; setMSelection posts it on this view's queue with a 10
     * ms delay.
     */
    class MSelect implements Runnable {
        private int isVisible;

        public MSelect(int isVisible) {
            this.isVisible = isVisible;
        }

        public void run() {

            setSelection(isVisible);


        }
    }

    public void setMSelection(int position) {
        postDelayed(new MSelect(position), 10);
    }
    private TextView mRefreshBottomViewCount;   //加载更多个数提示
    private TextView mRefreshBottomViewText;   //底部下拉刷新文字提示
    private ImageView mRefreshBottomViewImage; //底部下拉刷新图片提示
    private ProgressBar mRefreshBottomViewProgress;
    /**
     * Ignores taps within 500 ms of the last accepted one and loads more unless the footer says
     * none; unlike the swipe path, it does not check isGetMoreFlag.
     */
    private class OnClickGetMOreListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            long time = System.currentTimeMillis();
            if(time - onclickTime < 500){
                return;
            }
            onclickTime = time;
            boolean none = mRefreshBottomViewText.getText().toString().equals(getContext().getString(R.string.pull_bo_refresh_none));
            if (!none) {
                prepareForGetMore();
                onGetMore();
            }
        }
    }

    /**
     * 真实的滑动监听
     */
    public interface OnScrollIndexListener{
        void firstItem(int first);
    }

    /**
     * The listener receives first-visible indexes with the header row discounted.
     */
    public void setOnScrollIndexListener(OnScrollIndexListener onScrollIndexListener) {
        mOnScrollIndexListener = onScrollIndexListener;
    }
}
