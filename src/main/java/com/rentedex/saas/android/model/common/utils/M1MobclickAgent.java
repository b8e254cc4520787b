/*
 * Static analytics hooks for page, lifecycle and custom events, each guarded by
 * isStatistics(Context). As written, that method returns false for any context, so every guarded
 * block is skipped.
 */
package com.rentedex.saas.android.model.common.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * @Title: M1 友盟统计控制类
 * @Package
 * @ClassName: M1MobclickAgent
 *
 */

public class M1MobclickAgent {

	private static final String URL_1="172.20.2.20";  //需统计的前缀
    private static final String URL_2="https://m.vendor.example";   //需统计的前缀
    /** 应用首页各个功能模块点击事件统计标识 */
    public static final String C_sMobclickAgentEvent_ModuleKey="Modelkey";
    /**
     * 通知列表页标识
     */
    public static final String C_sMobclickAgentEvent_NotificationKey="MessageKey";
	public static void onPageEnd(String page,Context c)
	{
    	if (isStatistics(c)) {
		}
		
	}
	
	public static void onPageStart(String page,Context c)
	{
		if (isStatistics(c)) {
		}
	}
	
	public static void onResume(Context c)
	{
    	if (isStatistics(c)) {
		}
	}

	public static void onPause(Context c)
	{
    	if (isStatistics(c)) {
		}
	}

	public static void onEvent(Context c,String eventID,HashMap<String,String> map)
	{
    	if (isStatistics(c)) {
		}
	}
	
	public static void onModelEvent(Context c,String eventID,String model)
	{
		if (!isStatistics(c)) {
			// Runs when isStatistics is false: the model value goes under the key "modle" in a
			// one-entry map passed to onEvent.
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("modle", model);
			onEvent(c, eventID, map);
		}
	}
	
	public static boolean isStatistics(Context c)
    {
		return false;
    }
}
