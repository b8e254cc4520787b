/*
 * Declares the single no-argument call that MCommonPhraseManagerImpl fulfils, returning an MList
 * and reporting failures as M1Exception.
 */
package com.rentedex.saas.android.provider.common.phrase;

import com.rentedex.apps.m1.common.vo.MCommonPhrase;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.m1.base.error.M1Exception;

public interface MCommonPhraseManager {
	
	
	
	/**
	  * 功能描述:获得常用语列表
	  * 
	  *
	  * @throws M1Exception CCV中定义的异常统一使用此异常抛出
	  *
	  */
	MList<MCommonPhrase> getCommonPhraseList() throws M1Exception;
}
