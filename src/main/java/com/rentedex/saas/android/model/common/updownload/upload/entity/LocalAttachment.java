/*
 * Represents a file picked on the device while it uploads. It becomes the listener of its
 * AttachmentUpLoadItem, records the returned attachment ID and the latest progress, and relays
 * each callback to an optional second listener. setUploadItem connects the item to this object, so
 * the relayed listener hears events only after that call.
 */
package com.rentedex.saas.android.model.common.updownload.upload.entity;

import com.rentedex.apps.m1.common.vo.attachment.MAttachmentBase;
import com.rentedex.m1.base.connection.listener.IUpLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.biz.attachment.AttachmentUpLoadItem;

import org.codehaus.jackson.annotate.JsonIgnore;

public class LocalAttachment extends MAttachmentBase implements IUpLoadListener{
	
	private String      attID;
	private String      suffix;
	private int         progress;
	
	
	public String getAttID() {
		return attID;
	}
	public void setAttID(String attID) {
		this.attID = attID;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public int getProgress() {
		return progress;
	}
	/**
	 * Optional; when it is null, callbacks still update this object but are not passed on.
	 */
	private IUpLoadListener uploadListListener;

	public IUpLoadListener getUploadListListener() {
		return uploadListListener;
	}
	public void setUploadListListener(IUpLoadListener uploadListListener) {
		this.uploadListListener = uploadListListener;
	}
	private AttachmentUpLoadItem 	uploadItem;

	@JsonIgnore
	public AttachmentUpLoadItem getUploadItem() {
		return uploadItem;
	}
	@JsonIgnore
	public void setUploadItem(AttachmentUpLoadItem uploadItem) {
		// The item must not be null, since it is dereferenced on the next line.
		this.uploadItem = uploadItem;
		this.uploadItem.setUpLoadListener(this);
	}
	@Override
	public void OnError(M1Exception error) {
		if(uploadListListener != null) {
			uploadListListener.OnError(error);
		}
	}
	@Override
	public void onStart() {
		if(uploadListListener != null) {
			uploadListListener.onStart();
		}
	}
	@Override
	public void onFinished(String attID) {
		// Stored before forwarding, so the relayed listener can already read getAttID.
		this.attID = attID;
		if(uploadListListener != null) {
			uploadListListener.onFinished(attID);
		}
	}
	@Override
	public void onProgress(int progress) {
		this.progress = progress;
		if(uploadListListener != null) {
			uploadListListener.onProgress(progress);
		}
	}
	@Override
	public void onAbort() {
		if(uploadListListener != null) {
			uploadListListener.onAbort();
		}
	}
	
}
