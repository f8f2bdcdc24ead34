/*
 * Parses resource-namespace query IQs by scanning to the application element and choosing by its
 * namespace: browse goes to getP2pBrowse, download to getP2pDownLoad. Each sub-parser fills its
 * packet and stops at a closing tag, after which parseIQ reads on until the query closes or the
 * document ends. Parse and I/O errors inside the sub-parsers are swallowed, leaving a partly
 * filled packet.
 */
package com.beltenor.base.android.resource;

import com.beltenor.base.android.util.ResourceInfo;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class P2pProvider implements IQProvider {
	
	/**
	 * Kept across calls: when the application namespace is neither browse nor download, or no
	 * application element appears, parseIQ returns whatever an earlier call stored, or null on the
	 * first call.
	 */
	private IQ iq_Receive = null;
	

	private P2pBrowse getP2pBrowse(String igrs_ns, XmlPullParser parser) {
		P2pBrowse p2pBrowse = new P2pBrowse();
		p2pBrowse.setNamespace(igrs_ns);
		
		try {
			int eventType = parser.next();
			String tagName = parser.getName();
			
			ResourceInfo resourceInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (tagName.equals("directory")) {
						// The browse path comes from the directory element's path attribute.
						p2pBrowse.setBrowsePath(parser.getAttributeValue(parser.getNamespace(tagName), "path"));
					}else if(tagName.equals("file")){
						if(resourceInfo == null){
							resourceInfo = new ResourceInfo();
						}
					}else if(tagName.equals("name")) {
						resourceInfo.setName(parser.nextText());
					} else if(tagName.equals("path")) {
						resourceInfo.setPath(parser.nextText());
					} else if(tagName.equals("size")) {
						// A non-numeric size throws NumberFormatException, which the catch blocks
						// below do not handle, so it leaves parseIQ.
						resourceInfo.setSize(Long.parseLong(parser.nextText()));
					} else if(tagName.equals("isdirectory")) {
						resourceInfo.setDirectory(parser.nextText());
					} else if(tagName.equals("url")) {
						resourceInfo.setUrl(parser.nextText());
					}
				}else if(eventType == XmlPullParser.END_TAG){
					if(tagName.equals("file")) {
						// Each closing file tag flushes the entry; addResourceInfo drops it if it
						// had no name.
						p2pBrowse.addResourceInfo(resourceInfo);
						resourceInfo = null;
					}
					
					// Stops at the first of these closing tags, leaving the parser there for
					// parseIQ to go on.
					if(tagName.equals("directory") || tagName.equals("application") || tagName.equals("query")){
						break;
					}
				}
				eventType = parser.next();
				tagName = parser.getName();
			}
			
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		return p2pBrowse;
	}
	
	private P2pDownLoad getP2pDownLoad(String igrs_ns, XmlPullParser parser) {
		P2pDownLoad p2pDown = new P2pDownLoad();
		p2pDown.setNamespace(igrs_ns);
		
		try {
			int eventType = parser.next();
			String tagName = parser.getName();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (tagName.equals("file")) {
						p2pDown.setRemotePath(parser.getAttributeValue(parser.getNamespace(tagName), "path"));
					}
				}else if(eventType == XmlPullParser.END_TAG){
					if(tagName.equals("file") || tagName.equals("directory") 
							|| tagName.equals("application") 
							|| tagName.equals("query")) {
						break;
					}
				}
				eventType = parser.next();
				tagName = parser.getName();
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		return p2pDown;
	}
	
	@Override
	public final IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
		// The query's namespace is captured before the parser moves and is given to whichever
		// packet is built.
		String igrs_ns = parser.getNamespace();

		while (true) {
			int eventType = parser.next();
			String tagName = parser.getName();			
			if(eventType == XmlPullParser.START_TAG){
				if(tagName.equals("application")){
					String namesapce = parser.getNamespace();
					if(namesapce.equals("browse")){
						iq_Receive = getP2pBrowse(igrs_ns, parser);
					}else if(namesapce.equals("download")){
						iq_Receive = getP2pDownLoad(igrs_ns, parser);
					}
				}
			}else if(eventType == XmlPullParser.END_TAG) {
				if (tagName.equals("query")) {
					break;
				}
			}else if(eventType == XmlPullParser.END_DOCUMENT){
				break;
			}
		}
		return iq_Receive;
	}
}
