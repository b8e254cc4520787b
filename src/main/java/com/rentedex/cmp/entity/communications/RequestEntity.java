/*
 * Holds one request from page script: its id, type, the manager and method to call, and the
 * decoded arguments, all as plain fields.
 */
package com.rentedex.cmp.entity.communications;

/**
 * js发给本地的请求
 */
public class RequestEntity {
	/** 请求ID，结果按它回到页面 */
	private String requestID;
	/** 请求类型：2为同步的本地请求，其它为异步请求 */
	private int requestType;
	/**
	 * May be null; RequestInterfaceImp then uses null as the manager name in its not-found
	 * message.
	 */
	private ServiceIdentifier serviceIdentifier;
	/** 参数，json解析后的Map/List/值 */
	private Object args;

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public ServiceIdentifier getServiceIdentifier() {
		return serviceIdentifier;
	}

	public void setServiceIdentifier(ServiceIdentifier serviceIdentifier) {
		this.serviceIdentifier = serviceIdentifier;
	}

	public Object getArgs() {
		return args;
	}

	public void setArgs(Object args) {
		this.args = args;
	}
}
