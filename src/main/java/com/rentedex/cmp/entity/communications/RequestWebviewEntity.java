/*
 * Names a script call to run in the page as manager name, method and arguments; the arguments are
 * a ready string here, unlike the Object arguments of an incoming request.
 */
package com.rentedex.cmp.entity.communications;

/**
 * 本地发给页面的请求：在页面中执行 managerName.managerMethod(args)
 */
public class RequestWebviewEntity {
	private String managerName;
	private String managerMethod;
	private String args;

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public String getManagerMethod() {
		return managerMethod;
	}

	public void setManagerMethod(String managerMethod) {
		this.managerMethod = managerMethod;
	}

	public String getArgs() {
		return args;
	}

	public void setArgs(String args) {
		this.args = args;
	}
}
