/*
 * Decides which optional features to show from the server version held by HttpConfigration, and
 * for the calendar also from the RBAC permission list. Each check compares against the fixed
 * version "5.1.0", and a compareVersion result of zero or less counts as new enough.
 */
package com.rentedex.saas.android.model.base.service;

import android.content.Context;

import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;

public  class FunctionLoadControlService {
	
	private static  FunctionLoadControlService functionControlService;
	
	/**
	 * The first Context passed is kept for the life of the process, and later calls return that
	 * instance whatever context they pass.
	 */
	public static FunctionLoadControlService getInstance(Context context){
		if(functionControlService==null){
			functionControlService=new FunctionLoadControlService(context);
		}
		return functionControlService;
	}
	
	private Context context;
	
	
	public FunctionLoadControlService(Context context){
		this.context = context;
	}
	
	//判断功能部分加载的方法
	//联系人拦截版本
	public boolean hasContactsIntercept(){
		// Numeric comparison of dotted parts: a server version at or after "5.1.0", such as "5.1.2",
		// enables the feature.
		if(HttpConfigration.compareVersion("5.1.0", HttpConfigration.getC_sServerversion())<=0){
			return true;
		}else{
			return false;
		}
	}
	
	//日程
	public boolean hasCalendar(){
		// The calendar needs both the version gate and resource type 12 granted at the top level
		// of the permission list.
		if(HttpConfigration.compareVersion("5.1.0", HttpConfigration.getC_sServerversion())>0){
			return false;
		}else{
			
			return RBACControlService.getInstance(context).hasPermissionsById(12);
		}
	}

	public boolean hasMeeting(){
		if(HttpConfigration.compareVersion("5.1.0", HttpConfigration.getC_sServerversion())<=0){
			return true;
		}else{
			return false;
		}
	}
}
