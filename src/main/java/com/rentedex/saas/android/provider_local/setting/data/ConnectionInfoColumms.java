/*
 * Column-name constants for the t_servicesetting connection table, used by SettingDatabase as
 * query projections, where-clause names and ContentValues keys. Implementing BaseColumns adds its
 * _ID name, which is the same "_id" text as C_sServiceInfoColumn_id, so either constant can
 * address the autoincrement key.
 */
package com.rentedex.saas.android.provider_local.setting.data;

import android.provider.BaseColumns;

/**
 * 功能:连接信息(服务器地址等)日志.
 */
public class ConnectionInfoColumms implements BaseColumns {
	public static final String C_sServiceInfoColumn_id = "_id";
	public static final String C_sServiceInfoColumn_url = "url";
	public static final String C_sServiceInfoColumn_Port = "port";
	public static final String C_sServiceInfoColumn_connectType = "connectType";
	public static final String C_sServiceInfoColumn_hasStart = "hasStart";
	public static final String C_sServiceInfoColumn_serviceMarkValue = "serviceMarkValue";
	public static final String C_sServiceInfoColumn_expandFild = "expandFild";
	public static final String C_sServiceInfoColumn_expandFild1 = "expandFild1";
	public static final String C_sServiceInfoColumn_expandFild2 = "expandFild2";
	public static final String C_sServiceInfoColumn_expandFild3 = "expandFild3";
	public static final String C_sServiceInfoColumn_expandFild4 = "expandFild4";
}
