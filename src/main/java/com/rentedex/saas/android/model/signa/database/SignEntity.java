/*
 * Plain data holder for a user id, a pop type and a state flag, plus integer codes for the sign,
 * cursor and paint pop types and for black, red and blue paint.
 */
package com.rentedex.saas.android.model.signa.database;

public class SignEntity {
	public static final int C_iSignPopType_Sign = 0;
	public static final int C_iSignPopType_Cursor = 1;
	public static final int C_iSignPopType_Paint = 1001;
	public static final int C_iSignPiantColor_Black = 10;// 黑色
	public static final int C_iSignPiantColor_Red = 11;// 红色
	public static final int C_iSignPiantColor_Blue = 12;// 蓝色

	public String userId;
	public int popType;
	public int hasState;

}
