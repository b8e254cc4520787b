/*
 * Picks the AttDocInterface implementation for an attachment from its class and its numeric type
 * and module-type fields. Unmatched classes, and archive items of excluded types, fall back to
 * FitAllDownloadAtt.
 */
package com.rentedex.saas.android.model.common.attachment.manager;

import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.saas.android.model.common.attachment.impl.ArchiveImpl;
import com.rentedex.saas.android.model.common.attachment.impl.AssociateDocumentImpl;
import com.rentedex.saas.android.model.common.attachment.impl.UnOpenDocImpl;
import com.rentedex.saas.android.model.common.attachment.third.FitAllDownloadAtt;

public class AttDocManager {
	public static final int C_iAttDoc_Path = 1028;

	public static AttDocInterface getManager(Object object) {

		if (MArchiveListItem.class.isInstance(object)) {
			MArchiveListItem item = (MArchiveListItem) object;
			int type = item.getType();
			// Archive items of type 2 or C_iAttDoc_Path skip ArchiveImpl and reach the
			// FitAllDownloadAtt default at the end.
			if (type != 2 && type != C_iAttDoc_Path) {
				return ArchiveImpl.getInstance();
			}
		} else if (MAssociateDocument.class.isInstance(object)) {
			MAssociateDocument asso = (MAssociateDocument) object;
			int type = asso.getType();
			int moduleType = asso.getModuleType();
			// Module type is tested before type, so a module-1 document with type C_iAttDoc_Path
			// still goes to AssociateDocumentImpl.
			if (moduleType == 1 || moduleType == 4 || moduleType == 6) {
				return AssociateDocumentImpl.getInstance();
			} else if (moduleType == 3) {
				// Within module 3, only type 2 is downloaded; other types stay with
				// AssociateDocumentImpl.
				if (type == 2) {
					return FitAllDownloadAtt.getInstance();
				}
				return AssociateDocumentImpl.getInstance();
			}
			else if (type == C_iAttDoc_Path) {
				return FitAllDownloadAtt.getInstance();
			} else {
				return UnOpenDocImpl.getInstance();
			}
		}

		return FitAllDownloadAtt.getInstance();
	}
}
