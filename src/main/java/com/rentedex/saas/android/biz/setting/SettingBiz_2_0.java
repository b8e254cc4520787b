package com.rentedex.saas.android.biz.setting;

/**
 * Subclass that adds and overrides nothing, so it behaves exactly as SettingBiz.
 */
public class SettingBiz_2_0 extends SettingBiz
{
}
