/*
 * Exchanges an EPG channel version and a password inside a query element. The public isRequest
 * flag selects both the namespace and the payload shape: a request carries only pwd, while a
 * response puts version before pwd. fromXML reads version and pwd but never sets isRequest, so the
 * caller sets it before asking for the namespace or the payload.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EPGVersionBean extends IgrsBaseBean{
	private static final long serialVersionUID = 7251629314191620157L;

	/**
	 * Defaults to false, so an untouched bean reports the response namespace and writes the
	 * version.
	 */
	public boolean isRequest;
	
	public String channel_version;
	public String pwd;
	@Override
	public void fromXML(XmlPullParser parser) {
		boolean done = false;
		while(!done){
			try{
				int eventType = parser.next();
				String elementName = parser.getName();
				if(eventType == XmlPullParser.START_TAG){
					if(elementName.equals("version")){
						channel_version = parser.nextText();
					}else if(elementName.equals("pwd")){
						pwd = parser.nextText();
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
		return isRequest ? "http://www.igrs.org/av/epg-channel-version-request"
				: "http://www.igrs.org/av/epg-channel-version-response";
	}
	
	@Override
	public String payloadToXML() {
		StringBuilder xmlBuilder=new StringBuilder(100);
		if(!isRequest){
			addSingleItem(xmlBuilder, "version", channel_version == null ? "" : channel_version);
		}
		// Written in both modes, with null becoming an empty element.
		addSingleItem(xmlBuilder, "pwd", pwd == null ? "" : pwd);
		return xmlBuilder.toString();
	}
}
