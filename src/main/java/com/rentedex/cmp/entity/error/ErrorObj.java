/*
 * Holds an error message, code and detail as strings and serialises them with toJson; the
 * no-argument constructor leaves all three null. RequestInterfaceImp builds one with code 404 and
 * an empty detail when no manager is found.
 */
package com.rentedex.cmp.entity.error;

import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;

/**
 * 错误信息
 */
public class ErrorObj {
	private String errormsg;
	private String errorcode;
	private String detail;

	public ErrorObj() {
	}

	public ErrorObj(String errormsg, String errorcode, String detail) {
		this.errormsg = errormsg;
		this.errorcode = errorcode;
		this.detail = detail;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String toJson() {
		try {
			return JSONUtil.writeEntityToJSONStringCMP(this);
		} catch (M1Exception e) {
			CMPLog.d("错误信息转化出错：" + e.toString());
			// Logged and turned into null, so callers must handle a null result.
			return null;
		}
	}
}
