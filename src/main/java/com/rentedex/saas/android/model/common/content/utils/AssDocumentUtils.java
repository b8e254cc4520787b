/*
 * Formats file sizes for display, and maps an associated document's module type to its list icon
 * and a localized type title.
 */
package com.rentedex.saas.android.model.common.content.utils;

import android.app.Activity;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.archive.utils.ArchiveUtils;

import java.text.DecimalFormat;

/**
 * 关联文档 公文的
 */
public class AssDocumentUtils {

	/**
	 * Uses integer division, so sizes round down between units: 500 gives 500Bit, 2047 gives 1KB,
	 * and 1572864 gives 1572864/1024/1024.0 = 1.5, shown as 1.50MB.
	 */
	public static String handleAttSize(long fileSize) {
		if (fileSize / 1024 < (long) 1) {
			return fileSize + "Bit";
		} else if (fileSize / 1024 / 1024 < (long) 1) {
			return fileSize / 1024 + "KB";
		} else {
			return new DecimalFormat("#.00").format(fileSize / 1024 / 1024.0) + "MB";
		}
	}
	
	/**
	 * 返回关联文档的icon资源图片对应的id
	 * @param assDocument 关联文档
	 * @return :该关联文档所属的类型对应的icon图片id，例如协同，公文，文档图标等
	 */
	public static int matchAssoIcon(MAssociateDocument assDocument, Activity context, MString title) {
		// A null title is replaced by a local MString, so the caller simply gets no title back.
		if (title == null) {
			title = new MString();
		}
		int icon = R.drawable.ic_unkown_40;
		int assType = assDocument.getModuleType();
		// Module types 3, 1, 4 and 6 each set the title and pick an icon; any other type keeps the
		// unknown icon and leaves title unchanged.
		if (assType == 3) {
			int moduleTypei = assDocument.getType();
			title.setValue(context.getString(R.string.flow_asso));
			return ArchiveUtils.setArchiveListIcon(moduleTypei, new MBoolean(),assDocument.getName());
		} else if (assType == 1) {
			title.setValue(context.getString(R.string.flow_asso_flow));
			return R.drawable.ic_col_40;
		} else if (assType == 4){
		    title.setValue(context.getString(R.string.flow_asso_document));	
		    return R.drawable.ic_off_doc_40;
		} else if(assType==6){
		    title.setValue(context.getString(R.string.flow_asso_meeting));
			return R.drawable.ic_metting_40;
		}
		return icon;
	}
}
