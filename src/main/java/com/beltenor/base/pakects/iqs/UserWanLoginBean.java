/*
 * Carries a request to log in to or disconnect from the server as a query element in the user
 * login namespace. fromXML reads username, password and login from the pull parser until the
 * closing query tag, and payloadToXML writes the same three items back. The fields are public, so
 * callers set them directly instead of through setters.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 请求用户登录服务器或断开连接
 */
public class UserWanLoginBean extends IgrsBaseBean {

	public String userName;

	public String userPassword;

	/**
	 * true 为登录，false 为断开; only the text "true" sets it.
	 */
	public boolean isLoginOrDisconnect;

	@Override
	public void fromXML(XmlPullParser parser) {
		boolean done = false;
		// A pull-parser error or I/O error ends reading early; fields not yet reached keep their
		// earlier values.
		while (!done) {
			try {
				int eventType = parser.next();
				String name = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (name.equals("username")) {
						userName = parser.nextText();
					} else if (name.equals("password")) {
						userPassword = parser.nextText();
					} else if (name.equals("login")) {
						isLoginOrDisconnect = Boolean.parseBoolean(parser.nextText());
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
		return "http://www.igrs.org/user/want_login";
	}

	@Override
	public String payloadToXML() {
		StringBuilder buffer = new StringBuilder(100);
		// A null name or password is written as an empty item, so the payload always has all three
		// children.
		addSingleItem(buffer, "username", userName == null ? "" : userName);
		addSingleItem(buffer, "password", userPassword == null ? "" : userPassword);
		addSingleItem(buffer, "login", String.valueOf(isLoginOrDisconnect));
		return buffer.toString();
	}
}
