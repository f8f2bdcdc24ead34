/*
 * Collects program entries into the list held by a RequestEPGTVListExt. The main loop watches for
 * program start tags and delegates each one to fromXMLProgram. That helper reads the same parser
 * to the end of the program and returns a filled bean, which is appended in document order. The
 * loop finishes at the end of EPG or query, and on a parser or I/O error it prints the trace and
 * returns the programs gathered so far.
 */
package com.beltenor.base.providers.tvs;

import com.beltenor.base.lan.beans.EPGTvListBean;
import com.beltenor.base.pakects.extensions.RequestEPGTVListExt;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IGPTVLisRequestReplyExtProvider implements PacketExtensionProvider{

	@Override
	public PacketExtension parseExtension(XmlPullParser parse) throws Exception {
		RequestEPGTVListExt epgTvListInExt = new RequestEPGTVListExt();
		boolean done = false;
        while(!done){
        	try {
			    int eventType = parse.next();
			    String tagName = parse.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if(tagName.equals("program")){
						EPGTvListBean.EPGProgram epgProgram = fromXMLProgram(parse);
						// One entry per program element, so three program elements give a list of
						// three in the order they appear.
						epgTvListInExt.getEpgProgramList().add(epgProgram);
					}
				}else if(eventType == XmlPullParser.END_TAG){
					if(tagName.equals("EPG")){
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
        return epgTvListInExt;
	}

	/**
	 * Starting just after a program start tag, copies the known child fields into a new bean. The
	 * loop ends at the next event named program, which is that element's end tag.
	 */
	private EPGTvListBean.EPGProgram fromXMLProgram(XmlPullParser parser) throws Exception {
		    EPGTvListBean.EPGProgram epgProgram = new EPGTvListBean.EPGProgram();
		    try {
			    int eventType = parser.next();
			    String tagName = parser.getName();
			    while (!"program".equals(tagName)) {
			    	if(eventType == XmlPullParser.START_TAG){
			    		if(tagName.equals("eventId")){
					    	epgProgram.setEventId(parser.nextText());
					    }else if(tagName.equals("serviceId")){
					    	epgProgram.setServiceId(parser.nextText());
					    }else if(tagName.equals("frequency")){
					    	epgProgram.setFrequency(parser.nextText());
						}else if (tagName.equals("programName")) {
							epgProgram.setProgramName (parser.nextText());
						}else if (tagName.equals("date")) {
							epgProgram.setDate (parser.nextText());
						}else if (tagName.equalsIgnoreCase("startTime")) {
							epgProgram.setStartTime (parser.nextText());
						}else if (tagName.equalsIgnoreCase("duration")) {
							epgProgram.setDuration (parser.nextText());
						}else if (tagName.equalsIgnoreCase("description")) {
							epgProgram.setDescription(parser.nextText());
						}
			    	}else if(eventType == XmlPullParser.END_TAG){
						if(tagName.equals("program")){
							return epgProgram;
						}
					}
					eventType = parser.next();
					tagName = parser.getName();
				}
			} catch (XmlPullParserException xe) {
				xe.printStackTrace();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		// After an error the partly filled bean is still returned, and the caller appends it like
		// any other.
		return epgProgram;
	}

}
