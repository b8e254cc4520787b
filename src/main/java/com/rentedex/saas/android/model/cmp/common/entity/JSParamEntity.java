/*
 * Carries the callback id, request type and method type of a request coming from JS; the class
 * only stores the three strings, so each stays null until its setter runs, and nothing is checked
 * or converted.
 */
package com.rentedex.saas.android.model.cmp.common.entity;

/**
 * JS请求的参数基类
 */
public class JSParamEntity {

    /**
     * callBack 回调id
     */
    private String callbackId;
    
    /**
     * 请求类型
     */
    private String requestType;
    
    /**
     * 请求方法
     */
    private String doType;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getDoType() {
        return doType;
    }

    public void setDoType(String doType) {
        this.doType = doType;
    }
    
    
}
