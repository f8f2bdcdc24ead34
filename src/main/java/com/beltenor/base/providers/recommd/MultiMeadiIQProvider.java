/*
 * Turns the payload of a multimedia recommendation IQ into a ResourceMutltiMediaIQ. Starting one
 * event past the parser's current position, it reads the text of each known child element into the
 * matching setter and ignores any other element. Reading stops at the first tag named query, so
 * elements after it stay unread. A parse or I/O error is printed and the partly filled IQ is
 * returned.
 */
package com.beltenor.base.providers.recommd;

import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 接收多媒体推荐的 IQ 数据解析器
 *
 * @see IQProvider
 */
public class MultiMeadiIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) {
        ResourceMutltiMediaIQ multiMediaIQ = new ResourceMutltiMediaIQ();
        int eventType;
        try {
            eventType = parser.next();
            String name = parser.getName();
            // The loop ends at a query tag. Text between elements has no name and is passed over.
            while (!"query".equals(name)) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equals("title")) {
                        // nextText leaves the parser on this element's end tag, and the next call
                        // at the bottom of the loop moves past it. A child element inside one of
                        // these fields makes nextText throw, which ends the parse.
                        multiMediaIQ.setTitle(parser.nextText());
                    } else if (name.equals("imgurl")) {
                        multiMediaIQ.setImgurl(parser.nextText());
                    } else if (name.equals("cid")) {
                        multiMediaIQ.setCid(parser.nextText());
                    } else if (name.equals("gid")) {
                        multiMediaIQ.setGid(parser.nextText());
                    } else if (name.equals("type")) {
                        // Here the element names and fields differ: type fills the file type and
                        // timestamp fills the offset.
                        multiMediaIQ.setFileType(parser.nextText());
                    } else if (name.equals("timestamp")) {
                        multiMediaIQ.setOffset(parser.nextText());
                    } else if (name.equals("filesize")) {
                        multiMediaIQ.setFilesize(parser.nextText());
                    } else if (name.equals("playNow")) {
                        multiMediaIQ.setPlayNow(parser.nextText());
                    } else if (name.equals("pwd")) {
                        multiMediaIQ.setPwd(parser.nextText());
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
        return multiMediaIQ;
    }
}
