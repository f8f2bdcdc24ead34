/*
 * User credential bean for the user request query. The constructors seed either a factory code or
 * a username and password, fromXML fills fields from a parsed query element, and payloadToXML
 * writes them back as child elements. The field facotryCode travels as the factoryName element in
 * both directions.
 */
package com.beltenor.base.lenovo.netdesk;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 提供当前连接的信息
 */
public class CurrentConnectUserInfoBean extends IgrsBaseBean {

	
	private static final long serialVersionUID = -5341948526586109446L;
	
	private String userName;
	private String password;
	private String facotryCode;
	/**
	 * Only the username-and-password constructor or setRequest sets this; it is never parsed or
	 * serialized.
	 */
	private boolean isRequest;
	private String token;

	public CurrentConnectUserInfoBean() {
		
	}
	public CurrentConnectUserInfoBean(String factoryCode) {
		this.facotryCode = factoryCode;
	}
	public CurrentConnectUserInfoBean(String userName, String password) {
		this.isRequest = true;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public CurrentConnectUserInfoBean clone() throws CloneNotSupportedException {
		return (CurrentConnectUserInfoBean) super.clone();
	}
	
	/**
	 * Reads events until the closing query tag. The username, password, factoryName and token tags
	 * fill their fields, and other tags are skipped. A parse or I/O error prints its trace and
	 * ends the loop, which keeps the fields read so far.
	 */
	@Override
	public void fromXML(XmlPullParser parser) {
		boolean done = false;

		while (!done) {
			int eventType;
			try {
				eventType = parser.next();
				// This is null for text events, but it is only dereferenced on tag events, where
				// it is set.
				String name = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (name.equals("username")) {
						userName = parser.nextText();
					} else if ("password".equals(name)) {
						password = parser.nextText();
					} else if ("factoryName".equals(name)) {
						facotryCode = parser.nextText();
					} else if ("token".equals(name)) {
						token = parser.nextText();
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

	public String getFacotryCode() {
		return facotryCode;
	}
	
	@Override
	public String getNamespace() {
		return "http://www.igrs.org/user/user_request";
	}
	
	public String getPassword() {
		return password;
	}
	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isRequest() {
		return isRequest;
	}

	/**
	 * Null fields are sent as empty strings. Only token is wrapped in CDATA, so it is not
	 * XML-escaped; for example, token t is sent as <![CDATA[t]]>.
	 */
	@Override
	public String payloadToXML() {
		StringBuilder buffer = new StringBuilder(100);
        addSingleItem(buffer, "username", userName == null ? "" : userName);
        addSingleItem(buffer, "password", password == null ? "" : password);
        addSingleItem(buffer, "factoryName", facotryCode == null ? "" : facotryCode);
        addSingleItem(buffer, "token", token == null ? "" : "<![CDATA[" + token + "]]>");
        return buffer.toString();
	}

	public void setRequest(boolean isRequest) {
		this.isRequest = isRequest;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
