package com.rentedex.saas.android.model.lbs.entity;

import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.saas.android.provider_local.lbs.amap.domain.AMapLocationInfo;

/**
 * 拍照定位实体
 */
public class LBSPhotoEntity {

	/**
	 * Path of the local photo; saving is refused while this is null or empty.
	 */
	private String fileUrl;

	private long attID;

	/**
	 * Set only by a successful location; a photo taken from a form cannot be saved while this is
	 * null.
	 */
	private AMapLocationInfo geoPoint;

	private String date;

	private MAttachmentParameter attParams;

	private String errorMsg;

	// 默认不成功
	private int isSucess = 0;

	/**
	 * fileUrl
	 * 
	 * @return the fileUrl
	 */
	public String getFileUrl() {
		return fileUrl;
	}

	/**
	 * @param fileUrl
	 *            the fileUrl to set
	 */
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public long getAttID() {
		return attID;
	}

	public void setAttID(long attID) {
		this.attID = attID;
	}

	/**
	 * geoPoint
	 * 
	 * @return the geoPoint
	 */
	public AMapLocationInfo getGeoPoint() {
		return geoPoint;
	}

	/**
	 * @param geoPoint
	 *            the geoPoint to set
	 */
	public void setGeoPoint(AMapLocationInfo geoPoint) {
		this.geoPoint = geoPoint;
	}

	/**
	 * date
	 * 
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public MAttachmentParameter getAttParams() {
		return attParams;
	}

	public void setAttParams(MAttachmentParameter attParams) {
		this.attParams = attParams;
	}

	/**
	 * errorMsg
	 * 
	 * @return the errorMsg
	 */
	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * @param errorMsg
	 *            the errorMsg to set
	 */
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * isSucess
	 * 
	 * @return the isSucess
	 */
	public int isSucess() {
		// Returns an int, not a boolean, despite the name; it stays 0 (not successful) until
		// setSucess is called.
		return isSucess;
	}

	/**
	 * @param isSucess
	 *            the isSucess to set
	 */
	public void setSucess(int isSucess) {
		this.isSucess = isSucess;
	}

}
