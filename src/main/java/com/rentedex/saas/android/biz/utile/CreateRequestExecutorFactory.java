/*
 * Builds HttpRequestExecutor instances, each pairing an endpoint URL with the application's
 * session handler. Most overloads read the main biz URL from an object implementing
 * IDataRequstExecutorUtileInterface, taken from an Activity's application when an Activity or
 * Context is passed. The CMP variant reads the CMP URL, and the push-port variant extends the biz
 * URL. The upload and download variants first set the item's base to the file URL, then point at a
 * URL the item holds. Nothing is cached, so every call returns a new executor.
 */
package com.rentedex.saas.android.biz.utile;

import android.app.Activity;
import android.content.Context;

import com.rentedex.m1.base.connection.HttpRequestExecutor;
import com.rentedex.m1.base.connection.IHttpSessionHandler;
import com.rentedex.m1.base.connection.entity.BaseDownLoadItem;
import com.rentedex.m1.base.connection.entity.BaseUploadItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;

/**
 * 工厂类，请求工具
 * 
 */
public class CreateRequestExecutorFactory {

    /**
     * 创建一个HTTPRequestExecutor，连接各个数据服务
     * @param contex
     * @return
     * @throws M1Exception
     */
    public static IDataRequestExecutor createHttpRequestExecutor(M1ApplicationContext contex) throws M1Exception{
        // Only this overload checks the URL: a null or empty biz URL raises M1Exception with code
        // 1, using the server-missing string resource for both messages, before any executor is
        // created.
        String bizUrl = contex.getBizUrl();
        if(isEmpty(bizUrl))
            throw new M1Exception(1, contex.getString(R.string.common_ServerNull),contex.getString(R.string.common_ServerNull));
        IHttpSessionHandler httpSessionHandler = contex.getHttpSessionHandler();
        IDataRequestExecutor httpRequestExecutor = new HttpRequestExecutor(bizUrl,httpSessionHandler);
        return httpRequestExecutor;
    }
    
    /**
     * 创建一个HTTPRequestExecutor，连接各个数据服务
     * @param contex
     * @return
     */
    public static IDataRequestExecutor createHttpRequestExecutor(IDataRequstExecutorUtileInterface contex){
        String bizUrl = contex.getBizUrl();
        IHttpSessionHandler httpSessionHandler = contex.getHttpSessionHandler();
        IDataRequestExecutor httpRequestExecutor = new HttpRequestExecutor(bizUrl,httpSessionHandler);
        return httpRequestExecutor;
    }
    
    /**
     * 创建一个HTTPRequestExecutor，连接各个数据服务
     * @param activity
     * @return
     */
    public static IDataRequestExecutor createHttpRequestExecutor(Activity activity){
        // The application object must implement IDataRequstExecutorUtileInterface, or this cast
        // throws ClassCastException.
        IDataRequstExecutorUtileInterface contex = (IDataRequstExecutorUtileInterface)activity.getApplication();
        String bizUrl = contex.getBizUrl();
        IHttpSessionHandler httpSessionHandler = contex.getHttpSessionHandler();
        IDataRequestExecutor httpRequestExecutor = new HttpRequestExecutor(bizUrl,httpSessionHandler);
        return httpRequestExecutor;
    }
    
    /**
     * 创建一个HTTPRequestExecutor，连接各个数据服务
     * @param activity
     * @return
     */
    public static IDataRequestExecutor createHttpRequestExecutor(Context activity){
        // The context must be an Activity whose application implements the interface; a plain
        // application or service context fails the first cast.
        IDataRequstExecutorUtileInterface contex = (IDataRequstExecutorUtileInterface)((Activity)activity).getApplication();
        String bizUrl = contex.getBizUrl();
        IHttpSessionHandler httpSessionHandler = contex.getHttpSessionHandler();
        IDataRequestExecutor httpRequestExecutor = new HttpRequestExecutor(bizUrl,httpSessionHandler);
        return httpRequestExecutor;
    }
    
    /**
     * 创建一个HTTPRequestExecutor，连接CMP
     * @param dateRequestUtile
     * @return
     */
    public static HttpRequestExecutor createCMPHttpRequestExecutor(IDataRequstExecutorUtileInterface dateRequestUtile){
    	// The CMP URL is used without an empty check, and the return type is the concrete
    	// HttpRequestExecutor rather than the interface.
    	String bizUrl = dateRequestUtile.getCMPBizUrl();
        IHttpSessionHandler httpSessionHandler = dateRequestUtile.getHttpSessionHandler();
        HttpRequestExecutor httpRequestExecutor = new HttpRequestExecutor(bizUrl,httpSessionHandler);
        return httpRequestExecutor;
    }
    
    /**
     * 创建一个HTTPRequestExecutor，连接PushPort服务
     * @param activity
     * @return
     */
    public static IDataRequestExecutor createPushPortRequestExecutor(Context activity){
        IDataRequstExecutorUtileInterface contex = (IDataRequstExecutorUtileInterface)((Activity)activity).getApplication();
        // The suffix is appended literally, so a biz URL of base?a=1 becomes
        // base?a=1&pushport=Xmpp.
        String bizUrl =contex.getBizUrl() + "&pushport=Xmpp";
        IHttpSessionHandler httpSessionHandler = contex.getHttpSessionHandler();
        IDataRequestExecutor httpRequestExecutor = new HttpRequestExecutor(bizUrl,httpSessionHandler);
        return httpRequestExecutor;
    }
    
    /**
     * 对附件一个连接
     * @param contex
     * @param item
     * @return
     */
    public static IDataRequestExecutor createDownLoadRequestExecutor(IDataRequstExecutorUtileInterface contex,BaseDownLoadItem item) {
    	String bizUrl = contex.getFileUrl();
    	// The item is changed in place: its base URL is set to the file URL before its upload URL
    	// is read as the executor's endpoint.
    	item.setBaseUrl(bizUrl);
    	IHttpSessionHandler httpSessionHandler = contex.getHttpSessionHandler();
    	IDataRequestExecutor httpRequestExecutor = new HttpRequestExecutor(item.getUpLoadUrl(), httpSessionHandler);
        return httpRequestExecutor;
    }
    
    /**
     * 对附件一个连接
     * @param contex
     * @param item
     * @return
     */
    public static IDataRequestExecutor createUpLoadRequestExecutor(IDataRequstExecutorUtileInterface contex,BaseUploadItem item) {
    	String bizUrl = contex.getFileUrl();
    	// As in the download case, the item's base URL becomes the file URL, and the executor
    	// targets the URL the item then reports.
    	item.setBaseUrl(bizUrl);
    	IHttpSessionHandler httpSessionHandler = contex.getHttpSessionHandler();
    	IDataRequestExecutor httpRequestExecutor = new HttpRequestExecutor(item.getUpLoadUrl(), httpSessionHandler);
        return httpRequestExecutor;
    }
    
    private static boolean isEmpty(String str){
        // Only null and the empty string count as empty, so a string of spaces passes.
        return str == null || "".equals(str);
    }
}
