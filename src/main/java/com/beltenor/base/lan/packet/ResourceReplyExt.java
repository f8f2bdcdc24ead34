/*
 * Reply extension that lists resources. Entries collect in resourceList through the add methods,
 * and payloadToXML writes them as resource elements inside a root element for the base class to
 * wrap.
 */
package com.beltenor.base.lan.packet;

import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.pakects.TopCommonPacketExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ResourceReplyExt extends TopCommonPacketExtension {
	
	private List resourceList = new ArrayList();

	public ResourceReplyExt() {
		super("query", "http://www.igrs.org/av/resources");
	}

	protected ResourceReplyExt(String elementName, String namespace) {
		super(elementName, namespace);
	}

	/**
	 * Unlike addResourceInfo, this adds every element as it is, including ones without a URL.
	 */
	public final void addResourceAllInfo(List list) {
		if (resourceList != null)
			resourceList.addAll(list);
	}

	/**
	 * Entries with a null URL are dropped and never serialized.
	 */
	public final void addResourceInfo(ResourceInfo resourcInfo) {
		if (resourcInfo.getUrl() != null)
			resourceList.add(resourcInfo);
	}

	public final List getResourceList() {
		return resourceList;
	}

	/**
	 * Each entry gives <resource><type/><name/><url/><size/></resource>. Name and url are wrapped
	 * in CDATA, so characters such as & pass unescaped, while type uses its toString. An empty
	 * list yields an empty root element.
	 */
	@Override
	public final String payloadToXML() {
		StringBuilder buffer = new StringBuilder(100);
		this.addElementStart(buffer, "root");
		if (resourceList != null) {
			Iterator iterator = resourceList.iterator();
			// Runs once per list element, the same as a while loop on hasNext.
			do {
				if (!iterator.hasNext())
					break;
				ResourceInfo resourcInfo = (ResourceInfo) iterator.next();
				addElementStart(buffer, "resource");
				addSingleItem(buffer, "type", resourcInfo.getType().toString());
				StringBuilder cdata = new StringBuilder();
				String value = "";
				cdata.append("<![CDATA[");
				cdata.append(resourcInfo.getName());
				cdata.append("]]>");
				value = cdata.toString();
				addSingleItem(buffer, "name", value);
				cdata = new StringBuilder();
				cdata.append("<![CDATA[");
				cdata.append(resourcInfo.getUrl());
				cdata.append("]]>");
				value = cdata.toString();
				addSingleItem(buffer, "url", value);
				addSingleItem(buffer, "size", String.valueOf(resourcInfo
						.getSize()));
				addElementEnd(buffer, "resource");
			} while (true);
		}
		this.addElementEnd(buffer, "root");
		return buffer.toString();
	}
}
