package com.rentedex.saas.android.model.lbs.entity;

/**
 * 人员: id 与姓名 (id 为 -101 时是首字母分组项, 姓名即该字母)。
 */
public class LBSPersonsEntity {

	private long id;
	private String name;

	public LBSPersonsEntity(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
