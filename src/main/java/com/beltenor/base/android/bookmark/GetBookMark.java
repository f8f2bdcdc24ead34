/*
 * Carries a list of bookmarks for the bookmark#get namespace. BookMarkProvider fills the list
 * through addBookmark. payloadToXML writes the entries only when the IQ type is RESULT; a GET
 * request has an empty payload. Each entry uses the same layout as BookMarkInfo.payloadToXML.
 */
package com.beltenor.base.android.bookmark;

import com.beltenor.base.pakects.TopBaseIQ;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.packet.IQ;

public class GetBookMark extends TopBaseIQ {
	/**
	 * Raw list of BookMarkInfo; getBookmarkList returns the field itself, so callers see and
	 * change this same list.
	 */
	private List bookmarkList = null;
	public GetBookMark() {
		
		super("query", "http://www.igrs.org/spec2.0/basic#bookmark#get");
		bookmarkList = new ArrayList();
	}
	
	public List getBookmarkList(){
		return bookmarkList;
	}

	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		// Any type other than RESULT, such as a GET request, gives an empty payload.
		if(this.getType().equals(IQ.Type.RESULT)){
			for (Iterator iterator = bookmarkList.iterator(); iterator.hasNext();) {
					BookMarkInfo mark = (BookMarkInfo) iterator.next();
					super.addIgrsItemStart(buf, "bookmark");
					super.addSingleItem(buf, "id", mark.getId());
					super.addIgrsItemStart(buf, "data");
					super.addSingleItem(buf, "title", StringUtils.escapeForXML(mark.title));
					super.addSingleItem(buf, "cid", mark.cid);
					super.addSingleItem(buf, "gid", StringUtils.escapeForXML(mark.gid));
					super.addSingleItem(buf, "filesize", mark.filesize);
					super.addSingleItem(buf, "type", mark.bookMarkType);
					super.addSingleItem(buf, "imgurl", StringUtils.escapeForXML(mark.imgurl));
					super.addSingleItem(buf, "timestamp", String.valueOf(mark.timestamp));
					super.addSingleItem(buf, "CP", mark.getContentProvider());
					super.addIgrsItemEnd(buf, "data");
					super.addSingleItem(buf, "createat", mark.createat);
					super.addIgrsItemEnd(buf, "bookmark");
			}
			
		}
		return buf.toString();
	}

	
	public void addBookmark(BookMarkInfo mark){
		// A bookmark without an id is dropped, so the list never holds an entry whose getId() is
		// null.
		if(mark.getId() != null){
			bookmarkList.add(mark);
		}
	}
}
