package com.rentedex.m1.base.handler;

/**
 * 数据请求执行器（Provider 的 HTTP 实现要求其为 HttpRequestExecutor）.
 */
public interface IDataRequestExecutor {
}
