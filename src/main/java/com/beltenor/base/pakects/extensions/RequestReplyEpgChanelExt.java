/*
 * Holds a channel list reply with vendor, paging and password values behind accessors, plus a list
 * of EPGService entries. payloadToXML writes each service as a service item inside a serviceList
 * element, using that entry's own payloadToXML as the content.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.lan.beans.RequstEpgChanelBean.EPGService;
import com.beltenor.base.pakects.TopCommonPacketExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestReplyEpgChanelExt extends TopCommonPacketExtension {
	private String vendor;
	private String currentPage;
	private String pageSize;
	private String pwd;
	/**
	 * There is no setter; callers add to the list returned by getServices, and every entry must be
	 * an EPGService or the cast in payloadToXML throws ClassCastException.
	 */
	private List services;

	public RequestReplyEpgChanelExt() {
		super("query", "http://www.igrs.org/av/epg-service-response");
		services = new ArrayList();
	}

	public String getVendor() {
		return vendor;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public String getPageSize() {
		return pageSize;
	}

	public String getPwd() {
		return pwd;
	}

	/**
	 * Returns the field itself, so entries added through the returned list are the ones
	 * payloadToXML serializes.
	 */
	public List getServices() {
		return services;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		addElementStart(buf, "serviceList");
		for (Iterator iterator = services.iterator(); iterator.hasNext();) {
			EPGService service = (EPGService) iterator.next();
			addSingleItem(buf, "service", service.payloadToXML());
		}

		addElementEnd(buf, "serviceList");
		return buf.toString();
	}
}
