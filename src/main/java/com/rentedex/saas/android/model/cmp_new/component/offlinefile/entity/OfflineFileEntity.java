/*
 * Holds one offline document for a page, with every field as text. The fields are its type, a size
 * and date already formatted for display, its name, and the type, address and parameter of the
 * service opened when the item is tapped.
 */
package com.rentedex.saas.android.model.cmp_new.component.offlinefile.entity;

/**
 * 交给页面的离线文档，itemService*为点击后打开的服务
 */
public class OfflineFileEntity {
	private String type;
	/**
	 * Display text, not a byte count, so sorting by it compares characters.
	 */
	private String showSize;
	private String showDate;
	private String name;
	/**
	 * This and the next two fields together describe the service to open; each is set on its own.
	 */
	private String itemServiceType;
	private String itemServiceAddr;
	private String itemServiceParam;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShowSize() {
		return showSize;
	}

	public void setShowSize(String showSize) {
		this.showSize = showSize;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getItemServiceType() {
		return itemServiceType;
	}

	public void setItemServiceType(String itemServiceType) {
		this.itemServiceType = itemServiceType;
	}

	public String getItemServiceAddr() {
		return itemServiceAddr;
	}

	public void setItemServiceAddr(String itemServiceAddr) {
		this.itemServiceAddr = itemServiceAddr;
	}

	public String getItemServiceParam() {
		return itemServiceParam;
	}

	public void setItemServiceParam(String itemServiceParam) {
		this.itemServiceParam = itemServiceParam;
	}
}
