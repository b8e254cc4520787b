/*
 * Turns an expandable list into a pull-down-to-refresh and load-more list, and shows or hides an
 * optional Today button from the group at the top. A header row is hidden by giving it a top
 * padding equal to minus its measured height. Touch moves grow that padding, and release past a
 * threshold parks the header and fires onRefresh on the main thread through the handler. The
 * listener answers with onRefreshComplete, which animates the header closed. A footer is added
 * from invalidate once the reported total exceeds the page size, and the listener answers each
 * onGetMore with onGetMoreViewAfterRequest, which advances startIndex.
 */
package com.rentedex.saas.android.model.carlendar.view;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.carlendar.utils.CaBaseExpandableListAdapter;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

import java.util.Date;

/**
 * 讀取視圖(刷新)
 */
public class CaLoadListView extends SaBaseExpandableListView implements
		AbsListView.OnScrollListener {

	private LayoutInflater mInflater;
	/**
	 * Footer row, built lazily by addRefreshBottomView; it stays null until a total larger than
	 * C_iPageSize has been reported.
	 */
	private RelativeLayout mRefreshBottomView;

	/**
	 * Both rotations turn the arrow between 0 and -180 degrees around its centre in 250 ms and
	 * keep the end pose, so the arrow stays flipped between threshold crossings.
	 */
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	private ImageView mRefreshBottomViewImage;
	private ProgressBar mRefreshBottomViewProgress;
	private TextView mRefreshBottomViewText;
	private TextView mRefreshBottomViewCount;
	private ImageView mRefreshViewImage;
	private ProgressBar mRefreshViewProgress;
	private TextView mRefreshViewText;
	private TextView mRefreshViewCount;
	private TextView mRefreshViewTime;

	private int mRefreshViewWidth;
	//空视图
	private View vLoadNocontent;
	//顶部间隔视图
	private View vRefreshWhite;
	/**
	 * The footer is only added when totalCount exceeds this; setIsHasGetMore(false) raises it to
	 * 100000.
	 */
	private int C_iPageSize = 20; // 每页的行数
	private int totalCount = 0;// 总数据的行数
	/**
	 * Set from onRefreshComplete; while it is 0 and no refresh is running, onScroll also updates
	 * the header in the idle state.
	 */
	private int upTotalCount = 0;// 更新时总数据的行数
	private boolean isHasRefresh = true;// 是否有刷新功能
	/**
	 * Receives onRefresh and onGetMore; when null, both calls do nothing.
	 */
	private OnRefreshListener mOnRefreshListener;
	
	private View mRefreshView;
	/**
	 * Last state given to onScrollStateChanged, read by onScroll to decide whether to update the
	 * header.
	 */
	private int mCurrentScrollState;
	/**
	 * Base y of the current drag; set on ACTION_DOWN and again on the first ACTION_MOVE after each
	 * release.
	 */
	private int mLastMotionY;
	/**
	 * The caller's listener, stored here because this class occupies the list's own scroll
	 * listener slot and forwards every event to it.
	 */
	private OnScrollListener mOnScrollListener;

	private static final String TAG = "RefreshListView";

	/**
	 * One Rect reused by apointToPosition, so no new Rect is made per touch.
	 */
	private Rect mTouchFrame;
	private int local;

	/**
	 * Set while flinging with the first row visible; cleared by every touch event and when
	 * scrolling goes idle.
	 */
	private boolean mBounceHack;
    /**
     * Runs on the thread that builds the view. what 1 hides the header fully, what 2 parks it at
     * refresh_middle_height, and what 3 calls onRefresh.
     */
    @SuppressLint("HandlerLeak")
    private Handler handle = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            if(msg.what == 1) {
            	mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
    					-measureHeight, mRefreshView.getPaddingRight(),
    					mRefreshView.getPaddingBottom());
            } else if(msg.what == 2) {
            	// Example: middle height 60 and measured height 80 give a top padding of -20,
            	// leaving 60 px of header visible.
            	int middleHeight=(int) getResources().getDimension(R.dimen.refresh_middle_height);
            	mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
    					middleHeight-measureHeight, mRefreshView.getPaddingRight(),
    					mRefreshView.getPaddingBottom());
            }else if(msg.what == 3) {
            	onRefresh();
            }
        };
    };
    /**
     * True from the release that starts a refresh until onRefreshComplete; it stops a second
     * worker thread from starting and blocks onScroll's idle-state header updates.
     */
    private boolean refreshFlag;
    // 稍作延迟后在主线程触发刷新
    private Runnable refreshRunnable=new Runnable() {
		@Override
		public void run() {
			// The sleep happens on the worker thread, not the UI thread. If interrupted, message 3
			// is never sent and refreshFlag stays true until onRefreshComplete.
			try {
				Thread.sleep(100);
				Message mes=new Message();
				mes.what=3;
				handle.sendMessage(mes);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	};
	/**
	 * Optional button supplied by setBtnButton; onScroll hides it when the top group is the Today
	 * group and isToday is set.
	 */
	private Button btnToday;

	public CaLoadListView(Context context) {
		super(context);
		init(context);
	}

	public CaLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.refreshListView);
		// refresh_a_hasRefresh turns pull-down refresh on, and it defaults to true.
		isHasRefresh = a.getBoolean(R.styleable.refreshListView_refresh_a_hasRefresh,
				true);
		a.recycle();
		init(context);
	}

	/**
	 * Reads the same refresh attribute as the two-argument constructor before init.
	 */
	public CaLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.refreshListView);
		isHasRefresh = a.getBoolean(R.styleable.refreshListView_refresh_a_hasRefresh,
				true);
		a.recycle();
		init(context);
	}

	/**
	 * Called from every constructor, so the header is added before any adapter is set. The header
	 * is measured first so its height is known before layout.
	 */
	private void init(Context context) {
		intiAnimation();
		setHeaderDividersEnabled(false);
		// 点击一次回调
		setOnGroupClickListener(this);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and never added as a child; onLayout measures it and places it
		// over the list's bounds.
		vLoadNocontent=mInflater.inflate(R.layout.view_listview_loadandnocontent, null);
		tvLoadNocontent=(TextView) vLoadNocontent.findViewById(R.id.tv_loadContent);
		mRefreshView = mInflater.inflate(R.layout.view_refresh_header, this,
				false);
		mRefreshViewText = (TextView) mRefreshView
				.findViewById(R.id.pull_to_refresh_text);
		mRefreshViewText.setText(R.string.pull_to_refresh_pull_label1);
		mRefreshViewCount = (TextView) mRefreshView
				.findViewById(R.id.tv_refresh_count);
		mRefreshViewCount.setVisibility(View.GONE);
		mRefreshViewTime = (TextView) mRefreshView
				.findViewById(R.id.tv_refresh_time);
		mRefreshViewTime.setVisibility(View.GONE);
		mRefreshViewImage = (ImageView) mRefreshView
				.findViewById(R.id.pull_to_refresh_image);
		mRefreshViewProgress = (ProgressBar) mRefreshView
				.findViewById(R.id.pull_to_refresh_progress);
		vRefreshWhite=mRefreshView.findViewById(R.id.v_refresh_white);
		mRefreshViewImage.setMinimumHeight(50);

		this.addHeaderView(mRefreshView);
		// Calls super because the overridden setOnScrollListener only stores the caller's
		// listener; this registers the view itself.
		super.setOnScrollListener(this);

		measureView(mRefreshView);
		// A release refreshes when the header's bottom edge reaches maxHeight-120 px.
		maxHeight=(int) getResources().getDimension(R.dimen.refresh_max_height);
		measureHeight=mRefreshView.getMeasuredHeight();
		// Example: a natural height of 80 gives a top padding of -80, which pulls the header fully
		// out of sight.
		mRefreshView.setPadding(0, -1 * measureHeight, 0, 0);
		
	}
	/**
	 * Sets the text of the loading/empty view inflated in init.
	 */
	public void setLoadContent(String content){
		tvLoadNocontent.setText(content);
	}

	private void intiAnimation() {
		mFlipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);

		mReverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);
	}

	/**
	 * 添加刷新的底部
	 */
	private void addRefreshBottomView() {

		int remainCount=0;
		if (mRefreshBottomView == null ||(mRefreshBottomView != null && this.getFooterViewsCount()==0) ) {
			if (totalCount > C_iPageSize) {
				LogM.i("tag","加载更多");
				mRefreshBottomView = (RelativeLayout) mInflater.inflate(
						R.layout.view_refresh_bottomer, this, false);
				mRefreshBottomViewText = (TextView) mRefreshBottomView
						.findViewById(R.id.pull_bo_refresh_text);
				mRefreshBottomViewCount = (TextView) mRefreshBottomView
						.findViewById(R.id.tv_bo_refresh_count);
				mRefreshBottomViewCount.setVisibility(View.GONE);
				mRefreshBottomViewImage = (ImageView) mRefreshBottomView
						.findViewById(R.id.pull_bo_refresh_image);
				mRefreshBottomViewProgress = (ProgressBar) mRefreshBottomView
						.findViewById(R.id.pull_bo_refresh_progress);
				// Keeps the remaining count at 0 instead of going negative when more rows are
				// loaded than the total.
				if(totalCount-getCurrentCount()>0) {
					remainCount = totalCount-getCurrentCount();
				}
				mRefreshBottomViewCount.setText(getContext().getString(R.string.Schedule_has)+remainCount+getContext().getString(R.string.Schedule_count));
				mRefreshBottomViewImage.setMinimumHeight(50);
				// A tap on the footer is a second way to load more, next to the pull-up in
				// onTouchEvent.
				mRefreshBottomView.setOnClickListener(new OnClickGetMOreListener());
				this.addFooterView(mRefreshBottomView);
				measureView(mRefreshBottomView);
			}
		}
	}

	/**
	 * The specs stored by onMeasure are reused in onLayout to size the loading/empty view to the
	 * list.
	 */
	private int heightMeasureSpec;
	private int widthMeasureSpec;

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.widthMeasureSpec = widthMeasureSpec;
		this.heightMeasureSpec = heightMeasureSpec;
	}
	/**
	 * 是否显示加载或者没有内容
	 */
	private boolean isShowLaodNocontent;
	/**
	 * 没有内容或者加载视图
	 */
	private TextView tvLoadNocontent;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mRefreshViewWidth = r - l;
		// heightMeasureSpec stays 0 until the first onMeasure stores a spec, so the empty view is
		// only measured after that.
		if (vLoadNocontent != null&&heightMeasureSpec>0) {
			vLoadNocontent.measure(widthMeasureSpec, heightMeasureSpec);
			vLoadNocontent.layout(l, t, r, b);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	/**
	 * 第一次设置适配器
	 */
	private boolean isFirstSetAdapter=true;
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Flat position 0 is the header row, so a new adapter starts scrolled to the top.
		setSelection(0);
		
		//设置更新时间为设置适配器的时候
		if(isFirstSetAdapter){
			
			updateTime=new Date();
			isFirstSetAdapter=false;
		}
	}

	/**
	 * Stores the listener instead of registering it, so this class keeps getting scroll events and
	 * passes each one on.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	/**
	 * DOWN records the start y and the child under the finger, MOVE resizes the header, and UP
	 * chooses between refreshing, collapsing and loading more. The event always goes on to super
	 * so normal list scrolling still works.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		mBounceHack = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Makes the first MOVE of the next gesture rebase mLastMotionY.
			isFirstMove=true;
			// headPadding turns the scroll bar off while the header is pulled; release turns it
			// back on.
			if(!isVerticalScrollBarEnabled()){
				setVerticalScrollBarEnabled(true);
			}

			if(!vRefreshWhite.isShown()){
				vRefreshWhite.setVisibility(View.VISIBLE);
			}
			// Positive when the finger ended above where it went down. Example: down at 500 and up
			// at 420 gives 80, a pull-up.
			int yDis = mLastMotionY - y;

			if (getFirstVisiblePosition() == 0) {
				if (isHasRefresh) {
					// Example: with maxHeight 200, a header bottom of 80 or more starts a refresh.
					// prepareForRefresh runs on every such release, but refreshFlag lets only one
					// worker thread start.
					if (mRefreshView.getBottom() >= maxHeight-120) {
						LogM.i("tag", "等待");
						prepareForRefresh();
						if (!refreshFlag) {

							new Thread(refreshRunnable).start();
							refreshFlag = true;
						}											
					}else if(mRefreshView.getBottom() < maxHeight-120||mRefreshView.getTop()<=0){
						LogM.i("tag", "恢复");
						resetHeader();
						setSelection(0);
					}

				}
			}
			// Loading more needs four things: a pull-up, no onScroll since touch scrolling began
			// (the list was already at its end), a footer not showing the none text, and no load
			// still pending (isGetMoreFlag, restored by onGetMoreViewAfterRequest).
			if (mRefreshBottomView != null && this.getFooterViewsCount()!=0) {
				boolean none=mRefreshBottomViewText.getText().toString().equals(getContext().getString(R.string.pull_bo_refresh_none));
				if (yDis > 0 && !isScroll&&!none&&isGetMoreFlag) {
					isGetMoreFlag=false;
					prepareForGetMore();
					onGetMore();
				}
			} 
			isScroll=false;
			local = 0;
			break;
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			// Child index under the finger, reset to 0 on release.
			local = apointToPosition((int) event.getX(), (int) event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			
			if(isFirstMove){
				mLastMotionY = y;
				isFirstMove=false;
			}
			applyHeaderPadding(event);
			break;
		}
		return super.onTouchEvent(event);
	}
	private int maxHeight;
	/**
	 * The header's natural height. A top padding of h minus this value shows h px of header.
	 */
	private int measureHeight;
	/**
	 * Replays the batched historical points before the current one, so the header follows every
	 * sample of the move.
	 */
	private void applyHeaderPadding(MotionEvent ev) {
		if (isHasRefresh) {
			if(vRefreshWhite.isShown()){
				vRefreshWhite.setVisibility(View.INVISIBLE);
			}

			int pointerCount = ev.getHistorySize();

			for (int p = 0; p < pointerCount; p++) {
				headPadding((int) ev.getHistoricalY(p));
			}
			headPadding((int) ev.getY());
		}
	}

	/**
	 * Works only while the first row is visible. The target visible height is mLastHeight plus the
	 * drag divided by 1.7, clamped to 1..maxHeight. Example: mLastHeight 1 and a 170 px drag give
	 * 101; a 400 px drag gives 236, clamped to 200 when maxHeight is 200.
	 */
	private void headPadding(int y) {
		if (getFirstVisiblePosition() == 0) {
			if (isVerticalScrollBarEnabled()) {
				setVerticalScrollBarEnabled(false);
			}
			int topPadding = mLastHeight + (int) ((y - mLastMotionY) / 1.7);
			int maxHeight = (int) getResources().getDimension(
					R.dimen.refresh_max_height);
			if (topPadding > maxHeight) {
				topPadding = maxHeight;
			} else if (topPadding <= 1) {
				topPadding = 1;
			}
			// At the clamp floor of 1, the padding is left as it is, so pushing up scrolls the
			// list and does not change the header.
			if (topPadding != 1) {
				mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
						topPadding - measureHeight, mRefreshView.getPaddingRight(),
						mRefreshView.getPaddingBottom());
			}
		}
	}
	/**
	 * Replaced on every collapse and stepped by RefreshTask.
	 */
	private Scroller scroll;
	/**
	 * view 恢复过程
	 */
	private void resetHeaderPadding() {
		scroll=new Scroller(getContext(),new DecelerateInterpolator());
		scroll.startScroll(0, 0, 0, -mRefreshView.getHeight()+1, 400);
		LogM.i("Head"+-mRefreshView.getHeight());
		handle.post(new RefreshTask());
	}
	/**
	 * Each run advances the scroller, shrinks the header by the change since the last frame and
	 * reposts itself after 16 ms. When finished it sends message 1 to hide the header fully. Each
	 * collapse creates a new task, so offset starts at 0.
	 */
	class RefreshTask implements Runnable {
		private int offset=0;
		@Override
		public void run() {
			if (!scroll.isFinished()) {
				scroll.computeScrollOffset();
				slipViewForShrikRUN(scroll.getCurrY());
				handle.postDelayed(this,16);
			} else {
				Message mes=new Message();
				mes.what=1;
				handle.sendMessage(mes);
			}
		}
		
	    /**
	     * 逐渐缩回过程
	     * @param dictanceX
	     */
		private void slipViewForShrikRUN(int dictanceX) {
			// xOffSet is the change in y since the last frame. Example: height 120 and y moving
			// from 0 to -30 give a new visible height of 90. Heights under 1 are skipped, and
			// message 1 does the final hide.
			int xOffSet = dictanceX - offset;
			if (xOffSet <= 0) {
				int dictanceY=mRefreshView.getHeight()+xOffSet;
				if(dictanceY>=1){
					mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
							dictanceY-measureHeight, mRefreshView.getPaddingRight(),
							mRefreshView.getPaddingBottom());
					LogM.i("CaLodListView="+mRefreshView.getPaddingTop());
				}
				offset = dictanceX;//纪录上一次的偏移量
			}
		}
	}
	
	/**
	 * view强制恢复
	 */
	private void resetHeader() {
		// A height of 1 is where the collapse scroll stops, so an already closed header is not
		// animated again. Otherwise the arrow comes back and the spinner is hidden.
		if (mRefreshView.getHeight() != 1) {
			resetHeaderPadding();
			mRefreshViewImage.clearAnimation();
			mRefreshViewImage.setVisibility(View.VISIBLE);
			mRefreshViewProgress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 测量View
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	private boolean isFirstMove=true;
	private boolean isGetMoreFlag=true;
	/**
	 * middleFlag and maxFlag make the label change and arrow animation fire once per threshold
	 * crossing. With maxFlag starting false, the first crossing handled is the below-threshold
	 * one.
	 */
	private boolean middleFlag=true;
	private boolean isShowUpdateTime=true;
	private Date updateTime;
	/**
	 * The header is updated only while the finger is scrolling, or while idle before any refresh
	 * result and with no refresh running. At the top, the header bottom against the threshold
	 * chooses the release label with the flip or the pull label with the reverse flip. Away from
	 * the top, the header collapses.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		LogM.i("mCurrentScrollState="+mCurrentScrollState);
		isScroll = true;
		if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL
				|| (mCurrentScrollState ==SCROLL_STATE_IDLE&&upTotalCount==0&&!refreshFlag)) {
			// TOUCH_SCROLL 时的处理
			if (firstVisibleItem == 0) {
				// 当在顶部且状态改变的时候
				mRefreshViewTime.setVisibility(View.GONE);
				mRefreshViewImage.setVisibility(View.VISIBLE);
				mRefreshViewProgress.setVisibility(View.GONE);
				mRefreshViewText.setVisibility(View.VISIBLE);
				mRefreshViewImage
						.setImageResource(R.drawable.pic_arrow);
				
				if (mRefreshView.getBottom() >= maxHeight-120) {
				
					if (maxFlag) {
						mRefreshViewCount.setVisibility(View.GONE);
						mRefreshViewText
								.setText(R.string.pull_to_refresh_release_label1);
						mRefreshViewImage.clearAnimation();
						mRefreshViewImage.startAnimation(mFlipAnimation);
						maxFlag = false;
						middleFlag = true;
					}
				} else if (mRefreshView.getBottom() < maxHeight-120&&middleFlag) {
					  if(isShowUpdateTime){
						  mRefreshViewTime.setText(getContext().getString(R.string.Schedule_lastestUpdate)+TransitionDate.DateToStr(updateTime,"yyyy-MM-dd HH:mm"));
						  isShowUpdateTime=false;
					  }else{
						  mRefreshViewTime.setText(getContext().getString(R.string.Schedule_lastestUpdate)+TransitionDate.DateToStr(updateTime,"yyyy-MM-dd HH:mm"));
					  }
					mRefreshViewCount.setText(getContext().getString(R.string.Schedule_all)+totalCount+getContext().getString(R.string.Schedule_count));
					mRefreshViewCount.setVisibility(View.GONE);
					mRefreshViewText.setText(R.string.pull_to_refresh_pull_label1);
					mRefreshViewImage.clearAnimation();
					mRefreshViewImage.startAnimation(mReverseFlipAnimation);
					middleFlag = false;
					maxFlag = true;
				}

			} else {
				mRefreshViewImage.setVisibility(View.GONE);
				resetHeader();
			}
		} else if (mCurrentScrollState == SCROLL_STATE_FLING
				&& firstVisibleItem == 0) {
			// 当是FLING_SCROLL状态且在顶部
				mBounceHack = true;
		} else if (mBounceHack) {

		}

		/*********************** 提供给外部的OnScrollListener接口 **************************/
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
		/************************* 根据顶部分组显示或隐藏今天按钮 *****************************/

		long flatPos = getExpandableListPosition(firstVisibleItem);
		int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
		if (getExpandableListAdapter() != null) {
			ArrayAdapter<String> mGroupData=((CaBaseExpandableListAdapter) getExpandableListAdapter()).mGroupData;
			if(mGroupData.getCount()!=0){
				String text;
				if (groupPosition != -1) {
					text = mGroupData.getItem(groupPosition);
				} else {
					text = "";
				}
				if (groupPosition == -1&&((CaBaseExpandableListAdapter) getExpandableListAdapter()).mGroupData.getCount()>0) {
					text = mGroupData.getItem(groupPosition + 1);
				}
				
				if (btnToday != null) {
					if (text.equals(getContext().getString(R.string.Schedule_Today))&&isToday) {
						setTodayVisible(false);
					} else {
						setTodayVisible(true);
					}
				}
			}else{
				setTodayVisible(true);
			}
		}
	}
	
	/**
	 * 是否是今天
	 */
	public void setIsToday(boolean isToday) {
		this.isToday = isToday;
	}

	/**
	 * 是否是今天
	 */
	private boolean isToday;
	private boolean isScroll=false;
	/**
	 * Entering touch scrolling clears isScroll and records the header's height as the base for
	 * headPadding.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			isScroll = false;

		} 
		mCurrentScrollState = scrollState;

		if (mCurrentScrollState == SCROLL_STATE_IDLE) {
			mBounceHack = false;
		}
		if (mCurrentScrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			mLastHeight = mRefreshView.getHeight() ;
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private int mLastHeight;
	/**
	 * 最高点控制
	 */
	private boolean maxFlag;
	/**
	 * 准备刷新
	 */
	public void prepareForRefresh() {
		prepareHeaderPadding();
		updateTime=new Date();
		mRefreshViewImage.setVisibility(View.GONE);
		mRefreshViewCount.setVisibility(View.GONE);
		mRefreshViewTime.setVisibility(View.GONE);
		mRefreshViewImage.setImageDrawable(null);
		mRefreshViewProgress.setVisibility(View.VISIBLE);

		mRefreshViewText
				.setText(R.string.pull_to_refresh_refreshing_label);
	}
	/**
	 * 中等高度，停留高度
	 */
	private void prepareHeaderPadding() {
		Message mes=new Message();
		mes.what=2;
		handle.sendMessage(mes);
	}

	/**
	 * 准备加载更多，显示progress并且隐藏其他图标
	 */
	private void prepareForGetMore() {

		mRefreshBottomViewImage.setVisibility(View.GONE);
		mRefreshBottomViewCount.setVisibility(View.GONE);
		mRefreshBottomViewImage.setImageDrawable(null);
		mRefreshBottomViewProgress.setVisibility(View.VISIBLE);
		mRefreshBottomViewText.setText(R.string.pull_to_refresh_refreshing_label);
	}

	/**
	 * The caller reports the rows received (count) and the new total. Example: startIndex 20,
	 * count 20 and total 45 give startIndex 40, the more label and 5 remaining. It also re-enables
	 * pull-up loading and resets the arrow flags.
	 */
	public void onGetMoreViewAfterRequest(int count, int total) {
		startIndex = startIndex + count;
		isGetMoreFlag=true;
		middleFlag=true;
		maxFlag=false;
		isShowLaodNocontent=false;
		// With nothing loaded, invalidate runs again, which also rechecks the footer.
		if(getCurrentCount()==0){
			isShowLaodNocontent=true;
			invalidate();
		}
		setTotalCount(total);
		setBottomState(total);
		invalidateViews();
	}

	/**
	 * 设置底部显示的状态
	 */
	private void setBottomState(int total) {
		// The none text set here is what onTouchEvent and the footer click check before loading
		// more.
		int currentTotal = getCurrentCount();
		if (mRefreshBottomView != null || this.getFooterViewsCount()!=0) {
			int remainCount=0;
			if(total-currentTotal>0){
				remainCount = total-currentTotal;
			}
			if (currentTotal < total) {
				mRefreshBottomViewCount.setVisibility(View.GONE);
				mRefreshBottomViewProgress.setVisibility(View.GONE);
				mRefreshBottomViewText
						.setText(R.string.pull_bo_refresh_more);
				mRefreshBottomViewCount.setText(getContext().getString(R.string.Schedule_has)+remainCount+getContext().getString(R.string.Schedule_count));
			} else {
				mRefreshBottomViewCount.setVisibility(View.GONE);
				mRefreshBottomViewProgress.setVisibility(View.GONE);
				mRefreshBottomViewText
						.setText(R.string.pull_bo_refresh_none);
				mRefreshBottomViewCount.setText(getContext().getString(R.string.Schedule_has)+remainCount+getContext().getString(R.string.Schedule_count));
			}
		}
	}

	/**
	 * Runs from handler message 3, on the thread that built the view.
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
	 * Clears refreshFlag, adds updateCount to upStartIndex and shows a toast when nothing new
	 * came. The header is then collapsed; if it is still on screen, the rows are redrawn and the
	 * list returns to the top.
	 */
	public void onRefreshComplete(int updateCount,int totalCount) {
		LogM.i(TAG,"onRefreshComplete"+"更新"+updateCount+"总共"+totalCount);
		refreshFlag=false;
		
		//设置起始位置
		upStartIndex=upStartIndex+updateCount;
		setUpdateAndTotal( updateCount, totalCount) ;
		if(updateCount==0){
			Toast.makeText(getContext(), R.string.pull_refresh_lasted, Toast.LENGTH_SHORT).show();
		}
		if(totalCount==0){
			invalidate() ;
		}else{
			isShowLaodNocontent=false;
		}
		resetHeader();
		if(mRefreshView.getBottom()>0){
			invalidateViews() ;
			setSelection(0) ;
		}
	}
	/**
	 * 恢复刷新
	 */
	public void recoverRefresh(){
		resetHeader();
	}
	/**
	 * 恢复加载更多
	 */
	public void recoverGetMore(){
		if (mRefreshBottomView != null || this.getFooterViewsCount()!=0) {
			mRefreshBottomViewProgress.setVisibility(View.GONE);
		}
	}
	/**
	 * A non-zero total here stops onScroll's idle-state header updates.
	 */
	public void setUpdateAndTotal(int update,int total) {
		upTotalCount=total;
		startIndex=getCurrentCount();
		invalidate();
	}
	/**
	 * 设置总数据条数
	 * 
	 * @param total
	 */
	private void setTotalCount(int total) {
		this.totalCount = total;
		startIndex=getCurrentCount();
		invalidate();
	}

	/**
	 * 起点
	 */
	private int startIndex;

	public int getStartIndex() {
		return startIndex;
	}
	
	/**
	 * 更新的起点
	 */
	private int upStartIndex;
	
	/**
	 * 获取更新的起始位置
	 */
	public int getUpStartIndex(){
		return upStartIndex;
	}
	
	/**
	 * 設置是否有刷新功能
	 * 
	 * @param is
	 */
	public void setIsHasRefresh(boolean is) {
		this.isHasRefresh = is;
	}

	/**
	 * 是否有加载
	 * 
	 * @param is
	 */
	public void setIsHasGetMore(boolean is) {
		if (is == false) {
			C_iPageSize = 100000;
		}
	}

	/**
	 * Resets the counters and removes the footer, the same as reStartListView, before storing the
	 * listener.
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		startIndex = 0;
		upStartIndex=0;
		totalCount = 0;
		upTotalCount=0;
		isShowLaodNocontent=false;
		if (mRefreshBottomView != null) {
			this.removeFooterView(mRefreshBottomView);
		}
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * 重新开始listView
	 */
	public void reStartListView() {
		startIndex = 0;
		upStartIndex=0;
		totalCount = 0;
		upTotalCount=0;
		isShowLaodNocontent=false;
		if (mRefreshBottomView != null) {
			this.removeFooterView(mRefreshBottomView);
		}

	}
	
	
	/**
	 * Unlike the pull-up path, it neither checks nor clears isGetMoreFlag.
	 */
	private class OnClickGetMOreListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			boolean none=mRefreshBottomViewText.getText().toString().equals(getContext().getString(R.string.pull_bo_refresh_none));
			if (!none) {
				prepareForGetMore();
				onGetMore();
			}
		}
	}

	/**
	 * Every redraw request also retries adding the footer.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		addRefreshBottomView();
	}

	private int getCurrentCount() {
		return startIndex;
	}

	/**
	 * Searches children from last to first and returns the child index (not the adapter position)
	 * of the first visible child whose hit rect holds the point, or INVALID_POSITION.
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
		return INVALID_POSITION;
	}

	/**
	 * onRefresh comes after a release past the threshold, and onGetMore after a pull-up or a
	 * footer tap. The implementer answers with onRefreshComplete or onGetMoreViewAfterRequest.
	 */
	public static interface OnRefreshListener {
		public abstract void onRefresh();

		public abstract void onGetMore();
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}
    /**
     * 显示今天Button
     * @param btnToday
     */
	public void setBtnButton(Button btnToday) {
		this.btnToday = btnToday;

	}
	/**
	 * 显示和隐藏今日按钮
	 * @param isV
	 */
	public void setTodayVisible(boolean isV){
		postDelayed(new TodayVisible(isV), 10);
	}
	
    class TodayVisible implements Runnable{
        private boolean isVisible=false;
        public TodayVisible(boolean isV) {
            this.isVisible=isV;
        }

		@Override
		public void run() {
			if (btnToday == null) {
				return;
			}
			if (isVisible) {
				btnToday.setVisibility(View.VISIBLE);
			} else {
				btnToday.setVisibility(View.GONE);
			}
		}
    }
    /**
     * 移动到相应的position
     * @param i
     */
    public void setMSelection(int i){
    	postDelayed(new MSelect(i), 10);
    }
    class MSelect implements Runnable{
        private int isVisible=-1;
        public MSelect(int isV) {
            this.isVisible=isV;
        }

		@Override
		public void run() {
			setSelection(isVisible);
		}
    }
    
    /**
     * 移动到相应的position
     * @param i
     */
    public void setGroupSelection(int i){
    	postDelayed(new GroupSelect(i), 10);
    }
    class GroupSelect implements Runnable{
        private int isVisible=-1;
        public GroupSelect(int isV) {
            this.isVisible=isV;
        }

		@Override
		public void run() {
		    setSelectedGroup(isVisible);
		}
    }
}
