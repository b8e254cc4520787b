package com.rentedex.saas.android.biz.setting.param;

/**
 *  获取是否安全连接的封装类
 *
 */
public class Setting_GetServiceInfoParam {
    /**
     * 连接方式 0表示非安全模式，1表示安全模式
     */
    public int connType;  
    
    /**
     * 服务器的地址  
     */
    public String serviceAdd ;
    
    /**
     * 服务器的端口号
     */
    public  String servicePort;
}
