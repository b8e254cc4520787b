/*
 * Wraps one attachment-like object for the upload list and tags it with a type code chosen from
 * its runtime class, so list code can branch on getType and cast getAssFile to match. The
 * constructor and setAssFile run the same class checks, which keeps the tag in step with the
 * object.
 */
package com.rentedex.saas.android.model.common.updownload.upload.entity;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.attachment.MAttachmentBase;

/**
 * 上传项实体类  
 */
public class AssFileEntity {
	public final static int C_iAssFileType_Local_Att = 1; //本地附件
	public final static int C_iAssFileType_Remot_Att = 2; //服务器附件
	public final static int C_iAssFileType_Ass = 3;       //关联文档
	private  int type = 0;
	private MAttachmentBase assFile;
	
	/**
	 * An object that is none of the three checked classes keeps type 0, which matches no constant.
	 */
	public AssFileEntity(MAttachmentBase assFile) {
		if(assFile instanceof MAttachment) {
			type = C_iAssFileType_Remot_Att;
		}
		else if(assFile instanceof MAssociateDocument) {
			type = C_iAssFileType_Ass;
		}
		else if(assFile instanceof LocalAttachment) {
			type = C_iAssFileType_Local_Att;
		}
		this.assFile = assFile;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public MAttachmentBase getAssFile() {
		return assFile;
	}
	public void setAssFile(MAttachmentBase assFile) {
		if (assFile instanceof MAttachment) {
			type = C_iAssFileType_Remot_Att;
		} else if (assFile instanceof MAssociateDocument) {
			type = C_iAssFileType_Ass;
		} else if (assFile instanceof LocalAttachment) {
			type = C_iAssFileType_Local_Att;
		}
		this.assFile = assFile;
	}
	
	
}
