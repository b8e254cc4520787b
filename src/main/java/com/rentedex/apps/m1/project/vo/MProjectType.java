/*
 * Declares no fields or methods beyond what it inherits from MBaseVO.
 */
package com.rentedex.apps.m1.project.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MProjectType extends MBaseVO {
}
