/*
 * Exchanges a total page count and a password inside a query element. isRequest picks the
 * namespace and decides whether the count is written, while pwd is written either way. The count
 * travels in an element named pageTotal even though the field is pagesTotal.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EpgTotalPagesBean extends IgrsBaseBean {
	private static final long serialVersionUID = -74897378645884436L;

	public boolean isRequest;
	/**
	 * Defaults to 0 and is written in decimal.
	 */
	public int pagesTotal;

	public String pwd;

	@Override
	public void fromXML(XmlPullParser parser) {
		boolean done = false;
		while (!done) {
			try {
				int eventType = parser.next();
				String elementName = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (elementName.equals("pageTotal")) {
						// The text must be a decimal int, for example "12" gives 12. Other text
						// throws NumberFormatException, which neither catch clause handles.
						pagesTotal = Integer.parseInt(parser.nextText());
					} else if (elementName.equals("pwd")) {
						pwd = parser.nextText();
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
		return isRequest ? "http://www.igrs.org/av/epg-channel-total-request"
				: "http://www.igrs.org/av/epg-channel-total-response";
	}

	@Override
	public String payloadToXML() {
		StringBuilder xmlBuilder = new StringBuilder(100);
		if (!isRequest) {
			addSingleItem(xmlBuilder, "pageTotal", String.valueOf(pagesTotal));
		}
		addSingleItem(xmlBuilder, "pwd", pwd == null ? "" : pwd);
		return xmlBuilder.toString();
	}
}
