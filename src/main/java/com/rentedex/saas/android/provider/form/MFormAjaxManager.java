/*
 * Declares client form operations. Each takes either a parameter map, one string, or a template ID
 * with a flag, and each is declared to throw M1Exception. The implementation in the impl package
 * sends each method's own name as the remote method to run.
 */
package com.rentedex.saas.android.provider.form;

import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.error.M1Exception;

import java.util.Map;

public interface MFormAjaxManager {
	/**
	 * Five methods, including this one, return an MString wrapper; the other eleven return a plain
	 * String.
	 */
	public abstract MString calculate(Map<String, Object> param) throws M1Exception;
	public abstract String addOrDelDataSubBean(Map<String, Object> param) throws M1Exception;
	public abstract MString preSubmitFormData(Map<String, Object> param) throws M1Exception;
	public abstract String dealMultiEnumRelation(Map<String, Object> param) throws M1Exception;
	public abstract String dealMemberFieldRelation(Map<String, Object> param) throws M1Exception;
	public abstract String dealFormRelation(Map<String, Object> param) throws M1Exception;
	/**
	 * This is the only method with two parameters. The implementation places the template ID first
	 * and the flag second in the argument array it sends.
	 */
	public abstract String checkTemplateCanUse(String templateID, boolean dataInfo) throws M1Exception;
	public abstract String showFormRelationRecord(Map<String, Object> param) throws M1Exception;
	public abstract String getMArchiveByIDForForm(String formInfo) throws M1Exception;
	public abstract String getSignatureListForForm(String formInfo) throws M1Exception;
	public abstract String dealLbsFieldRelation(Map<String, Object> param) throws M1Exception;
	public abstract MString getMemberIsignaturKey(Map<String, Object> param) throws M1Exception;
	public abstract String dealProjectFieldRelation(Map<String, Object> param) throws M1Exception;
	/**
	 * This method takes a single ID string like getSignatureListForForm, but it returns an MString
	 * rather than a String.
	 */
	public abstract MString getSignatureList(String objId) throws M1Exception;
	public abstract String showInscribeSignetPic(Map<String, Object> param) throws M1Exception;
	public abstract MString removeSessionMasterData(Map<String, Object> param) throws M1Exception;
}
