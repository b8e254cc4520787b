/*
 * Fetches signature entries and saves a signature with its history through an
 * MSignatureManagerImpl. Each method casts the activity's Application to M1ApplicationContext and
 * builds a request executor through CreateRequestExecutorFactory. It wraps that executor in a new
 * manager used only for that call and returns the manager's result unchanged; M1Exception is not
 * caught.
 */
package com.rentedex.saas.android.biz.common.signature;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.signature.MJINGESignature;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.common.signature.MSignatureManager;
import com.rentedex.saas.android.provider.common.signature.impl.MSignatureManagerImpl;

/**
 * 签章
 */
public class SignatureBiz {
    
    /**
     * 获取下载Signature信息接口
     * @param identifiers
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MList<MJINGESignature> getJINGESignatureList(String identifiers, BaseActivity activity) throws M1Exception {
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MSignatureManager signatureProvider = new MSignatureManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // identifiers is a single String handed on as is; no splitting or empty check is done
        // here.
        MList<MJINGESignature> result = signatureProvider.getJINGESignatureList(identifiers);
        return result;
    }
    
    /**
     * 保存签章及历史记录
     * @param paramMap
     * @param activity
     * @return
     * @throws M1Exception
     */
    public MBoolean transSaveSignatureAndHistory(String paramMap, BaseActivity activity) throws M1Exception {
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MSignatureManager signatureProvider = new MSignatureManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // paramMap is a String, not a Map, and is forwarded without parsing.
        MBoolean result = signatureProvider.transSaveSignatureAndHistory(paramMap);
        return result;
    }
}
