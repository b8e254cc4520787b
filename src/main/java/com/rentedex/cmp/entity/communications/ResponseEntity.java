/*
 * Holds the answer to one request: the request id it answers, a state of 2 for success or -1 for
 * error, and string data, serialised together by toJson.
 */
package com.rentedex.cmp.entity.communications;

import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;

/**
 * 本地返回给js的结果
 */
public class ResponseEntity {
	/** 成功 */
	public static final int C_iState_Success = 2;
	/** 出错 */
	public static final int C_iState_Error = -1;

	private String requestID;
	private int state;
	private String data;

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/** 转为交给页面的json */
	public String toJson() {
		try {
			return JSONUtil.writeEntityToJSONStringCMP(this);
		} catch (M1Exception e) {
			CMPLog.d("结果转化出错：" + e.toString());
			// A serialisation failure is only logged, so callers get null rather than an exception
			// and must check for it.
			return null;
		}
	}
}
