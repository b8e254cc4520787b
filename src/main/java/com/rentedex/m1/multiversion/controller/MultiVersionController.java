/*
 * Builds the descriptors that the factory's executor and generator consume: a business call target
 * (class name and method name), a view to construct, or a layout to look up. The two view variants
 * check the class name up front through checkClass. A call target is checked by looking its method
 * up once. Layout names are wrapped without any check, so a bad name only surfaces when the
 * generator resolves it.
 */
package com.rentedex.m1.multiversion.controller;

import android.content.Context;

import com.rentedex.m1.multiversion.controller.entity.LayoutInfo;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.m1.multiversion.exception.MultiVersionException;
import com.rentedex.m1.multiversion.reflect.ReflectTools;

/**
 * 多版本控制：界面按类和方法名取得业务调用、按类名取得界面、按名称取得布局，
 * 类、方法与布局经 ReflectTools 查找，找不到时抛出 MultiVersionException.
 */
public class MultiVersionController {

	/** 业务类 bizClass 的方法 methodName. */
	public static MethodInvokeInfo getMethodInvokeInfo(Class<?> bizClass, String methodName, Context context) {
		// getName gives the binary name, the form that name-based reflection lookups expect, so
		// nested classes come out with a '$'.
		String className = bizClass.getName();
		// The Method found here is discarded. The lookup runs only so that a missing class or
		// method fails while the info is being built, not later when it is executed.
		ReflectTools.getMethod(className, methodName);
		return new MethodInvokeInfo(className, methodName);
	}

	/** 以无参构造生成的界面. */
	public static ViewInfo getViewInfo(String className, Context context) {
		checkClass(className);
		// Null args and types mark the no-argument constructor, because ReflectViewGenerator
		// switches on args == null.
		return new ViewInfo(className, null, null);
	}

	/** 以给定参数类型的构造生成的界面. */
	public static ViewInfo getViewInfo(String className, Object[] args, Class<?>[] argsTypes, Context context) {
		checkClass(className);
		return new ViewInfo(className, args, argsTypes);
	}

	/** 以一个参数的构造生成的界面. */
	public static ViewInfo getViewInfo(String className, Object arg, Class<?> argType, Context context) {
		// Wraps the single argument and its type in one-element arrays. Null passed as arg still
		// becomes a non-null array, so the typed-constructor path is taken.
		return getViewInfo(className, new Object[] { arg }, new Class<?>[] { argType }, context);
	}

	/** 名为 layoutName 的布局. */
	public static LayoutInfo getLayoutInfo(String layoutName, Context context) {
		// The name is not resolved here; ReflectViewGenerator.getLayoutId turns it into an id.
		return new LayoutInfo(layoutName);
	}

	/**
	 * Called before a ViewInfo is created, so the caller gets a MultiVersionException instead of
	 * an info that cannot be instantiated.
	 */
	private static void checkClass(String className) {
		if (!ReflectTools.hasClassForName(className)) {
			throw new MultiVersionException("未找到指定的类：" + className);
		}
	}
}
