package com.rentedex.saas.android.biz.utile;

import com.rentedex.m1.base.connection.IHttpSessionHandler;

/**
 * 使用IDataRequstExecutorUtileInterface接口，CreateRequestExecutorFactory（创建一个HTTPRequestExecutor）里得到请求方式
 * 
 */
public interface IDataRequstExecutorUtileInterface {

    /**
     * 资源
     * @return
     */
    public String getCMPBizUrl();
    
    /**
     * 实际应用
     * @return
     */
    public String getBizUrl();
    
    /**
     * 附件
     * @return
     */
    public String getFileUrl();
    
    /**
     * Session
     * @return
     */
    public IHttpSessionHandler getHttpSessionHandler();
}
