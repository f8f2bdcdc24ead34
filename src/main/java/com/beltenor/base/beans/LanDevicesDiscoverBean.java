/*
 * Holds an IP address and a port, both kept as text, and moves them to and from XML under a
 * "query" element. fromXML reads pull-parser events until the closing query tag, taking the text
 * of the ipAddress and port elements. payloadToXML writes the same two elements through the
 * inherited addSingleItem helper.
 */
package com.beltenor.base.beans;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LanDevicesDiscoverBean extends IgrsBaseBean {

    private String ipAddress;
    private String port;

    @Override
    public void fromXML(XmlPullParser parser) {
        boolean done = false;
        // Stops at the first query end tag, or at any parse or I/O error, which is printed; fields
        // read before an error keep their values.
        while (!done) {
            try {
                int eventType = parser.next();
                String tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (tagName.equals("ipAddress")) {
                        // nextText consumes the element's text and its end tag, so the next event
                        // comes after that element.
                        ipAddress = parser.nextText();
                    } else if (tagName.equals("port")) {
                        port = parser.nextText();
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Only the end tag of query ends the loop; end tags of ipAddress and port are
                    // consumed by nextText above.
                    if (tagName.equals("query")) {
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

    @Override
    public String getChildElement() {
        return "query";
    }

    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public String getNamespace() {
        return "http://www.igrs.org/rereshJmdnsPacket"; // 表示轻量级刷新jmdns包的请求。
    }

    public String getPort() {
        return port;
    }

    @Override
    public String payloadToXML() {
        // 100 is just the builder's starting capacity; it grows for longer values.
        StringBuilder textBuilder = new StringBuilder(100);
        addSingleItem(textBuilder, "ipAddress", ipAddress);
        addSingleItem(textBuilder, "port", port);
        return textBuilder.toString();
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setPort(String port) {
        this.port = port;
    }

}
