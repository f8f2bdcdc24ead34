/*
 * Turns the payload of an incoming IQ into a TvCommandIQ for Smack's provider lookup. Parsing
 * starts one event after the parser's current position and walks forward. It fills the IQ from the
 * text of a pwd element and from the attributes of a command element. The walk stops at the first
 * tag named query, start or end, or right after the command element is read.
 */
package com.beltenor.base.providers.recommd;

import com.beltenor.base.pakects.iqs.TvCommandIQ;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 接收电视指令的 IQ 数据解析器
 *
 * @see IQProvider
 */
public class CommandIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) {
        TvCommandIQ tvCommandIQ = new TvCommandIQ();
        int eventType;
        try {
            eventType = parser.next();
            String name = parser.getName();
            while (!"query".equals(name)) {
                if (eventType == XmlPullParser.START_TAG) {
                    // All five values come from attributes of the command start tag, and an absent
                    // attribute gives null. The break leaves the parser on this tag, so a pwd
                    // placed after command is never read.
                    if (name.equals("command")) {
                        tvCommandIQ.setCmdClass(parser.getAttributeValue(null, "class"));
                        tvCommandIQ.setCmdType(parser.getAttributeValue(null, "type"));
                        tvCommandIQ.setCmdParam(parser.getAttributeValue(null, "param"));
                        tvCommandIQ.setCmdCtrl(parser.getAttributeValue(null, "ctrl"));
                        tvCommandIQ.setCmdValue(parser.getAttributeValue(null, "value"));
                        break;
                    } else if (name.equals("pwd")) {
                        tvCommandIQ.setPwd(parser.nextText());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("query".equals(parser.getName())) {
                        break;
                    }
                }
                eventType = parser.next();
                name = parser.getName();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A parse or I/O error is only printed, and the IQ comes back with whatever fields were
        // set before it.
        return tvCommandIQ;
    }
}
