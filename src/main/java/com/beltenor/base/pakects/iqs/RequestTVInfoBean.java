/*
 * Carries the fields of an info query between a query element and this bean: type, two server
 * addresses, user id, URL, password and client version. fromXML fills any of these it finds by
 * element name. payloadToXML chooses what to write from the inherited getType(), not from the
 * requestType field. Type 1 writes only type and pwd, type 2 writes the full set, and any other
 * value gives an empty string.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RequestTVInfoBean extends IgrsBaseBean {
	private static final long serialVersionUID = 2603962853671590649L;

	private String fileType;
	private String srvAddr;
	private String srvAddr2;
	private String userId;
	private String url;
	private String pwd;
	private String clientVersion;

	private int requestType;

	/**
	 * The covariant return lets callers receive a RequestTVInfoBean without casting; the copy
	 * itself comes from the base class clone.
	 */
	@Override
	public RequestTVInfoBean clone() throws CloneNotSupportedException {
		return (RequestTVInfoBean) super.clone();
	}

	/**
	 * Element names match exactly, except clientVersion, which matches in any casing such as
	 * clientversion. The loop ends at the first end tag named query. A failure is printed and the
	 * method returns, keeping the fields already read.
	 */
	@Override
	public void fromXML(XmlPullParser parser) {
		boolean done = false;
		while (!done) {
			try {
				int eventType = parser.next();
				String elementName = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (elementName.equals("type")) {
						fileType = parser.nextText();
					} else if (elementName.equals("srvaddr")) {
						srvAddr = parser.nextText();
					} else if (elementName.equals("userid")) {
						userId = parser.nextText();
					} else if (elementName.equals("srvaddr2")) {
						srvAddr2 = parser.nextText();
					} else if (elementName.equals("url")) {
						url = parser.nextText();
					} else if (elementName.equals("pwd")) {
						pwd = parser.nextText();
					} else if (elementName.equalsIgnoreCase("clientVersion")) {
						clientVersion = parser.nextText();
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

	public String getFileType() {
		return fileType;
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/av/AAA-info";
	}

	public String getPwd() {
		return pwd;
	}

	public int getRequestType() {
		return requestType;
	}

	public String getSrvAddr() {
		return srvAddr;
	}

	public String getSrvAddr2() {
		return srvAddr2;
	}

	public String getUrl() {
		return url;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String payloadToXML() {
		StringBuilder xmlBuilder = new StringBuilder(100);

		// In this branch both null fields become empty elements.
		if (getType() == 0x01) {
			addSingleItem(xmlBuilder, "type", fileType == null ? "" : fileType);
			addSingleItem(xmlBuilder, "pwd", pwd == null ? "" : pwd);
		} else if (getType() == 0x02) {

			// Here only pwd is replaced when null; every other field is passed to addSingleItem as
			// stored, null included.
			addSingleItem(xmlBuilder, "type", fileType);
			addSingleItem(xmlBuilder, "srvaddr", srvAddr);
			addSingleItem(xmlBuilder, "srvaddr2", srvAddr2);
			addSingleItem(xmlBuilder, "userid", userId);
			// The CDATA section keeps characters such as & or < in the URL from being read as
			// markup. A null url is concatenated as the text null inside it.
			addSingleItem(xmlBuilder, "url", "<![CDATA[" + url + "]]>");
			addSingleItem(xmlBuilder, "clientVersion", clientVersion);
			addSingleItem(xmlBuilder, "pwd", pwd == null ? "" : pwd);
		}

		// trim strips leading and trailing whitespace from the assembled string.
		return xmlBuilder.toString().trim();
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setSrvAddr(String srvAddr) {
		this.srvAddr = srvAddr;
	}

	public void setSrvAddr2(String srvAddr2) {
		this.srvAddr2 = srvAddr2;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
