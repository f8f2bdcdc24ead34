/*
 * Builds the query payload that asks for a program list, with optional keyword, channel,
 * frequency, day and time-window filters plus paging, password and program id. Callers set the
 * public fields directly and then call payloadToXML, which passes each one to addSingleItem under
 * a fixed tag name in a fixed order.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;

/**
 * 节目单请求数据包
 */
public class EpgProgramListRequestExt extends TopCommonPacketExtension {

	/**
	 * Uses the element name query and the epg-info-request namespace; the two-argument form lets a
	 * caller pick both.
	 */
	public EpgProgramListRequestExt() {
		super("query", "http://www.igrs.org/av/epg-info-request");
	}

	public EpgProgramListRequestExt(String name, String nameSpace) {
		super(name, nameSpace);
	}

	
	/**搜索关键字*/
	public String searchWord;
	/**频道ID*/
	public String serviceId;
	/**频点*/
	public String frequency;
	/**天数*/
	public String day;
	 /**开始时间*/
	public String startTime;
	/**结束时间*/
	public String endTime;
	/**卖方简写标识*/
	public String vendor;
	/**当前页码*/
	public int currentPage;
	/**每页大小*/
	public int pageSize;
	/**密码*/
	public String pwd;
	/**节目id*/
	public String eventId;

	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		
		// A null string field becomes empty text, so every tag appears in each payload even when
		// its field is unset.
		addSingleItem(buf, "searchWord", searchWord==null?"":searchWord);
		addSingleItem(buf, "serviceId", serviceId==null?"":serviceId);
		addSingleItem(buf, "frequency", frequency==null?"":frequency);
		addSingleItem(buf, "day", day==null?"":day);
		addSingleItem(buf, "startTime", startTime==null?"":startTime);
		addSingleItem(buf, "endTime", endTime==null?"":endTime);
		addSingleItem(buf, "vendor", vendor==null?"":vendor);
		// The int paging fields have no unset state, so if never assigned they are sent as 0.
		addSingleItem(buf, "currentPage", String.valueOf(currentPage));
		addSingleItem(buf, "pageSize", String.valueOf(pageSize));
		addSingleItem(buf, "pwd", pwd == null?"" : pwd.equalsIgnoreCase("")?"":pwd);
		addSingleItem(buf, "eventId", eventId==null?"":eventId);
		return buf.toString();
	}

}
