package com.rentedex.saas.android.model.common.form.entity;

public class RelatedFormEntity {
	/**分类*/
	private String classType;
	/**字段ID*/
	private String fieldID;
	/**字段名称*/
	private String fieldName;
	/**关联表单数据id*/
	private String recordID;
	/**from的表单ID*/
	private String toFormID;
	/**追加的方式*/
	private String type;
	/**显示用名字*/
	private String value;
	/**额外的参数*/
	private Object params;
}
