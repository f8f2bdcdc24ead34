/*
 * Builds a SET IQ that changes the location, written as a single location item in a query element
 * of the modify#location namespace.
 */
package com.beltenor.base.android.packet;

import com.beltenor.base.pakects.BaseDefaultIQ;

import org.jivesoftware.smack.packet.IQ;

/**
 * 修改位置类
 * 
 */
public class IgrsLocation extends BaseDefaultIQ {

	private String location = null;

	public IgrsLocation() {

	}

	public IgrsLocation(String vlocation) {
		super.setType(IQ.Type.SET);
		location = vlocation;
	}

	@Override
	public String getChildElementXML() {
		// Builds into a local builder passed to each helper rather than into the inherited bf.
		StringBuilder buf = new StringBuilder(100);
		super.addIgrsNameSpace(buf, "query", "http://www.igrs.org/spec2.0/basic#modify#location");
		super.addSingleItem(buf, "location", location);
		super.addIgrsItemEnd(buf, "query");
		return buf.toString().trim();
	}
}
