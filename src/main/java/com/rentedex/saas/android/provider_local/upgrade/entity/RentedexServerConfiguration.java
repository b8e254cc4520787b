/*
 * Value object describing one server connection, filled by SettingDbAdapter from a
 * t_servicesetting row. The int constants give codes for state (1 off, 2 on), server type (1 and
 * 2) and connect type (1 and 2). The fields are only stored and returned, so nothing checks that a
 * set value is one of these codes.
 */
package com.rentedex.saas.android.provider_local.upgrade.entity;

public class RentedexServerConfiguration
{
	/**
	 * A new object has state 0, which matches neither state constant until setState is called.
	 */
	public static final int C_iServerState_Off = 1;
	
	public static final int C_iServerState_On = 2;
	
	public static final int C_iServerType_A6 = 1;
	
	public static final int C_iServerType_A8 = 2;
	
	public static final int C_iConnectType_Comm = 1;
	
	public static final int C_iConnectType_Safa = 2;
	
	private Long id;

	private String name;

	private String url;

	private String remark;

    private int state;
    
    /**
     * serverType is a String while the C_iServerType constants are ints. SettingDbAdapter fills it
     * from the text of the serviceType column.
     */
    private String serverType;
    
    //连接端口
    private long port;
    
    //profile类型
    private  int proFileType;
    
    //连接方式
    private int connectType;
    
    //服务器类型标识 
    private String serviceMark ;
    
    //皮肤标识
    private String skinIdentifier;
    
    //语言类型
    private String languageType;
    
    //第一网络
    private String firstNet;
    
    //第二网络
    private String reserveNet;
    
	public long getPort()
    {
        return port;
    }

    /**
     * SettingDbAdapter passes an int read from the port column, which is widened to long on this
     * call.
     */
    public void setPort(long port)
    {
        this.port = port;
    }

	/**
	 * Stays 0 when SettingDbAdapter found the expandFild1 column empty, or, in selectItemByMark,
	 * not a number.
	 */
	public int getProFileType()
    {
        return proFileType;
    }

    public void setProFileType(int proFileType)
    {
        this.proFileType = proFileType;
    }

    public int getConnectType()
    {
        return connectType;
    }

    public void setConnectType(int connectType)
    {
        this.connectType = connectType;
    }

    public String getServiceMark()
    {
        return serviceMark;
    }

    public void setServiceMark(String serviceMark)
    {
        this.serviceMark = serviceMark;
    }

    public String getServerType()
    {
        return serverType;
    }

    public void setServerType(String serverType)
    {
        this.serverType = serverType;
    }

    /**
     * id is a boxed Long, and returning it as long unboxes it, so this throws NullPointerException
     * if setId was never called or was given null.
     */
    public long getId() 
	{
		return id;
	}

	public void setId(Long id) 
	{
		this.id = id;
	}
	
	public String getName()
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public String getUrl() 
	{
		return url;
	}

	public void setUrl(String url) 
	{
		this.url = url;
	}

	public String getRemark() 
	{
		return remark;
	}

	public void setRemark(String remark) 
	{
		this.remark = remark;
	}

	public String getSkinIdentifier() 
	{
		return skinIdentifier;
	}

	public void setSkinIdentifier(String skinIdentifier) 
	{
		this.skinIdentifier = skinIdentifier;
	}

	public String getLanguageType() 
	{
		return languageType;
	}

	public void setLanguageType(String languageType) 
	{
		this.languageType = languageType;
	}

	public int getState() 
	{
		return state;
	}

	public void setState(int state) 
	{
		this.state = state;
	}

	
	public String getFirstNet() 
	{
		return firstNet;
	}

	public void setFirstNet(String firstNet)
	{
		this.firstNet = firstNet;
	}

	public String getReserveNet() 
	{
		return reserveNet;
	}

	public void setReserveNet(String reserveNet)
	{
		this.reserveNet = reserveNet;
	}
	
	
	
}
