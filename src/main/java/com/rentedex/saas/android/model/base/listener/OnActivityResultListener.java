package com.rentedex.saas.android.model.base.listener;

import android.content.Intent;

/**
 * onActivityResult 事件监听：供 Activity 使用，将 Activity 的监听事件转交给客户端实现对象
 * 
 */
public interface OnActivityResultListener {
    /**
     * Receives the requestCode, resultCode and data of the hosting Activity's onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
