/*
 * Holds constant logging switches, all set to false, plus private level numbers; the private
 * constructor keeps the class from being instantiated.
 */
package com.rentedex.saas.android.model.common.remotImage.util;

/**
 * 配置文件
 * 
 */
public class Config {

	private Config() {
	}
	/**
	 * 错误日志开关 
	 */
	public final static boolean GD_ERROR_LOGS_ENABLED = false;
	/**
	 * 警告日志开关
	 */
	public final static boolean GD_WARNING_LOGS_ENABLED = false;
	/**
	 * 消息日志开关
	 */
	public final static boolean GD_INFO_LOGS_ENABLED = false;

	private final static int GD_LOG_LEVEL_NONE = 0;
	private final static int GD_LOG_LEVEL_ERROR = 1;
	private final static int GD_LOG_LEVEL_WARNING = 2;
	private final static int GD_LOG_LEVEL_INFO = 3;
	/**
	 * The active level is fixed at the none value, 0.
	 */
	private final static int GD_LOG_LEVEL = GD_LOG_LEVEL_NONE;

}
