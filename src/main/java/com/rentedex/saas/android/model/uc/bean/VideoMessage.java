package com.rentedex.saas.android.model.uc.bean;

public class VideoMessage extends org.jivesoftware.smack.packet.Message {
}
