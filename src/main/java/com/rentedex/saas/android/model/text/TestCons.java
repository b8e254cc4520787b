/*
 * Holds one mutable static flag, starting false, readable and settable anywhere.
 */
package com.rentedex.saas.android.model.text;

/**
 * 测试推送UI的常量类
 */
public class TestCons {
	public static boolean isShow = false;// 是否已经在加载了
}
