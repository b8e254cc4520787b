/*
 * Shows the branch organisation list for selector type 6, with a collapsible message panel above
 * it and a toggle that switches the branch list on or off. setContent stores the type and loads
 * the list through CUtils.getBranchNodes, and the list is paged into a RefreshListLayout via
 * TArrayListAdapter. Rows share the inherited orgList selection and listener with the other
 * selector lists. Touch and scroll callbacks track each gesture so that an upward drag hides the
 * message panel with an animation and a downward drag shows it again. The toggle writes its state
 * back into the FenZhiEntity.
 */
package com.rentedex.saas.android.model.common.selector.view.contact;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.Animation.MAnimationUtils;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.selector.Entity.FenZhiEntity;
import com.rentedex.saas.android.model.common.selector.utils.CUtils;
import com.rentedex.saas.android.model.common.selector.utils.LayoutUtils;
import com.rentedex.saas.android.model.common.selector.view.SendNodesBar;
import com.rentedex.saas.android.model.common.utils.ListViewSliper;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.RefreshListViewUtils;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;

import java.util.List;

public class FenZhiListView extends ListObserverLayout implements  RefreshListView.OnRefreshListener ,View.OnTouchListener,AbsListView.OnScrollListener,View.OnClickListener{
	private View v;
	private RefreshListLayout listview;
	private LinearLayout ll_fenzhiMsg;
	private int selectorType;
	/**
	 * Y position where the current gesture started, taken at ACTION_DOWN or at the first
	 * ACTION_MOVE, and compared against later MOVE and UP positions.
	 */
	private int downY;
	private int scrollState;
	/**
	 * Set once the list scrolls under the finger, so the ACTION_UP at the end of a real scroll
	 * does not reopen the message panel.
	 */
	private boolean isScroll;
	private boolean downFlag;
	/**
	 * Stays false while the hide animation runs, so the many MOVE events of one drag start the
	 * animation only once.
	 */
	private boolean moveFlag=true;
	private ImageView iv;
	private String fenZhiMsg;
	public FenZhiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated without a parent and then added here with match_parent in both
		// directions, so it fills this layout.
		v=LayoutInflater.from(context).inflate(R.layout.view_selector_fenzhilistview, null);
		addView(v,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		initLayout();
	}
	
	public FenZhiListView(Context context) {
		this(context,null);
	}
	private void initLayout(){
		ll_fenzhiMsg = (LinearLayout) v.findViewById(R.id.ll_selector_fenzhi);
		listview = (RefreshListLayout) v.findViewById(R.id.lv_selector_fenzhi);
		listview.setOnScrollListener(this);
		listview.setOnTouchListener(this);
		// adapter and orgList are inherited; each row is drawn against the shared selection, and
		// its clicks go to listener, which stays null until setOnAddDeleteNodeListener is called.
		adapter = new TArrayListAdapter<MChooseOrg>(getContext());
		adapter.setLayout(R.layout.view_selector_listitem);
		adapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MChooseOrg>() {
			public void OnDrawViewEx(Context aContext, MChooseOrg templateItem,
					ViewGropMap view, int aIndex) {
				LayoutUtils.setDepAndPersonitem(true,aIndex,templateItem, view,orgList,false);
				LayoutUtils.setDepAndPersonOnclick(templateItem, view,orgList,listener,false);
			}
		});
		listview.setAdapter(adapter);
	}
	
	
	/**
	 * Must be called before anything is shown, because it installs the refresh listener and does
	 * the first load; only type 6 loads data.
	 */
	public void setContent(int selectorType){
		this.selectorType=selectorType;
		listview.setOnRefreshListener(this);
		setListViewContent(selectorType);
	}
	
	/**
	 * Pull-to-refresh does nothing here; only load-more reloads.
	 */
	public void onRefresh() {
	}

	
	/**
	 * Load-more runs the same full fetch again for the stored selector type.
	 */
	public void onGetMore() {
	setListViewContent(selectorType);	
	}
	
	private void setListViewContent(int selectorType){
		switch (selectorType) {
		case 6:
			FenZhiEntity fenzhiEntity=CUtils.getBranchNodes(getContext());
			if (fenzhiEntity != null) {
				initData(fenzhiEntity);
				List<MChooseOrg> list = fenzhiEntity.getOrgList();
				if(list!=null){
					// The whole branch list is wrapped as one page whose total is its own size, so
					// 12 orgs are handed over as a page of 12 with a total of 12.
					MPageData<MChooseOrg> mPage = new MPageData<MChooseOrg>();
					mPage.setDataList(list);
					mPage.setTotal(list.size());
					RefreshListViewUtils.getMoreListView(mPage,
							listview, adapter);
				}
			} 
			break;
		default:
			break;
		}
	}

	private void initData(final FenZhiEntity entity){
		fenZhiMsg = entity.getFenzhiMessage();
		TextView tvMsg=(TextView)v.findViewById(R.id.tv_selector_fenzhi);
		tvMsg.setText(fenZhiMsg==null?"":fenZhiMsg);
		// The action-bar info icon is wired only when the global selector type is 6 and the
		// message is non-empty; the context is cast to ActionBarBaseActivity, so the host must be
		// one.
		if(CUtils.getType(getContext()) == 6 && fenZhiMsg != null && ! "".equals(fenZhiMsg)){
			iv=((ActionBarBaseActivity)getContext()).getM1Bar().getImgI();;
			iv.setVisibility(View.VISIBLE);
			iv.setOnClickListener(this);
			ListViewSliper sliper=new ListViewSliper();
			View fl =v.findViewById(R.id.fl_selector_fenzhi);
			// An empty click handler on this frame takes taps that land on it, so they don't reach
			// the views behind it.
			fl.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {//屏蔽弹起事件。
				}
			});
			sliper.sliper(fl,ll_fenzhiMsg);
		}
		final View selectorView=CUtils.getSelectorView(getContext());
		ToggleButton btn=(ToggleButton) v.findViewById(R.id.btn_selector_fenzhi);
		// A fenZhiType of 0 hides the whole toggle row; 1 means checked with the list visible; any
		// other value means unchecked with the list and the selector view hidden.
		if(entity.getFenZhiType() == 0){
			v.findViewById(R.id.rl_selector_fenzhi).setVisibility(View.GONE);
		}else{
			btn.setChecked(entity.getFenZhiType()==1);
			if(entity.getFenZhiType()==1){
				listview.setVisibility(View.VISIBLE);
				// The selector view appears only when at least one node is already chosen.
				if(CUtils.getNodeCount(getContext())!=0){
					selectorView.setVisibility(View.VISIBLE);
				}
			}else{
				listview.setVisibility(View.GONE);
				selectorView.setVisibility(View.GONE);
			}
		}
		
		btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Looks up the send bar in the hosting Activity each time the toggle changes, so
				// that layout must contain snb_sendbar.
				SendNodesBar sendBar=(SendNodesBar) ((Activity)getContext()).findViewById(R.id.snb_sendbar);
				View sure =sendBar.findViewById(R.id.rl_selector_sure);
				TextView tvSure=(TextView) sendBar.findViewById(R.id.tv_selector_sure);
				if(isChecked){
					// When checked, the bar's current send state is applied again so the confirm
					// button matches the selection.
					sendBar.setIsCanSend(sendBar.isCanSend());
					listview.setVisibility(View.VISIBLE);
					if(CUtils.getNodeCount(getContext())!=0){
						selectorView.setVisibility(View.VISIBLE);
					}
				}else{
					// When unchecked, the confirm button is forced to enabled with black text
					// whatever the selection is.
					sure.setEnabled(true);
					tvSure.setTextColor(getResources().getColor(R.color.black));
					listview.setVisibility(View.GONE);
					selectorView.setVisibility(View.GONE);
				}
				// Stores 1 for checked and 2 for unchecked, matching how the branch above reads
				// the value.
				entity.setFenZhiType(isChecked?1:2);
			}
		});
		
	
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState=scrollState;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only finger-driven scrolling sets isScroll; a fling that carries on after the finger
		// lifts does not.
		if(scrollState==SCROLL_STATE_TOUCH_SCROLL){
			isScroll=true;
		}
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			downY=(int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE: // 移动
			// The first MOVE of each gesture resets the baseline, so distance is measured from
			// where movement began.
			if(!downFlag){
				downFlag=true;
				downY=(int) event.getY();
			}
			int moveY=(int) event.getY();
			// An upward drag of more than 30 px hides the panel: downY 200 and moveY 165 gives
			// -35, which starts the pop-out animation.
			if((moveY-downY)<-30){
				if(ll_fenzhiMsg.isShown() && moveFlag){
					moveFlag=false;
					Animation popAnimation=MAnimationUtils.setPopAnimation(getContext(), 0, -1);
					popAnimation.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {}
						public void onAnimationRepeat(Animation animation) {}
						public void onAnimationEnd(Animation animation) {
							moveFlag=true;
							ll_fenzhiMsg.setVisibility(View.GONE);
						}
					});
					ll_fenzhiMsg.startAnimation(popAnimation);
				}
			}
			break;
		case MotionEvent.ACTION_UP: // 弹起
			// On release, a downward drag of more than 30 px shows the panel again with an
			// animation: downY 100 and upY 150 gives 50. It applies only when no scroll happened,
			// the message is non-empty and downY is non-zero.
			int upY=(int) event.getY();
			LogM.i(downY+"math"+(upY-downY));
			if(!isScroll&&fenZhiMsg!=null&&!fenZhiMsg.equals("")){
				if(downY!=0 && (upY-downY)>30){
					if(!ll_fenzhiMsg.isShown()){
						ll_fenzhiMsg.setVisibility(View.VISIBLE);
						ll_fenzhiMsg.startAnimation(MAnimationUtils.setPopAnimation(getContext(), -1, 0));
					}
				}
				
			}
			// Per-gesture flags are cleared so the next gesture starts fresh.
			isScroll=false;
			downFlag=false;
			break;
		}
		// Returning false leaves the touch unconsumed, so the list still scrolls and handles
		// clicks normally.
		return false;
	}


	/**
	 * A tap on the action-bar icon toggles the panel directly, without animation.
	 */
	public void onClick(View v) {
		if(v==iv &&fenZhiMsg!=null&&!fenZhiMsg.equals("")){
			if(ll_fenzhiMsg.isShown()){
				ll_fenzhiMsg.setVisibility(View.GONE);
			}else{
				ll_fenzhiMsg.setVisibility(View.VISIBLE);
			}
		}
	}

}
