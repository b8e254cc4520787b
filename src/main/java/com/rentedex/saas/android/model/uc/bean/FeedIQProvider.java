/*
 * Rebuilds the XML of an incoming IQ from pull-parser events into a string, escaping attribute
 * values and text again as they are written back. The string is wrapped in a FeedIQ once the
 * closing query tag is read.
 */
package com.rentedex.saas.android.model.uc.bean;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * 读取xml的IQProvider
 * 
 * 
 */
public class FeedIQProvider implements IQProvider {
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		final StringBuffer buf = new StringBuffer();
		int eventType = parser.getEventType();

		// If the document ends without a closing query tag, the loop exits and the method yields
		// null.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				buf.append("<" + tagName);
				int k = parser.getAttributeCount();
				for (int i=0; i< k; i++) {
					// Attributes are written with single quotes; escaping the value keeps a quote
					// or ampersand inside it from breaking the rebuilt markup.
					buf.append(" " + parser.getAttributeName(i) + "='"
							+ StringUtils.escapeForXML(parser.getAttributeValue(i)) + "'");
				}
				buf.append(">");
				break;
			case XmlPullParser.END_TAG:
		        buf.append("</" + parser.getName() + ">");
				// The closing tag is appended before this check, so the returned string ends with
				// </query>.
				if ("query".equals(parser.getName())) {
					return new FeedIQ(buf.toString().trim());
				}
				break;
			case XmlPullParser.TEXT:
				buf.append(StringUtils.escapeForXML(parser.getText()));
				break;
			default:
				break;
			}
			eventType = parser.next();
		}

		return null;
	}

}
