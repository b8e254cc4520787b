/*
 * Work that DlgWait runs on a worker thread while its dialog shows.
 */
package com.rentedex.saas.android.model.login.setting;

public interface InterFaceWait {
	public void WaitFucn();
}
