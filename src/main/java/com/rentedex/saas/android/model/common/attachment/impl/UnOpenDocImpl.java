/*
 * Tells the user that an attachment cannot be opened here; it never downloads or displays
 * anything. showContent posts a notification broadcast through the hosting BaseActivity. An
 * MAssociateDocument of type 0 gets a source-missing message, and every other object gets a
 * not-supported message. The four-argument overload ignores the download type and delegates.
 */
package com.rentedex.saas.android.model.common.attachment.impl;

import android.app.Activity;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;

public class UnOpenDocImpl implements AttDocInterface {
	private static UnOpenDocImpl in;

	private UnOpenDocImpl() {
	}

	/**
	 * Lazily creates the single instance; being synchronized, concurrent first calls still get one
	 * object.
	 */
	public synchronized static AttDocInterface getInstance() {
		if (null == in) {
			in = new UnOpenDocImpl();
		}
		return in;
	}

	@Override
	public void showContent(Activity activity, String refColSummaryID,
			Object obj) {
		if (MAssociateDocument.class.isInstance(obj)) {
			MAssociateDocument doc = (MAssociateDocument) obj;
			// The activity must be a BaseActivity, or the cast throws; this holds for the fallback
			// message below as well.
			if (doc.getType() == 0) {
				((BaseActivity) activity)
						.sendNotifacationBroad(activity
								.getString(R.string.archvie_sorry_sourceDoc_isNotExist));
				return;
			}
		}

		((BaseActivity) activity)
				.sendNotifacationBroad(activity
						.getString(R.string.archive_view_notsupport_open));
	}
	@Override
	public void showContent(Activity activity, String refColSummaryID,
			Object obj, int downLoadType) {
		showContent(activity, refColSummaryID, obj);
		
	}
}
