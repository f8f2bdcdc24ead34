/*
 * Holds the currentUser value read from an XML element named "user" in a fixed namespace. fromXML
 * walks pull-parser events from the parser's current position and keeps the text of any
 * currentUser start tag. It stops at the closing "user" tag or at the end of the document, after
 * which getCurrentUser returns what was read, or null if no such tag appeared.
 */
package com.beltenor.base.providers.user;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserJoinOptionBean extends IgrsBaseBean {

	private static final long serialVersionUID = -2033753544103271625L;
	private String currentUser;
	private String CHILD_ELEMENT = "user";
	private String NAMESPACE = "http://www.igrs.org/spec2.0/basic#userChange";


	@Override
	public UserJoinOptionBean clone() throws CloneNotSupportedException {
		return (UserJoinOptionBean) super.clone();
	}

	@Override
	public void fromXML(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		boolean done = false;
		int eventType = parser.getEventType();
		String elementName = getChildElement();

		// With several currentUser tags, each one overwrites the last, so the final one wins.
		do {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("currentUser")) {
					// nextText leaves the parser on the currentUser end tag, so the check below
					// sees that tag rather than "user" and the loop goes on.
					currentUser = parser.nextText();
				}else{
					parser.next();
				}
				break;
			default:
				parser.next();
			}
			// Re-reads the event after every step, because both nextText and next move the parser.
			eventType = parser.getEventType();
			if ((eventType == XmlPullParser.END_TAG && parser.getName().equals(
					elementName))
					|| eventType == XmlPullParser.END_DOCUMENT) {
				done = true;
			}
		} while (!done);
	}

	@Override
	public String getChildElement() {
		return CHILD_ELEMENT;
	}


	public String getCurrentUser() {
		return currentUser;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String payloadToXML() {
		return null;
	}
}
