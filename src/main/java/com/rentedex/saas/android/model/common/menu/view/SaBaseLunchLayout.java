/*
 * Hosts a drag-sortable list and a drag grid over the same adapter and shows only one of them,
 * chosen by a per-user boolean stored in SharedPreferences. Item-tap, long-press-mode and
 * long-press events from both children are forwarded to the listeners set on this layout, so the
 * caller handles them the same way in either mode. Mode-specific calls such as hideLunchItemView,
 * saveLunchState and setItemCount go to the child that matches lunchType, which setAdapter sets
 * from the stored preference. Storing a new preference does not switch the view; setAdapter must
 * run again to apply it.
 */
package com.rentedex.saas.android.model.common.menu.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.menu.view.draglistview.BaseDragSortListView;
import com.rentedex.saas.android.model.common.utils.LogM;

public class SaBaseLunchLayout extends RelativeLayout {

	private BaseDragSortListView listview;
	private BaseDragGridView gridview;
	public  static final int C_iLunch_grid=0;
	public static final int C_iLunch_list=1;
	/**
	 * Defaults to C_iLunch_grid (0) until setAdapter runs, so mode-specific calls made earlier go
	 * to the grid.
	 */
	private int lunchType;
	private SaBaseMenuLayout baseMenuLayout;
	private OnItemCilickListener onItemClickListener;
	private BaseDragGridView.OnMenuLongPressListener mOnMenuLongPressListener;


	public SaBaseLunchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridview = new BaseDragGridView(context);
		// The list comes from a layout whose root must be a BaseDragSortListView, while the grid
		// is created in code; both are always added, and visibility decides which one shows.
		listview = (BaseDragSortListView)LayoutInflater.from(context).inflate(R.layout.view_slidmenu_listview, null);
		LayoutParams lap = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		addView(listview );
		addView(gridview, lap);
		// Forwarders are registered once here and read the current field when an event fires, so
		// listeners set later still receive events; with none set, events are dropped.
		gridview.setOnItemClickListener(new OnItemCilickListener() {
			
			@Override
			public void stopLongPress() {
				if(onItemClickListener!=null){
					onItemClickListener.stopLongPress();
				}
			}
			
			@Override
			public void startLongPress() {
				if(onItemClickListener!=null){
					onItemClickListener.startLongPress();
				}
			}
			
			@Override
			public void itemClick(Entity e) {
				if(onItemClickListener!=null){
					onItemClickListener.itemClick(e);
				}
			}
		});
		gridview.setOnMenuLongPressListener(new BaseDragGridView.OnMenuLongPressListener() {

			@Override
			public void onLongPress(View itemview) {
				if(mOnMenuLongPressListener!=null){
					mOnMenuLongPressListener.onLongPress(itemview);
				}
			}
		});
		
		listview.setOnItemClickListener(new OnItemCilickListener() {
			@Override
			public void stopLongPress() {
				if(onItemClickListener!=null){
					onItemClickListener.stopLongPress();
				}
			}
			
			@Override
			public void startLongPress() {
				if(onItemClickListener!=null){
					onItemClickListener.startLongPress();
				}
			}
			
			@Override
			public void itemClick(Entity e) {
				if(onItemClickListener!=null){
					onItemClickListener.itemClick(e);
				}
	
			}
		});
		listview.setOnMenuLongPressListener(new BaseDragGridView.OnMenuLongPressListener() {
			
			@Override
			public void onLongPress(View itemview) {
				if(mOnMenuLongPressListener!=null){
					mOnMenuLongPressListener.onLongPress(itemview);
				}
			}
		});
	}

	public void hideLunchItemView() {
		if (lunchType==C_iLunch_grid) {
			gridview.hideLunchItemView();
		}else{
			listview.hideLunchItemView();
		}
	}

	public void saveLunchState() {
		if (lunchType==C_iLunch_grid) {
			gridview.saveLunchState();
		}else{
			listview.saveLunchState();
		}
	}

	public void setItemCount(Entity entity) {
		if(lunchType==C_iLunch_grid){
			gridview.setItemCount(entity);
		} else {
			listview.setItemCount(entity);
		}

	}

	/**
	 * A stored false picks the list, with the list-row layout and a transparent selector; true,
	 * which is also the default when nothing is stored, picks the grid with the app-item layout.
	 * The item layout is set before either view gets the adapter, and both views always receive
	 * it, so the hidden one holds the same data.
	 */
	public void setAdapter(TArrayListAdapter<Entity> adapter){
		boolean f = getSwitchMenuForShare(getContext());
		if(!f){
			lunchType=C_iLunch_list;
			adapter.setLayout(R.layout.view_menu_listitem);
			listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridview.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}else{
			lunchType = C_iLunch_grid;
			adapter.setLayout(R.layout.view_app_item);
			gridview.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
		gridview.setAdapter(adapter);
		listview.setAdapter(adapter);
	}
	
	public void setOnItemClickListener(OnItemCilickListener l){
		onItemClickListener = l;
	}
	public void setOnMenuLongPressListener(BaseDragGridView.OnMenuLongPressListener l){
		mOnMenuLongPressListener = l;
	}

	public void setParentLayout(SaBaseMenuLayout baseMenuLayout) {
		this.baseMenuLayout=baseMenuLayout;
		listview.setParentLayout(baseMenuLayout);
		gridview.setParentLayout(baseMenuLayout);
	}
	public SaBaseMenuLayout getParentLayout(){
		return baseMenuLayout;
	}
	
	/**保存开关切换状态-共享文件*/
    public static void saveSwitchMenuForShare(Context context,boolean f)
	{
    	 // The key is the current user's login name when a login result exists, and the fixed key
    	 // otherwise, so each user keeps a separate choice. The context must be a BaseActivity
    	 // whose application is an M1ApplicationContext, or the casts throw.
    	 SharedPreferences.Editor share = context.getSharedPreferences("SwitchMenu",Context.MODE_PRIVATE).edit();
    	 String key = "switchK";
    	 M1ApplicationContext app = (M1ApplicationContext)((BaseActivity)context).getApplicationContext();
    	 MLoginResult r = app.getLoginResult();
    	 if(r!=null){
    		 key = r.getCurrentUser().getLoginName();
    	 }
      	 share.putBoolean(key,f );
      	 LogM.i("tag", key+"key");
      	 // commit writes synchronously, so the new value is stored before this method returns.
      	 share.commit();
	}
    //开关菜单切换器-共享文件
	public static boolean getSwitchMenuForShare(Context context){
		M1ApplicationContext app = (M1ApplicationContext)((BaseActivity)context).getApplicationContext();
   	 	MLoginResult r = app.getLoginResult();
   	 	String key = "switchK";
		if(r!=null){
			key = r.getCurrentUser().getLoginName();
		}
		LogM.i("tag", key+"key");
		 // Defaults to true, so a user with no stored choice sees the grid.
		 return context.getSharedPreferences("SwitchMenu", Context.MODE_PRIVATE).getBoolean(key, true);
	}
	
	public BaseDragGridView getGridView() {
		return gridview;
	}
	
}
