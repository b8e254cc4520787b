/*
 * Reads the current velocity from a scroller passed as Object, which must be an OverScroller for
 * the cast to succeed.
 */
package com.rentedex.saas.android.model.common.content.view.drag;

import android.widget.OverScroller;

class ScrollerCompatIcs
{

    public static float getCurrVelocity(Object scroller)
    {
        return ((OverScroller) scroller).getCurrVelocity();
    }

}
