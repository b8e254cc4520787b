package com.rentedex.saas.android.model.base.listener;

import com.rentedex.m1.base.handler.MAsyncTask;

/**
 * 异步请求监听接口
 * 
 */
public interface IAsyRequestListener {
    /**
     * 异步请求
     * @param aMAsyncTask
     */
    public <T>void exquestAsyRequest(MAsyncTask<Void, Integer, T> aMAsyncTask);
}
