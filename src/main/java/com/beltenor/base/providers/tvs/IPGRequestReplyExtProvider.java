/*
 * Reads a channel list reply into a RequestReplyEpgChanelExt, with one EPGService per service
 * element and its nested bouquets. The main loop passes the serviceList start tag to
 * fromXMLToEPGService, which consumes events up to the serviceList end tag and adds each service
 * when it closes. Inside a service, a bouquets start tag goes to fromXMLBouquet, which adds one
 * Bouquet per bouquet element and returns at the bouquets end tag. All three levels share one
 * parser, so each caller carries on from where the helper stopped. Parser and I/O errors are
 * printed and whatever was collected is returned.
 */
package com.beltenor.base.providers.tvs;

import com.beltenor.base.lan.beans.RequstEpgChanelBean;
import com.beltenor.base.pakects.extensions.RequestReplyEpgChanelExt;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IPGRequestReplyExtProvider  implements PacketExtensionProvider{

	@Override
	public PacketExtension parseExtension(XmlPullParser parse) throws Exception {
		RequestReplyEpgChanelExt epgChanelExt = new RequestReplyEpgChanelExt();
        boolean done = false;
        while(!done){
        	try {
			    int eventType = parse.next();
			    String tagName = parse.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if(tagName.equals("serviceList")){
						// Returns only after the parser has passed the whole service list, so
						// services never reach the checks below.
						fromXMLToEPGService( parse,epgChanelExt);
					}
				}else if(eventType == XmlPullParser.END_TAG){
					if(tagName.equals("serviceList")){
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
        return epgChanelExt;
	}
	
	/**
	 * Walks the children of bouquets for one service. The loop also ends at any event named
	 * service, so it does not read past the enclosing service element.
	 */
	void fromXMLBouquet(XmlPullParser parser,RequstEpgChanelBean.EPGService epgService) throws Exception {
		    RequstEpgChanelBean.Bouquet bouquet = null;
		    try {
			    int eventType = parser.next();
			    String tagName = parser.getName();
			    while (!"service".equals(tagName)) {
			    	if (eventType == XmlPullParser.START_TAG) {
			    		if(tagName.equals("bouquet")){
			    			// bouquetName and bouquetId are recorded only once a bouquet start tag
			    			// has created bouquet.
			    			bouquet = new RequstEpgChanelBean.Bouquet();
			    		}else if (tagName.equalsIgnoreCase("bouquetName")) {
			    			// A bouquetName that appears before any bouquet start tag is skipped
			    			// without reading its text.
			    			if(bouquet !=null){
			    				bouquet.setBouquetName (parser.nextText());
			    			}
			    		}else if(tagName.equalsIgnoreCase("bouquetId")){
			    			if(bouquet != null){
			    				bouquet.setBouquetId(parser.nextText());
			    			}
			    		}
			    	}else if(eventType == XmlPullParser.END_TAG){
			    		// A bouquet is added at its end tag even if name or id was missing; for
			    		// the sample in fromXMLToEPGService, Music and then Movie are added.
			    		if(tagName.equals("bouquet") && bouquet != null){
			    			epgService.getBouquetList().add(bouquet);
			    		}
			    		if(tagName.equals("bouquets")){
			    			// Leaves the parser on the bouquets end tag, so the caller's next()
			    			// continues inside the service.
			    			return ;
			    		}
			    	}
			    	eventType = parser.next();
					tagName = parser.getName();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	private void fromXMLToEPGService(XmlPullParser parse,RequestReplyEpgChanelExt epgChanelExt) throws Exception {
		// Child fields are written to the most recent service. Each service start tag replaces
		// epgService with a fresh object.
		RequstEpgChanelBean.EPGService epgService = null;
		boolean done = false;//这一层有标记了。
        while(!done){
			try {
			    int eventType = parse.next();
			    String tagName = parse.getName();
				if (eventType == XmlPullParser.START_TAG) {
//					<service>
//					<serviceId>12345</serviceId>
//					<frequency>1345696</frequency>
//					<serviceName>CCTV1</serviceName>
//					<type>0x19</type>
//					<bouquets>
//					<bouquet>
//					<bouquetName>Music</bouquetName>
//					<bouquetId>12345</bouquetId>
//					</bouquet>
//					<bouquet>
//					<bouquetName>Movie</bouquetName>
//					<bouquetId>12345</bouquetId>
//					</bouquet>
//					</bouquets>
//					</service>
					if(tagName.equals("service")){
						 epgService= new RequstEpgChanelBean.EPGService();
					}else if(tagName.equals("serviceId")){
						// Field tags are expected after a service start tag has set epgService.
						epgService.setServiceId (parse.nextText ());
					}else if (tagName.equals("frequency")) {
						epgService.setFrequency(parse.nextText());
					}else if (tagName.equals("serviceName")) {
						epgService.setServiceName(parse.nextText());
					}else if (tagName.equals("type")) {
						epgService.setType (parse.nextText ());
					}else if (tagName.equals("bouquets")) {
						fromXMLBouquet(parse, epgService);
					}
				}else if(eventType == XmlPullParser.END_TAG){
					if(tagName.equals("service")){
						if(epgService != null){
							// For the sample above, one EPGService with serviceId 12345,
							// serviceName CCTV1 and two bouquets is added here.
							epgChanelExt.getServices().add(epgService);
						}
					}
					// done is set only here, so this helper returns only at the serviceList end
					// tag or after an error.
					if(tagName.equals("serviceList")){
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
