/*
 * Maps a query element in the local info namespace to and from four fields. fromXML fills them
 * from a pull parser positioned inside the element, and payloadToXML writes them back as child
 * items for the base bean to wrap with getChildElement and getNamespace. The setters fill the
 * fields before sending; there are no getters, so the values leave only as XML.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 本地登录信息: the stored user name, password and verify code, and whether the server
 * connection is up.
 */
public class LoginUserBean extends IgrsBaseBean {

	private String username;
	private String password;
	private String verifycode;
	private boolean isLoginOrDisconnect;

	@Override
	public void fromXML(XmlPullParser parser) {
		// Reads events until the closing query tag. Unknown tags are skipped, and a parse or I/O
		// failure stops the loop, keeping whatever fields were read before it.
		boolean done = false;
		while (!done) {
			try {
				int eventType = parser.next();
				String name = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (name.equals("username")) {
						username = parser.nextText();
					} else if (name.equals("password")) {
						password = parser.nextText();
					} else if (name.equals("verifycode")) {
						verifycode = parser.nextText();
					} else if (name.equals("login")) {
						// parseBoolean gives true only for "true" in any letter case, so "1" or an
						// empty login tag gives false.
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
		return "http://www.igrs.org/local/info";
	}

	@Override
	public String payloadToXML() {
		StringBuilder buffer = new StringBuilder(100);
		// Null fields go out as empty text, so a bean never set writes empty username, password
		// and verifycode items and a login of false.
		addSingleItem(buffer, "username", username == null ? "" : username);
		addSingleItem(buffer, "password", password == null ? "" : password);
		addSingleItem(buffer, "verifycode", verifycode == null ? "" : verifycode);
		addSingleItem(buffer, "login", String.valueOf(isLoginOrDisconnect));
		return buffer.toString();
	}

	public void setLoginOrDisconnect(boolean isLoginOrDisconnect) {
		this.isLoginOrDisconnect = isLoginOrDisconnect;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
}
