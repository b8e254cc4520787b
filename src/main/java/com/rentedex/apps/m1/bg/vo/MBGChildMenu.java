/*
 * Mutable value object for one node of a menu tree. Each instance holds display data such as name,
 * sort, app and resource type, plus several IDs, and nests further MBGChildMenu nodes through
 * childMenuList to any depth. The accessors only store and return fields: nothing validates the
 * codes or orders children by sort. The public constants in the class name the int codes meant for
 * sourceType and flowMenuType.
 */
package com.rentedex.apps.m1.bg.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.ArrayList;
import java.util.List;

public class MBGChildMenu extends MBaseVO{
	private int appType;//应用类型
	private int resourceType;//菜单类型 0 模块  1 链接 2 菜单
	private String downloadUrl;//下载地址
	
	private long bgConfigID;//台账ID
	
	/**
	 * Meant to hold one of the C_iSourceType_ constants declared below; the setter accepts any
	 * int, and it is 0 until set.
	 */
	private int sourceType;
	
	private long sourceID;
	
	private long menuID;//谁的菜单ID
	private String name;//菜单名称
	
	/**
	 * Kept exactly as given; this class never reorders childMenuList by it.
	 */
	private int sort;//排序
	
	private long formAppMainID;//表单主表ID
	
	//1 编写  2 已发  3 已办  4 待办
	private int flowMenuType;

	/**
	 * Starts as an empty list of capacity 0, so getChildMenuList never returns null unless
	 * setChildMenuList(null) is called; the setter replaces the list rather than copying into it.
	 */
	private List<MBGChildMenu> childMenuList = new ArrayList<MBGChildMenu>(0);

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
	public long getBgConfigID(){
		return this.bgConfigID;
	}
	public void setBgConfigID(long bgConfigID){
		this.bgConfigID = bgConfigID;
	}
	public int getSourceType(){
		return this.sourceType;
	}
	public void setSourceType(int sourceType){
		this.sourceType = sourceType;
	}
	public long getSourceID(){
		return this.sourceID;
	}
	public void setSourceID(long sourceID){
		this.sourceID = sourceID;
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
	public int getSort(){
		return this.sort;
	}
	public void setSort(int sort){
		this.sort = sort;
	}
	public long getFormAppMainID(){
		return this.formAppMainID;
	}
	public void setFormAppMainID(long formAppMainID){
		this.formAppMainID = formAppMainID;
	}
	/**
	 * The codes run from 1 to 7 and then jump to 15; nothing maps these numbers to sourceID.
	 */
	public static final int C_iSourceType_FlowTemplate = 1;
	public static final int C_iSourceType_InfoMgrAppBind = 2;
	public static final int C_iSourceType_BasicDataAppBind = 3;
	public static final int C_iSourceType_QueryID = 4;
	public static final int C_iSourceType_StatisticsID = 5;
	public static final int C_iSourceType_ArchiveID = 6;
	public static final int C_iSourceType_PublicInfoID = 7;
	public static final int C_iSourceType_MenuItem = 15;
	
	/**
	 * Named codes exist only for values 1 and 2 of flowMenuType; any other value must be written
	 * as a bare int.
	 */
	public static final int C_iFlowMenuType_Create = 1;
	public static final int C_iFlowMenuType_List = 2;
	public int getFlowMenuType(){
		return this.flowMenuType;
	}
	public void setFlowMenuType(int flowMenuType){
		this.flowMenuType = flowMenuType;
	}
	public List<MBGChildMenu> getChildMenuList() {
		return childMenuList;
	}
	public void setChildMenuList(List<MBGChildMenu> childMenuList) {
		this.childMenuList = childMenuList;
	}
}
