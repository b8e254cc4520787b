/*
 * Plain holder for one document category: its numeric type, display name and tip text, plus a
 * count. The count starts at -1 rather than 0, so a count that was never set differs from a real
 * count of zero until setCount is called.
 */
package com.rentedex.saas.android.model.edoc.entity;

/**
 * 信息中心的 公文 中的公文类别实体
 */
public class EdocTypeEntity {

	private int edocType;
	private String edocTypeName;
	private String edoctypeTip;
	private int count = -1;

	public EdocTypeEntity(int edocType, String edocTypeName, String edoctypeTip) {
		super();
		this.edocType = edocType;
		this.edocTypeName = edocTypeName;
		this.edoctypeTip = edoctypeTip;
	}

	public int getEdocType() {
		return edocType;
	}

	public void setEdocType(int edocType) {
		this.edocType = edocType;
	}

	public String getEdocTypeName() {
		return edocTypeName;
	}

	public void setEdocTypeName(String edocTypeName) {
		this.edocTypeName = edocTypeName;
	}

	public String getEdoctypeTip() {
		return edoctypeTip;
	}

	public void setEdoctypeTip(String edoctypeTip) {
		this.edoctypeTip = edoctypeTip;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
