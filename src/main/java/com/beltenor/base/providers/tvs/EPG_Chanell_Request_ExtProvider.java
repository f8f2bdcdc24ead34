/*
 * Turns the children of a query element into an Epg_channel_requestExt, copying vendor,
 * currentPage, pageSize and pwd from their element text. Parsing starts at the event after the one
 * the parser is on, and each recognized start tag is consumed with nextText. Unknown tags are
 * stepped over without reading their text. Parser and I/O errors are printed and the partly filled
 * extension is returned, so absent fields keep the extension's own defaults.
 */
package com.beltenor.base.providers.tvs;

import com.beltenor.base.pakects.extensions.Epg_channel_requestExt;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EPG_Chanell_Request_ExtProvider  implements PacketExtensionProvider {


    @Override
    public PacketExtension parseExtension(XmlPullParser parse)
            throws Exception {
        Epg_channel_requestExt myExtension = new Epg_channel_requestExt();

        try {
            int eventType = parse.next();
            String elementName = parse.getName();
            // The loop stops at the end of the document and at any event named query. Text
            // between elements has no name and is passed over.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (!"query".equals(elementName)) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if (elementName.equals("vendor")) {
                            // nextText leaves the parser on the matching end tag, so the next() at
                            // the bottom of the loop moves past the whole element.
                            myExtension.vendor = parse.nextText();
                        }

                        // Integer.parseInt sits outside the caught exceptions: text "10" sets
                        // currentPage to 10, while text such as "ten" throws NumberFormatException
                        // out of parseExtension.
                        if (elementName.equals("currentPage"))
                            myExtension.currentPage = Integer
                                    .parseInt(parse.nextText());

                        if (elementName.equals("pageSize"))
                            myExtension.pageSize = Integer.parseInt(parse
                                    .nextText());
                        else if (elementName.equals("pwd"))
                            myExtension.pwd = parse.nextText();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (elementName.equals("query"))
                            return myExtension;
                    }
                    eventType = parse.next();
                    elementName = parse.getName();
                } else {
                    break;
                }
            }
        } catch (XmlPullParserException xe) {
            xe.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return myExtension;
    }

}
