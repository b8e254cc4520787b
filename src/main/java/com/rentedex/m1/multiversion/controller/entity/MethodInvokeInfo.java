/*
 * Immutable pair of a business class name and a method name. The reflective executor looks both up
 * again by name on each execute.
 */
package com.rentedex.m1.multiversion.controller.entity;

/**
 * 一次业务调用的目标：业务类名与方法名.
 */
public class MethodInvokeInfo {

	private final String className;
	private final String methodName;

	public MethodInvokeInfo(String className, String methodName) {
		this.className = className;
		this.methodName = methodName;
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}
}
