/*
 * Column-name constants for connection settings. The first eleven repeat the names and values in
 * ConnectionInfoColumms. The seven names added after them (serviceType through m1VersionName) have
 * no column in the table that SettingDatabase creates. The interface has no methods, so using it
 * only means reading these strings.
 */
package com.rentedex.saas.android.provider_local.setting.data;

public interface ServiceInfoColumns {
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

	/**
	 * Interface fields are implicitly public static final, so these constants without modifiers
	 * behave exactly like the ones declared above.
	 */
	String C_sServiceInfoColumn_serviceType = "serviceType";
	// OA产品类型
	String C_sServiceInfoColumn_ProductType = "productType";
	// 内部/外部模式
	String C_sServiceInfoColumn_OrgMode = "orgMode";
	// 协同版本号
	String C_sServiceInfoColumn_ColVersion = "colVersion";
	// M1版本号
	String C_sServiceInfoColumn_M1Version = "m1Version";

	// 协同版本名称
	String C_sServiceInfoColumn_ColVersionName = "colVersionName";
	// M1版本名称
	String C_sServiceInfoColumn_M1VersionName = "m1VersionName";
}
