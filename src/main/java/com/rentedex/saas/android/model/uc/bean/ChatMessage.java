package com.rentedex.saas.android.model.uc.bean;

public class ChatMessage implements android.os.Parcelable {
}
