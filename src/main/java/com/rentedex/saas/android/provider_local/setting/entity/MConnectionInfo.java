/*
 * Plain holder for one stored server connection setting: a URL, a port kept as text, a connect
 * type, a started flag, a service mark and five spare text fields. Its field names match column
 * names used by SettingDbAdapter's t_servicesetting table. Every getter and setter only reads or
 * writes its own field, with no checks or conversion.
 */
package com.rentedex.saas.android.provider_local.setting.entity;

public class MConnectionInfo
{
	
    //连接方式
	public static final int C_iConnectionType_Un = 0x00;
    /**
     * Values for connectType. They start at 0, unlike the connect types in
     * RentedexServerConfiguration, so the two sets are not interchangeable.
     */
    public static final int C_iConnectionType_Safa = 0x01;
    
    //是否启动
    public static final int C_iConnectionStata_Off = 0X00;
    /**
     * Both 是否启动 constants, 0x00 and 0X01, carry the same label as the hasStart field below.
     */
    public static final int C_iConnectionStata_No = 0X01;
    
    /**
     * No setter exists for id, so within this class it is never assigned and a new instance
     * reports 0.
     */
    private int id;
	
	private String url;
	
	/**
	 * The port is kept as text here, while RentedexServerConfiguration holds it as a long.
	 */
	private String port;
	
	/**
	 * setConnectType accepts any int and does not check it against the 0 and 1 C_iConnectionType
	 * constants.
	 */
	private int connectType;//连接方式
	
	private int hasStart;//是否启动
	
	private String serviceMarkValue ;	//服务器类型标识 
	
	/**
	 * expandFild and expandFild1 to expandFild4 are free-form strings given no meaning in this
	 * class, and each stays null until set.
	 */
	private String expandFild;
	
	private String expandFild1;
	
	private String expandFild2;
	
	private String expandFild3;
	
	private String expandFild4;

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public int getConnectType() {
		return connectType;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}

	public int getHasStart() {
		return hasStart;
	}

	public void setHasStart(int hasStart) {
		this.hasStart = hasStart;
	}

	public String getServiceMarkValue() {
		return serviceMarkValue;
	}

	public void setServiceMarkValue(String serviceMarkValue) {
		this.serviceMarkValue = serviceMarkValue;
	}

	public String getExpandFild() {
		return expandFild;
	}

	public void setExpandFild(String expandFild) {
		this.expandFild = expandFild;
	}

	public String getExpandFild1() {
		return expandFild1;
	}

	public void setExpandFild1(String expandFild1) {
		this.expandFild1 = expandFild1;
	}

	public String getExpandFild2() {
		return expandFild2;
	}

	public void setExpandFild2(String expandFild2) {
		this.expandFild2 = expandFild2;
	}

	public String getExpandFild3() {
		return expandFild3;
	}

	public void setExpandFild3(String expandFild3) {
		this.expandFild3 = expandFild3;
	}

	public String getExpandFild4() {
		return expandFild4;
	}

	public void setExpandFild4(String expandFild4) {
		this.expandFild4 = expandFild4;
	}



}
