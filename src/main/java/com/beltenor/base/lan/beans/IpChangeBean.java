/*
 * Carries an IP address and an accompanying boolean in the ip_changed namespace, in both
 * directions. fromXML reads ipAddress and frequency elements into the two fields, and payloadToXML
 * writes them back under the same names.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IpChangeBean  extends IgrsBaseBean{
	private static final long serialVersionUID = 7263641266753246792L;
	private String ipAddressChange;
	/**
	 * Sent and read under the element name frequency, holding "true" or "false".
	 */
	private boolean isIpchange;
	
	@Override
	public void fromXML(XmlPullParser parser) {
		int eventType;
		boolean  done = false;
		while(done == false){		
		  try {
			eventType = parser.next();
			 String elementName = parser.getName();
        	if (eventType == XmlPullParser.START_TAG) {             
        		if(elementName.equals("ipAddress")){        			
        			ipAddressChange = parser.nextText();     			            	
				}else if(elementName.equals("frequency")){
					// Any text other than "true" ignoring case, including empty text, gives false.
					isIpchange = Boolean.parseBoolean(parser.nextText());
				}
                                                                       
                }else if(eventType == XmlPullParser.END_TAG){
	               	 // Only the query end tag stops parsing, so the two elements can arrive in
	               	 // either order.
	               	 if(elementName.equals("query")){
	               		done = true;                		
	               	 }                	
                }
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			done = true;
		} catch (IOException e) {
			e.printStackTrace();
			done = true;
		}
		}		
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	public String getIpAddressChange() {
		return ipAddressChange;
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/ip_changed";
	}

	public boolean isIpchange() {
		return isIpchange;
	}

	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder();
		// A null address is sent as an empty element and would be parsed back as an empty string,
		// not null.
		addSingleItem(buf, "ipAddress", ipAddressChange == null? "":ipAddressChange);
		addSingleItem(buf, "frequency", String.valueOf(isIpchange));
		return buf.toString();
	}

	public void setIpAddressChange(String ipAddressChange) {
		this.ipAddressChange = ipAddressChange;
	}

	public void setIpchange(boolean isIpchange) {
		this.isIpchange = isIpchange;
	}

}
