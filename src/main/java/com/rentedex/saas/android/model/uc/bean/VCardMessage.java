/*
 * Builds the XML of a contact card message by hand. The setters store the sender's name, the
 * receiver's name and an optional group name already escaped for XML. toXML then writes the
 * message attributes, those names, the body and one child element for each card field of the
 * VCardInfo that is neither null nor empty.
 */
package com.rentedex.saas.android.model.uc.bean;

import com.rentedex.saas.android.model.uc.common.SendPacket;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A contact card message: &lt;message type="vcard"&gt; with the names and a
 * &lt;vcardlist xmlns="vcardlist"&gt; child (N, MT, IPH, AD, WK, HE, ADF, WKF, OTF, PG, OT, ADE, WKE, OTE).
 * Smack's Message.Type has no "vcard", so the card message has its own type.
 */
public class VCardMessage extends Message {
	/**
	 * The only constant; toXML writes its name() as the message's type attribute.
	 */
	public enum Type { vcard }

	/**
	 * Starts as a new VCardInfo, so toXML has a card to read even when setInfo is never called.
	 */
	private VCardInfo info = new VCardInfo();
	/**
	 * name and toName default to "", so toXML always writes the <name> and <toname> elements.
	 * groupName stays null until it is set, and while it is null its element is left out.
	 */
	private String name = "";
	private String toName = "";
	private String groupName;
	private Type vcardType = Type.vcard;

	public void setType(Type type) {
		this.vcardType = type;
	}

	public void setInfo(VCardInfo info) {
		this.info = info;
	}

	public void setName(String name) {
		// The value is escaped when it is stored, and toXML appends it as it is. The id, the body
		// and the card fields are escaped when they are written instead.
		this.name = SendPacket.escapeGroupNameXML(name);
	}

	public void setToName(String toName) {
		this.toName = SendPacket.escapeGroupNameXML(toName);
	}

	public void setGroupName(String groupName) {
		this.groupName = SendPacket.escapeGroupNameXML(groupName);
	}

	@Override
	public String toXML() {
		StringBuilder b = new StringBuilder("<message");
		if (getPacketID() != null) {
			b.append(" id=\"").append(getPacketID()).append('"');
		}
		if (getTo() != null) {
			b.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append('"');
		}
		if (getFrom() != null) {
			b.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append('"');
		}
		b.append(" type=\"").append(vcardType.name()).append("\">");
		b.append("<name>").append(name).append("</name><toname>").append(toName).append("</toname>");
		if (groupName != null) {
			b.append("<groupname>").append(groupName).append("</groupname>");
		}
		// A null body is written as an empty <body></body> element.
		b.append("<body>").append(StringUtils.escapeForXML(getBody() == null ? "" : getBody())).append("</body>");
		b.append("<vcardlist xmlns=\"vcardlist\">");
		item(b, "N", info.getCardName());
		item(b, "MT", info.getMobilePhone());
		item(b, "IPH", info.getIphone());
		item(b, "AD", info.getHomePhone());
		item(b, "WK", info.getWorkPhone());
		item(b, "HE", info.getHostPhone());
		item(b, "ADF", info.getHomeFax());
		item(b, "WKF", info.getWorkFax());
		item(b, "OTF", info.getOtherFax());
		item(b, "PG", info.getPager());
		item(b, "OT", info.getOtherPhone());
		item(b, "ADE", info.getHomeEmail());
		item(b, "WKE", info.getWorkEmail());
		item(b, "OTE", info.getOtherEmail());
		b.append("</vcardlist></message>");
		return b.toString();
	}

	/**
	 * Writes <tag>value</tag> with the value XML-escaped, or nothing for null or "". For example,
	 * tag "MT" with value "123" gives <MT>123</MT>.
	 */
	private static void item(StringBuilder b, String tag, String value) {
		if (value != null && value.length() > 0) {
			b.append('<').append(tag).append('>').append(StringUtils.escapeForXML(value)).append("</").append(tag).append('>');
		}
	}
}
