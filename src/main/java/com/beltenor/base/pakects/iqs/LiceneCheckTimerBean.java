/*
 * Carries one boolean flag, exchanged as the text of a token element inside a query element.
 * fromXML sets the flag, payloadToXML writes it as true or false, and the getter and setter expose
 * it.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LiceneCheckTimerBean extends IgrsBaseBean {
	private static final long serialVersionUID = 5564257611337162361L;
	private boolean isLegitimate;

	@Override
	public void fromXML(XmlPullParser parser) {
		boolean done = false;
		while (!done) {
			try {
				int eventType = parser.next();
				String elementName = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (elementName.equals("token")) {
						// parseBoolean ignores case and treats any other text as false: "TRUE"
						// gives true, while "1", "yes" or an empty token give false. A missing
						// token leaves the flag at its previous value, which is false for a new
						// bean.
						isLegitimate = Boolean.parseBoolean(parser.nextText());
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (elementName.equals("query")) {
						done = true;
					}
				}

			} catch (XmlPullParserException xppe) {
				xppe.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}

	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {

		return "http://www.igrs.org/license_check";
	}

	public boolean isLegitimate() {
		return isLegitimate;
	}

	@Override
	public String payloadToXML() {
		StringBuilder xmlBuilder = new StringBuilder(100);
		// String.valueOf writes lowercase, which parseBoolean above reads back to the same value.
		addSingleItem(xmlBuilder, "token", String.valueOf(isLegitimate));
		return xmlBuilder.toString();
	}

	public void setLegitimate(boolean isLegitimate) {
		this.isLegitimate = isLegitimate;
	}
}
