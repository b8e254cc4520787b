/*
 * Immutable description of a view to build by reflection. args and argsTypes must line up index by
 * index, and a null args array selects the no-argument constructor. The arrays are stored as
 * given, not copied.
 */
package com.rentedex.m1.multiversion.controller.entity;

/**
 * 要生成的界面（Fragment 等）：类名及构造参数.
 */
public class ViewInfo {

	private final String className;
	private final Object[] args;
	private final Class<?>[] argsTypes;

	public ViewInfo(String className, Object[] args, Class<?>[] argsTypes) {
		this.className = className;
		this.args = args;
		this.argsTypes = argsTypes;
	}

	public String getClassName() {
		return className;
	}

	public Object[] getArgs() {
		return args;
	}

	public Class<?>[] getArgsTypes() {
		return argsTypes;
	}
}
