package com.rentedex.saas.android.biz.attachment;

import android.app.Activity;

import com.rentedex.m1.base.connection.entity.BaseDownLoadItem;
import com.rentedex.m1.base.handler.attachment.impl.AttachmentProviderHttpImpl;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;

/**
 * @ClassName: AttachmentDownLoadItem
 * @Description: 下载附件实体类
 * 
 */
public class AttachmentDownLoadItem extends BaseDownLoadItem {

	/**
	 * @Fields activity : 附件下载来源页面
	 */
	private Activity activity;

	/**
	 * @Title: AttachmentDownLoadItem
	 * @Description:下载附件
	 * @param downloadType
	 *            附件下载类型
	 * @param attId
	 * @param mFileName
	 *            文件名
	 * @param createDate
	 *            创建日期
	 * @param vCode
	 *            验证码
	 * @param content
	 *            附件下载来源页面
	 */
	public AttachmentDownLoadItem(int downloadType, String attId, String mFileName, String createDate, String vCode,
			Activity content) {
		super(downloadType, attId, mFileName, createDate, vCode);
		activity = content;
		// Must follow the activity assignment, because setAttachmentProvider reads that field.
		setAttachmentProvider();
	}

	@Override
	public void setAttachmentProvider() {
		// There is no null check here, unlike the upload item. A null content, or an application
		// that is not an M1ApplicationContext, makes the constructor throw.
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		attachmentProvider = new AttachmentProviderHttpImpl(CreateRequestExecutorFactory.createDownLoadRequestExecutor(
				app, this));
	}

}
