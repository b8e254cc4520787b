/*
 * Lets the user choose and order shortcut entries in two lists: the upper drag-sort list holds the
 * chosen ones, at most four, and the lower list holds the rest. onCreateView opens a preference
 * file for the current organization, then calls initLayout, which creates the adapters, before
 * initData fills them through the static setKuaijieData. setKuaijieData merges the saved JSON
 * lists with the default type order, and setFirstData filters that order by permission before
 * splitting it into the two lists. The cuType field and a tag on each row's drag handle are shared
 * by the row callbacks and setAnimation, and decide which row slides open its delete button.
 * Pressing the back button saves both lists as JSON and closes the activity.
 */
package com.rentedex.saas.android.model.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.menu.view.draglistview.DragSortListView;
import com.rentedex.saas.android.model.common.selector.utils.TelInterceptUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 快接
 *
 */
public class KuaijieFragment extends BaseFragment {

	/**
	 * Prefix of the preference file name; the organization id is appended, so each organization
	 * gets its own file.
	 */
	public final static String C_s_Share_Kuaijie = "share_kuaijie";
	/**
	 * Key prefixes for the JSON of the upper and lower lists; these are also suffixed with the
	 * organization id.
	 */
	public final static String C_sShare_kuaijie_One = "kuaijie_o";
	public final static String C_sShare_kuaijie_Two = "kuaijie_t";
	private View v;
	private DragSortListView oneListView;
	private ListView twoListView;
	private TArrayListAdapter<Entity> oneAdapter;
	private TArrayListAdapter<Entity> twoAdapter;
	private SharedPreferences share;
	/**
	 * Type of the row whose delete button should toggle on the next redraw. It is set to 0 after
	 * an item moves and to -1 when an animation ends, and neither value is in arr, so later
	 * redraws do not replay the toggle.
	 */
	private int cuType;
	/**
	 * Default order of shortcut type ids; getKJString has a label for each of them.
	 */
	private static int[] arr = new int[] { 104, 18, 15, -110, 5, 7, 102, 103,
			101, 100, 2, 105, 106, 107,119,120 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_setting_kuaijie, null);
		oneListView = (DragSortListView) v.findViewById(R.id.dl_kuaijie);
		twoListView = (ListView) v.findViewById(R.id.lv_kuaijie);
		((ActionBarBaseActivity) baseActivity).getM1Bar().setHeadTextViewContent(
				getString(R.string.Setting_kuaijie));
		((ActionBarBaseActivity) baseActivity).getM1Bar()
				.addLaftIconButton(R.drawable.ic_banner_return)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Saving is allowed only when the upper list holds exactly four entries,
						// or when every entry fits in four. For example, 3 upper and 2 lower
						// (total 5) shows the warning, while 3 upper and 1 lower (total 4) saves.
						if (oneAdapter.getCount() != 4
								&& oneAdapter.getCount() + twoAdapter.getCount() > 4) {
							baseActivity
									.sendNotifacationBroad(baseActivity
											.getString(R.string.Setting_kuaijie_warn2));
						} else {
							//保存快捷菜单到本地
							SharedPreferences.Editor edit = share.edit();
							try {
								M1ApplicationContext mContext = (M1ApplicationContext) getActivity()
										.getApplicationContext();
								MLoginResult loginResult = mContext.getLoginResult();
								// With no login result this returns before commit and finish, so
								// nothing is saved and the screen stays open.
								if (loginResult == null)
									return;
								long orgId = loginResult.getCurrentUser().getOrgID();
								edit.putString(
										C_sShare_kuaijie_One + orgId,
										JSONUtil.writeEntityToJSONString(oneAdapter
												.getListData()));
								edit.putString(
										C_sShare_kuaijie_Two + orgId,
										JSONUtil.writeEntityToJSONString(twoAdapter
												.getListData()));
							} catch (M1Exception e) {
								// A serialization failure is only logged; commit still runs with
								// whatever strings were already put.
								e.printStackTrace();
							}
							edit.commit();
							baseActivity.finish();
						}
					}
				});
		// Assumes a login result exists here, unlike the click handler and setKuaijieData, which
		// check for null.
		long orgId = ((M1ApplicationContext) baseActivity.getApplicationContext())
				.getLoginResult().getCurrentUser().getOrgID();
		share = baseActivity.getSharedPreferences(C_s_Share_Kuaijie + orgId,
				Context.MODE_PRIVATE);
		// initLayout creates the adapters, so it must run before initData adds data to them.
		initLayout();
		initData();
		return v;
	}

	private void initLayout() {
		oneAdapter = new TArrayListAdapter<Entity>(baseActivity);
		twoAdapter = new TArrayListAdapter<Entity>(baseActivity);
		oneAdapter.setLayout(R.layout.view_setting_kuaijie_item);
		twoAdapter.setLayout(R.layout.view_setting_kuaijie_item);
		oneListView.setAdapter(oneAdapter);
		twoListView.setAdapter(twoAdapter);

		// Dragging reorders the upper list through onDrop, and removal and scroll speed are
		// handled by the listeners defined at the end of the class.
		oneListView.setDropListener(onDrop);
		oneListView.setRemoveListener(onRemove);
		oneListView.setDragScrollProfile(ssProfile);

		oneAdapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<Entity>() {

			@Override
			public void OnDrawViewEx(Context aContext,
					final Entity templateItem, ViewGropMap view,
					final int aIndex) {

				ImageView iv = (ImageView) view.getView(R.id.iv_kuaijie_item);
				TextView tv = (TextView) view.getView(R.id.tv_kuaijie_item);
				final View vGB = view.getView(R.id.drag_handle);
				final Button btn = (Button) view
						.getView(R.id.btn_kuaijie_delete);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The drag-handle tag is 1 while the delete button is slid out, 2 while it
						// is hidden, and null before the row has been animated. The button acts
						// only when the tag is null or 1.
						if (vGB.getTag() == null
								|| (Integer) vGB.getTag() == 1) {
							// Moving an entry down needs more than four entries in total. With 4
							// upper and 0 lower the move is refused.
							if (oneAdapter.getCount() + twoAdapter.getCount() > 4) {
								// aIndex is the row position captured when this row was drawn.
								Entity e = oneAdapter.getItem(aIndex);
								oneAdapter.remove(e);
								twoAdapter.add(e);
								oneAdapter.notifyDataSetChanged();
								twoAdapter.notifyDataSetChanged();
								// Setting cuType to 0 makes the redraw reset every row instead of
								// animating one.
								cuType = 0;
							} else {
								baseActivity.sendNotifacationBroad("快捷菜单少于4个时不能删除");
							}
						}
					}
				});

				// Only the row whose type matches cuType toggles its delete button. Every other
				// row has its animations cleared, is marked hidden (tag 2) and has its button
				// hidden.
				if (cuType == templateItem.getType()) {
					setAnimation(vGB, iv, btn);
				} else {
					vGB.setAnimation(null);
					iv.setAnimation(null);
					vGB.setTag(2);
					btn.setVisibility(View.GONE);
				}
				iv.setBackgroundResource(R.drawable.ic_kuaijie_delete);
				tv.setText(templateItem.getName());
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Selecting the icon marks this row, and the redraw then calls
						// setAnimation for it.
						cuType = templateItem.getType();
						oneAdapter.notifyDataSetChanged();						
					}
				});
			}
		});
		
		twoAdapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<Entity>() {

			@Override
			public void OnDrawViewEx(Context aContext,
					final Entity templateItem, ViewGropMap view, final int aIndex) {
		
				ImageView iv = (ImageView) view.getView(R.id.iv_kuaijie_item);
				TextView tv = (TextView) view.getView(R.id.tv_kuaijie_item);
				final View vGB = view.getView(R.id.drag_handle);				
				// The lower list cannot be dragged, so its drag handle is hidden.
				vGB.setVisibility(View.GONE);
				iv.setBackgroundResource(R.drawable.ic_kuaijie_add);
				tv.setText(templateItem.getName());
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The upper list is capped at four entries, so adding is blocked when it
						// is full.
						if(oneAdapter.getCount() == 4)
							baseActivity.sendNotifacationBroad(baseActivity.getString(R.string.Setting_kuaijie_warn1));
						else{
							Entity e = twoAdapter.getItem(aIndex);
							twoAdapter.remove(e);
							oneAdapter.add(e);
							cuType = 0;
							oneAdapter.notifyDataSetChanged();
							twoAdapter.notifyDataSetChanged();
						}						
					}
				});				
			}
		});

	}

	private void setAnimation(final View vGB, ImageView iv, final Button btn) {
		RotateAnimation ro;
		TranslateAnimation tasl;
		// Negative width of the delete area; sliding the drag handle left by this amount exposes
		// the delete button.
		float weitd = 0 - getResources().getDimension(R.dimen.delete_item_width);
		// A null tag or tag 2 means hidden: the icon rotates 0→90 and the handle slides left.
		// Otherwise both animations run in reverse.
		if (vGB.getTag() == null || (Integer) vGB.getTag() == 2) {
			ro = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF,
					0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			ro.setDuration(500);
			// setFillAfter keeps the rotated and slid state after the animation ends, instead of
			// snapping back.
			ro.setFillAfter(true);
			iv.startAnimation(ro);
			ro.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Clearing cuType to -1 stops later redraws from starting the animation again.
					cuType = -1;
				}
			});
			tasl = new TranslateAnimation(0, weitd, 0, 0);
			tasl.setFillAfter(true);
			tasl.setDuration(500);
			vGB.startAnimation(tasl);	
			tasl.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// The button is made visible as the slide-out starts, so it shows while the
					// handle moves.
					btn.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {				
					// Tag 1 records the shown state, which the delete button's click check reads.
					vGB.setTag(1);
					cuType = -1;
				}
			});
		} else {
			ro = new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF,
					0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			ro.setDuration(500);
			ro.setFillAfter(true);
			iv.startAnimation(ro);
			ro.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					cuType = -1;
				}
			});
			tasl = new TranslateAnimation(weitd, 0, 0, 0);
			tasl.setDuration(500);
			tasl.setFillAfter(true);
			vGB.startAnimation(tasl);	
			tasl.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {			
				}				
				@Override
				public void onAnimationRepeat(Animation animation) {					
				}		
				@Override
				public void onAnimationEnd(Animation animation) {
					// The button is hidden only after the handle has slid back over it.
					btn.setVisibility(View.GONE);
					vGB.setTag(2);
				}
			});
			
		}

	}

	private void initData() {
		List<Entity> oneList = new ArrayList<Entity>();
		List<Entity> twoList = new ArrayList<Entity>();
		setKuaijieData(oneList, twoList, baseActivity);
		oneAdapter.addListData(oneList);
		twoAdapter.addListData(twoList);
	}

	
	/**
	 * Clears both lists and refills them from saved preferences and permissions; being static and
	 * public, it can build the same lists for any activity. If there are no privilege resources or
	 * no login result, both lists are left empty.
	 */
	public static void setKuaijieData(List<Entity> oneList,List<Entity> twoList,Activity activity){
		oneList.clear();		
		twoList.clear();

		RBACControlService controlService = (RBACControlService)M1ApplicationContext.getInstance().getM1Service("rbac");
		MList<MPrivilegeResource> mLists =controlService.getPrivilegeResourceMList();

		if(mLists==null||mLists.getValue()==null)return;

		List<MPrivilegeResource> mList = mLists.getValue();
		
		
		M1ApplicationContext mContext = (M1ApplicationContext) activity.getApplicationContext();
		MLoginResult loginResult = mContext.getLoginResult();		
		if(loginResult ==null)
			return;		
		long orgId = ((M1ApplicationContext)activity.getApplicationContext()).getLoginResult().getCurrentUser().getOrgID();
		SharedPreferences share = activity.getSharedPreferences(C_s_Share_Kuaijie + orgId, Context.MODE_PRIVATE);
		List<Entity> list1 = null;
		List<Entity> list2 = null;
		try {
			long currentOrgId = loginResult.getCurrentUser().getOrgID();
			String s1 = share.getString(C_sShare_kuaijie_One + currentOrgId, "");
			// An empty default means the key was never saved.
			if (s1 != null && !s1.equals(""))
				list1 = JSONUtil.parseJSONString(s1,
						new TypeReference<List<Entity>>() {
						});
			String s2 = share.getString(C_sShare_kuaijie_Two + currentOrgId, "");
			if (s2 != null && !s2.equals(""))
				list2 = JSONUtil.parseJSONString(s2,
						new TypeReference<List<Entity>>() {
						});
		} catch (M1Exception e) {
			// A parse failure leaves that list null, so the default order in arr is used instead.
			e.printStackTrace();
		}
		// The saved order is used only when both saved lists parsed. list1 becomes the saved upper
		// entries followed by the saved lower ones.
		if (list1 != null && list2 != null) {
			list1.addAll(list2);
			List<Entity> allList = new ArrayList<Entity>();
			List<Entity> resultList = new ArrayList<Entity>();
			for (int i = 0; i < arr.length; i++) {
				Entity ee = new Entity();
				ee.setType(arr[i]);
				allList.add(ee);
			}
			// Collects the default entries whose type already appears among the saved entries.
			for (int i = 0; i < list1.size(); i++) {
				for (int j = 0; j < allList.size(); j++) {
					if (list1.get(i).getType() == allList.get(j).getType())
						resultList.add(allList.get(j));
				}
			}
			// Defaults not yet saved are appended after the saved ones. For example, if 104, 18,
			// 15, -110 were saved upper and 5 lower, the other 11 ids follow in arr order.
			allList.removeAll(resultList);
			list1.addAll(allList);
			int[] tempAlls = new int[list1.size()];
			for (int i = 0; i < list1.size(); i++) {
				tempAlls[i] = list1.get(i).getType();
			}
			setFirstData(oneList, twoList,mList,tempAlls,activity);
		} else {
			setFirstData(oneList, twoList,mList,arr,activity);
		}

	
	}
	
	/**
	 * Walks the ids in order, keeps those the user has permission for, puts the first four into
	 * the upper list and the rest into the lower one, then gives each entry its label.
	 */
	private static void setFirstData(List<Entity> oneList,List<Entity> twoList,List<MPrivilegeResource> aList,int[] allList,Activity activity){
		if(allList==null)
			return;		

		RBACControlService controlService = (RBACControlService)M1ApplicationContext.getInstance().getM1Service("rbac");
		for(int i = 0; i < allList.length; i++){
			Entity entity4List = new Entity();
			entity4List.setType(allList[i]);

			// Id -110 needs permission 7 and an intercept button that TelInterceptUtils reports as
			// shown. If that check fails, it still falls through to the general check with -110
			// itself.
			if (allList[i]==-110&&controlService.hasPermissionsById(7)&&TelInterceptUtils.isShowInterceptButton()){
				if(oneList.size()<4){
					oneList.add(entity4List);
				} else {
					twoList.add(entity4List);
				}
			} else if(controlService.hasPermissionsByIdInAll(allList[i])){
				if(oneList.size()<4){
					oneList.add(entity4List);
				} else {
					twoList.add(entity4List);
				}
			}
		}

		if(oneList!=null){

			for (Entity entity : oneList) {
				int type = entity.getType();
				String name = getKJString(type,activity);
				entity.setName(name);
			}
		}
		if(twoList!=null){
			for (Entity entity : twoList) {
				int type = entity.getType();
				String name = getKJString(type,activity);
				entity.setName(name);
			}
		}
	}
	/**
	 * Maps a type id to its string resource; an unknown type yields the literal text "null".
	 */
	private static String getKJString(int type,Activity activity){
		int resId = -1;
		String resString = "null";
		switch (type) {
		case 2:
			resId = R.string.kj_Edoc;
			break;
		case 5:
			resId = R.string.kj_IM;
			break;
		case 7:
			resId = R.string.kj_AddressBook;
			break;
		case 15:
			resId = R.string.kj_Position;
			break;
		case 18:
			resId = R.string.kj_Calendar;
			break;
		case 100:
			resId = R.string.kj_ColWaitSend;
			break;
		case 101:
			resId = R.string.kj_ColSend;
			break;
		case 102:
			resId = R.string.kj_ColPending;
			break;
		case 103:
			resId = R.string.kj_ColDone;
			break;
		case 104:
			resId = R.string.kj_NewCol;
			break;
		case -110:
			resId = R.string.kj_sys;
			break;
		case 105:
			resId = R.string.kj_EdocSend;
			break;
		case 106:
			resId = R.string.kj_EdocRec;
			break;
		case 107:
			resId = R.string.kj_EdocSign;
			break;
		case 119:
			resId = R.string.kj_MeetingPending;
			break;
		case 120:
			resId = R.string.kj_MeetingDone;
			break;
		default:
			break;
		}
		if(resId!=-1){
			resString = activity.getString(resId);
		}
		return resString;
	}
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			Entity item = oneAdapter.getItem(from);
			oneAdapter.notifyDataSetChanged();
			oneAdapter.remove(item);
			oneAdapter.insert(item, to);
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			oneAdapter.remove(oneAdapter.getItem(which));
		}
	};

	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// For w above 0.8, returns the item count divided by 0.001, so 4 items give 4000.
			// Otherwise the speed is 10·w, so w = 0.5 gives 5.
			if (w > .8f) {
				// Traverse all views in a millisecond
				return oneAdapter.getCount() / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};
}
