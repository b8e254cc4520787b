/*
 * Rebuilds an incoming IQ's XML from pull-parser events into a string, escaping attribute values
 * and text. The result is a FeedIQ at the closing query tag, or null if the document ends first.
 */
package com.rentedex.saas.android.model.uc.bean;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 读取IQProvider
 * 
 */
public class TalkIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		StringBuffer buf = new StringBuffer();
		int eventType = parser.getEventType();

		// The loop starts from the parser's current event, so the tag the parser sits on when
		// called is included in the rebuilt string.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				buf.append("<" + tagName);
				int k = parser.getAttributeCount();
				// Each attribute value is escaped and wrapped in single quotes so the rebuilt tag
				// stays well formed.
				for (int i =0; i< k; i++) {
					buf.append(" " + parser.getAttributeName(i) + "='"
							+ StringUtils.escapeForXML(parser.getAttributeValue(i)) + "'");
				}
				buf.append(">");
				break;
			case XmlPullParser.END_TAG:
				buf.append("</" + parser.getName() + ">");
				// The closing tag is appended before this check, so the FeedIQ's XML ends with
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
