package com.rentedex.saas.android.model.uc.bean;

public class VCardInfo {
}
