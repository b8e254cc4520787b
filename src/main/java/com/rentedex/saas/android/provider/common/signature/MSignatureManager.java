package com.rentedex.saas.android.provider.common.signature;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.signature.MJINGESignature;
import com.rentedex.m1.base.error.M1Exception;

/**
 * Signature operations done on the server. Each method takes one string that is passed through
 * unchanged as its only argument.
 */
public interface MSignatureManager {

	
	/*
	 * Gets the JINGE signature list.
	 */
	public MList<MJINGESignature> getJINGESignatureList(String var) throws M1Exception;
	
	
	
	/*
	 * Saves the signature and its history.
	 */
	public MBoolean transSaveSignatureAndHistory(String var) throws M1Exception;
	
}
