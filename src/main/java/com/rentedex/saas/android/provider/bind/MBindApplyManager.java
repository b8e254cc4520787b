/*
 * Declares the two bind-apply operations, which differ only in that the newer one also takes a
 * locale; both yield an MBindApplyResult or throw M1Exception.
 */
package com.rentedex.saas.android.provider.bind;

import com.rentedex.apps.m1.bind.vo.MBindApplyResult;
import com.rentedex.m1.base.error.M1Exception;

public interface MBindApplyManager {
    public MBindApplyResult bindApplyByUserNew(String loginName,String clientName,String clientNum,String clientType,String locale) throws M1Exception;
    public MBindApplyResult bindApplyByUser(String loginName,String clientName,String clientNum,String clientType) throws M1Exception;
}
