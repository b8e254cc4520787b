/*
 * Declares no fields or methods beyond what it inherits from MBaseVO.
 */
package com.rentedex.apps.m1.profile.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MProfile extends MBaseVO {
}
