/*
 * Describes a sent file as a filetrans message. The constructor escapes the two display names and
 * the file name once. toXML turns the byte size into kilobytes, rounding up, and joins the fixed
 * element layout. It adds <id_thumbnail> only when a thumbnail id is given.
 */
package com.rentedex.saas.android.model.uc.bean;

import com.rentedex.saas.android.model.uc.common.SendPacket;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A file or video message (&lt;message type="filetrans"&gt; with a &lt;filetrans xmlns="filetrans"&gt;
 * child). The receiver tells videos from files by the name's ending (.mp4/.mov); the size goes in
 * whole kilobytes.
 */
public class VideoMessage extends Message {
	private final String from;
	private final String to;
	private final String id;
	private final String thumbid;
	private final String name;
	private final String toname;
	/**
	 * The byte count as decimal text. toXML parses it, so it must hold a whole number or toXML
	 * throws NumberFormatException.
	 */
	private final String size;
	private final String fileName;
	private final String sendDate;

	public VideoMessage(String from, String to, String id, String thumbid, String name, String toname, String size,
			String fileName, String sendDate) {
		this.from = from;
		this.to = to;
		this.id = id;
		this.thumbid = thumbid;
		this.name = SendPacket.escapeGroupNameXML(name);
		this.toname = SendPacket.escapeGroupNameXML(toname);
		this.size = size;
		this.fileName = StringUtils.escapeForXML(fileName);
		this.sendDate = sendDate;
	}

	@Override
	public String toXML() {
		// Rounds up to whole kilobytes: 0 bytes gives 0, 1 gives 1, 1024 gives 1 and 1025 gives 2.
		long kb = (Long.parseLong(size) + 1023) / 1024;
		// A null thumbid leaves the id_thumbnail element out entirely. Every other child of
		// filetrans is always written, and hash and desc are always empty.
		return "<message from=\"" + from + "\" id=\"filetrans_1\" to=\"" + to + "\" type=\"filetrans\">"
				+ "<name>" + name + "</name>"
				+ "<toname>" + toname + "</toname>"
				+ "<filetrans xmlns=\"filetrans\">"
				+ "<id>" + id + "</id>"
				+ (thumbid == null ? "" : "<id_thumbnail>" + thumbid + "</id_thumbnail>")
				+ "<name>" + fileName + "</name>"
				+ "<size>" + kb + "</size>"
				+ "<hash/>"
				+ "<date>" + sendDate + "</date>"
				+ "<desc/>"
				+ "</filetrans>"
				+ "</message>";
	}
}
