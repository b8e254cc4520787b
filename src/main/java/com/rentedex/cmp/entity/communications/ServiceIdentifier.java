/*
 * Pairs the manager name that picks a component manager with the method name carried along with
 * the request.
 */
package com.rentedex.cmp.entity.communications;

/**
 * 请求的服务标识：组件管理类名与方法名
 */
public class ServiceIdentifier {
	private String managerName;
	private String managerMethod;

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
}
