package com.rentedex.apps.m1.uc.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MUcLoginInfo extends MBaseVO {
}
