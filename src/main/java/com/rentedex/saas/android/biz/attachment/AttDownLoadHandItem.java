/*
 * Pairs an attachment download item with an HTTP download provider whose request executor is built
 * from the source page's application. Each constructor stores the page before creating the
 * provider, because provider setup reads it.
 */
package com.rentedex.saas.android.biz.attachment;

import com.rentedex.m1.base.connection.entity.BaseDownLoadItem;
import com.rentedex.m1.base.handler.attachment.impl.AttDownLoadHandProviderHttpImpl;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;

/**
 * @ClassName: AttDownLoadHandItem
 * @Description: 暂不分类处理时候的下载附件逻辑处理实体类
 * 
 */
public class AttDownLoadHandItem extends BaseDownLoadItem {

	/**
	 * @Fields activity : 附件下载来源页面
	 */
	private BaseActivity activity;

	public AttDownLoadHandItem(String attId, String createDate, BaseActivity content) {
		// The attachment id is passed as both the id and the file name, and the download type is
		// fixed at 2.
		super(2, attId, attId, createDate);
		activity = content;
		setAttachmentProvider();
	}

	public AttDownLoadHandItem(int downLoadType, String attId, String createDate, BaseActivity content) {
		super(downLoadType, attId, attId, createDate);
		activity = content;
		setAttachmentProvider();
	}

	@Override
	public void setAttachmentProvider() {
		// Throws ClassCastException unless the page's application is an M1ApplicationContext.
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		attachmentProvider = new AttDownLoadHandProviderHttpImpl(
				CreateRequestExecutorFactory.createDownLoadRequestExecutor(app, this));
	}

}
