/*
 * Adds nothing to its parent; a non-null executor that is not an HttpRequestExecutor makes the
 * constructor throw ClassCastException.
 */
package com.rentedex.m1.base.handler.attachment.impl;

import com.rentedex.m1.base.handler.IDataRequestExecutor;

/**
 * 不分类处理的附件下载（如人员头像）：由 startDownLoadHandl 同步取回内容.
 */
public class AttDownLoadHandProviderHttpImpl extends AttachmentProviderHttpImpl {

	public AttDownLoadHandProviderHttpImpl(IDataRequestExecutor executor) {
		super(executor);
	}
}
