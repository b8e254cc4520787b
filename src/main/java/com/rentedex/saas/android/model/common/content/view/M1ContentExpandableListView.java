/*
 * Extends ExpandableListView with group indicators removed, custom click handling for groups and a
 * load-more footer for a reply group. addRefreshBottomView builds the footer hidden. Tapping it
 * shows a progress state and calls OnRefreshListener.onGetMore. The caller then passes the overall
 * total to onGetMoreViewAfterRequest, which stores it in total and totalCount, records the loaded
 * child count in startIndex and updates the footer text. The loaded count comes from
 * getCurrentCount, and performItemClick casts the adapter to SaBaseExpandableListAdapter without
 * checking.
 */
package com.rentedex.saas.android.model.common.content.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.SaBaseExpandableListAdapter;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;

public class M1ContentExpandableListView extends ExpandableListView {
    

    /**
     * Last total passed to setTotalCount; addRefreshBottomView subtracts the loaded count from it
     * for the remaining label.
     */
    private int totalCount = 0;
	/**
	 * Last total from onGetMoreViewAfterRequest, reused by performItemClick to restore the footer
	 * when the reply group is expanded again.
	 */
	int total = 0;
	
	private LayoutInflater mInflater;
	private RelativeLayout mRefreshBottomView;
	private ImageView mRefreshBottomViewImage;
	private TextView mRefreshBottomViewText;
	private TextView mRefreshBottomViewCount;
	private ProgressBar mRefreshBottomViewProgress;
	
	private OnRefreshListener mOnRefreshListener;
	
	private ExpandableListAdapter addapter;
	/**
	 * Children loaded in the reply group when the last total arrived; getStartIndex exposes it,
	 * and setOnRefreshListener resets it to 0.
	 */
	private int startIndex;
	public M1ContentExpandableListView(Context context) {
		super(context);
		setGroupIndicator(null);
	}
	
	public M1ContentExpandableListView(Context context, AttributeSet attrs) {		
		super(context, attrs);
		setGroupIndicator(null);
	}
	
	public M1ContentExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setGroupIndicator(null);
	}
	
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
	    this.addapter = adapter;
	    
	}
	public ExpandableListAdapter getExAdapter(){
		return addapter;
	}
	
	/**
	 * Expands groups 0 to getGroupCount()-1; an adapter must be set first.
	 */
	public void ExpAllGrop(){
		ExpandableListAdapter ep = this.getExpandableListAdapter();
		for(int i = 0 ; i < ep.getGroupCount(); i ++ ){
			expandGroup(i);
		}
		
	}
	@Override
	public boolean performItemClick(View view, int position, long id) {
		// Header and footer positions unpack to group -1, which the check below skips.
		long pos = getExpandableListPosition(position);
		int index = ExpandableListView.getPackedPositionGroup(pos);
		
		SaBaseExpandableListAdapter adapter = (SaBaseExpandableListAdapter)getExpandableListAdapter();
		TArrayListAdapter<String> groupData = adapter.mGroupData;
		
		if(groupData.getCount() > index && index != -1){
			String groupTitle = groupData.getItem(index);
			// Groups titled "ass" or empty return false without calling super, so tapping them
			// neither expands nor collapses them.
			if(groupTitle.equals("ass") || groupTitle.equals("")){
				return false;
			}
			// A title containing 附件 toggles the following group when that one is titled "ass":
			// collapseGroup returns false if it was already collapsed, and then it is expanded.
			// The clicked group still reaches the default handling unless its title also matches
			// the reply check below.
			if(groupTitle.contains("附件")){
				if(groupData.getCount() > index + 1 && groupData.getItem(index+1).equals("ass")){
					if(!collapseGroup(index+1)){
						expandGroup(index + 1);
					}
				}
			}
			// Applies only once a footer exists. Collapsing the group hides the footer, while
			// reopening it reruns setBottomState with the stored total before expanding. False is
			// returned so super does not toggle the group a second time.
			if(groupTitle.contains("回复意见")){
				if(groupData.getCount() > 0 && mRefreshBottomView != null){
					boolean isFlag = collapseGroup(index);
					if(isFlag){
						mRefreshBottomView.setVisibility(View.GONE);
					}else{
						setBottomState(total);
						expandGroup(index);
					}
					return false;
				}
			}
			
		}
		return super.performItemClick(view, position, id);
	}
	
    @Override
    public void setAdapter(ListAdapter adapter) {
    	
        super.setAdapter(adapter);
    }
	
	/**
	 * 添加静态底部刷新视图
	 */
	public void addRefreshBottomView(){
		// The second part reduces to getFooterViewsCount() == 0, so the footer is rebuilt when
		// none exists or after setOnRefreshListener removed it.
		if (mRefreshBottomView == null ||
				(mRefreshBottomView != null && getFooterViewsCount() == 0)) {
			mInflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			mRefreshBottomView = (RelativeLayout) mInflater.inflate(R.layout.view_refresh_bottomer, this , false);
			mRefreshBottomViewText = (TextView) mRefreshBottomView.findViewById(R.id.pull_bo_refresh_text);
			mRefreshBottomViewCount = (TextView) mRefreshBottomView.findViewById(R.id.tv_bo_refresh_count);
			mRefreshBottomViewImage = (ImageView) mRefreshBottomView.findViewById(R.id.pull_bo_refresh_image);
			mRefreshBottomViewProgress = (ProgressBar) mRefreshBottomView.findViewById(R.id.pull_bo_refresh_progress);
			int remainCount = 0;
			// The remaining count is clamped at zero, e.g. totalCount 30 with 20 loaded gives 10,
			// and 15 loaded of 10 gives 0.
			if(totalCount - getCurrentCount() > 0){
				remainCount = totalCount - getCurrentCount();
			}
			mRefreshBottomViewCount.setText(getContext().getString(R.string.Schedule_has) + remainCount + getContext().getString(R.string.Schedule_count));
			mRefreshBottomViewImage.setMinimumHeight(50);
			mRefreshBottomView.setOnClickListener(new OnClickGetMOreListener());
			addFooterView(mRefreshBottomView);
			// Starts invisible; setBottomState shows it only when the total exceeds 20.
			mRefreshBottomView.setVisibility(View.INVISIBLE);
			measureView(mRefreshBottomView);
		}
	}
	
	 /**
	  * Measures the footer before layout. Height is exact when the layout params give a positive
	  * height and unspecified otherwise; width comes from a zero-sized unspecified parent spec.
	  */
	 private void measureView(View child) {
	        ViewGroup.LayoutParams p = child.getLayoutParams();
	        if (p == null) {
	            p = new ViewGroup.LayoutParams(
	                    ViewGroup.LayoutParams.MATCH_PARENT,
	                    ViewGroup.LayoutParams.WRAP_CONTENT);
	        }

	        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
	                0 + 0, p.width);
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

	private class OnClickGetMOreListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Taps are ignored once setBottomState has put the no-more text on the footer.
			boolean none = mRefreshBottomViewText.getText().toString().equals(getContext().getString(R.string.pull_bo_refresh_none));
			if (none == false) {
				prepareForGetMore();
				onGetMore();
			}

		}
	}
	
	private void prepareForGetMore(){
		mRefreshBottomViewImage.setVisibility(View.GONE);
		mRefreshBottomViewCount.setVisibility(View.GONE);
		mRefreshBottomViewImage.setImageDrawable(null);
		mRefreshBottomViewProgress.setVisibility(View.VISIBLE);
		mRefreshBottomViewText.setText(R.string.pull_bo_refresh_doing);
	}

	/**
	 * A total of 0 only hides the progress bar and leaves the stored counts and footer text as
	 * they were; any other total updates paging state and the footer.
	 */
	public void onGetMoreViewAfterRequest(int total){
		this.total = total;
		if (total == 0) {
			if (mRefreshBottomView != null || getFooterViewsCount() != 0) {
				mRefreshBottomViewProgress.setVisibility(View.GONE);
			}
		} else {
			setTotalCount(total);
			setBottomState(total);
			invalidateViews();
		}
	}
	
	private void onGetMore() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onGetMore();
		}
	}
	
	
	private void setBottomState(int total){
		if (mRefreshBottomView != null || getFooterViewsCount() != 0) {
			// With total 35 and 20 loaded, the footer reads the more text with 15 remaining; with
			// 35 loaded it reads the no-more text and hides the count. Totals of 20 or less make
			// the footer invisible, but it still takes its space.
			if (total > 20) {
				mRefreshBottomView.setVisibility(View.VISIBLE);
				int currentTotal = getCurrentCount();
				int remainCount = 0;
				if(total - currentTotal > 0){
					remainCount = total - currentTotal;
				}
				if (currentTotal < total) {
					mRefreshBottomViewCount.setVisibility(View.VISIBLE);
					mRefreshBottomViewProgress.setVisibility(View.GONE);
					mRefreshBottomViewText.setText(R.string.pull_bo_refresh_more);
					mRefreshBottomViewCount.setText(getContext().getString(R.string.Schedule_has) + remainCount + getContext().getString(R.string.Schedule_count));
				} else {
					mRefreshBottomViewCount.setVisibility(View.GONE);
					mRefreshBottomViewProgress.setVisibility(View.GONE);
					mRefreshBottomViewText.setText(R.string.pull_bo_refresh_none);
					mRefreshBottomViewCount.setText(getContext().getString(R.string.Schedule_has) + remainCount + getContext().getString(R.string.Schedule_count));
				}
			} else{
				mRefreshBottomView.setVisibility(View.INVISIBLE);
			}
			
		}
	}
	
	/**
	 * Resets paging to zero and detaches the footer, so addRefreshBottomView must be called again
	 * for a footer to appear.
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		startIndex = 0;
		totalCount = 0;
		mOnRefreshListener = onRefreshListener;
		if(mRefreshBottomView != null){
			removeFooterView(mRefreshBottomView);
		}
	}
	
	private void setTotalCount(int total){
		totalCount = total;
		startIndex = getCurrentCount();
		invalidate();
	}
	
	public int getStartIndex(){
		return startIndex;
	}
	
	/**
	 * Counts children of the last group whose title contains the content_reply string. If no title
	 * matches, group 0 is counted, and any other adapter type gives 0.
	 */
	private int getCurrentCount(){
		int count = 0;
		//如果是SaBaseExpandableListAdapter的实例，需要做强转
		if (SaBaseExpandableListAdapter.class.isInstance(getExpandableListAdapter())) {
			int index = 0;
			SaBaseExpandableListAdapter adapter = (SaBaseExpandableListAdapter) getExpandableListAdapter();
			for(int i = 0; i < adapter.mGroupData.getCount(); i++){
				String groupTitle = adapter.mGroupData.getItem(i);
				if(groupTitle.indexOf(getContext().getString(R.string.content_reply)) != -1){
					index = i;
				}
			}
			count = adapter.getChildrenCount(index);
		}
		return count;
	}
	
	/**
	 * onGetMore is called when the footer is tapped and has not reached the no-more state.
	 */
	public interface OnRefreshListener{
		public void onRefresh();
		public void onGetMore();
	}
}
