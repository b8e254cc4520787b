/*
 * Mutable holder for one portal column's settings, with getter/setter pairs that store each value
 * unchanged and check nothing, so an unset String reads back as null and an unset int as 0. It
 * carries a subset of what MPortalItemForDatabase holds: there is no row id, user, server,
 * display, previous-page, category or extend field here. Several matching values also use
 * different names in the two classes, such as serviceURL versus serviceUrl, serviceParams versus
 * servicesParams, tplPackage versus templatePackage, refResLinks versus refResLink and columnID
 * versus columnId.
 */
package com.rentedex.saas.android.model.cmp_new.component.portal.entity;

/**
 * 从服务器上获取的栏目
 */
public class MPortalItem {

	private String serviceURL;
	/**
	 * The type and mode codes are plain ints, so a code that was never set cannot be told apart
	 * from a real 0, and no code's meaning is defined in this class.
	 */
	private int serviceType;
	private String serviceParams;
	private String version;
	private int resourceType;
	private String title;
	private int showType;
	/**
	 * Not range-checked: a zero or negative page size is kept as given.
	 */
	private int pageSize;
	private int viewMoreType;
	private String viewMoreParams;
	/**
	 * 栏目对应的ID
	 */
	private String columnID;
	/**
	 * 数据加载规则
	 */
	private String loadDataFun;
	
	/**
	 * 查看更多的地址
	 */
	private String viewMoreAddr;
	
	/**
	 * 模板包位置
	 */
	private String tplPackage;
	
	/**
	 * 关联网址
	 */
	private String refResLinks;
	
	/**
	 * 栏目资源文件的基本路径
	 */
	private String baseDir;
	
	/**
	 * 绘制栏目内容页面的路径
	 */
	private String tplContentPath;
	
	/**
	 * 绘制栏目容器页面的路径
	 */
	private String tplContainerPath;

	/**
	 * 刷新数据
	 */
	private String refreshData;
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public int getResourceType() {
		return resourceType;
	}
	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getShowType() {
		return showType;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public String getColumnID() {
		return columnID;
	}
	/**
	 * The column id is a String key, separate from the int primary key held only by the database
	 * form.
	 */
	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}
	public String getLoadDataFun() {
		return loadDataFun;
	}
	public void setLoadDataFun(String loadDataFun) {
		this.loadDataFun = loadDataFun;
	}
	public String getViewMoreAddr() {
		return viewMoreAddr;
	}
	public void setViewMoreAddr(String viewMoreAddr) {
		this.viewMoreAddr = viewMoreAddr;
	}
	public String getTplPackage() {
		return tplPackage;
	}
	public void setTplPackage(String tplPackage) {
		this.tplPackage = tplPackage;
	}
	public String getRefResLinks() {
		return refResLinks;
	}
	public void setRefResLinks(String refResLinks) {
		this.refResLinks = refResLinks;
	}
	public int getServiceType() {
		return serviceType;
	}
	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}
	public String getServiceParams() {
		return serviceParams;
	}
	public void setServiceParams(String serviceParams) {
		this.serviceParams = serviceParams;
	}
	public String getServiceURL() {
		return serviceURL;
	}
	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}
	public int getViewMoreType() {
		return viewMoreType;
	}
	public void setViewMoreType(int viewMoreType) {
        this.viewMoreType = viewMoreType;
    }

    public String getViewMoreParams() {
        return viewMoreParams;
    }

    public void setViewMoreParams(String viewMoreParams) {
        this.viewMoreParams = viewMoreParams;
    }

    public String getBaseDir() {
		return baseDir;
	}
	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}
	public String getTplContentPath() {
		return tplContentPath;
	}
	public void setTplContentPath(String tplContentPath) {
		this.tplContentPath = tplContentPath;
	}
	public String getTplContainerPath() {
		return tplContainerPath;
	}
	public void setTplContainerPath(String tplContainerPath) {
		this.tplContainerPath = tplContainerPath;
	}
	/**
	 * Held as an uninterpreted String, like the refreshData column, which has no documented
	 * format.
	 */
	public String getRefreshData() {
		return refreshData;
	}

	public void setRefreshData(String refreshData) {
		this.refreshData = refreshData;
	}
	
}
