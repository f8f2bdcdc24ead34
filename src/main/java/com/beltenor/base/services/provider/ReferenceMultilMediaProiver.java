/*
 * Turns an incoming IQ child element into a MultilMediaIQ by pulling parser events until the
 * closing application tag. Each recognised start tag fills one field from its text, and any other
 * tag is passed over. The tag names match the ones MultilMediaIQ.getChildElementXML writes, so a
 * packet it builds can be read back here.
 */
package com.beltenor.base.services.provider;

import com.beltenor.base.services.provider.processPacket.MultilMediaIQ;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReferenceMultilMediaProiver implements org.jivesoftware.smack.provider.IQProvider {
    @Override
    public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
        MultilMediaIQ iq = new MultilMediaIQ();
        boolean done = false;
        while (!done) {
            // The loop stops only at an end tag named application, so the parser must sit inside
            // that element when parseIQ is called.
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("titile")) {
                    iq.setTitile(parser.nextText());
                } else if (parser.getName().equals("imgurl")) {
                    iq.setImgUrl(parser.nextText());
                } else if (parser.getName().equals("cid")) {
                    // The cid tag fills the contentProvider field, not a field named cid.
                    iq.setContentProvider(parser.nextText());
                } else if (parser.getName().equals("gid")) {
                    iq.setGid(parser.nextText());
                } else if (parser.getName().equals("filesize")) {
                    iq.setFileSize(parser.nextText());
                } else if (parser.getName().equals("type")) {
                    String type = parser.nextText();
                    // A missing or non-numeric type leaves the default of 0; for example "3" gives
                    // 3, while "abc" or "" gives 0.
                    int playerType = 0;
                    try {
                        playerType = Integer.parseInt(type);
                    } catch (Exception e) {
                    }
                    iq.setPlayerType(playerType);
                }else if (parser.getName().equals("timestamp")) {
                    String timestamp = parser.nextText();
                    // The same rule applies to timestamp: "1500" gives 1500L, and unparsable text
                    // gives 0L.
                    long offset = 0L;
                    try {
                        offset = Long.parseLong(timestamp);
                    } catch (Exception e) {
                    }
                    iq.setOffset(offset);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // End tags of the child elements do not match, so the loop keeps going until
                // application closes.
                if (parser.getName().equals("application")) {
                    done = true;
                }
            }
        }
        return iq;
    }
}
