/*
 * Both parses and writes a command query: fromXML fills data, command_type and command_id from a
 * received query, and payloadToXML writes them in the same order. The fields have no accessors
 * here, so they are reached only through these two methods.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Air-conditioner command sent to a device over the internet: command data, type and id.
 */
public class CommandWanBaseBean extends IgrsBaseBean {

	private String data;
	private String commandType;
	private String commandID;

	@Override
	public void fromXML(XmlPullParser parser) {
		// Reads until the closing query tag; a parse or read error ends the loop and keeps the
		// fields already set.
		boolean done = false;
		while (!done) {
			try {
				int eventType = parser.next();
				String name = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (name.equals("data")) {
						// nextText returns CDATA content without the markers, so data written by
						// payloadToXML reads back as the original text.
						data = parser.nextText();
					} else if (name.equals("command_type")) {
						commandType = parser.nextText();
					} else if (name.equals("command_id")) {
						commandID = parser.nextText();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (name.equals("query")) {
						done = true;
					}
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/ac/command";
	}

	/**
	 * data goes out inside CDATA, so it may hold markup.
	 */
	@Override
	public String payloadToXML() {
		StringBuilder buffer = new StringBuilder(100);
		// Example: data <a/>, type 1 and id 7 give
		// <data><![CDATA[<a/>]]></data><command_type>1</command_type><command_id>7</command_id>.
		addSingleItem(buffer, "data", data == null ? "" : "<![CDATA[" + data + "]]>");
		addSingleItem(buffer, "command_type", commandType == null ? "" : commandType);
		addSingleItem(buffer, "command_id", commandID == null ? "" : commandID);
		return buffer.toString();
	}
}
