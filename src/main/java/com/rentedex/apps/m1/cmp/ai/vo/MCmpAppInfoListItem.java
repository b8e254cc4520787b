package com.rentedex.apps.m1.cmp.ai.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * Declares no fields or methods of its own. It only adds a distinct type on top of MBaseVO.
 */
public class MCmpAppInfoListItem extends MBaseVO {
}
