/*
 * A horizontal row of tabs in which one tab can be marked pressed by its id. Every child is cast
 * to TextView. Marking a tab resets all children to the default background and text color, then
 * restyles the chosen one. After the first layout pass that has children, a delayed task gives
 * each child a touch listener.
 */
package com.rentedex.saas.android.model.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.utils.LogM;

public class TabLayout extends LinearLayout {

    private Context context;
    private boolean flag = true;
    private Handler handler = new Handler();
    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    /**
     * If no descendant has this id, every tab is left in the default style.
     */
    public void setDefautPress(int id){
    	setTextViewStyle();
    	View v = findViewById(id);
    	if(v!=null){
    		setTextViewStyle();
    		v.setBackgroundResource(R.drawable.tab_pressdown3);
    		((TextView)v).setTextColor(context.getResources().getColor(R.color.tab_list_press_saas));
    	}
    }
    
   
   private Runnable run = new Runnable() {
	
	@Override
	public void run() {
		for (int i = 0 ; i<getChildCount() ; i++){
			View v = TabLayout.this.getChildAt(i);
			TabLayout.this.getChildAt(i).setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves the event unconsumed, so the child's normal touch and
					// click handling still runs.
					return false;
				}
			});
		}
		
	}
   };
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(flag){
            int count = getChildCount();
            if(count > 0){
            	// The listener setup runs 50 ms later through the handler instead of inside this
            	// layout pass.
            	handler.postDelayed(run, 50);
            }
        // The flag is cleared even when count was zero, so only the first layout pass can ever
        // schedule the task.
        flag=false;
        }
    }
    
	/**
	 * 将每个标签恢复为默认背景和文字颜色
	 */
    private void setTextViewStyle() {
    	int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View tv = getChildAt(i);
            tv.setBackgroundResource(R.drawable.tab_default3);
            ((TextView)tv).setTextColor(context.getResources().getColor(R.color.tab_list_default));
            LogM.i("TabLayout setbackgroundresource is tab_default");
        }
    }
}
