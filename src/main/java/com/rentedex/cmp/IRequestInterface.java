package com.rentedex.cmp;

import com.rentedex.cmp.entity.communications.RequestEntity;

/**
 * 发起js请求的接口
 */
public interface IRequestInterface {

	/** 异步请求，结果交给callback */
	void request(RequestEntity requestEntity, IRequestCallBackInterface callback);

	/** 同步请求，直接返回结果 */
	String request(RequestEntity requestEntity);
}
