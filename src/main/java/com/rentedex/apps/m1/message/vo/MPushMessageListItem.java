/*
 * Declares nothing beyond MBaseVO; an instance holds only what MBaseVO defines.
 */
package com.rentedex.apps.m1.message.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MPushMessageListItem extends MBaseVO {
}
