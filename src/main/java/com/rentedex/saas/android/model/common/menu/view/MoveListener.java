/*
 * Callback pair signalling that a movement is in progress and that it has stopped.
 */
package com.rentedex.saas.android.model.common.menu.view;

public interface MoveListener {
	void move();
	void stop();
}
