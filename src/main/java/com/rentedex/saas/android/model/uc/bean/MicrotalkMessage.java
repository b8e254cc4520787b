/*
 * Builds an outgoing microtalk stanza by hand: names are escaped once in the constructor, and
 * toXML concatenates a message with a microtalk child holding the id and size.
 */
package com.rentedex.saas.android.model.uc.bean;

import com.rentedex.saas.android.model.uc.common.SendPacket;

import org.jivesoftware.smack.packet.Message;

/**
 * 
 * 发送微语消息的实体类
 * 
 */
public class MicrotalkMessage  extends Message{
	
	private String from;
	private String to;
	private String id;
	private String name;
	private String toname;
	private String size;
	private String type;
	private String talkid;
	public MicrotalkMessage(String from, String to, String id, String name,
			String toname, String size) {
		this.from = from;
		this.to = to;
		this.id = id;
		this.name = SendPacket.escapeGroupNameXML(name);
		this.toname = SendPacket.escapeGroupNameXML(toname);
		this.size = size;
	}

	@Override
	public String toXML() {
		// Unlike ImageMessage, size is written exactly as passed, with no parsing or formatting,
		// and the stanza id is always microtalk_1.
		String body = "<message from=\"" + from + "\" id=\"microtalk_1\" to=\"" + to + "\" type=\"microtalk\">" 
			+ "<name>" + name + "</name>" 
			+ "<toname>" + toname + "</toname>"  
			+ "<microtalk xmlns=\"microtalk\">"  
			+ "<id>" + id + "</id>"  
			+ "<size>" + size + "</size>"  
			+ "</microtalk>" 
			+ "</message>";
		return "" + body;
	}

}
