/*
 * Carries an integer error code, an optional code string from the server, a user-facing message
 * and details. The MErrorInfo constructor takes the raw reply text. When that text parses as a
 * JSON object, the reply's fields replace code, message and details; other text is kept as both
 * message and details. getMessage returns the mutable field, not the Throwable's message, so
 * setMessage changes what callers see.
 */
package com.rentedex.m1.base.error;

import com.rentedex.apps.m1.error.MErrorInfo;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 移动端统一异常：携带错误码、提示信息和详细信息.
 * 错误码 -1000 表示网络或服务器无法连接（界面据此换成网络/服务器错误提示）.
 * 服务器的错误回复正文为 {"code":..., "message":..., "details":...}，其 code 由 getCode 取得.
 */
public class M1Exception extends Exception {

	private static final long serialVersionUID = 1L;

	/** 网络或服务器连接失败. */
	public static final int C_iErrorCode_Connection = -1000;

	private int errorCode;
	private String code;
	private String message;
	private String details;

	public M1Exception(int errorCode, String message, String details) {
		super(message);
		this.errorCode = errorCode;
		this.message = message;
		this.details = details;
	}

	/** 服务器返回的错误信息：信息为 JSON 错误回复时取出其中的 code、message 与 details，否则原样作为提示. */
	public M1Exception(MErrorInfo errorInfo) {
		// errorCode starts at 0 and stays 0 unless the reply's code is numeric.
		this(0, errorInfo == null ? null : errorInfo.getMessage(),
				errorInfo == null ? null : errorInfo.getMessage());
		JsonNode reply = parseReply(message);
		if (reply != null) {
			if (reply.has("code")) {
				// Example: {"code":"403","message":"denied"} gives errorCode 403 and getCode
				// "403"; {"code":"E1"} keeps errorCode 0 and getCode "E1".
				code = reply.get("code").asText();
				try {
					errorCode = Integer.parseInt(code.trim());
				} catch (NumberFormatException e) {
					// 非数字的 code 只由 getCode 取得
				}
			}
			if (reply.has("message")) {
				message = reply.get("message").asText();
			}
			if (reply.has("details")) {
				details = reply.get("details").asText();
			}
		}
	}

	private static JsonNode parseReply(String body) {
		// Only text whose first non-blank character is { is parsed; arrays, plain text and
		// malformed JSON all yield null.
		if (body == null || !body.trim().startsWith("{")) {
			return null;
		}
		try {
			JsonNode node = new ObjectMapper().readTree(body);
			return node != null && node.isObject() ? node : null;
		} catch (Exception e) {
			return null;
		}
	}

	public M1Exception(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
		this.message = message;
		// details holds cause.toString(), which is the exception class name followed by its
		// message.
		this.details = cause == null ? null : cause.toString();
	}

	public int getErrorCode() {
		return errorCode;
	}

	/** 错误类型：即错误码（服务器错误回复的数字 code）. */
	public int getErrorType() {
		return errorCode;
	}

	/** 服务器错误回复的 code；没有时为 errorCode 的文本. */
	public String getCode() {
		return code != null ? code : String.valueOf(errorCode);
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDetails() {
		return details;
	}
}
