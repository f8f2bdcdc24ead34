/*
 * Carries a list of EPGProgram entries and turns it into an EPG element holding one program item
 * per entry, each filled from that entry's own payloadToXML. Callers fill the list through
 * getEpgProgramList before serializing.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.lan.beans.EPGTvListBean.EPGProgram;
import com.beltenor.base.pakects.TopCommonPacketExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 请求节目单
 */
public class RequestEPGTVListExt extends TopCommonPacketExtension {
	/**
	 * Raw list; payloadToXML casts every element to EPGProgram, so adding anything else makes it
	 * throw ClassCastException.
	 */
	private List epgProgramList = null;

	public RequestEPGTVListExt() {
		super("query", "http://www.igrs.org/av/epg-info-response");
		epgProgramList = new ArrayList();
	}

	protected RequestEPGTVListExt(String eleName, String namespace) {
		super(eleName, namespace);
		epgProgramList = new ArrayList();
	}

	/**
	 * 获取节目单列表
	 */
	public List getEpgProgramList() {
		return epgProgramList;
	}

	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		addElementStart(buf, "EPG");
		for (Iterator iterator = epgProgramList.iterator(); iterator.hasNext();) {
			EPGProgram program = (EPGProgram) iterator.next();
			addSingleItem(buf, "program", program.payloadToXML());
		}
		addElementEnd(buf, "EPG");
		return buf.toString();
	}

}
