/*
 * Describes what is playing and what is being pushed, as two blocks of service id, frequency and
 * name. fromXML walks the message and hands each play or push start tag to a helper that fills the
 * matching three fields. payloadToXML builds a root element with the play and push blocks in that
 * order. The isRequest flag picks the request or response namespace and decides whether any
 * payload is written; a request serializes to an empty string.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EpgPlayingProgramBean extends IgrsBaseBean {
	private static final long serialVersionUID = 7586098233797458353L;
	/**
	 * Defaults to true, so a new bean sends an empty payload until setRequest(false) is called.
	 */
	private boolean isRequest = true;	
	private String playServiceId;
	private String playFrequency;
	private String playName;
	private String pushServiceId;
	private String pushFrequency;
	private String pushName;	
	
	@Override
	public void fromXML(XmlPullParser parser) {
		boolean  done = false;
		while(done == false){
			try {
				int eventType = parser.next();
				 String elementName = parser.getName();
                 if (eventType == XmlPullParser.START_TAG) {
                			                          
                	// Play and push blocks are read by helpers that stop at their own end tag, so
                	// this loop then continues with the next sibling.
                	if(elementName.equals("play")){
                		fromXMLPlay(parser);
                	}else if(elementName.equals("push")){
                		fromXMLPush(parser);
                	}else if(elementName.equals("playName")){
                		 playName = parser.nextText();
                	}
                                           
                 }else if(eventType == XmlPullParser.END_TAG){
                	 // Parsing stops at the root or query end tag.
                	 if(elementName.equals("root") ){
                		 done = true;
                	 }else if(elementName.equals("query")){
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
	
	/**
	 * Called on a play start tag; fills the play fields from serviceId, frequency and playName
	 * children and returns on the play end tag. Unknown children are skipped.
	 */
	private void fromXMLPlay(XmlPullParser parser) {
		boolean  done = false;
		while(done == false){
			try {
				int eventType = parser.next();
				 String elementName = parser.getName();
               if (eventType == XmlPullParser.START_TAG) {
                  if(elementName.equals("serviceId")){
                	  playServiceId = parser.nextText();                		  
                  }else if(elementName.equals("frequency")){
                	  playFrequency = parser.nextText();                		  
                  }else if(elementName.equals("playName")){
                	  playName = parser.nextText();                		  
                  }
                 
               }else if(eventType == XmlPullParser.END_TAG){
              	 // nextText leaves each child on its own end tag, so only the play end tag or a
              	 // query end tag stops this loop.
              	 if(elementName.equals("play") ){
              		done = true;
              	 }else if(elementName.equals("query")){
              		done = true;
              	 }
              
              }
			} catch (XmlPullParserException e) {
				// A failure ends only this block; fromXML then keeps reading from wherever the
				// parser stands.
				e.printStackTrace();
				done = true;
			} catch (IOException e) {
				e.printStackTrace();
				done = true;
			}
		}		
	}
	
	/**
	 * Uses the same element names as the play block but stores them in the push fields;
	 * push/playName goes to pushName.
	 */
	private void fromXMLPush(XmlPullParser parser) {
		boolean  done = false;
		while(done == false){
			try {
				int eventType = parser.next();
				 String elementName = parser.getName();
              if (eventType == XmlPullParser.START_TAG) {
                 if(elementName.equals("serviceId")){
               	  pushServiceId = parser.nextText();                		  
                 }else if(elementName.equals("frequency")){
               	  pushFrequency = parser.nextText();                		  
                 }else if(elementName.equals("playName")){
               	  pushName = parser.nextText();                		  
                 }
                
              }else if(eventType == XmlPullParser.END_TAG){
             	 // Same exit rule as the play block: the push end tag or a query end tag.
             	 if(elementName.equals("push") ){
             		done = true;
             	 }else if(elementName.equals("query")){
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

	@Override
	public String getNamespace() {
		if(isRequest){
			return "http://www.igrs.org/av/epg-play-request";
		}else{
			return "http://www.igrs.org/av/epg-play-response";
		}
		
	}

	public String getPlayFrequency() {
		return playFrequency;
	}

	public String getPlayName() {
		return playName;
	}

	public String getPushName() {
		return pushName;
	}

	public String getPlayServiceId() {
		return playServiceId;
	}

	public String getPushFrequency() {
		return pushFrequency;
	}

	public String getPushServiceId() {
		return pushServiceId;
	}

	public boolean isRequest() {
		return isRequest;
	}

	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		// Only the response form has content. Values are written as they are, with null replaced
		// by an empty string, and are not escaped.
		if(!isRequest){
			addIgrsItemStart(buf, "root");
			addIgrsItemStart(buf, "play");
			addSingleItem(buf, "serviceId", playServiceId == null?"":playServiceId);
			addSingleItem(buf, "frequency", playFrequency == null?"":playFrequency);
			addSingleItem(buf, "playName", playName == null?"":playName);
			addIgrsItemEnd(buf, "play");
			addIgrsItemStart(buf, "push");
			addSingleItem(buf, "serviceId", pushServiceId == null?"":pushServiceId);
			addSingleItem(buf, "frequency", pushFrequency == null?"":pushFrequency);
			// pushName is written under playName, the same name fromXMLPush reads it from, so a
			// response parses back into the same fields.
			addSingleItem(buf, "playName", pushName == null?"":pushName);
			addIgrsItemEnd(buf, "push");
			addIgrsItemEnd(buf, "root");
		}
		return buf.toString();
	}

	public void setPlayFrequency(String playFrequency) {
		this.playFrequency = playFrequency;
	}

	public void setPlayName(String playName) {
		this.playName = playName;
	}

	public void setPushName(String pushName) {
		this.pushName = pushName;
	}

	public void setPlayServiceId(String playServiceId) {
		this.playServiceId = playServiceId;
	}

	public void setPushFrequency(String pushFrequency) {
		this.pushFrequency = pushFrequency;
	}

	public void setPushServiceId(String pushServiceId) {
		this.pushServiceId = pushServiceId;
	}

	public void setRequest(boolean isRequest) {
		this.isRequest = isRequest;
	}

}
