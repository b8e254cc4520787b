package com.rentedex.saas.android.model.uc.bean;

import com.rentedex.saas.android.model.uc.common.SendPacket;

import org.jivesoftware.smack.packet.Message;

/**
 * A text message that carries the sender's and the receiver's names as top-level
 * &lt;name&gt;/&lt;toname&gt; children.
 */
public class UcMessage extends Message {
	private String name = "";
	private String toname = "";

	public void setName(String name) {
		this.name = SendPacket.escapeGroupNameXML(name);
	}

	public void setToname(String toname) {
		this.toname = SendPacket.escapeGroupNameXML(toname);
	}

	@Override
	protected synchronized String getExtensionsXML() {
		return "<name>" + name + "</name><toname>" + toname + "</toname>" + super.getExtensionsXML();
	}
}
