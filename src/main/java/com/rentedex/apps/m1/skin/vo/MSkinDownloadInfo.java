/*
 * Pairs a downloadPath string with an updateDate; both are null until set.
 */
package com.rentedex.apps.m1.skin.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Date;

public class MSkinDownloadInfo extends MBaseVO {
	private String downloadPath;
	/**
	 * The mutable Date is stored and returned as the same object, so changing it after get or set
	 * also changes the value held here.
	 */
	private Date updateDate;

	public String getDownloadPath() {
		return downloadPath;
	}
	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
