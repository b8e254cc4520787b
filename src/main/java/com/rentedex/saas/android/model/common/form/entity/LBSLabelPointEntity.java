/*
 * Plain data holder for location-mark data on a form: reference ids, coordinates, address parts
 * and the ids of its field and record. It has only getters and setters and no logic.
 */
package com.rentedex.saas.android.model.common.form.entity;

/**
 * 表单标注定位Entity
 *
 */
public class LBSLabelPointEntity {

	/**
	 * Kept as text, not as a boolean, so whatever string is set is stored unchanged.
	 */
	private String canEdit;
	private String miniType;
	/**
	 * The two reference form ids are primitive longs, so an unset id reads as 0, while
	 * referenceRecordId is a String and reads as null.
	 */
	private long referenceFormMasterDataId;
	private String referenceRecordId;
	private long referenceFormId;
	private String filedId;
	/**
	 * The full address and its parts are separate Strings, and nothing here keeps lbsAddr
	 * consistent with the continent, country, province, city, town and street fields.
	 */
	private String lbsAddr;
	/**
	 * Coordinates are primitive doubles, so a point whose coordinates were never set reads as 0.0,
	 * 0.0.
	 */
	private double lbsLongitude;
	private double lbsLatitude;
	private String lbsContinent;
	private String lbsCountry;
	private String lbsProvince;
	private String lbsCity;
	private String lbsTown;
	private String lbsStreet;
	private String lbsAddressCode;
	private String lbsNearAddress;
	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int lbsAddressType;
	private String lbsId;
	private String classType;
	/**明细表的字段id*/
	private String recordId;
	
	/**
	 * The getters and setters below pass values straight through, with no validation or
	 * conversion.
	 */
	public String getRecordId() {
		return recordId;
	}
	
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	
	public String getMiniType() {
		return miniType;
	}

	public void setMiniType(String miniType) {
		this.miniType = miniType;
	}

	public String getCanEdit() {
		return canEdit;
	}

	public void setCanEdit(String canEdit) {
		this.canEdit = canEdit;
	}

	public String getReferenceRecordId() {
		return referenceRecordId;
	}

	public void setReferenceRecordId(String referenceRecordId) {
		this.referenceRecordId = referenceRecordId;
	}

	public long getReferenceFormId() {
		return referenceFormId;
	}

	public void setReferenceFormId(long referenceFormId) {
		this.referenceFormId = referenceFormId;
	}

	public long getReferenceFormMasterDataId() {
		return referenceFormMasterDataId;
	}

	public void setReferenceFormMasterDataId(long referenceFormMasterDataId) {
		this.referenceFormMasterDataId = referenceFormMasterDataId;
	}

	public String getFiledId() {
		return filedId;
	}

	public void setFiledId(String filedId) {
		this.filedId = filedId;
	}

	public String getLbsAddr() {
		return lbsAddr;
	}

	public void setLbsAddr(String lbsAddr) {
		this.lbsAddr = lbsAddr;
	}

	public double getLbsLongitude() {
		return lbsLongitude;
	}

	public void setLbsLongitude(double lbsLongitude) {
		this.lbsLongitude = lbsLongitude;
	}

	public double getLbsLatitude() {
		return lbsLatitude;
	}

	public void setLbsLatitude(double lbsLatitude) {
		this.lbsLatitude = lbsLatitude;
	}

	public String getLbsContinent() {
		return lbsContinent;
	}

	public void setLbsContinent(String lbsContinent) {
		this.lbsContinent = lbsContinent;
	}

	public String getLbsCountry() {
		return lbsCountry;
	}

	public void setLbsCountry(String lbsCountry) {
		this.lbsCountry = lbsCountry;
	}

	public String getLbsProvince() {
		return lbsProvince;
	}

	public void setLbsProvince(String lbsProvince) {
		this.lbsProvince = lbsProvince;
	}

	public String getLbsCity() {
		return lbsCity;
	}

	public void setLbsCity(String lbsCity) {
		this.lbsCity = lbsCity;
	}

	public String getLbsTown() {
		return lbsTown;
	}

	public void setLbsTown(String lbsTown) {
		this.lbsTown = lbsTown;
	}

	public String getLbsStreet() {
		return lbsStreet;
	}

	public void setLbsStreet(String lbsStreet) {
		this.lbsStreet = lbsStreet;
	}

	public String getLbsNearAddress() {
		return lbsNearAddress;
	}

	public void setLbsNearAddress(String lbsNearAddress) {
		this.lbsNearAddress = lbsNearAddress;
	}

	public String getLbsAddressCode() {
		return lbsAddressCode;
	}

	public void setLbsAddressCode(String lbsAddressCode) {
		this.lbsAddressCode = lbsAddressCode;
	}

	public int getLbsAddressType() {
		return lbsAddressType;
	}

	public void setLbsAddressType(int lbsAddressType) {
		this.lbsAddressType = lbsAddressType;
	}

	public String getLbsId() {
		return lbsId;
	}

	public void setLbsId(String lbsId) {
		this.lbsId = lbsId;
	}

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}
	
  	

}
