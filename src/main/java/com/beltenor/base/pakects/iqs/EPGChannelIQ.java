/*
 * Builds the payload of an EPG service query, either as a request with vendor, paging and password
 * fields or as a response listing services. The constructor passes the query element name and the
 * request namespace to TopBaseIQ, and payloadToXML picks the branch from isRequest.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.lan.beans.RequstEpgChanelBean.EPGService;
import com.beltenor.base.pakects.TopBaseIQ;

import java.util.ArrayList;
import java.util.List;

public class EPGChannelIQ extends TopBaseIQ{
	
	/**
	 * Raw list whose elements are cast to EPGService when the response is written. getServices
	 * returns this same list, so callers add entries to it directly.
	 */
	private List services = new ArrayList();
	private int currentPage ;
	private int pageSize;
	private String vendor;
	private String pwd;
	
	private boolean isRequest = true;
	
	@SuppressWarnings("unchecked")
	public EPGChannelIQ() {
		super("query", "http://www.igrs.org/av/epg-service-request");
	}

	public List getServices() {
		return services;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}


	@Override
	public String payloadToXML() {
		StringBuilder xmlBuilder=new StringBuilder(100);
		if(!isRequest){
			// Switches the namespace to the response one as a side effect of serialising, before
			// the service list is written.
			setNamespace("http://www.igrs.org/av/epg-service-response");
			addIgrsItemStart(xmlBuilder,"serviceList");
			for(EPGService service : (List<EPGService>)services){
				addSingleItem(xmlBuilder, "service", service.payloadToXML());
			}
			addIgrsItemEnd(xmlBuilder, "serviceList");
		}else{
			addSingleItem(xmlBuilder, "vendor", vendor == null ? "" : vendor);
			// Page numbers that were never set are written as 0.
			addSingleItem(xmlBuilder, "currentPage", String.valueOf(currentPage));
			addSingleItem(xmlBuilder, "pageSize", String.valueOf(pageSize));
			addSingleItem(xmlBuilder, "pwd", pwd == null ? "" : pwd);
		}
		

		return xmlBuilder.toString();
	}
 
}
