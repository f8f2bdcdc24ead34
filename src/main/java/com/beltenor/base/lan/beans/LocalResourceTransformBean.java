/*
 * Serves both sides of one exchange. The sender fills in the path, and payloadToXML writes it in
 * the address element. fromXML reads the reply's address and type back into the same fields,
 * replacing the path with the download address.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the LAN address of a shared file. The request carries the file's absolute path (the
 * address is /outer/ followed by it); the reply carries the download address and the file type value.
 */
public class LocalResourceTransformBean extends IgrsBaseBean {

	/**
	 * 请求时为共享目录中文件的绝对路径，应答时为下载地址
	 */
	public String inputStrOrAddress;

	/**
	 * 文件类型
	 */
	public IgrsType.FileType fileType;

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
					if (name.equals("address")) {
						// nextText returns CDATA content as plain text, so an address sent inside
						// CDATA comes back without the markers.
						inputStrOrAddress = parser.nextText();
					} else if (name.equals("type")) {
						String type = parser.nextText();
						// An empty or non-numeric type leaves fileType unchanged.
						try {
							fileType = IgrsType.FileType.getFileTypeByValue(Integer.parseInt(type));
						} catch (NumberFormatException e) {
						}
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
		return "http://www.igrs.org/spec2.0/resource_lan_tranfer";
	}

	/**
	 * The address goes out inside CDATA. A null type writes an empty type element.
	 */
	@Override
	public String payloadToXML() {
		StringBuilder buffer = new StringBuilder(100);
		addSingleItem(buffer, "address", inputStrOrAddress == null ? "" : "<![CDATA["
				+ inputStrOrAddress + "]]>");
		// Example: a fileType whose type value is 3 writes <type>3</type>, which a receiving
		// fromXML passes to getFileTypeByValue.
		addSingleItem(buffer, "type", fileType == null ? "" : String.valueOf(fileType.getTypeValue()));
		return buffer.toString();
	}
}
