package com.rentedex.saas.android.model.uc.common;

/**
 * The enter/exit animations the next screen change uses (set before startActivity, read and
 * cleared by the screen that applies them).
 */
public class AnimCommon {
	public static int in = 0;
	public static int out = 0;

	public static void set(int in, int out) {
		AnimCommon.in = in;
		AnimCommon.out = out;
	}

	public static void clear() {
		in = 0;
		out = 0;
	}
}
