package com.rentedex.saas.android.model.uc.bean;

public class VCardMessage extends org.jivesoftware.smack.packet.Message {
}
