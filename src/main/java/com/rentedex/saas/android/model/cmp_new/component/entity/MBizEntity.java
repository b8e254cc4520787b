/*
 * Holds one business request for the server as three strings: the manager name, the method to
 * call, and the arguments.
 */
package com.rentedex.saas.android.model.cmp_new.component.entity;

/**
 * 发给服务器的业务请求：管理类名、方法名、参数（json数组）
 */
public class MBizEntity {
	private String managerName;
	private String methodName;
	/**
	 * The arguments as a JSON array in text form; no parsing happens here.
	 */
	private String args;

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getArgs() {
		return args;
	}

	public void setArgs(String args) {
		this.args = args;
	}
}
