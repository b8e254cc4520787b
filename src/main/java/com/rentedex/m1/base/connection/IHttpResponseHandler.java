/*
 * Turns a response into a typed result; a thrown M1Exception reaches HttpRequestExecutor's 401
 * check.
 */
package com.rentedex.m1.base.connection;

import com.rentedex.m1.base.error.M1Exception;

import org.apache.http.HttpResponse;

/**
 * 把 HTTP 回复转换为结果.
 */
public interface IHttpResponseHandler<T> {

	T handle(HttpResponse httpResponse) throws M1Exception;
}
