package com.rentedex.saas.android.model.uc.bean;

public class UcMessage extends org.jivesoftware.smack.packet.Message {
}
