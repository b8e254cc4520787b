/*
 * Makes every subclass Serializable; only this class fixes a serialVersionUID.
 */
package com.rentedex.apps.m1.common.vo;

import java.io.Serializable;

public class MBaseVO implements Serializable {
	private static final long serialVersionUID = 1L;
}
