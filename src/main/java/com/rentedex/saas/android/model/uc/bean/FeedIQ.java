/*
 * Wraps a ready-made XML string as an IQ whose child element is returned exactly as given.
 */
package com.rentedex.saas.android.model.uc.bean;

import org.jivesoftware.smack.packet.IQ;

/**
 * 读取xml实体
 * 
 */
public class FeedIQ extends IQ {
    private final String xml;

    public FeedIQ(String xml) {
        this.xml = xml;
    }

    @Override
	public String getChildElementXML() {
        return xml;
    }
   
}
