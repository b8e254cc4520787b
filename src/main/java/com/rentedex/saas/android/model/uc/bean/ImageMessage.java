/*
 * Builds an outgoing image-message stanza by hand. The constructor escapes the sender name,
 * recipient name and file name once. toXML then concatenates a fixed message element with an image
 * child carrying the ids, file name, formatted size and date, in place of the base Message
 * serialization.
 */
package com.rentedex.saas.android.model.uc.bean;

import com.rentedex.saas.android.model.uc.common.FileUtil;
import com.rentedex.saas.android.model.uc.common.SendPacket;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 
 * 发送图片消息的实体类
 * 
 */
public class ImageMessage extends Message{
	
	private String from;
	private String to;
	private String id;
	private String thumbid;
	private String name;
	private String toname;
	private String size;
	private String fileName;
	private String sendDate;
	private String type;
	private String talkid;
	public ImageMessage (String from, String to, String id, String thumbid, String name,
			String toname, String size, String fileName, String sendDate) {
		this.from = from;
		this.to = to;
		this.id = id;
		this.thumbid = thumbid;
		// Escaping happens here rather than in toXML, so every toXML call reuses the escaped
		// values. The names go through SendPacket.escapeGroupNameXML, while the file name uses
		// escapeForXML.
		this.name = SendPacket.escapeGroupNameXML(name);
		this.toname = SendPacket.escapeGroupNameXML(toname);
		this.size = size;
		this.fileName = StringUtils.escapeForXML(fileName);
		this.sendDate = sendDate;
	}
	@Override
	public String toXML() {
		// The stanza id is always image_1 and the type always image. size must be a decimal long,
		// or Long.parseLong throws NumberFormatException; FileUtil.getFileSizek turns the parsed
		// count into text.
		String body = "<message from=\"" + from + "\" id=\"image_1\" to=\"" + to + "\" type=\"image\">" 
			+ "<name>" + name + "</name>" 
			+ "<toname>" + toname + "</toname>"  
			+ "<image xmlns=\"image\">"  
			+ "<id>" + id + "</id>"  
			+ "<id_thumbnail>" + thumbid + "</id_thumbnail>"
			+ "<name>" + fileName + "</name>" 
			+ "<size>" + FileUtil.getFileSizek(Long.parseLong(size)) + "</size>" 
			+ "<hash/>" 
			+ "<date>" + sendDate + "</date>" 
			+ "<desc/>" 
			+ "</image>" 
			+ "</message>";
		return "" + body;
	}
	
}
