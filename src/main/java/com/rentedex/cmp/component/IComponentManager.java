/*
 * Each manager receives the host interface at construction and implements both request paths: one
 * reporting through the callback and one returning a string.
 */
package com.rentedex.cmp.component;

import com.rentedex.cmp.IRequestCallBackInterface;
import com.rentedex.cmp.entity.communications.RequestEntity;

/**
 * 组件管理类基类：按managerMethod把请求分发给组件
 */
public abstract class IComponentManager {

	protected IComponentInterface componentInterfacace;

	public IComponentManager(IComponentInterface componentInterfacace) {
		this.componentInterfacace = componentInterfacace;
	}

	/** 执行方法（异步），结果交给callback */
	public abstract void execute(RequestEntity requestEntity, IRequestCallBackInterface callback);

	/** 执行方法（同步），返回json字符串 */
	public abstract String execute(RequestEntity requestEntity);
}
