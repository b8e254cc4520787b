/*
 * Holds the HTTP executor and the three form-parameter names that every provider subclass uses to
 * call a named remote manager method with its arguments encoded as JSON.
 */
package com.rentedex.saas.android.provider;

import com.rentedex.m1.base.connection.HttpRequestExecutor;
import com.rentedex.m1.base.handler.IDataRequestExecutor;

/**
 * 抽象后的接口实现类，用于统一接口代码.
 */
public abstract class BaseProviderHttpImpl {

	/** 直接参数名称：Provider的名称. */
	protected static final String C_sAjaxAccess_ManagerName = "managerName";
	/** 直接参数名称：Provider的方法名称. */
	protected static final String C_sAjaxAccess_MethodName = "managerMethod";
	/** 直接参数名称：Provider的方法的参数列表. */
	protected static final String C_sAjaxAccess_Arguments = "arguments";

	/**
	 * Http请求执行器.
	 */
	protected HttpRequestExecutor executor;

	/**
	 * 构造函数，参数IDataRequestExecutor将转型为HttpRequestExecutor，类型不符时会抛出转换异常.
	 * 
	 * @param executor
	 *            数据请求访问器，须为com.rentedex.m1.base.connection.HttpRequestExecutor类型.
	 */
	public BaseProviderHttpImpl(IDataRequestExecutor executor) {
		// Casting null succeeds, so a null executor is stored as is and only fails later, when a
		// subclass method calls execute on it.
		this.executor = (HttpRequestExecutor) executor;
	}
}
