/*
 * Mutable holder for one row of the portal-columns table, with one field for each column name
 * declared in MPortalColumns and getter/setter pairs that store values unchanged and check
 * nothing. Unset Strings read back as null and unset ints as 0, so a freshly built object does not
 * stand for an empty row with defaults. Compared with MPortalItem it adds the primary key, the
 * owning user and server, the display state, the default page, the app category and three reserved
 * fields.
 */
package com.rentedex.saas.android.model.cmp_new.component.portal.entity;

public class MPortalItemForDatabase {

	/**
	 * Matches the _id column, which the column docs mark as the primary key; it stays 0 until set
	 * and is a different value from the String columnId.
	 */
	private int id;
	
	private String columnId;
	
	private String title;
	
	/**
	 * Together with serverId, records which user and which server the row belongs to, per the
	 * column docs; MPortalItem has no place for either value.
	 */
	private String userId;
	
	private String serverId;
	
	/**
	 * Display state as an int code; this class gives the values no meaning, and an unset field
	 * reads as 0.
	 */
	private int display;
	
	/**
	 * Per the column docs, the id of the page the column sits on by default, kept as a String.
	 */
	private String prevId;
	
	private int pageSize;
	
	/**
	 * The service category as an int code, stored in the app_category column, which MPortalItem
	 * lacks.
	 */
	private int appCategory;
	
	private int resourceType;
	
	private int showType;
	
	private String loadDataFun;
	
	private String viewMoreAddr;
	
	private String version;
	
	private String refResLink;
	
	private String serviceUrl;
	
	private int serviceType;
	
	/**
	 * Named servicesParams to follow the services_params column, while MPortalItem calls the same
	 * kind of value serviceParams.
	 */
	private String servicesParams;
	
	private String templatePackage;
	
	/**
	 * The three extend fields map to the reserved extend_field1 to extend_field3 columns and are
	 * carried through with no meaning given here.
	 */
	private String extendField1;
	
	private String extendField2;
	
	private String extendField3;

    private int viewMoreType;

    private String viewMoreParams;
	
	private String tplContentPath;
	
	private String tplContainerPath;
	
	private String baseDir;

    private String refreshData;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public String getPrevId() {
		return prevId;
	}

	public void setPrevId(String prevId) {
		this.prevId = prevId;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getAppCategory() {
		return appCategory;
	}

	public void setAppCategory(int appCategory) {
		this.appCategory = appCategory;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRefResLink() {
		return refResLink;
	}

	public void setRefResLink(String refResLink) {
		this.refResLink = refResLink;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public String getServicesParams() {
		return servicesParams;
	}

	public void setServicesParams(String servicesParams) {
		this.servicesParams = servicesParams;
	}

	public String getTemplatePackage() {
		return templatePackage;
	}

	public void setTemplatePackage(String templatePackage) {
		this.templatePackage = templatePackage;
	}

	public String getExtendField1() {
		return extendField1;
	}

	public void setExtendField1(String extendField1) {
		this.extendField1 = extendField1;
	}

	public String getExtendField2() {
		return extendField2;
	}

	public void setExtendField2(String extendField2) {
		this.extendField2 = extendField2;
	}

	public String getExtendField3() {
		return extendField3;
	}

	public void setExtendField3(String extendField3) {
		this.extendField3 = extendField3;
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
	public String getBaseDir() {
		return baseDir;
	}

	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

    public String getRefreshData() {
        return refreshData;
    }

    public void setRefreshData(String refreshData) {
        this.refreshData = refreshData;
    }
}
