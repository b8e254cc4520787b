package com.rentedex.cmp;

import com.rentedex.cmp.entity.communications.ResponseEntity;
import com.rentedex.cmp.entity.error.ErrorObj;

/**
 * 组件处理完js请求后的回调
 */
public interface IRequestCallBackInterface {

	/** 请求结果 */
	void callback(ResponseEntity returnValue);

	/** 处理进度 */
	void updateProgress(String returnValue);

	/** 处理出错 */
	void onError(ErrorObj errObj);

	/** 在页面中执行js方法，cmd为js语句 */
	void excwebviewMethod(String cmd);
}
