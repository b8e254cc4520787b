/*
 * Extends the base login parameter with the auto-login and save-password choices and the OS
 * version; LoginService copies both flags onto the stored login record and sets the OS version
 * from Build.VERSION.RELEASE.
 */
package com.rentedex.saas.android.biz.login.param;

import com.rentedex.apps.m1.login.parameters.MLoginParameter;

/**
 * 登录参数
 *
 */
public class MLoginParameterBiz extends MLoginParameter {
    private boolean isAuto;
    private boolean isSavaPassWord;
    private String osVersion;

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean isAuto) {
        this.isAuto = isAuto;
    }

    public boolean isSavaPassWord() {
        return isSavaPassWord;
    }

    public void setSavaPassWord(boolean isSavaPassWord) {
        this.isSavaPassWord = isSavaPassWord;
    }

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

}
