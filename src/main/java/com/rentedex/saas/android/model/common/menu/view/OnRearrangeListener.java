/*
 * Notified when an item moves from oldIndex to newIndex during rearranging.
 */
package com.rentedex.saas.android.model.common.menu.view;

public interface OnRearrangeListener {
	public abstract void onRearrange(int oldIndex, int newIndex);
}
