/*
 * Shows a small popup with two text options read from a string array, highlighting the one that
 * matches index. A tap on either option reports its position, 0 or 1, through a DialogCallBack,
 * moves the highlight and dismisses the window. setPopWindow inflates the layout, wires the
 * options, then shows the window near the top of the anchor view. A tap outside the inner
 * background dismisses it immediately. index is shared between the constructor, the initial
 * styling and both click handlers.
 */
package com.rentedex.saas.android.model.common.selector.view.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.utils.LogM;

public class ShowPopWindow1 {

    private float pivotX;
    private float pivotY;
    PopupWindow pop;
    private View v;
    private Activity baseActivity;
    /**
     * 0 highlights the first option; any other value highlights the second. Each click rewrites
     * it.
     */
    private int index;
    /**
     * Typed as ShowDifferentTypeDialog.DialogCallBack, which is what setOnSelectUnitListener
     * accepts, not the nested OnSelectUnitListener.
     */
    private ShowDifferentTypeDialog.DialogCallBack listener;

    public ShowPopWindow1(View v, Activity baseActivity, int index) {
        super();
        this.v = v;
        this.baseActivity = baseActivity;
        this.index = index;
    }

    public void initItemIndex(long accountID) {

    }

    public void setPopWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(v.getContext());
        View view = layoutInflater.inflate(R.layout.view_selectbar_pop1, null);
        setListViewData(view);
        Display display = baseActivity.getWindowManager().getDefaultDisplay();
        // Width is three fifths of the display, e.g. 1080px gives 648px; -2 is WRAP_CONTENT. The
        // window is created non-focusable, and setFocusable(true) below changes that before it is
        // shown.
        pop = new PopupWindow(view, display.getWidth() * 3 / 5, -2, false);
        RelativeLayout llBar = (RelativeLayout) v.findViewById(R.id.rl_bar);
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        float width = dm.widthPixels;
        float height = dm.heightPixels;
        // Same pivot calculation as in ShowPopWindow (e.g. 540/1080=0.5). Here it is logged and
        // passed to setPopOntouch.
        pivotX = llBar.getRight() / 2 / width;
        pivotY = llBar.getBottom() * 3 / height;
        LogM.i("tag", "pivotX=" + pivotX + "pivotY=" + pivotY);
        pop.setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(0);
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);
        pop.update();
        // Positioned against v's window at the top, horizontally centered, 30 px below the top
        // edge.
        pop.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 30);// 显示在指定的位置
        setPopOntouch(view.findViewById(R.id.rl_barpop_bg), pivotX, pivotY);

    }

    private void setListViewData(View v) {
        // The array needs at least two entries; otherwise indexing arr[1] throws.
        final String[] arr = v.getResources().getStringArray(R.array.AddressBook_arrSwitch);
        final TextView tv1 = (TextView) v.findViewById(R.id.tv_select_pop1);
        final TextView tv2 = (TextView) v.findViewById(R.id.tv_select_pop2);
        tv1.setText(arr[0]);
        tv2.setText(arr[1]);
        if (index == 0) {
            tv1.setTextColor(v.getResources().getColor(R.color.main_pop_first_textcolor));
            tv1.setBackgroundColor(v.getResources().getColor(R.color.main_pop_first_bg));
            tv2.setTextColor(Color.WHITE);
            tv2.setBackgroundResource(R.drawable.bg_todo_pop);
        } else {
            tv2.setTextColor(v.getResources().getColor(R.color.main_pop_first_textcolor));
            tv2.setBackgroundColor(v.getResources().getColor(R.color.main_pop_first_bg));
            tv1.setTextColor(Color.WHITE);
            tv1.setBackgroundResource(R.drawable.bg_todo_pop);
        }
        tv1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs before index and the colors change, so it sees the old index
                // field.
                if (listener != null) {
                    listener.dialogToDo(0);
                }
                index = 0;
                tv1.setTextColor(v.getResources().getColor(R.color.main_pop_first_textcolor));
                tv1.setBackgroundColor(v.getResources().getColor(R.color.main_pop_first_bg));
                tv2.setTextColor(Color.WHITE);
                tv2.setBackgroundResource(R.drawable.bg_todo_pop);
                pop.dismiss();
            }
        });
        tv2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.dialogToDo(1);
                }
                index = 1;
                tv2.setTextColor(v.getResources().getColor(R.color.main_pop_first_textcolor));
                tv2.setBackgroundColor(v.getResources().getColor(R.color.main_pop_first_bg));
                tv1.setTextColor(Color.WHITE);
                tv1.setBackgroundResource(R.drawable.bg_todo_pop);
                pop.dismiss();
            }
        });
    }

    /**
     * Unlike ShowPopWindow, every brand dismisses straight away without a shrink animation.
     * Returning true consumes each event that reaches this listener.
     */
    private void setPopOntouch(final View ll, final float pivotX, final float pivotY) {
        pop.getContentView().setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if ((x < ll.getLeft() || x > ll.getRight()) || (y < ll.getTop() || y > ll.getBottom())) {
                        String brand = Build.BRAND;
                        pop.dismiss();
                    }
                }
                return true;
            }
        });
    }

    // 定义放大缩小的animation
    private Animation setPopAnimation(float pivotX, float pivotY) {
        // Grows both axes from 0 to full size over 500 ms, around the given fractions of the
        // view's own size.
        Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, pivotY);
        animation.setDuration(500);
        return animation;
    }

    private Animation setSmallPopAnimation(float pivotX, float pivotY) {
        // Shrinks to 0 over 300 ms and dismisses the popup only when the animation ends.
        Animation animation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, pivotY);
        animation.setDuration(300);
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pop.dismiss();
            }
        });
        return animation;
    }

    public interface OnSelectUnitListener {
        public void onSelectUnit(MChooseOrg org);
    }

    /**
     * The callback receives 0 or 1, matching the option tapped.
     */
    public void setOnSelectUnitListener(
            ShowDifferentTypeDialog.DialogCallBack l) {
        listener = l;
    }
}
