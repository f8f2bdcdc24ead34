/*
 * Builds the SET request under the bookmark#remove namespace whose payload is a bookmark element
 * holding only the id, trimmed of surrounding whitespace.
 */
package com.beltenor.base.android.bookmark;

import com.beltenor.base.pakects.TopBaseIQ;

import org.jivesoftware.smack.packet.IQ;

public class DelBookMark extends TopBaseIQ {

	private String id;

	public DelBookMark(String id) {
		super("query", "http://www.igrs.org/spec2.0/basic#bookmark#remove");
		setType(IQ.Type.SET);
		this.id = id;
	}

	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		super.addIgrsItemStart(buf, "bookmark");
		super.addSingleItem(buf, "id", id);
		super.addIgrsItemEnd(buf, "bookmark");
		return buf.toString().trim();
	}

}
