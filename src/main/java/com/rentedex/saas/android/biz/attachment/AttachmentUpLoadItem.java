/*
 * Creates an upload item for a local file and, when it can, gives it an HTTP attachment provider
 * whose upload executor is built from the given page's application.
 */
package com.rentedex.saas.android.biz.attachment;

import android.app.Activity;

import com.rentedex.m1.base.connection.entity.BaseUploadItem;
import com.rentedex.m1.base.handler.attachment.impl.AttachmentProviderHttpImpl;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;

/**
 * @ClassName: AttachmentUpLoadItem
 * @Description: 附件上传实体类
 * 
 */
public class AttachmentUpLoadItem extends BaseUploadItem {

	private Activity activity;

	public AttachmentUpLoadItem(String filePath, int uploadtype,int attFrom, Activity activity) {
		super(filePath, uploadtype, attFrom);
		this.activity = activity;
		setAttachmentProvider();
	}

	@Override
	public void setAttachmentProvider() {
		// With a null page or a null application, attachmentProvider is not assigned here.
		if (activity != null) {
			M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
			if (app != null) {
				attachmentProvider = new AttachmentProviderHttpImpl(CreateRequestExecutorFactory
						.createUpLoadRequestExecutor(app, this));
			}
		}
	}
}
