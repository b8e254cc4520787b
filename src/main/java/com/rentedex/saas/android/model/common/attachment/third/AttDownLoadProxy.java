/*
 * Entry point in front of AttDownLoad. Attachments of type C_iAttDoc_Path open straight from their
 * stored path and type. Others are downloaded: directly when the summary ID is "100", otherwise
 * only after ThirdUtlis calls needThird.
 */
package com.rentedex.saas.android.model.common.attachment.third;

import android.app.Activity;

import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;

public class AttDownLoadProxy implements AttDocInterface {
	private static AttDownLoadProxy proxy;
	private AttDownLoad.OndownLoadListener mOndownLoadListener;
	private AttDownLoad download;

	private AttDownLoadProxy() {
	}

	public synchronized static AttDocInterface getIntance() {
		if (null == proxy) {
			proxy = new AttDownLoadProxy();
		}
		return proxy;
	}

	@Override
	public void showContent(Activity activity, String refColSummaryID,
			Object obj,int downLoadType) {
		showContent(activity, refColSummaryID, obj);
		
	}

	@Override
	public void showContent(Activity activity, String refColSummaryID,
			Object obj) {

		if (obj instanceof AttEntity) {
			AttEntity att = (AttEntity) obj;
			// The downloader is chosen once. A listener set beforehand gets a fresh AttDownLoad;
			// otherwise the shared singleton is used, and later listener changes do not change
			// this choice.
			if (download == null) {
				if (mOndownLoadListener != null) {
					download = new AttDownLoad();
				} else {
					download = AttDownLoad.getInstance();
				}
			}
			if (att.getType() == AttDocManager.C_iAttDoc_Path) {
				download.displayByThirdPartySoftware(activity,
						att.getAttType(), att.getPath());
			} else {
				Show(activity, refColSummaryID, obj);
			}
		}
	}

	private void Show(final Activity activity, final String refColSummaryID,
			final Object att) {

		// refColSummaryID must not be null; "100" skips the ThirdUtlis check and does not pass on
		// this proxy's listener.
		if (refColSummaryID.equals("100")) {
			download.showContent(activity, refColSummaryID, att);
		} else {
			ThirdUtlis utlis = new ThirdUtlis();
			utlis.setAttForConditions(activity, (AttEntity) att,
					new ThirdUtlis.CallBack() {

						@Override
						public void needThird() {
							// The listener is handed over only on this path, just before the
							// download starts.
							download.setOndownLoadListener(mOndownLoadListener);
							download.showContent(activity, refColSummaryID,
									att);

						}
					});
		}

	}

	public void setOndownLoadListener(AttDownLoad.OndownLoadListener listener) {
		this.mOndownLoadListener = listener;
	}

}
