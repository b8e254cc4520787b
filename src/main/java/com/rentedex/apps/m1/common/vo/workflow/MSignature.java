/*
 * Declares a subtype of MBaseVO that adds no fields or methods.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MSignature extends MBaseVO {
}
