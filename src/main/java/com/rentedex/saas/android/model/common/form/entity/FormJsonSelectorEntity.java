package com.rentedex.saas.android.model.common.form.entity;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;

import java.util.ArrayList;
import java.util.List;

public class FormJsonSelectorEntity implements  FormJsonable {
	
	/** 单位 */
	public final static String C_sChoosePersonDataType_Account="Account";
	/** 部门 */
	public final static String C_sChoosePersonDataType_Department="Department";
	/** 用户组 */
	public final static String C_sChoosePersonDataType_Group="Group";
	/** 职务 */
	public final static String C_sChoosePersonDataType_Level="Level";
	/** 人员 */
	public final static String C_sChoosePersonDataType_Person="Member";
	/** 岗位 */
	public final static String C_sChoosePersonDataType_Post="Post";
	/**分类*/
	private String classType;
	/**字段ID*/
	private String fieldID;
	/**字段名称*/
	private String fieldName;
	/**人员复合组件人员信息id*/
	private String recordID;
	/**单位类型信息*/
	private String selectType;
	/**是否多值*/
	private boolean isMulti;
	/**最大保存*/
	private int maxSize;
	/**显示名称和id*/
	private List<SelectorEntity> value;
	/**
	 * @return the classType
	 */
	public String getClassType() {
		return classType;
	}
	/**
	 * @param classType the classType to set
	 */
	public void setClassType(String classType) {
		this.classType = classType;
	}
	/**
	 * @return the fieldID
	 */
	public String getFieldID() {
		return fieldID;
	}
	/**
	 * @param fieldID the fieldID to set
	 */
	public void setFieldID(String fieldID) {
		this.fieldID = fieldID;
	}
	/**
	 * @return the fieldName
	 */
	public String getFieldName() {
		return fieldName;
	}
	/**
	 * @param fieldName the fieldName to set
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	/**
	 * @return the recordID
	 */
	public String getRecordID() {
		return recordID;
	}
	/**
	 * @param recordID the recordID to set
	 */
	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}
	/**
	 * @return the selectType
	 */
	public String getSelectType() {
		return selectType;
	}
	/**
	 * @param selectType the selectType to set
	 */
	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}
	/**
	 * @return the isMulti
	 */
	public boolean getIsMulti() {
		return isMulti;
	}
	/**
	 * @param isMulti the isMulti to set
	 */
	public void setIsMulti(boolean isMulti) {
		this.isMulti = isMulti;
	}
	/**
	 * @return the maxSize
	 */
	public int getMaxSize() {
		return maxSize;
	}
	/**
	 * @param maxSize the maxSize to set
	 */
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}
	/**
	 * @return the value
	 */
	public List<SelectorEntity> getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(List<SelectorEntity> value) {
		this.value = value;
	}
	
	/**
	 * 将MListNode中的节点解析为SelectorEntity列表
	 * @param ml
	 */
	public void  parsValue(MListNode ml){
		List<NodeEntity> list = ml.getNodeList();
		List<SelectorEntity> val = new ArrayList<SelectorEntity>();
		for (NodeEntity e : list) {
			SelectorEntity entity = new SelectorEntity();
			entity.setOrgID(""+e.getId());
			entity.setName(e.getName());
			entity.setType(parsSType(e.getType()));
			val.add(entity);
		}
		value = val;
	}
	/**
	 * 将FormJsonSelectorEntity与MListNode转换
	 * @return
	 */
	public MListNode transform(){
		MListNode ml = new MListNode();
		List<NodeEntity> list = new ArrayList<NodeEntity>();
		ml.setSendType(1);
		if(value!=null)
		for (SelectorEntity e : value) {
			NodeEntity entity = new NodeEntity();
			String orgID = e.getOrgID();
			entity.setId(orgID!=null?Long.valueOf(orgID):-1);
			entity.setName(e.getName());
			entity.setType(parsIType(e.getType()));
			list.add(entity);
		}
		ml.setNodeList(list);
		return ml;
	}
	
	private String parsSType(int type){
		String t = "";
		switch(type){
			case 1:
				t = C_sChoosePersonDataType_Account;
				break;
			case 5:
				t = C_sChoosePersonDataType_Person;
				break;
			case 2:
				t = C_sChoosePersonDataType_Department;
				break;
			case 7:
				t = C_sChoosePersonDataType_Post;
				break;
			case 4:
				t = C_sChoosePersonDataType_Level;
				break;
			case 3:
				t = C_sChoosePersonDataType_Group;
				break;
		}
		return t;
	}
	private int parsIType(String type){
		int t = 0;
		if(C_sChoosePersonDataType_Person.equals(type)){
			t = 5;
		}else if(C_sChoosePersonDataType_Department.equals(type)){
			t = 2;
		}else if(C_sChoosePersonDataType_Account.equals(type)){
			t = 1;
		}else if(C_sChoosePersonDataType_Post.equals(type)){
			t = 7;
		}else if(C_sChoosePersonDataType_Level.equals(type)){
			t = 4;
		}else if(C_sChoosePersonDataType_Group.equals(type)){
			t = 3;
		}
		return t;
	}
	@Override
	public String pasrJsonString() {
		String s = "";
		try {
			s = JSONUtil.writeEntityToJSONString(this);
		} catch (M1Exception e) {
			e.printStackTrace();
		}
		return s;
	}

}
