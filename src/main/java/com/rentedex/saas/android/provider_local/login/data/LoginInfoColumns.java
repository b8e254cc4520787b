/*
 * Holds the column names of the login table. LoginDataBase uses them in its create statement, as
 * ContentValues keys and for cursor lookups. Because onUpgrade does nothing, any rename here must
 * still match the tables already on devices. _id is the AUTOINCREMENT key, and the two flag
 * columns store the text "true" or "false".
 */
package com.rentedex.saas.android.provider_local.login.data;

/**
 * @ClassName: LoginInfoColumns
 * @Description: 默认的表的字段
 */
public class LoginInfoColumns
{

    public static final String C_sLoginInfoColumn_id = "_id";// 主键

    public static final String C_sLoginInfoColumn_name = "name";// 用户名

    public static final String C_sLoginInfoColumn_password = "password";// 密码

    public static final String C_sLoginInfoColumn_isAuto = "isauto";// 是否自动登陆

    public static final String C_sLoginInfoColumn_isSavePassword = "issavePassword";// 是否保存密码

    public static final String C_sServiceInfoColumn_expandFild = "expandFild";// 扩展字段1

    public static final String C_sServiceInfoColumn_expandFild1 = "expandFild1";// 扩展字段2

    public static final String C_sServiceInfoColumn_expandFild2 = "expandFild2";// 扩展字段3

    public static final String C_sServiceInfoColumn_expandFild3 = "expandFild3";// 扩展字段4

    public static final String C_sServiceInfoColumn_expandFild4 = "expandFild4";// 扩展字段5
}
