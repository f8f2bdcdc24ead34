/*
 * Carries a user name with a new and an old password between this bean and the children of a query
 * element. fromXML fills the three fields from user, password and oldPassword elements in any
 * order. payloadToXML writes them back in the order password, user, oldPassword and turns each
 * null into an empty element. The bean can be filled either by parsing or through its setters
 * before it is serialised.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChangeUserPasswordBean extends IgrsBaseBean{
	private static final long serialVersionUID = 6878136503661308287L;
	
	private String password;
	private String user;
	private String oldPassword;
	/**
	 * Expects the parser to be inside the query element. Each nextText consumes an element's text
	 * and its end tag, and the loop stops at the first end tag named query. On a parse or I/O
	 * failure the error is printed and the method returns, keeping any fields already read.
	 */
	@Override
	public void fromXML(XmlPullParser parser) {
		boolean done = false;
		while(!done){
			try{
				int eventType = parser.next();
				String elementName = parser.getName();
				if(eventType == XmlPullParser.START_TAG){
					if(elementName.equals("user")){
						user=parser.nextText();
					}else if(elementName.equals("password")){
						password=parser.nextText();
					}else if(elementName.equals("oldPassword")){
						oldPassword=parser.nextText();
					}
				}else if(eventType == XmlPullParser.END_TAG){
					if(elementName.equals("query")){
						done = true;
					}
				}

			}catch(XmlPullParserException xppe){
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
		return "http://www.igrs.org/av/update_user_password";
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public String getPassword() {
		return password;
	}

	public String getUser() {
		return user;
	}

	@Override
	public String payloadToXML() {

		StringBuilder xmlBuilder=new StringBuilder(100);
		addSingleItem(xmlBuilder, "password", password==null?"":password);
		addSingleItem(xmlBuilder, "user", user==null?"":user);
		addSingleItem(xmlBuilder, "oldPassword", oldPassword==null?"":oldPassword);
	
		return xmlBuilder.toString();
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
