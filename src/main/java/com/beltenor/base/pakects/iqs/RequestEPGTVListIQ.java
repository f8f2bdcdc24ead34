/*
 * Builds a response payload listing EPG programs. It writes one EPG element that wraps one program
 * element per list entry, in list order, and fills each from that program's own payloadToXML.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.lan.beans.EPGTvListBean.EPGProgram;
import com.beltenor.base.pakects.TopBaseIQ;

import java.util.ArrayList;
import java.util.List;

public class RequestEPGTVListIQ extends TopBaseIQ {
	
	/**
	 * getEpgProgramList returns this list as is, so callers add EPGProgram objects to it directly,
	 * and other element types fail the cast in payloadToXML. An empty list yields an EPG element
	 * with nothing inside.
	 */
	private List epgProgramList =null;
	

	@SuppressWarnings("unchecked")
	public RequestEPGTVListIQ() {
		super("query","http://www.igrs.org/av/epg-service-response");		
		epgProgramList = new ArrayList();
	}

	public List getEpgProgramList() {
		return epgProgramList;
	}
	
	 

	@Override
	public String payloadToXML() {
		StringBuilder xmlBuilder=new StringBuilder(100);
		addIgrsItemStart(xmlBuilder, "EPG");
		for(EPGProgram program : (List<EPGProgram>)epgProgramList){
			addSingleItem(xmlBuilder, "program", program.payloadToXML());
		}
		addIgrsItemEnd(xmlBuilder, "EPG");
		return xmlBuilder.toString();
	}
 
}
