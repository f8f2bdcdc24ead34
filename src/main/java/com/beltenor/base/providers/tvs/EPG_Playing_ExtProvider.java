/*
 * Builds an Epg_playingExy from nested play and push elements plus a top-level playName. The main
 * loop hands each play or push start tag to a helper that reads the same parser until that element
 * closes, then carries on from the event after it. The main loop stops at the close of root or
 * query. Any parser or I/O error prints its trace, leaves the loop and returns the fields set so
 * far.
 */
package com.beltenor.base.providers.tvs;

import com.beltenor.base.pakects.extensions.Epg_playingExy;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EPG_Playing_ExtProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parse) throws Exception {
		Epg_playingExy playingExy = new Epg_playingExy();
		boolean done = false;
		while(!done){
			try {
			    int eventType = parse.next();
			    String tagName = parse.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if(tagName.equals("play")){
						fromXMLPlay(parse, playingExy);
					}else if(tagName.equals("push")){
						fromXMLPush(parse, playingExy);
					}else if(tagName.equals("playName")){
						// A playName directly under the root fills the same field as a playName
						// inside play, so whichever appears later in the document wins.
						playingExy.playName = parse.nextText();
					}
				}else if(eventType == XmlPullParser.END_TAG){
					if(tagName.equals("root")){
						done = true;
					}else if(tagName.equals("query")){
						done = true;
					}
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				// break leaves the loop with done still false; the method then returns whatever
				// has been read.
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		return playingExy;
	}
	
	/**
	 * Fills playServiceId, playFrequency and playName from the children of play. It expects the
	 * parser to sit on the play start tag and returns with the parser on the closing play or query
	 * tag.
	 */
	private void fromXMLPlay(XmlPullParser parse,Epg_playingExy playingExy) throws Exception {
		boolean done = false;//这一层有标记了。
		while(!done){
			try {
			    int eventType = parse.next();
			    String tagName = parse.getName();
			    if (eventType == XmlPullParser.START_TAG) {
					if(tagName.equals("serviceId")){
						playingExy.playServiceId = parse.nextText();
					}else if(tagName.equals("frequency")){
						playingExy.playFrequency  = parse.nextText();
					}else if(tagName.equals("playName")){
						playingExy.playName  = parse.nextText();
					}
					
				}else if(eventType == XmlPullParser.END_TAG){
					if(tagName.equals("play")){
						// Reaching the play end tag hands control back to parseExtension, which
						// continues with the next event.
						done = true;
					}else if(tagName.equals("query")){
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
	
	/**
	 * Same pattern as play, but it writes the push fields. A playName here goes to pushName so it
	 * does not overwrite the play name.
	 */
	private void fromXMLPush(XmlPullParser parse,Epg_playingExy playingExy) throws Exception {
		boolean done = false;//这一层有标记了。
		while(!done){
			try {
			    int eventType = parse.next();
			    String tagName = parse.getName();
			    
				if (eventType == XmlPullParser.START_TAG) {
					if(tagName.equals("serviceId")){
						playingExy.pushServiceId = parse.nextText();
					}else if(tagName.equals("frequency")){
						playingExy.pushFrequency  = parse.nextText();
					}else if(tagName.equals("playName")){
						playingExy.pushName  = parse.nextText();
					}
					
				}else if(eventType == XmlPullParser.END_TAG){
					if(tagName.equals("push")){
						done = true;
					}else if(tagName.equals("query")){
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

}
