package com.rentedex.saas.android.model.uc.bean;

public class UcChatParam implements android.os.Parcelable {
}
