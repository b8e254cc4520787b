/*
 * Declares no fields; instances carry only the serializable base from MBaseVO.
 */
package com.rentedex.apps.m1.common.vo.attachment;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MAttachmentText extends MBaseVO {
}
