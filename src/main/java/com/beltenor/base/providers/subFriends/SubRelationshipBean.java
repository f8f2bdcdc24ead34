/*
 * Holds the partner, status and packet ID read from a subscribe payload in the namespace given by
 * getNamespace. fromXML starts at the parser's current event and reads the text of parter, status
 * and packetID elements, stepping over every other event one at a time. It stops at the end tag
 * named by getChildElement or at the end of the document.
 */
package com.beltenor.base.providers.subFriends;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubRelationshipBean extends IgrsBaseBean {

    private static final long serialVersionUID = 1L;
    private String parter;
    private String status;
    public String packetID;

    public String getParter() {
        return parter;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String payloadToXML() {
        return null;
    }

    @Override
    public void fromXML(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        int eventType = parser.getEventType();
        String endTag = getChildElement();

        while (true) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("parter")) {
                        parter = parser.nextText();
                    } else if (parser.getName().equals("status")) {
                        status = parser.nextText();
                    } else if (parser.getName().equals("packetID")) {
                        packetID = parser.nextText();
                    } else {
                        parser.next();
                    }
                    break;
                default:
                    parser.next();
            }

            // After nextText the parser sits on the element's own end tag. The check here sees it
            // first, and if it is not the end of subscribe, the default branch steps past it on
            // the next round.
            eventType = parser.getEventType();
            if (eventType == XmlPullParser.END_TAG && parser.getName().equals(endTag)) {
                break;
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
    }

    @Override
    public SubRelationshipBean clone() throws CloneNotSupportedException {
        return (SubRelationshipBean) super.clone();
    }

    @Override
    public String getChildElement() {
        return "subscribe";
    }

    @Override
    public String getNamespace() {
        return "http://www.igrs.org/spec2.0/basic#SUBSRIBE";
    }

}
