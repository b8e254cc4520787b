/*
 * Receives taps with their Entity, plus the start and end of long-press mode.
 */
package com.rentedex.saas.android.model.common.menu.view;

public interface OnItemCilickListener {
	public void itemClick(Entity entity);
	public void stopLongPress();
	public void startLongPress();
}
