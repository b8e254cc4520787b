/*
 * Shows a drag-to-rearrange launcher grid that wraps each visible adapter entity in a LunchItem
 * and keeps those items in lunchItemList in on-screen order, while entities flagged hidden wait in
 * hideList. Loading, rearranging and hiding after a long-press all end in saveLunchState, which
 * stores the visible entities and then the hidden ones as one JSON string in a row keyed by the
 * current member. Long-press handling reads the parent's dragged index, so hideLunchItemView only
 * acts while a drag is active. setItemCount refreshes the count badge and new-message marker on
 * items of a matching type.
 */
package com.rentedex.saas.android.model.common.menu.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.menu.db.LunchDataBaseAdapter;
import com.rentedex.saas.android.model.common.utils.PrivilegeUtile;

import java.util.ArrayList;
import java.util.List;

public class BaseDragGridView extends DraggableGridView implements OnRearrangeListener{
	private Context context;
	/**
	 * Kept in the same order as the child views; dragged indexes into it, and onRearrange mirrors
	 * each move of the parent.
	 */
	protected List<LunchItem> lunchItemList=new ArrayList<LunchItem>();
	private LunchDataBaseAdapter lunchDB;
	/**
	 * Never drawn, but appended after the visible entities on every save so their hide flag
	 * persists.
	 */
	private  List<Entity> hideList=new ArrayList<Entity>();
	private Handler handler=new Handler();
	private OnMenuLongPressListener mOnMenuLongPressListener;
	private LunchItem longDraggedView;
	private int longCount;
	private int itemWidth;
	private SaBaseMenuLayout baseMenuLayout;
	public interface OnMenuLongPressListener{
		public void onLongPress(View v);
	}
	public BaseDragGridView(Context context,AttributeSet attrs) {
		super(context, attrs);
		setOnRearrangeListener(this);
		// The context must be an Activity here, or this cast throws.
		WindowManager wm = ((Activity) context).getWindow().getWindowManager();
		 Display display = wm.getDefaultDisplay();
		 // Integer division then scaling, e.g. a 1080 px display gives 270 before childRatio is
		 // applied and rounded.
		 itemWidth = (display.getWidth() / 4);
		 itemWidth = Math.round(itemWidth * childRatio);
	}
	public BaseDragGridView(Context context) {
		this(context,null);
		this.context=context;
	}
	
	
	private Runnable run=new Runnable() {
		@Override
		public void run() {
			removeView(longDraggedView);
			Entity e=longDraggedView.getEntity();
			// Business entities and those with from 101 are only dropped from view and list, so
			// they leave hideList empty-handed and are absent from the next save.
			if(e.isBusiness()||e.getFrom()==101){
			}else{
				e.setHide(true);
				hideList.add(e);
			}
			lunchItemList.remove(longDraggedView);
			saveLunchState();
			reorderChildren();
			invalidate();
		}
	};
	
	@Override
	public boolean onLongClick(View view) {
		longCount=lunchItemList.size();
		boolean handled= super.onLongClick(view);
		// dragged is set by the parent inside super.onLongClick, so it must be read after that
		// call.
		if(handled&&mOnMenuLongPressListener!=null&&dragged!=-1){
			mOnMenuLongPressListener.onLongPress(lunchItemList.get(dragged));
		}
		return handled;
	}
	public void setAdapter(BaseAdapter adapter){
		lunchItemList.clear();
		hideList.clear();
		// A null adapter clears the grid but saves nothing, so stored state stays as it was.
		removeAllViews();
		if(adapter!=null){
			Entity en;
			for(int x=0;x<adapter.getCount();x++){
				en=(Entity)adapter.getItem(x);
				if(en.isHide()){
					hideList.add(en);
					continue;
				}
				LunchItem lun=new LunchItem(getContext());
				View chileView=adapter.getView(x, null, null);
				float height = getResources().getDimension(R.dimen.all_app_item_height);
				// Each child view is centred in a cell itemWidth wide and as tall as the
				// item-height dimension.
				RelativeLayout.LayoutParams laP=new RelativeLayout.LayoutParams(itemWidth,(int) height);
				laP.addRule(RelativeLayout.CENTER_IN_PARENT);
				lun.addView(chileView,laP);
				lun.setEntity(en);
				lunchItemList.add(lun);
				addView(lun);
			}
			saveLunchState();
		}
		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for(LunchItem item:lunchItemList){
			measureChild(item,widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void hideLunchItemView(){
		if(dragged!=-1){
			longDraggedView=lunchItemList.get(dragged);
			// The item is captured now, so the delayed removal targets it even after the drag
			// ends.
			handler.postDelayed(run, 500);
		}
	}
	
	public void saveLunchState(){
		if(null==lunchDB){
			lunchDB=new LunchDataBaseAdapter(getContext());
		}
		// Requires a BaseActivity context whose application is M1ApplicationContext; without a
		// current member nothing is saved.
		BaseActivity activity=(BaseActivity) getContext();
		MOrgMember me=((M1ApplicationContext)activity.getApplication()).getCurrMember();
		if(me!=null){
			long useID=me.getOrgID();
			List<Entity> array=new ArrayList<Entity>();
			for(LunchItem i:lunchItemList){
				array.add(i.getEntity());
			}
			// With no visible items nothing is written, so hiding the last item leaves the old
			// stored row in place.
			if(array.size()!=0){
				//隐藏项也要加入
				array.addAll(hideList);
				lunchDB.open();
				Cursor cursor=lunchDB.select(useID,me.getAccount().getOrgID());
				try {
					String update=JSONUtil.writeEntityToJSONString(array);
					// An empty cursor means no row yet for this member and account org, so insert;
					// otherwise overwrite it. A serialization failure is only printed, and the
					// cursor and database are still closed.
					if(!cursor.moveToFirst()){
						lunchDB.insert(useID,update,me.getAccount().getOrgID());
					}else{
						lunchDB.update(update, useID,me.getAccount().getOrgID());
					}
				} catch (M1Exception e) {
					e.printStackTrace();
				}
				cursor.close();
				lunchDB.close();
			}
		}
	}
	public void setOnMenuLongPressListener(
			OnMenuLongPressListener l){
		mOnMenuLongPressListener=l;
	}
	public void setParentLayout(SaBaseMenuLayout baseMenuLayout){
		this.baseMenuLayout=baseMenuLayout;
	}
	public SaBaseMenuLayout getParentLayout(){
		return baseMenuLayout;
	}

	@Override
	public void onRearrange(int oldIndex, int newIndex) {
		// Forward move, list [A,B,C,D], old 1, new 3: B is added at 4 giving [A,B,C,D,B], then
		// index 1 is removed, leaving [A,C,D,B]. Backward, old 3, new 1: D is added at 1, then
		// index 4 is removed, leaving [A,D,B,C].
		if (newIndex < lunchItemList.size()) {
			if (newIndex > oldIndex) {
				lunchItemList.add(newIndex + 1,lunchItemList.get(oldIndex));
				lunchItemList.remove(oldIndex);
			} else if (newIndex < oldIndex) {
				lunchItemList.add(newIndex,lunchItemList.get(oldIndex));
				lunchItemList.remove(oldIndex + 1);
			}
		}
		else if (newIndex >=lunchItemList.size()) {
			// An index past the end only logs, yet the state is still saved below.
			CMPLog.v("首页");
		}
		saveLunchState();
	}
	public void setItemCount(Entity entity){
		for (LunchItem item : lunchItemList) {
			if (item.getEntity().getType() == entity.getType()) {
				//-1时不处理
				if(entity.getCount() != -1){
					TextView tvCount = (TextView) item.findViewById(R.id.tv_typeCounte);
					item.getEntity().setCount((entity.getCount()));
					if (entity.getCount()!= 0) {
						tvCount.setVisibility(View.VISIBLE);
						// Counts from 10 upward switch the badge background; 1 to 9 keep the
						// existing one.
						if (entity.getCount() >= 9) {
							if (entity.getCount() > 9 && entity.getCount() <= 99) {
								tvCount.setBackgroundResource(R.drawable.ic_new_message_2);
							} else if (entity.getCount() > 99) {
								tvCount.setBackgroundResource(R.drawable.ic_new_message_2);
							}
						}
						if(entity.getType()==11){
							// Type 11 shows its badge only when the member holds resource 119
							// under it.
							MPrivilegeResource privile = PrivilegeUtile.checkHasOper((BaseActivity)context, 11, 119);
							if(privile != null && privile.isHasPermissions()){
								tvCount.setVisibility(View.VISIBLE);
								tvCount.setText((entity.getCount() > 99) ? "99+"
										: "" + entity.getCount());
							}else{
								tvCount.setVisibility(View.GONE);
							}
						}else{
							tvCount.setVisibility(View.VISIBLE);
							tvCount.setText((item.getEntity().getCount() > 99) ? "99+"
									: "" + item.getEntity().getCount());
						}
						
						
					} else {
						tvCount.setVisibility(View.GONE);
					}
				}
				
				item.getEntity().setNews(entity.isNews());
				View ivNew = item.findViewById(R.id.iv_newmessage);
				if (entity.isNews()) {
					ivNew.setVisibility(View.VISIBLE);
				} else {
					ivNew.setVisibility(View.GONE);
				}
				// Remeasures and lays out the item in its current bounds so the changed badge is
				// sized at once.
				item.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
				item.layout(item.getLeft(), item.getTop(), item.getRight(), item.getBottom());
				invalidate();
				requestLayout();
			}
		}
	}
}
