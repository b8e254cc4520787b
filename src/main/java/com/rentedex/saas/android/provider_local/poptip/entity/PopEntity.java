package com.rentedex.saas.android.provider_local.poptip.entity;

/**
 * 功能:拔出小窗口使用的类
 */
public class PopEntity {
	/** userID */
	public String userId;
	/** pop小窗tab页标记类型 */
	public int popType;
	/** pop小窗信息 */
	public int hasState;
	/** 扩展字段1 */
	public String expandFild1 = "";
	/** 扩展字段2 */
	public String expandFild2 = "";
	/** 扩展字段3 */
	public String expandFild3 = "";
}
