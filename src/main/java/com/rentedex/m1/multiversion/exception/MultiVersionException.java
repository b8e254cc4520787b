/*
 * Unchecked exception carrying only a message, thrown by MultiVersionController.checkClass when a
 * view class cannot be found.
 */
package com.rentedex.m1.multiversion.exception;

/**
 * 多版本控制中找不到类、方法、布局或实例化失败时抛出.
 */
public class MultiVersionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MultiVersionException(String message) {
		super(message);
	}
}
