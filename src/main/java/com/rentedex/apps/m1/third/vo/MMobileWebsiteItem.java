/*
 * Declares a type with no members beyond what MBaseVO supplies.
 */
package com.rentedex.apps.m1.third.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MMobileWebsiteItem extends MBaseVO {
}
