/*
 * A GridView that measures itself tall enough for all of its rows, so it has no content left to
 * scroll and leaves scrolling to any parent.
 */
package com.rentedex.saas.android.model.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CannotSlippGridView extends GridView {

    public CannotSlippGridView(Context context) {
        super(context);
        this.context = context;
    }

    private Context context;

    public CannotSlippGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CannotSlippGridView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置不滚动
        int expandspec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size the 30-bit size field of MeasureSpec holds,
        // so with AT_MOST the grid takes the full height of its rows.
        super.onMeasure(widthMeasureSpec, expandspec);
    }
}
