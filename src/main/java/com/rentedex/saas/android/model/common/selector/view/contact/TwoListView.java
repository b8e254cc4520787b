/*
 * A two-pane picker for one account's organisation. The left list shows first-layer departments,
 * or teams in private mode, and the right refreshable list shows the contents of the chosen unit,
 * with paging through onGetMore. stackPrantUnit records the drill-down path: a left-pane click
 * resets it, a right-pane arrow pushes onto it, and setRightListViewBack pops it, while the back
 * and title listeners are told the new state. A header row above the lists lets the whole account
 * be checked into orgList once a chain of permission checks passes, and observer updates keep its
 * checkbox in step. Touch and scroll callbacks slide that header out on an upward drag and back in
 * on a downward drag near the top; they read selectedOrg, which only
 * setTwoListViewContentByAccountID sets.
 */
package com.rentedex.saas.android.model.common.selector.view.contact;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.Animation.MAnimationUtils;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.offline.dao.OffContactDaoImp;
import com.rentedex.saas.android.model.common.selector.utils.CUtils;
import com.rentedex.saas.android.model.common.selector.utils.ContactRequestToView;
import com.rentedex.saas.android.model.common.selector.utils.LayoutUtils;
import com.rentedex.saas.android.model.common.selector.utils.SelectorObservable;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;

import java.util.Observable;
import java.util.Stack;

public class TwoListView extends ListObserverLayout implements RefreshListView.OnRefreshListener,
		AbsListView.OnScrollListener, View.OnTouchListener {
	private View v;
	private ListView oneDepListView;
	private RefreshListLayout depandpersonListView;
	private TArrayListAdapter<MChooseOrg> oneDepartAdapter;
	/**
	 * True when the right pane shows a unit picked from the left pane rather than reached through
	 * an arrow; it is passed to both item drawing and getOrgByParentID.
	 */
	private boolean isFirstLayout = true;
	/**
	 * Unit id of the left-pane row drawn highlighted, with a white background and gray text.
	 */
	private long firstUnitID;
	/**
	 * Unit whose contents the right pane shows; onGetMore pages from it, so it must follow every
	 * navigation step.
	 */
	private long currentDepID;
	/**
	 * Bottom entry is the first-layer unit and top entry is the one shown; a size of 1 means there
	 * is nowhere to go back to.
	 */
	private Stack<MChooseUnit> stackPrantUnit = new Stack<MChooseUnit>();
	private OnIsCanBackListener backListener;
	private OnSetSelectCompanyBarTitleListener onSetSelectCompanyBarTitleListener;
	private long accountID;
	/**
	 * Static, so every instance shares the value last passed to setTwoListViewContentByAccountID.
	 */
	public static boolean isContactPrivate;
	private LinearLayout accountLayout;
	private MChooseOrg selectedOrg;
	/**
	 * isNeedAccess is set only when the account access check is started, and isAccessable only by
	 * its asynchronous result; while the first is true and the second false, header clicks are
	 * refused.
	 */
	private boolean isNeedAccess = false;
	private boolean isAccessable = false;
	private	boolean isPrivate ;
	/**
	 * -1 means no count has come back from the access check yet; a count of 1000 or more blocks
	 * selecting the account.
	 */
	private int amount = -1;
	/**
	 * Cleared while the slide-out animation runs so further move events cannot restart it.
	 */
	private boolean moveFlag = true; 
	/**
	 * Written by both lists, since both share this scroll listener.
	 */
	private int firstVisibleItem;
	private int scrollState;
	private boolean isScroll;
	/**
	 * downY is captured on the first ACTION_MOVE, and downFlag records that it has been set for
	 * the current gesture.
	 */
	private int downY;
	private boolean downFlag;
	private Handler handler = new Handler();
	/**
	 * Code passed to every request, derived in the constructor from CUtils values.
	 */
	private int from;
	public TwoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without a parent, then added with MATCH_PARENT in both directions so it fills
		// this layout.
		v = LayoutInflater.from(context).inflate(R.layout.view_selector_twolistview, null);
		this.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setAdapter();
		accountLayout = (LinearLayout) v.findViewById(R.id.ll_selector_item);
		// Example: getType 12 gives 102; getType 0 with isFromEdoc 103 gives 103, and any other
		// isFromEdoc gives 104; other types give 104, 102 or 103. Contact mode then overrides
		// this, keeping 104 only when isFromEdoc is 104 and giving 100 otherwise.
		if(CUtils.getType(getContext()) == 0){
			if(CUtils.isFromEdoc(getContext()) == 102){
				from = 102;
			} else if(CUtils.isFromEdoc(getContext())==103){
				from = 103;
			}else{
				from = 104;
			}
		} else if(CUtils.getType(getContext()) == 12){
			from = 102;
		} else{
			if(CUtils.isFromEdoc(getContext())==104){
				from = 104;
			}else if(CUtils.isFromEdoc(getContext()) ==102){
				from = 102;
			}
			else{
				from = 103;
			}
		}
		if(CUtils.getIsContact(getContext())){
			if(CUtils.isFromEdoc(getContext())==104){
				from = 104;
			}else{
				from = 100;
			}
		}
	}

	public TwoListView(Context context) {
		this(context, null);
	}

	private void setAdapter() {
		oneDepListView = (ListView) v.findViewById(R.id.lv_selector_onedepart);
		depandpersonListView = (RefreshListLayout) v.findViewById(R.id.lv_selector_depandperson);
		// Scroll and touch tracking is attached only outside contact mode, so the header never
		// slides there.
		if(!CUtils.getIsContact(getContext())){
			oneDepListView.setOnScrollListener(this);
			oneDepListView.setOnTouchListener(this);
			depandpersonListView.setOnScrollListener(this);
			depandpersonListView.setOnTouchListener(this);
		}
		oneDepartAdapter = new TArrayListAdapter<MChooseOrg>(this.getContext());
		oneDepartAdapter.setLayout(R.layout.view_select_onedepitem);
		oneDepartAdapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MChooseOrg>() {
			@Override
			public void OnDrawViewEx(Context aContext, final MChooseOrg templateItem, ViewGropMap view, int aIndex) {
				RelativeLayout rl = (RelativeLayout) view.getView(R.id.rl_selector_onedep);
				ImageView view1 = (ImageView) view.getView(R.id.iv_selector_onedpe);
				TextView tv = (TextView) view.getView(R.id.tv_onedep_item);
				// The row matching firstUnitID is drawn white with gray text to mark the current
				// first-layer unit.
				if (templateItem.getOrgUnit().getUnitID() == firstUnitID) {
					rl.setBackgroundColor(aContext.getResources().getColor(R.color.caldroid_white));
					tv.setTextColor(Color.GRAY);
				} else {
					rl.setBackgroundColor(aContext.getResources().getColor(R.color.businsess_sec_bg));
					tv.setTextColor(Color.BLACK);
				}
				tv.setText(templateItem.getOrgUnit().getName());
				// Rebinding the click listener on each draw ties it to the item this row currently
				// shows.
				setOndeDepOnClick(aContext, templateItem, view, aIndex);
			}
		});
		LogM.i("OS--------" + Build.DEVICE);
		oneDepListView.setAdapter(oneDepartAdapter);
		adapter = new TArrayListAdapter<MChooseOrg>(getContext());
		adapter.setLayout(R.layout.view_selector_listitem);
		adapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MChooseOrg>() {
			@Override
			public void OnDrawViewEx(Context aContext, final MChooseOrg templateItem, ViewGropMap view, int aIndex) {
				// isFirstLayout and orgList are passed so each row reflects the current depth and
				// current selection.
				LayoutUtils.setDepAndPersonitem(isFirstLayout, aIndex, templateItem, view, orgList, true);
				LayoutUtils.setDepAndPersonOnclick(templateItem, view, orgList, listener, true,isPrivate);
				// 设置箭头的点击事件
				RelativeLayout rlArr = (RelativeLayout) view.getView(R.id.rl_selector_arr);
				rlArr.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Passing false drills down: the unit is pushed on top of the current path
						// and back is enabled.
						setRightListViewByDepID(templateItem.getOrgUnit(), false);
					}
				});
			}
		});
		depandpersonListView.setAdapter(adapter);
		depandpersonListView.getListView().setDivider(getResources().getDrawable(R.drawable.list_separator));
	}

	private void setOndeDepOnClick(Context aContext, final MChooseOrg templateItem, ViewGropMap view, int aIndex) {
		RelativeLayout rl = (RelativeLayout) view.getView(R.id.rl_selector_onedep);
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing true starts a new path rooted at this first-layer unit.
				setRightListViewByDepID(templateItem.getOrgUnit(), true);
			}
		});
	}
	

	/**
	 * Resets all per-account state (path, access flags, amount, right list) before loading, so
	 * nothing from a previous account remains.
	 */
	public void setTwoListViewContentByAccountID(MChooseOrg org,boolean isPrivate) {
		this.isPrivate = isPrivate;
		this.selectedOrg = org;
		isContactPrivate = isPrivate;
		isFirstLayout = true;
		this.accountID = org.getOrgUnit().getUnitID();
		// The load callback reseeds the stack with the first unit, so it holds a single entry
		// after a successful load.
		stackPrantUnit.clear();
		isNeedAccess = false;
		isAccessable = false;
		amount = -1;
		adapter.clear();
		adapter.notifyDataSetChanged();
		this.setAccountLayoutContent(org);
		setTwoListViewContentForIsContact(isPrivate);
	}

	
	private void setTwoListViewContentForIsContact(boolean isPrivate) {
		// Restarts the refresh list before any request fills it.
		depandpersonListView.reStartListView();
		if (isPrivate) {
			ContactRequestToView.getTeamList(oneDepListView, oneDepartAdapter,new ContactRequestToView.OnFirstLeftListView() {				
				@Override
				public void onFirstLeft(MChooseUnit unit) {
					// A null unit means no first-layer data: the empty view is shown and the title
					// listener receives null.
					if(unit == null){
						v.findViewById(R.id.rl_nocontent).setVisibility(View.VISIBLE);
						if (onSetSelectCompanyBarTitleListener != null) {
							onSetSelectCompanyBarTitleListener.setTitle(unit);
						}
					}else{
						v.findViewById(R.id.rl_nocontent).setVisibility(View.GONE);
						
						if (backListener != null) {
							backListener.onCanBack(false);
						}
						if (onSetSelectCompanyBarTitleListener != null) {
							onSetSelectCompanyBarTitleListener.setTitle(unit);
						}
						currentDepID = unit.getUnitID();
						stackPrantUnit.add(unit);
						firstUnitID = unit.getUnitID();
						oneDepartAdapter.notifyDataSetChanged();
						depandpersonListView.setOnRefreshListener(TwoListView.this);
						// false asks for the first page, not a further one.
						ContactRequestToView.getMembersByTeamId(unit.getUnitID(), depandpersonListView, adapter, false);
					}
				}
			});
		} else {
			ContactRequestToView.getFirstLayerDepByAccountID(from,accountID, oneDepListView, oneDepartAdapter,
					new ContactRequestToView.OnFirstLeftListView() {

						@Override
						public void onFirstLeft(MChooseUnit unit) {
							if (unit == null) {
								v.findViewById(R.id.rl_nocontent).setVisibility(View.VISIBLE);
								if (onSetSelectCompanyBarTitleListener != null) {
									onSetSelectCompanyBarTitleListener.setTitle(unit);
								}
							} else {
								v.findViewById(R.id.rl_nocontent).setVisibility(View.GONE);
								if (backListener != null) {
									backListener.onCanBack(false);
									depandpersonListView.postInvalidate();
								}
								if (onSetSelectCompanyBarTitleListener != null) {
									onSetSelectCompanyBarTitleListener.setTitle(unit);
								}
								currentDepID = unit.getUnitID();
								// The stack is seeded with the first unit, as in the private path.
								stackPrantUnit.add(unit);
								firstUnitID = unit.getUnitID();
								oneDepartAdapter.notifyDataSetChanged();
								depandpersonListView.setOnRefreshListener(TwoListView.this);
								// A unit id of -1028l loads getRecentDataList instead of that
								// unit's children.
								if (unit.getUnitID() == -1028l) {
									ContactRequestToView.getRecentDataList(depandpersonListView, adapter,
											onSetSelectCompanyBarTitleListener,from);
								} else {
									ContactRequestToView.getOrgByParentID(accountID,from, unit.getUnitID(), true,
											depandpersonListView, adapter, false);
									// The access check starts only when every condition holds:
									// isFromEdoc is 0, type is not 5, 8, 9 or 12, not LBS, not
									// contact mode, and a server version of 5.6.0 or later.
									if (CUtils.isFromEdoc(getContext()) == 0
											&& CUtils.getType(getContext()) != 5
											&& CUtils.getType(getContext()) != 8
											&& CUtils.getType(getContext()) != 9
											&& CUtils.getType(getContext()) != 12
											&& !CUtils.isLbs(getContext())
											&& !CUtils.getIsContact(getContext())
											&& HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0) {
										isNeedAccess = true;
										// The result arrives later; until then amount stays -1 and
										// isAccessable stays false, so header clicks are refused
										// in the meantime.
										ContactRequestToView.checkAccountAccessable(getContext(), accountID,
												new BizExecuteListener<MChooseUnit>(getContext()) {
													@Override
													public void sucess(MChooseUnit result) {
														if (result != null) {
															amount = result.getAmount();
															isAccessable = result.isAccessable();
															// Copies the count into selectedOrg so the touch
															// handler's getAmount() > 0 test sees it.
															selectedOrg.getOrgUnit().setAmount(amount);
														}
													}
												});
									}
								}
							}
						}
					});
		}
	}

	/**
	 * 设置右侧列表为所点击部门的数据
	 */
	private void setRightListViewByDepID(MChooseUnit unit, boolean isFirstLayout) {
		// Example: a left click on A gives stack [A] and back disabled; an arrow on B then gives
		// [A, B] and back enabled.
		currentDepID = unit.getUnitID();
		this.isFirstLayout = isFirstLayout;
		if (onSetSelectCompanyBarTitleListener != null) {
			onSetSelectCompanyBarTitleListener.setTitle(unit);
		}
		if (!isFirstLayout) {
			stackPrantUnit.add(unit);
			if (backListener != null) {
				backListener.onCanBack(true);
			}
		} else {
			stackPrantUnit.clear();
			stackPrantUnit.add(unit);
			if (backListener != null) {
				backListener.onCanBack(false);
			}
			firstUnitID = unit.getUnitID();
			oneDepartAdapter.notifyDataSetChanged();
		}
		depandpersonListView.setOnRefreshListener(TwoListView.this);
		// Private mode always loads team members and ignores isFirstLayout.
		if(isPrivate){
			ContactRequestToView.getMembersByTeamId(currentDepID, depandpersonListView, adapter, false);
		}else{
		if (unit.getUnitID() == -1028l) {
			ContactRequestToView.getRecentDataList(depandpersonListView, adapter, onSetSelectCompanyBarTitleListener,from);
		} else {
			ContactRequestToView.getOrgByParentID(accountID,from, currentDepID, isFirstLayout, depandpersonListView, adapter, false);
		}
		}

	}
	
	public void setRightListViewBack(){

		// Needs at least two entries: popping the last one makes the following peek throw
		// EmptyStackException.
		MChooseUnit unit = stackPrantUnit.pop();
		// The non-private branch loads by the popped unit's parentID, while the private branch
		// uses the id of the unit now on top.
		long parentID = unit.getParentID();
		currentDepID = unit.getParentID();
		if (onSetSelectCompanyBarTitleListener != null) {
			onSetSelectCompanyBarTitleListener.setTitle(stackPrantUnit.peek());
		}
		depandpersonListView.setOnRefreshListener(TwoListView.this);
		// Example: [A, B, C] pops to [A, B] and back stays enabled; popping again gives [A], which
		// disables back and reloads as first layer.
		if (stackPrantUnit.size() == 1) {
			if (backListener != null) {
				backListener.onCanBack(false);
			}
			this.isFirstLayout = true;
		}
		if (isPrivate) {
			currentDepID = stackPrantUnit.peek().getUnitID();
			ContactRequestToView.getMembersByTeamId(currentDepID, depandpersonListView, adapter, false);
		} else if (stackPrantUnit.size() == 1) {
			ContactRequestToView.getOrgByParentID(accountID,from, parentID, true, depandpersonListView, adapter, false);
		} else {
			ContactRequestToView.getOrgByParentID(accountID,from, parentID, false, depandpersonListView, adapter, false);
		}
	}

	public int getAdapterCount() {
		// Returns 0 before an adapter exists.
		return oneDepartAdapter != null ? oneDepartAdapter.getCount() : 0;
	}

	private void setAccountLayoutContent(final MChooseOrg unit) {
		LinearLayout rlCB = (LinearLayout) accountLayout.findViewById(R.id.ll_selector_item);
		ImageView iv = (ImageView) accountLayout.findViewById(R.id.iv_selector_pic);
		TextView tvNmae = (TextView) accountLayout.findViewById(R.id.tv_selector_name);
		TextView tvCount = (TextView) accountLayout.findViewById(R.id.tv_selector_countor);
		RelativeLayout rlArr = (RelativeLayout) accountLayout.findViewById(R.id.rl_selector_arr);
		final CheckBox cb = (CheckBox) accountLayout.findViewById(R.id.cb_selector);
		if(CUtils.getIsContact(getContext())){
			rlCB.setVisibility(View.GONE);
		}else{
			rlCB.setVisibility(View.GONE);
			
			// The checkbox reflects whether this account is already in orgList.
			if (LayoutUtils.isCheckForListView(unit, orgList)) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}	
			// The disabled drawable is used for types 5, 8, 9, 11 and 12, or when the account
			// holds 1000 or more members.
			if (CUtils.getType(iv.getContext()) == 5 || CUtils.getType(cb.getContext()) == 8
					|| CUtils.getType(cb.getContext()) == 9|| CUtils.getType(iv.getContext())==11||
					CUtils.getType(getContext()) == 12||unit.getOrgUnit().getAmount()>=1000) {
				cb.setBackgroundResource(R.drawable.all_che_list_dis);
			}else{
				cb.setBackgroundResource(R.drawable.all_che_list_selector);
			}
			iv.setImageResource(R.drawable.ic_unit_png);
			rlArr.setVisibility(View.GONE);
			if (unit.getOrgUnit().getAmount() != 0) {
				tvCount.setVisibility(View.GONE);
			}
			tvNmae.setText(unit.getOrgUnit().getName());

			// Assumes the view is hosted by an ActionBarBaseActivity; any other context throws
			// ClassCastException.
			final ActionBarBaseActivity activity = (ActionBarBaseActivity) getContext();
			M1ApplicationContext application = (M1ApplicationContext) activity.getApplication();
			final MOrgMember me = application.getCurrMember();
			rlCB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks run in order, and the first failing one shows a notice and returns;
					// the checkbox toggles only when all of them pass.
					if( isNeedAccess && !isAccessable){
						activity.sendNotifacationBroad(unit.getOrgUnit().getName() + "下有超过职务级别访问范围的人员，不能选择");
						return;
					}
					
					if(CUtils.isLbs(cb.getContext())){
						activity.sendNotifacationBroad(activity.getString(R.string.Org_Unit_NoChoose));
						return;
					}
					if(unit.getOrgUnit()!=null && (CUtils.getType(cb.getContext())==5||CUtils.getType(cb.getContext())==12)){
						activity.sendNotifacationBroad(activity.getString(R.string.Org_Unit_NoChoose));
						return;
					}
					if(!CUtils.isCanSelectCompany(getContext())){
						activity.sendNotifacationBroad(activity.getString(R.string.Org_Unit_NoChoose));
						return;
					}
					if(unit.getOrgUnit()!=null && !unit.getOrgUnit().isAccessable() && HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0){
						activity.sendNotifacationBroad(unit.getOrgUnit().getName()+"有你不能访问的人员，不能选择");
						return;
					}
					if(!me.isInternal() && me.getWorkScope()==2){
						activity.sendNotifacationBroad(unit.getOrgUnit().getName()+"有你不能访问的人员，不能选择");
						return;
					}
					// An amount of -1 (unknown) does not block selection here.
					if(amount!=-1 && amount>=1000){
						activity.sendNotifacationBroad("超过1000人");
						return;
					}
					// Unchecking removes the account from orgList and reports the deletion to the
					// listener.
					if (cb.isChecked()) {
						cb.setChecked(false);
						orgList.remove(unit);
						listener.onDeleteNode(unit);
						
					} else {
						// This notice does not stop the selection; only isCanSelectNode decides
						// whether the account is added.
						if(CUtils.isFisrtOne(cb.getContext())){
							activity.sendNotifacationBroad(activity.getString(R.string.Org_FaceChooseePerson));
						}
						if (CUtils.isCanSelectNode(cb.getContext())) {
							cb.setChecked(true);
							orgList.add(unit);
							listener.onAddNode(unit);
						}
					}
				}
			});
		}
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * 获取下一页数据
	 */
	@Override
	public void onGetMore() {
		// Uses currentDepID and isFirstLayout from the last navigation, and true requests the next
		// page.
		if(isPrivate){
			ContactRequestToView.getMembersByTeamId(currentDepID, depandpersonListView, adapter, true);
		}else{
			ContactRequestToView.getOrgByParentID(accountID,from, currentDepID, isFirstLayout, depandpersonListView, adapter, true);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be an Integer and observable a SelectorObservable, or the casts throw; 1 adds,
		// 2 deletes, and other values are ignored.
		int type = (Integer) data;
		SelectorObservable o = (SelectorObservable) observable;
		NodeEntity entity = o.getEntity();
		if (type == 1) {
			LayoutUtils.addNode(entity, orgList, adapter, new LayoutUtils.OnSetAccountLayoutListener() {
				@Override
				public void onSetAccount(long unitID) {
					CheckBox cb = (CheckBox) accountLayout.findViewById(R.id.cb_selector);
					// Only a change to this account's own unit updates the header checkbox.
					if (unitID == TwoListView.this.accountID) {
						cb.setChecked(true);
					}
				}
			});
		} else if (type == 2) {
			LayoutUtils.deleteNode(entity, orgList, adapter, new LayoutUtils.OnSetAccountLayoutListener() {
				@Override
				public void onSetAccount(long unitID) {
					CheckBox cb = (CheckBox) accountLayout.findViewById(R.id.cb_selector);
					if (unitID == TwoListView.this.accountID) {
						cb.setChecked(false);
					}
				}
			});
		}
	}

	/**
	 * 添加内容不可编辑成员
	 * 
	 * @param entity
	 */
	public <T> void addCannotEditNode(NodeEntity entity) {
		// Marks the entity as not editable before adding it; the null listener leaves the header
		// checkbox untouched.
		entity.setCanEdit(NodeEntity.C_iSelector_UC_cannotEdit);
		LayoutUtils.addNode(entity, orgList, adapter, null);
	}

	public interface OnIsCanBackListener {
		void onCanBack(boolean canBack);
	}

	public void setOnIsCanBackListener(OnIsCanBackListener l) {
		this.backListener = l;
	}
	public interface OnSetSelectCompanyBarTitleListener {
		void setTitle(MChooseUnit unit);
	}

	public void setOnSetSelectCompanyBarTitleListener(OnSetSelectCompanyBarTitleListener l) {
		onSetSelectCompanyBarTitleListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogM.i("two="+scrollState);
		this.scrollState =scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// isScroll is set only while a finger drags the list and is cleared on ACTION_UP.
		if(this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			isScroll = true;
		}
		LogM.i("ff", "firstVisibleItem"+firstVisibleItem);
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		// Nothing is recorded here, so downY comes from the first move event instead.
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			if(!downFlag){
				downFlag = true;
				downY = (int)event.getY();
			}
			int moveY = (int)event.getY();
			// Example: first move at y=400, now y=360, so 360 − 400 = −40 < −30 and the header
			// slides out, provided it is shown, no animation runs and the account has members.
			if(moveY-downY <-30 && accountLayout.isShown() && moveFlag &&selectedOrg.getOrgUnit().getAmount()>0){
				moveFlag = false;
				Animation a = MAnimationUtils.setPopAnimation(getContext(), 0,-1);
					a.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Hiding the header only after the animation ends lets it run to
						// completion.
						moveFlag = true;
						accountLayout.setVisibility(View.GONE);	
						
					}
				});
				accountLayout.startAnimation(a);
			}
			break;
		case MotionEvent.ACTION_UP:
			
			int upY = (int)event.getY();
			// A tap with no move sets downY to upY, so the difference is 0 and nothing slides in.
			if(!downFlag){
				downY = upY;
			}
			LogM.i(downY+"math"+(upY-downY)+isScroll);
			// Slide-in needs either no finger scroll during the gesture or the list at its top,
			// then a downward move of more than 30 px with the header hidden; it starts after 100
			// ms.
			if(!isScroll || firstVisibleItem ==0){	 
				LogM.i("lalal");
				if(upY-downY>30 && !accountLayout.isShown() &&selectedOrg.getOrgUnit().getAmount()>0){
				int count = OffContactDaoImp.OffAcountCount;
				handler.postDelayed(new Runnable() {		
					@Override
					public void run() {
							accountLayout.setVisibility(View.VISIBLE);			
							Animation a = MAnimationUtils.setPopAnimation(getContext(),-1,0);
							accountLayout.startAnimation(a);
					}
				}, 100);
				
				}
			}
			// Reset so the next gesture starts fresh.
			isScroll = false;
			downFlag = false;
			break;
		}
		// Returning false lets the list still handle the touch itself.
		return false;
	}
}
