package com.rentedex.saas.android.model.lbs.entity;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 
 * 重写list 每个新出现的姓名首字母额外插入一条分组项 
 */  
public class HashLinkedList extends ArrayList<LBSPersonsEntity>{

	private static final long serialVersionUID = 1L;
	private Map<String , String> map = new HashMap<String , String>();
	@SuppressLint("DefaultLocale")
	public void addP(LBSPersonsEntity object){
		super.add(object);
		ChineseCharToEn cte= new ChineseCharToEn();
		String key = cte.getFirstLetter(object.getName()).toUpperCase();
		if(!map.containsKey(key)){
		 	map.put(key, key);
		 	// The header (id -101) is put just before the person, so it heads the first entry of
		 	// each new initial, and later entries with that initial get none.
		 	super.add(size() - 1, new LBSPersonsEntity(-101L,key));
		  }
	}
}
