/*
 * Gives each component the host interface it was built with, in a protected field for subclasses;
 * onActivityResult returns false, reporting a result as unhandled, until a subclass overrides it.
 */
package com.rentedex.cmp.component;

import android.content.Intent;

/**
 * 组件基类
 */
public abstract class IComponent {

	protected IComponentInterface componentInterfacace;

	public IComponent(IComponentInterface componentInterfacace) {
		this.componentInterfacace = componentInterfacace;
	}

	/**
	 * 组件启动的界面返回结果
	 * @return 是否处理了该结果
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
		return false;
	}
}
