package com.rentedex.saas.android.model.cmp.component.local;

import android.app.Activity;
import android.content.Intent;

import com.rentedex.saas.android.model.cmp.common.IRequestCallBackInterface;

/**
 * 本地组件的基类
 */
public abstract class ILocalComponent {

    protected Activity activity;

    /**
     * The same instance must receive onResult, since subclasses can keep request state from
     * execute until the result arrives.
     */
    public ILocalComponent(Activity activity){
        this.activity = activity;
    }
    
    /**
     * 执行
     * @param dotype 方法类型
     * @param parm 参数，以json格式表示
     * @param callback 结果回调
     */
    public abstract void execute(String dotype, String parm, IRequestCallBackInterface callback) ;
    
    /**
     * 跟Activity的onActivityResult一样
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public abstract void onResult(int requestCode, int resultCode, Intent data);
}
