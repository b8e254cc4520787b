/*
 * Declares the client-side contract for session handling: logging in and out, switching the active
 * account, and registering or unregistering a push token.
 */
package com.rentedex.saas.android.provider.login;

import com.rentedex.m1.base.error.M1Exception;

public interface MLoginManager {

    public com.rentedex.apps.m1.login.vo.MLoginResult transLogin(com.rentedex.apps.m1.login.parameters.MLoginParameter mLoginParameter) throws M1Exception;
    public com.rentedex.apps.m1.common.vo.datatype.MBoolean transLogout(String token) throws M1Exception;

    /**
     * The arguments are ordered as member id, token, then protocol type.
     */
    public com.rentedex.apps.m1.common.vo.datatype.MBoolean registerPushServiceByToken(long memberID, String token, String protocolType)
			throws M1Exception;
    public com.rentedex.apps.m1.common.vo.datatype.MBoolean unregisterPushServiceByToken(String token) throws M1Exception;
    public com.rentedex.apps.m1.login.vo.MLoginResult changeLoginAccount(long accountid) throws M1Exception;
}
