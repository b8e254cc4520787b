/*
 * Holds process-wide maps keyed by Long, each created lazily, that collect items picked as
 * associated documents: archive entries, collaboration entries, associate documents, non-flow form
 * data, and lists of SubData per key. Each getter creates an empty HashMap on its first call and
 * then returns that same live map, so every caller shares and edits one instance until a setter
 * replaces it. Passing null to a setter makes the next getter start a fresh empty map.
 * getAssDocuCount counts only the archive and collaboration maps.
 */
package com.rentedex.saas.android.model.common.assdocument.utils;

import android.app.Activity;

import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.form.vo.MNoflowFormDataItem;
import com.rentedex.saas.android.model.common.form.entity.SubData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssDocumentUtils {
	
	private static Map<Long, MArchiveListItem> assArchiveMap;
	private static Map<Long, MCollaborationListItem> assFlowIistMap;
	private static Map<Long, MAssociateDocument> assDocuMap;
	private static Map<Long, MNoflowFormDataItem> assNoflowMap;
	private static Map<Long, List<SubData>> selectContentMap;
	 
	
	public  static Map<Long, MArchiveListItem> getArchiveMap(Activity activity) {
		if(assArchiveMap==null){
			assArchiveMap = new HashMap<Long, MArchiveListItem>();
		}
		return assArchiveMap;
	}
	
	public static Map<Long, MCollaborationListItem> getAssFlowIistMap(Activity activity) {
		if(assFlowIistMap==null){
			assFlowIistMap = new HashMap<Long, MCollaborationListItem>();
		}
		return assFlowIistMap;
	}
	
	public static  Map<Long, MAssociateDocument> getAssDocuMap() {
		if(assDocuMap==null){
			assDocuMap = new HashMap<Long, MAssociateDocument>();
		}
		return assDocuMap;
	}
	
	public static void setAssDocuMap(Map<Long, MAssociateDocument> assDocuMap) {
		AssDocumentUtils.assDocuMap = assDocuMap;
	}
	
	
	public static Map<Long, MNoflowFormDataItem> getAssNoflowMap() {
		if(assNoflowMap==null){
			assNoflowMap = new HashMap<Long, MNoflowFormDataItem>();
		}
		return assNoflowMap;
	}
	
	public static void setAssNoflowMap(Map<Long, MNoflowFormDataItem> assNoflowMap) {
		AssDocumentUtils.assNoflowMap = assNoflowMap;
	}
	
	public static Map<Long, List<SubData>> getSelectContentMap() {
		if(selectContentMap==null){
			selectContentMap = new HashMap<Long, List<SubData>>();
		}
		return selectContentMap;
	}
	
	
	public static void setSelectContentMap(Map<Long, List<SubData>> selectContentMap) {
		AssDocumentUtils.selectContentMap = selectContentMap;
	}
	
	
	
	public static int getAssDocuCount() {
		if(assFlowIistMap==null){
			assFlowIistMap = new HashMap<Long, MCollaborationListItem>();
		}
		if(assArchiveMap==null){
			assArchiveMap = new HashMap<Long, MArchiveListItem>();
		}
		
		
		
		// Creates both maps if needed so the sum never fails on null; for example, two archive
		// picks and three collaboration picks give 5.
		return assArchiveMap.size()+assFlowIistMap.size();
	}
	

}
