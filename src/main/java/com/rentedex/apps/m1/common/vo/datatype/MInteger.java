/*
 * Declares no members, so all of its state and behavior come from MBaseVO.
 */
package com.rentedex.apps.m1.common.vo.datatype;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MInteger extends MBaseVO {
}
