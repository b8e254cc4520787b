package com.rentedex.saas.android.model.cmp.component.remote;

import com.rentedex.m1.base.handler.MAsyncTask;

/**
 * CMP组件使用的异步任务
 */
public abstract class CMPAsyncTask<Params, Progress, Result> extends MAsyncTask<Params, Progress, Result> {
}
