package com.rentedex.m1.multiversion.biz;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;

/**
 * 执行 MethodInvokeInfo 指定的业务方法.
 */
public interface IBizExecutor {

	<T> T execute(MethodInvokeInfo info, Object[] params) throws M1Exception;
}
