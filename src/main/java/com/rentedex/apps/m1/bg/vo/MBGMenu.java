/*
 * Top-level menu value object with the same app type, resource type, download URL, ID and name
 * fields as MBGChildMenu, plus a list of MBGChildMenu nodes beneath it; the accessors only store
 * and return fields.
 */
package com.rentedex.apps.m1.bg.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

public class MBGMenu extends MBaseVO{
	private int appType;//应用类型
	private int resourceType;//菜单类型 0 模块  1 链接 2 菜单
	private String downloadUrl;//下载地址
	
	private long menuID;
	private String name;	
	/**
	 * Unlike in MBGChildMenu, this list has no initializer, so getChildMenuList returns null until
	 * setChildMenuList is called and callers must check before iterating.
	 */
	private List<MBGChildMenu> childMenuList;

	public int getAppType(){
		return this.appType;
	}
	public void setAppType(int appType){
		this.appType = appType;
	}
	public int getResourceType(){
		return this.resourceType;
	}
	public void setResourceType(int resourceType){
		this.resourceType = resourceType;
	}
	public String getDownloadUrl(){
		return this.downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl){
		this.downloadUrl = downloadUrl;
	}		
	public long getMenuID(){
		return this.menuID;
	}
	public void setMenuID(long menuID){
		this.menuID = menuID;
	}
	public String getName(){
		return this.name;
	}
	public void setName(String name){
		this.name = name;
	}
	public List<MBGChildMenu> getChildMenuList() {
		return childMenuList;
	}
	public void setChildMenuList(List<MBGChildMenu> childMenuList) {
		this.childMenuList = childMenuList;
	}
}
