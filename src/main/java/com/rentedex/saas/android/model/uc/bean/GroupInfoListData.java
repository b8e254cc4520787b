package com.rentedex.saas.android.model.uc.bean;

import java.util.ArrayList;
import java.util.Map;

/** The groups of a group query reply, and the reply's attributes (total, current). */
public class GroupInfoListData {
	private ArrayList<GroupInfo> resultList;
	private Map<String, String> extendMap;

	public ArrayList<GroupInfo> getResultList() { return resultList; }
	public void setResultList(ArrayList<GroupInfo> resultList) { this.resultList = resultList; }
	public Map<String, String> getExtendMap() { return extendMap; }
	public void setExtendMap(Map<String, String> extendMap) { this.extendMap = extendMap; }
}
