package com.rentedex.m1.base.connection;

/**
 * CMP 请求的回复：与 StringHttpResponseHandler 相同，原样返回正文交给页面.
 */
public class StringHttpResponseHandlerForCMP extends StringHttpResponseHandler {
}
