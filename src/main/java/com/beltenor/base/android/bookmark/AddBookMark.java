/*
 * Builds the SET request that adds one bookmark under the bookmark#add namespace. The constructor
 * takes every field except the content provider, which is set separately through
 * setContentProvider. payloadToXML writes a bookmark element that wraps a data element with one
 * child per field, and the base class adds the enclosing query element.
 */
package com.beltenor.base.android.bookmark;

import com.beltenor.base.pakects.TopBaseIQ;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.packet.IQ;

public class AddBookMark extends TopBaseIQ {

	private String title;

	private String cid;

	private String gid;

	private String filesize;
	
	/**
	 * 书签类型
	 */
	private String type;
	
	private String timestamp;

	private String imageUrl;
	
	private String contentProvider;
	

	/**
	 * The int timestamp is stored as decimal text; for example, 1700 becomes "1700".
	 */
	public AddBookMark(String title, String cid, String gid, String filesize,
			String type, String imageurl, int timestamp) {
		super("query", "http://www.igrs.org/spec2.0/basic#bookmark#add");
		setType(IQ.Type.SET);
		this.title = title;
		this.cid = cid;
		this.gid = gid;
		this.filesize = filesize;
		this.type = type;
		this.timestamp = String.valueOf(timestamp);
		this.imageUrl = imageurl;
	}
	
	public String getContentProvider(){
		return this.contentProvider;
	}

	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		// The tags are opened as bookmark then data and closed in reverse order below, so the
		// fields sit inside data.
		super.addIgrsItemStart(buf, "bookmark");
		super.addIgrsItemStart(buf, "data");
		// Title, cid, gid and imgurl pass through StringUtils.escapeForXML. Filesize, type, timestamp and CP are
		// written as given.
		super.addSingleItem(buf, "title", StringUtils.escapeForXML(title));
		super.addSingleItem(buf, "cid", StringUtils.escapeForXML(cid));
		super.addSingleItem(buf, "gid", StringUtils.escapeForXML(gid));
		super.addSingleItem(buf, "filesize", filesize);
		super.addSingleItem(buf, "type", type);
		super.addSingleItem(buf, "imgurl", StringUtils.escapeForXML(imageUrl));
		super.addSingleItem(buf, "timestamp", timestamp);
		// The content provider has whatever value setContentProvider last gave it.
		super.addSingleItem(buf, "CP", contentProvider);
		super.addIgrsItemEnd(buf, "data");
		super.addIgrsItemEnd(buf, "bookmark");
		return buf.toString();
	}
	
	public void setContentProvider(String contentProvider){
		this.contentProvider = contentProvider;
	}
}
