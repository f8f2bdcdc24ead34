/*
 * Builds the query payload that asks for a paged channel list, carrying vendor, page number, page
 * size and password, which payloadToXML writes in that order after the caller sets the public
 * fields.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;

/**
 * 主要封装，请求当前电视节目频道列表
 *
 */
public class Epg_channel_requestExt extends TopCommonPacketExtension {
	/** 卖方简写标识 (类型:string)*/
	public String vendor;
	/**当前页码 (类型:int)*/
	public int currentPage;
	/**每页大小 (类型:int)*/
	public int pageSize;
	/**访问密码(类型:string)*/
	public String pwd;

	public Epg_channel_requestExt() {
		super("query", "http://www.igrs.org/av/epg-service-request");
	}

	protected Epg_channel_requestExt(String eleName, String namespace) {
		super(eleName, namespace);
	}
	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		addSingleItem(buf, "vendor", vendor == null?"" : vendor);
		addSingleItem(buf, "currentPage", String.valueOf(currentPage));
		addSingleItem(buf, "pageSize", String.valueOf(pageSize));
		// Null and empty pwd both yield empty text; any other value is sent unchanged.
		addSingleItem(buf, "pwd", pwd == null?"" : pwd.equalsIgnoreCase("")?"":pwd);
		return buf.toString();
	}	

}
