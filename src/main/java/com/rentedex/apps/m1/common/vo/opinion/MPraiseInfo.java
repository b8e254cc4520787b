/*
 * Declares a value type that adds no members of its own to MBaseVO.
 */
package com.rentedex.apps.m1.common.vo.opinion;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MPraiseInfo extends MBaseVO {
}
