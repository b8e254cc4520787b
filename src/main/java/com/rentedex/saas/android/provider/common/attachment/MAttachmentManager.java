package com.rentedex.saas.android.provider.common.attachment;

import com.rentedex.apps.m1.common.vo.attachment.MAttachmentText;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.error.M1Exception;

/**
 * Attachment operations. Every method can fail with M1Exception.
 */
public interface MAttachmentManager {

	/**
	 * 判断JS文件是否需要更新
	 * @return
	 * @throws M1Exception
	 */
	public MBoolean needUpdateJS() throws M1Exception;
	
	/**
	 * 获取附件内容
	 * @param fileId 文件ID
	 * @param createDate 创建日期
	 * @param vCode 校验码
	 * @param suffix 文件后缀
	 * @param type 转化的类型
	 * @param pageNum 需要转换的页码
	 * @param maxsize 切片大小
	 * @return
	 * @throws M1Exception
	 */
	public MAttachmentText getAttachmentContent(long fileId , String createDate, String vCode,
			String suffix , int type , int pageNum ,int maxsize) throws M1Exception ;

	
	/**
	 * 根据文件ID 获取vCode
	 * @param fileId
	 * @return
	 * @throws M1Exception
	 */
	public MString getFileVcode(String fileId) throws M1Exception;
	
	
}
