/*
 * Carries one flag, whether the LAN service is closing, between this bean and an XML payload in
 * its own namespace. fromXML pulls the flag from a status element, and payloadToXML writes it back
 * as a status element holding "true" or "false". A bean parsed from one message can therefore be
 * serialized into another of the same shape.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CloseLanServiceBean extends IgrsBaseBean {
	private static final long serialVersionUID = -1629117610754586169L;
		/**
		 * Stays false until a status element is parsed or the setter is called.
		 */
		private boolean isLanSerivceClosing = false;

        @Override
        public void fromXML(XmlPullParser parser) {
                boolean  done = false;
                while(done == false){        	
                        try {
                        		int eventType = parser.next();
                        		String elementName = parser.getName();           		
                                 if (eventType == XmlPullParser.START_TAG) {                                 	                                 	 
                                	if(elementName.equals("status")){
                                		// nextText leaves the parser on the status end tag, so the
                                		// next call to next moves past it. In the usual case the
                                		// loop therefore stops at the query end tag.
                                		String closingStatus = parser.nextText();
                                		if(closingStatus == null){
                                			isLanSerivceClosing = false;
                                		}else{
                                			// parseBoolean gives true only for "true" in any
                                			// letter case; "yes", "1" or empty text all give
                                			// false.
                                			isLanSerivceClosing = Boolean.parseBoolean(closingStatus);
                                		}
                                 	}                                                                      
                                 }else if(eventType == XmlPullParser.END_TAG){
                                	if(elementName.equals("status") ){
                                		done = true;
                                	}else if(elementName.equals("query")){
                                		done = true;
                                	}  
                                	
                                }
                        } catch (XmlPullParserException e) {
                                // On a parse or read failure the stack trace is printed and
                                // parsing stops, keeping whatever flag value was already set.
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
                // "query" is also the end tag that stops fromXML.
                return "query";
        }

        @Override
        public String getNamespace() {
                return "http://www.igrs.org/lan_closing_state";
        }

        @Override
        public String payloadToXML() {
                StringBuilder buf = new StringBuilder(100);
                // String.valueOf turns the flag into "true" or "false", which fromXML reads back
                // as the same value.
                addSingleItem(buf, "status", String.valueOf(isLanSerivceClosing));
                return buf.toString();
        }

		public boolean isLanSerivceClosing() {
			return isLanSerivceClosing;
		}

		public void setLanSerivceClosing(boolean isLanSerivceClosing) {
			this.isLanSerivceClosing = isLanSerivceClosing;
		}
        
}
