package com.rentedex.m1.base.connection;

import java.util.List;

/**
 * 会话（Cookie）保存者：执行器把每次回复的 Set-Cookie 值交给 saveSession，请求时以 getSession 的值作为 Cookie 发送.
 */
public interface IHttpSessionHandler {

	boolean saveSession(List<String> sessionID);

	String getSession();

	boolean clearSession();
}
