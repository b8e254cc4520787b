package com.rentedex.saas.android.model.uc.ui;

public class MyPacketListener extends java.util.Observable implements org.jivesoftware.smack.PacketListener {
}
