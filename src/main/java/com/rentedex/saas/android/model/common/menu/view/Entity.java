package com.rentedex.saas.android.model.common.menu.view;

/**
 * 菜单项（应用网格、常用栏、底部菜单共用）。
 * <p>
 * Saved as JSON in the lunch table (LunchDataBaseAdapter) and passed between screens as the
 * "s_entity" extra, so every field has a bean getter and setter.
 */
public class Entity {
	/** 图标资源id（业务消息数广播中也用作模块号） */
	private int id;
	/** 显示名称 */
	private String name;
	/** 模块类型 */
	private int type;
	/** 数字角标，-1 表示不变 */
	private int count;
	/** 是否有新消息 */
	private boolean news;
	/** 是否被隐藏 */
	private boolean hide;
	/** 是否是业务表单 */
	private boolean business;
	/** 来源标识：2 常用快捷，3 业务广场，101 自定义文件夹 */
	private int from;
	/** 来源id（业务菜单id、第三方应用id、图标id） */
	private long sourceID;
	/** 第三方应用类型 */
	private int appType;
	/** 第三方应用地址或类名 */
	private String http;
	/** 第三方应用包名或action */
	private String action;
	/** 第三方应用下载地址 */
	private String downLoadAddress;
	/** 自定义图标地址 */
	private String att;
	/** 颜色（加号） */
	private int color;
	/** 底部菜单图标：默认、按下、选中 */
	private int[] iconResID;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isNews() {
		return news;
	}

	public void setNews(boolean news) {
		this.news = news;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public boolean isBusiness() {
		return business;
	}

	public void setBusiness(boolean business) {
		this.business = business;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public long getSourceID() {
		return sourceID;
	}

	public void setSourceID(long sourceID) {
		this.sourceID = sourceID;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public String getHttp() {
		return http;
	}

	public void setHttp(String http) {
		this.http = http;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDownLoadAddress() {
		return downLoadAddress;
	}

	public void setDownLoadAddress(String downLoadAddress) {
		this.downLoadAddress = downLoadAddress;
	}

	public String getAtt() {
		return att;
	}

	public void setAtt(String att) {
		this.att = att;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int[] getIconResID() {
		return iconResID;
	}

	public void setIconResID(int[] iconResID) {
		this.iconResID = iconResID;
	}
}
