/*
 * Returns the input-source flags of a MotionEvent by delegating straight to MotionEvent.getSource.
 */
package com.rentedex.saas.android.model.common.content.view.drag;

import android.view.MotionEvent;

class MotionEventCompatGingerbread
{
    public static int getSource(MotionEvent event)
    {
        return event.getSource();
    }
}
