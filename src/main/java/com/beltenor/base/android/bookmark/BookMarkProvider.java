/*
 * Parses a bookmark#get query into a GetBookMark that holds its bookmarks. Parsing starts at the
 * query element: any other namespace yields null. Otherwise it walks the events, creating a
 * BookMarkInfo at each bookmark start tag and filling it from the child tags. It hands each
 * bookmark to the list at its end tag and returns when query closes.
 */
package com.beltenor.base.android.bookmark;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BookMarkProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		BookMarkInfo mark = null;
		GetBookMark bookmarks = null;
		String tag = parser.getName();
		String uri = parser.getNamespace();
		// Any other namespace skips the loop, and the method returns null.
		if (uri.equals("http://www.igrs.org/spec2.0/basic#bookmark#get")) {
			bookmarks = new GetBookMark();
			bookmarks.setElementName(tag);
			bookmarks.setNamespace(uri);
			int eventType = parser.next();
			tag = parser.getName();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					// Each bookmark start tag begins a new object; the child tags that follow fill
					// the most recently created one.
					if (tag.equals("bookmark")) {
						mark = new BookMarkInfo();
					} else if (tag.equals("id")) {
						mark.setId(parser.nextText());
					} else if (tag.equals("data")) {
						
					} else if (tag.equals("title")) {
						mark.setTitle(parser.nextText());
					} else if (tag.equals("cid")) {
						mark.setCid(parser.nextText());
					} else if (tag.equals("gid")) {
						mark.setGid(parser.nextText());
					} else if (tag.equals("filesize")) {
						mark.setFilesize(parser.nextText());
					} else if (tag.equals("type")) {
						mark.setBookMarkType(parser.nextText());
					} else if (tag.equals("imgurl")) {
						mark.setImgurl(parser.nextText());
					} else if (tag.equals("timestamp")) {
						// Empty or non-numeric timestamp text is ignored, as in BookMarkInfo.fromXML,
						// and the timestamp stays 0.
						String timestampText = parser.nextText();
						try {
							mark.setTimestamp(Integer.parseInt(timestampText));
						} catch (NumberFormatException e) {
						}
					} else if (tag.equals("createat")) {
						mark.setCreateat(parser.nextText());
					} else if(tag.equals("CP")){
						mark.setContentProvider(parser.nextText());
					}else{
						// An unknown start tag consumes one extra event, as fromXML does.
						parser.next();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// Closing query returns at once; reaching END_DOCUMENT without it returns the
					// list built so far.
					if (tag.equals("query")) {
						return bookmarks;
					}
					if (tag.equals("bookmark")) {
						// A bookmark is handed to the list on its closing tag. addBookmark drops
						// it if it has no id.
						bookmarks.addBookmark(mark);
					}
				}
				eventType = parser.next();
				tag = parser.getName();

			}
		}
		return bookmarks;
	}

}
