package com.rentedex.saas.android.biz.bind;

import com.rentedex.apps.m1.bind.vo.MBindApplyResult;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.bind.MBindApplyManager;
import com.rentedex.saas.android.provider.bind.impl.MBindApplyManagerImpl;

/**
 * 设备绑定接口相关的动作处理类
 * 
 */
public class MBindApplyBiz {
	/**
	 * 绑定设备
	 * 
	 * @param base
	 *            是所属页面的BaseActivity
	 * @param loginName
	 *            用户名
	 * @param clientName
	 *            设备名称
	 * @param clientNum
	 *            设备号
	 * @param clientType
	 *            设备类型
	 * @return {@link MBindApplyResult}
	 * @throws M1Exception
	 */
	public MBindApplyResult bindApplyByUser(BaseActivity base, String loginName, String clientName, String clientNum,
			String clientType) throws M1Exception {

		// 封装M1多业务请求执行类
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		// A new executor and manager are created per call. base must be non-null with an
		// M1ApplicationContext application.
		MBindApplyManager bindManager = new MBindApplyManagerImpl(CreateRequestExecutorFactory
				.createHttpRequestExecutor(app));
		// Inputs are forwarded without checks, and any M1Exception propagates to the caller.
		MBindApplyResult result = bindManager.bindApplyByUser(loginName, clientName, clientNum, clientType);
		return result;

	}

	/**
	 * 绑定设备（带语言参数）
	 * 
	 * @param base
	 *            是所属页面的BaseActivity
	 * @param loginName
	 *            用户名
	 * @param clientName
	 *            设备名称
	 * @param clientNum
	 *            设备号
	 * @param clientType
	 *            设备类型
	 * @param locale
	 *            当前语言
	 * @return {@link MBindApplyResult}
	 * @throws M1Exception
	 */
	public MBindApplyResult bindApplyByUserNew(BaseActivity base, String loginName, String clientName,
			String clientNum, String clientType, String locale) throws M1Exception {

		// 封装M1多业务请求执行类
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		MBindApplyManager bindManager = new MBindApplyManagerImpl(CreateRequestExecutorFactory
				.createHttpRequestExecutor(app));
		// Same as bindApplyByUser apart from the extra locale, which goes to a separate manager
		// method, bindApplyByUserNew.
		MBindApplyResult result = bindManager.bindApplyByUserNew(loginName, clientName, clientNum, clientType, locale);
		return result;
	}
}
