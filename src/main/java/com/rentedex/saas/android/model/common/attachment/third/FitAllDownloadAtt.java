/*
 * Turns one of several attachment-like objects into an AttEntity and hands it to the shared
 * AttDownLoadProxy for display. showContent checks the object's runtime class in a fixed order:
 * MAttachment, MArchive, MAssociateDocument, MAttachmentContent, a plain String path, then
 * LocalAttachment. Each branch fills the fields that its source provides. The class is a lazily
 * created singleton, so the listener stored by setOndownLoadListener is shared by every caller. It
 * stays in place for later calls until it is replaced, and it should be set before showContent,
 * which passes it to the proxy on each call.
 */
package com.rentedex.saas.android.model.common.attachment.third;

import android.app.Activity;

import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MAttachmentContent;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

public class FitAllDownloadAtt implements AttDocInterface {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static FitAllDownloadAtt fit = null;

	/**
	 * Stays null until setOndownLoadListener is called; it is copied to the proxy on every
	 * showContent call, including later ones.
	 */
	private AttDownLoad.OndownLoadListener mOndownLoadListener;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public synchronized static AttDocInterface getInstance() {
		if (fit == null) {
			fit = new FitAllDownloadAtt();
		}
		return fit;
	}

	/**
	 * The file type argument is dropped and the call goes to the three-argument form, so both
	 * entry points produce the same AttEntity.
	 */
	@Override
	public void showContent(Activity activity, String refColSummaryID, Object object, int fileType) {
		// 忽略fileType
		showContent(activity, refColSummaryID, object);
	}

	@Override
	public void showContent(Activity activity, String refColSummaryID, Object object) {
		// If the object matches none of the classes below (a null object also matches none), this
		// empty entity is still passed to the proxy.
		AttEntity att = new AttEntity();
		if (MAttachment.class.isInstance(object)) {
			MAttachment attObj = (MAttachment) object;
			// A reference of -1 makes the verify code serve as a file path; a null or empty code
			// returns before the proxy is reached.
			if (attObj.getReference() == -1) {
				String verifyCode = attObj.getVerifyCode();
				if (verifyCode == null || "".equals(verifyCode)) {
					return;
				}

				// Takes the text after the last dot, for example "docs/plan.pdf" gives "pdf". With
				// no dot, lastIndexOf gives -1 and the whole string is used.
				String suffix = verifyCode.substring(verifyCode.lastIndexOf(".") + 1);
				att.setAttType(suffix);
				att.setType(AttDocManager.C_iAttDoc_Path);
				att.setPath(verifyCode);
			} else {

				// Download type 1 is set only for category -10028 when the server version compares
				// as 5.0.4 or later; otherwise the field is left untouched.
				if (attObj.getCategory() == -10028 && HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.0.4") >= 0) {
					att.setDownLoadType(1);
				}
				// This branch always uses type 13, unlike the path branch above.
				att.setType(13);
				att.setAttType(attObj.getSuffix());
				att.setCreatDate(TransitionDate.DateToStr(attObj.getCreateDate(), "yyyy-MM-dd"));
				att.setId(attObj.getAttID());
				att.setModifyDate(TransitionDate.DateToStr(attObj.getModifyTime(), "yyyy-MM-dd"));
				att.setName(attObj.getName());
				att.setvCode(attObj.getVerifyCode());
				att.setSize(attObj.getSize());
			}
		} else if (MArchive.class.isInstance(object)) {
			MArchive archiveObj = (MArchive) object;
			att.setType(archiveObj.getType());
			// getSuffix upper-cases the suffix and returns "NO" when the title has no dot.
			att.setAttType(getSuffix(archiveObj.getTitle()));
			att.setId(Long.valueOf(archiveObj.getSourceID()));
			// Both getContent() and getAttContent() are dereferenced, so the dates below need a
			// non-null content object.
			MAttachmentContent attachContent = archiveObj.getContent().getAttContent();

			att.setCreatDate(TransitionDate.DateToStr(attachContent.getCreateDate(), "yyyy-MM-dd"));
			att.setModifyDate(TransitionDate.DateToStr(attachContent.getModifyTime(), "yyyy-MM-dd"));
			att.setName(archiveObj.getTitle());
			att.setvCode(archiveObj.getVerifyCode());
			att.setSize(archiveObj.getSize());
			att.setCreator(archiveObj.getCreatorName());
		} else if (MAssociateDocument.class.isInstance(object)) {
			MAssociateDocument associateDocument = (MAssociateDocument) object;
			att.setType(associateDocument.getType());
			att.setAttType(getSuffix(associateDocument.getName()));
			att.setCreatDate(TransitionDate.DateToStr(associateDocument.getCreateDate(), "yyyy-MM-dd"));
			att.setId(associateDocument.getSourceID());
			att.setModifyDate(TransitionDate.DateToStr(associateDocument.getModifyTime(), "yyyy-MM-dd"));
			att.setName(associateDocument.getName());
			att.setvCode(associateDocument.getVerifyCode());
		} else if (MAttachmentContent.class.isInstance(object)) {
			MAttachmentContent attContent = (MAttachmentContent) object;
			// With no stored suffix, the title's text after the last dot is used as-is, with no
			// upper-casing.
			if (attContent.getSuffix() == null) {
				String verifyCode = attContent.getTitle();
				String suffix = verifyCode.substring(verifyCode.lastIndexOf(".") + 1);
				att.setAttType(suffix);
			} else {
				att.setAttType(attContent.getSuffix());
			}
			att.setCreatDate(TransitionDate.DateToStr(attContent.getCreateDate(), "yyyy-MM-dd"));
			att.setId(attContent.getAttID());
			// Only this branch keeps hours and minutes in the modify date.
			att.setModifyDate(TransitionDate.DateToStr(attContent.getModifyTime(), "yyyy-MM-dd HH:mm"));
			att.setName(attContent.getTitle());
			att.setDownLoadType(1);
			att.setvCode(attContent.getVerifyCode());
		} else if (String.class.isInstance(object)) {
			// Treated like the reference -1 case, but without the empty check.
			String verifyCode = (String) object;
			String suffix = verifyCode.substring(verifyCode.lastIndexOf(".") + 1);
			att.setAttType(suffix);
			att.setType(AttDocManager.C_iAttDoc_Path);
			att.setPath(verifyCode);
		} else if (LocalAttachment.class.isInstance(object)) {
			LocalAttachment localAtt = (LocalAttachment) object;
			att.setAttType(localAtt.getSuffix());
			att.setCreatDate(TransitionDate.DateToStr(localAtt.getCreateDate(), "yyyy-MM-dd"));
			att.setId(Long.valueOf(localAtt.getAttID()));
			att.setModifyDate(TransitionDate.DateToStr(localAtt.getModifyTime(), "yyyy-MM-dd"));
			att.setName(localAtt.getName());
			att.setvCode(localAtt.getVerifyCode());
		}

		// The listener is set on the shared proxy just before showContent, so this call uses the
		// current listener.
		AttDownLoadProxy downLoadAtt = (AttDownLoadProxy) AttDownLoadProxy.getIntance();
		downLoadAtt.setOndownLoadListener(mOndownLoadListener);
		downLoadAtt.showContent(activity, refColSummaryID, att);
	}

	public void setOndownLoadListener(AttDownLoad.OndownLoadListener listener) {
		mOndownLoadListener = listener;
	}

	/**
	 * 取后缀，无后缀时返回NO
	 */
	private String getSuffix(String title) {
		// For example, "q3.report.xlsx" gives "XLSX" and "readme" gives "NO". ThirdUtlis treats
		// "NO" as an unknown type.
		return title.contains(".") ? title.substring(title.lastIndexOf(".") + 1).toUpperCase() : "NO";
	}
}
